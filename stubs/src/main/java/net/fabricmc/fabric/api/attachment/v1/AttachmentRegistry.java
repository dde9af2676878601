// Stand-in for Fabric API's AttachmentRegistry: creates attachment types and finds them by id.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.jspecify.annotations.Nullable;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private static final Map<Identifier, AttachmentType<?>> TYPES = new ConcurrentHashMap<>();

    private AttachmentRegistry() {}

    /** Creates and registers an attachment type; the initializer configures it through the builder. */
    public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> initializer) {
        Objects.requireNonNull(id, "id");
        BuilderImpl<A> builder = new BuilderImpl<>();
        initializer.accept(builder);
        AttachmentType<A> type = new Type<>(id, builder.codec);
        if (TYPES.putIfAbsent(id, type) != null) {
            throw new IllegalArgumentException("Attachment type " + id + " is already registered");
        }
        return type;
    }

    /** The registered type with this id, or null (used when loading saved attachments). */
    public static @Nullable AttachmentType<?> get(Identifier id) {
        return TYPES.get(id);
    }

    public interface Builder<A> {
        /** Saves the value with the entity, through this codec. */
        Builder<A> persistent(Codec<A> codec);

        /** Keeps the value when the entity is copied on death. */
        Builder<A> copyOnDeath();
    }

    private static final class BuilderImpl<A> implements Builder<A> {
        private Codec<A> codec;

        @Override
        public Builder<A> persistent(Codec<A> codec) {
            this.codec = Objects.requireNonNull(codec, "codec");
            return this;
        }

        @Override
        public Builder<A> copyOnDeath() {
            // Ignored here: the flag is not stored, whereas Fabric API records it on the type so
            // the value survives respawn.
            return this;
        }
    }

    private record Type<A>(Identifier identifier, @Nullable Codec<A> persistenceCodec)
            implements AttachmentType<A> {
        @Override
        public String toString() {
            return "AttachmentType[" + identifier + "]";
        }
    }
}
