package com.dalletra.kittymod;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

/** Data attachments the mod registers. */
public final class KittyModAttachments {
    /** Id of the {@link #PET_PAINT} attachment as a string. */
    public static final String PET_PAINT_ID = "kittymod:cat_paint";

    /**
     * The stored id stays "cat_paint" even for wolves and parrots; renaming it would orphan paint
     * already saved on pets. copyOnDeath keeps paint when the entity is copied on death.
     */
    public static final AttachmentType<PetPaintData> PET_PAINT = AttachmentRegistry.create(
            KittyMod.id("cat_paint"),
            builder -> builder
                    .persistent(PetPaintData.CODEC)
                    .copyOnDeath());

    private KittyModAttachments() {}

    /**
     * Calling this forces class loading so PET_PAINT is registered at a known point during
     * startup.
     */
    public static void init() {
        // Class initialization registers the attachment.
    }
}
