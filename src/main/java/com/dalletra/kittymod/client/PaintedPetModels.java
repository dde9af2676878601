/*
 * Each public factory builds a fresh MeshDefinition, attaches named parts to its root and wraps it
 * with LayerDefinition.create at that species' texture size. Nothing is shared between calls, so
 * the factories can run in any order and as often as needed. Where boxes repeat (cat and wolf
 * legs, parrot wings and legs), a private helper builds them, and the two sides of a pair differ
 * only in the texture origin passed in. The wolf head and tail are empty parent parts whose single
 * child carries the boxes at PartPose.ZERO.
 */
package com.dalletra.kittymod.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The vanilla adult cat, wolf and parrot geometry with the part names the vanilla models use,
 * except that every box has its own texture area: where vanilla draws a pair of parts from one
 * slot, one of them gets a free slot of its own (the destinations of
 * {@link PetSpecies#expandSharedRegions}), so each side can be painted separately.
 * Each call builds a new definition.
 */
public final class PaintedPetModels {
    private PaintedPetModels() {
    }

    /** Adult cat on a 64x32 texture; the right legs use 48,0 (front) and 48,13 (hind). */
    public static LayerDefinition catLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // One part holds four boxes, so they move as one: head block at 0,0, nose at 0,24, and two
        // ears at 0,10 and 6,10. Each ear has its own origin, so the left and right ears can be
        // painted apart.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.5F, -2.0F, -3.0F, 5.0F, 4.0F, 5.0F)
                .texOffs(0, 24).addBox(-1.5F, -0.001F, -4.0F, 3.0F, 2.0F, 2.0F)
                .texOffs(0, 10).addBox(-2.0F, -3.0F, 1.0F, 1.0F, 1.0F, 2.0F)
                .texOffs(6, 10).addBox(1.0F, -3.0F, 1.0F, 1.0F, 1.0F, 2.0F),
            PartPose.offset(0.0F, 15.0F, -9.0F));
        // The quarter turn about X tips the 4x16x6 box so that its 16-unit side runs along the
        // cat's length instead of standing upright.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(20, 0).addBox(-2.0F, 3.0F, -8.0F, 4.0F, 16.0F, 6.0F),
            PartPose.offsetAndRotation(0.0F, 12.0F, -10.0F, (float) Math.PI / 2.0F, 0.0F, 0.0F));
        // The two tail segments use neighbouring 1x8x1 slots, 0,15 and 4,15. Only the first is
        // tilted by 0.9 radians.
        root.addOrReplaceChild("tail1", CubeListBuilder.create()
                .texOffs(0, 15).addBox(-0.5F, 0.0F, 0.0F, 1.0F, 8.0F, 1.0F),
            PartPose.offsetAndRotation(0.0F, 15.0F, 8.0F, 0.9F, 0.0F, 0.0F));
        root.addOrReplaceChild("tail2", CubeListBuilder.create()
                .texOffs(4, 15).addBox(-0.5F, 0.0F, 0.0F, 1.0F, 8.0F, 1.0F),
            PartPose.offset(0.0F, 20.0F, 14.0F));
        // Hind legs are 6 long with the box pushed back by z=1, and front legs are 10 long at z=0.
        // A box uses a 2*(w+d) by d+h texture area, so the right front leg at 48,0 spans u 48..56
        // and v 0..12, and the right hind leg at 48,13 starts just below it and spans v 13..21.
        root.addOrReplaceChild("left_hind_leg", catLeg(8, 13, 6.0F, 1.0F), PartPose.offset(1.1F, 18.0F, 5.0F));
        root.addOrReplaceChild("right_hind_leg", catLeg(48, 13, 6.0F, 1.0F), PartPose.offset(-1.1F, 18.0F, 5.0F));
        root.addOrReplaceChild("left_front_leg", catLeg(40, 0, 10.0F, 0.0F), PartPose.offset(1.2F, 14.1F, -5.0F));
        root.addOrReplaceChild("right_front_leg", catLeg(48, 0, 10.0F, 0.0F), PartPose.offset(-1.2F, 14.1F, -5.0F));
        return LayerDefinition.create(mesh, 64, 32);
    }

    /**
     * All cat legs share the 2x2 footprint; only length and the z start vary, as catLeg(48, 0,
     * 10.0F, 0.0F) gives a 2x10x2 box at -1,0,0.
     */
    private static CubeListBuilder catLeg(int u, int v, float length, float z) {
        return CubeListBuilder.create().texOffs(u, v).addBox(-1.0F, 0.0F, z, 2.0F, length, 2.0F);
    }

    /**
     * Adult wolf on a 64x32 texture; the right hind leg keeps 0,18 while the other legs use
     * 52,0, 52,10 and 52,20, and the right ear uses 44,29.
     */
    public static LayerDefinition wolfLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The head has no boxes of its own; real_head hangs under it, so anything that poses
        // "head" moves the whole skull, ears and snout with it.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create(),
            PartPose.offset(-1.0F, 13.5F, -7.0F));
        // The 2x2x1 ear at 44,29 needs a 6 by 3 area, u 44..50 and v 29..32, which ends exactly on
        // the bottom edge of the 32-high texture.
        head.addOrReplaceChild("real_head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.0F, -3.0F, -2.0F, 6.0F, 6.0F, 4.0F)
                .texOffs(44, 29).addBox(-2.0F, -5.0F, 0.0F, 2.0F, 2.0F, 1.0F)
                .texOffs(16, 14).addBox(2.0F, -5.0F, 0.0F, 2.0F, 2.0F, 1.0F)
                .texOffs(0, 10).addBox(-0.5F, -0.001F, -5.0F, 3.0F, 3.0F, 4.0F),
            PartPose.ZERO);
        // Both body and upper_body are tipped a quarter turn about X so their tall sides lie along
        // the wolf.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(18, 14).addBox(-3.0F, -2.0F, -3.0F, 6.0F, 9.0F, 6.0F),
            PartPose.offsetAndRotation(0.0F, 14.0F, 2.0F, (float) Math.PI / 2.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("upper_body", CubeListBuilder.create()
                .texOffs(21, 0).addBox(-3.0F, -3.0F, -3.0F, 8.0F, 6.0F, 7.0F),
            PartPose.offsetAndRotation(-1.0F, 14.0F, -3.0F, (float) Math.PI / 2.0F, 0.0F, 0.0F));
        // Each 2x8x2 leg takes an 8 by 10 area. The three legs at u 52 stack at v 0..10, 10..20
        // and 20..30 without overlap.
        root.addOrReplaceChild("right_hind_leg", wolfLeg(0, 18), PartPose.offset(-2.5F, 16.0F, 7.0F));
        root.addOrReplaceChild("left_hind_leg", wolfLeg(52, 0), PartPose.offset(0.5F, 16.0F, 7.0F));
        root.addOrReplaceChild("right_front_leg", wolfLeg(52, 10), PartPose.offset(-2.5F, 16.0F, -4.0F));
        root.addOrReplaceChild("left_front_leg", wolfLeg(52, 20), PartPose.offset(0.5F, 16.0F, -4.0F));
        // An empty tail parent tilted by pi/5 holds real_tail, the same parent-and-child split as
        // the head.
        PartDefinition tail = root.addOrReplaceChild("tail", CubeListBuilder.create(),
            PartPose.offsetAndRotation(-1.0F, 12.0F, 8.0F, (float) Math.PI / 5.0F, 0.0F, 0.0F));
        tail.addOrReplaceChild("real_tail", CubeListBuilder.create()
                .texOffs(9, 18).addBox(0.0F, 0.0F, -1.0F, 2.0F, 8.0F, 2.0F),
            PartPose.ZERO);
        // The wolf uses the same 64x32 size as the cat, so the added slots must stay inside it.
        return LayerDefinition.create(mesh, 64, 32);
    }

    /**
     * All four wolf legs share one 2x8x2 shape, so only their texture origin and pose tell them
     * apart.
     */
    private static CubeListBuilder wolfLeg(int u, int v) {
        return CubeListBuilder.create().texOffs(u, v).addBox(0.0F, 0.0F, -1.0F, 2.0F, 8.0F, 2.0F);
    }

    /** Parrot on a 32x32 texture; the right wing uses 20,18 and the right leg 28,18. */
    public static LayerDefinition parrotLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(2, 8).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 6.0F, 3.0F),
            PartPose.offsetAndRotation(0.0F, 16.5F, -3.0F, 0.4937F, 0.0F, 0.0F));
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(22, 1).addBox(-1.5F, -1.0F, -1.0F, 3.0F, 4.0F, 1.0F),
            PartPose.offsetAndRotation(0.0F, 21.07F, 1.16F, 1.015F, 0.0F, 0.0F));
        // Both wings use the same pose apart from the X offset, with a yaw of -pi. The 1x5x3 right
        // wing box at 20,18 needs an 8 by 8 area, u 20..28 and v 18..26.
        root.addOrReplaceChild("left_wing", parrotWing(19, 8),
            PartPose.offsetAndRotation(1.5F, 16.94F, -2.76F, -0.6981F, (float) -Math.PI, 0.0F));
        root.addOrReplaceChild("right_wing", parrotWing(20, 18),
            PartPose.offsetAndRotation(-1.5F, 16.94F, -2.76F, -0.6981F, (float) -Math.PI, 0.0F));
        // head2, the two beak parts and the feather are children of head, so their offsets are
        // relative to it and they follow its rotation.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(2, 2).addBox(-1.0F, -1.5F, -1.0F, 2.0F, 3.0F, 2.0F),
            PartPose.offset(0.0F, 15.69F, -2.76F));
        head.addOrReplaceChild("head2", CubeListBuilder.create()
                .texOffs(10, 0).addBox(-1.0F, -0.5F, -2.0F, 2.0F, 1.0F, 4.0F),
            PartPose.offset(0.0F, -2.0F, -1.0F));
        head.addOrReplaceChild("beak1", CubeListBuilder.create()
                .texOffs(11, 7).addBox(-0.5F, -1.0F, -0.5F, 1.0F, 2.0F, 1.0F),
            PartPose.offset(0.0F, -0.5F, -1.5F));
        head.addOrReplaceChild("beak2", CubeListBuilder.create()
                .texOffs(16, 7).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 2.0F, 1.0F),
            PartPose.offset(0.0F, -1.75F, -2.45F));
        // The feather box has zero width, so it is a flat 5 by 4 plane.
        head.addOrReplaceChild("feather", CubeListBuilder.create()
                .texOffs(2, 18).addBox(0.0F, -4.0F, -2.0F, 0.0F, 5.0F, 4.0F),
            PartPose.offsetAndRotation(0.0F, -2.15F, 0.15F, -0.2214F, 0.0F, 0.0F));
        // A 1x2x1 leg needs a 4 by 3 area, so the right leg at 28,18 covers u 28..32, up to the
        // right edge of the 32-wide texture.
        root.addOrReplaceChild("left_leg", parrotLeg(14, 18),
            PartPose.offsetAndRotation(1.0F, 22.0F, -1.05F, -0.0299F, 0.0F, 0.0F));
        root.addOrReplaceChild("right_leg", parrotLeg(28, 18),
            PartPose.offsetAndRotation(-1.0F, 22.0F, -1.05F, -0.0299F, 0.0F, 0.0F));
        // The parrot texture is 32x32, half the cat and wolf width. Every origin above must fit
        // within it.
        return LayerDefinition.create(mesh, 32, 32);
    }

    private static CubeListBuilder parrotWing(int u, int v) {
        return CubeListBuilder.create().texOffs(u, v).addBox(-0.5F, 0.0F, -1.5F, 1.0F, 5.0F, 3.0F);
    }

    private static CubeListBuilder parrotLeg(int u, int v) {
        return CubeListBuilder.create().texOffs(u, v).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 2.0F, 1.0F);
    }
}
