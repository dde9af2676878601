// Stand-in for Fabric API's AttachmentType: the key and settings of data attached to entities.
package net.fabricmc.fabric.api.attachment.v1;

import org.jspecify.annotations.Nullable;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;

/** One kind of attached data: its id, how it is saved (if at all), and whether it survives death. */
public interface AttachmentType<A> {
    Identifier identifier();

    /** The codec the value is saved with, or null if it is not saved. */
    @Nullable Codec<A> persistenceCodec();
}
