package com.dalletra.kittymod;

import com.dalletra.kittymod.mixin.ServerPlayerAccessor;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Transfers attachment paint <b>into</b> a shoulder-ridden parrot.
 *
 * <p>A parrot riding on a player's shoulder is kept as a {@code CompoundTag} on the player. Its paint
 * lives in that tag's {@code fabric:attachments} subtree under {@code kittymod:cat_paint}, and is
 * written there on demand.
 */
public final class ShoulderPaintHelper {

    private ShoulderPaintHelper() {
    }

    /**
     * Rebuilds both shoulder paint mirrors for {@code player} (e.g. after a paint is transferred
     * in). A side without paint gets an empty string.
     */
    public static void refresh(ServerPlayer player) {
        ((ShoulderPaintSynced) player).kittymod$setShoulderPaintStrings(
                extractPaint(player.getShoulderEntityLeft()).map(PetPaintSync::encode).orElse(""),
                extractPaint(player.getShoulderEntityRight()).map(PetPaintSync::encode).orElse(""));
    }

    /**
     * Reads paint out of a shoulder tag's own {@code fabric:attachments} subtree, if present and of
     * the correct size (1024 pixels). Returns empty otherwise.
     */
    public static Optional<PetPaintData> extractPaint(CompoundTag shoulderEntityTag) {
        // Only a 1024-entry int array counts as paint; a missing subtree, a missing key or any
        // other length all yield empty, so a malformed tag is never handed to PetPaintData.
        return shoulderEntityTag.getCompound("fabric:attachments")
                .flatMap(attachments -> attachments.getIntArray("kittymod:cat_paint"))
                .filter(pixels -> pixels.length == PetPaintData.SIZE_32X32)
                .map(PetPaintData::new);
    }

    /**
     * Server-side. Writes {@code paint} into the shoulder-ridden parrot identified by
     * {@code petUuid}, checking the left shoulder first.
     *
     * @return {@code true} if one of the shoulder parrots was painted.
     */
    public static boolean tryPaintShoulderParrot(ServerPlayer player, UUID petUuid, PetPaintData paint) {
        // A wrong-sized paint is refused before either shoulder is touched, so neither tag is ever
        // written with a non-1024 array.
        if (paint.pixels().length != PetPaintData.SIZE_32X32) {
            return false;
        }
        // The left side is tried first and the || short-circuits, so at most one shoulder is
        // painted even if both tags share the UUID.
        return tryPaintSide(player, player.getShoulderEntityLeft(), true, petUuid, paint)
                || tryPaintSide(player, player.getShoulderEntityRight(), false, petUuid, paint);
    }

    /**
     * Injects {@code paint} into one shoulder tag if it holds the parrot with matching UUID.
     * Returns false when the tag holds no such parrot, the parrot has no paint attachment, or a
     * one-time edit has already been used.
     */
    private static boolean tryPaintSide(ServerPlayer player, CompoundTag tag, boolean left, UUID petUuid,
                                        PetPaintData paint) {
        // All three must hold: a non-empty tag, a stored UUID equal to petUuid, and the id
        // "minecraft:parrot". A missing or unreadable field counts as a mismatch.
        if (tag.isEmpty() || !tag.read("UUID", UUIDUtil.CODEC).map(petUuid::equals).orElse(false)
                || !tag.getString("id").map("minecraft:parrot"::equals).orElse(false)) {
            return false;
        }
        Optional<PetPaintData> existing = extractPaint(tag);
        // A parrot with no paint attachment yet is left alone; this path only overwrites existing
        // paint and never creates it.
        if (existing.isEmpty()) {
            return false;
        }
        // With ON_TAME and one-time edit both on, existing paint that has any painted pixel locks
        // the parrot. Blank paint can still be edited once.
        if (KittyModConfig.paintMode == KittyModConfig.PaintMode.ON_TAME && KittyModConfig.oneTimeEdit
                && existing.get().hasAnyPaint()) {
            return false;
        }
        // The attachments compound is changed in place and then put back, so other attachment keys
        // under the same subtree are kept.
        CompoundTag attachments = tag.getCompoundOrEmpty("fabric:attachments");
        attachments.putIntArray("kittymod:cat_paint", paint.normalized().pixels());
        tag.put("fabric:attachments", attachments);
        // Write the modified tag back to the player's shoulder slot.
        ServerPlayerAccessor accessor = (ServerPlayerAccessor) player;
        // The tag must be written back through the accessor after the change; the side chosen here
        // matches the getter the tag came from in tryPaintShoulderParrot.
        if (left) {
            accessor.kittymod$setShoulderEntityLeft(tag);
        } else {
            accessor.kittymod$setShoulderEntityRight(tag);
        }
        // Refresh runs after the write-back so the encoded strings come from the updated shoulder
        // tags.
        refresh(player);
        return true;
    }
}
