/*
 * Per-species settings and hooks for a pet texture editor, held as three fixed instances: cat,
 * wolf and parrot. Each one carries its texture size, icon rectangle, palette and pose keys. Each
 * also overrides hooks that create and neutralise a render state, recognise its renderer, build
 * models and copy shared texture regions. Every normalizeState override runs normalizeBase first
 * and then sets its own species fields. Static lookups map a name, entity or renderer to an
 * instance. The painted model and the template list are built lazily per instance and then reused,
 * and invalidateTemplates forces the list to be rebuilt.
 */
package com.dalletra.kittymod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.dalletra.kittymod.KittyMod;

import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.animal.feline.AdultCatModel;
import net.minecraft.client.model.animal.parrot.ParrotModel;
import net.minecraft.client.model.animal.wolf.AdultWolfModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.CatRenderer;
import net.minecraft.client.renderer.entity.ParrotRenderer;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.entity.state.ParrotRenderState;
import net.minecraft.client.renderer.entity.state.WolfRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.item.ItemStack;

/**
 * Everything species-specific the editor needs: texture size, the painted render layer,
 * the render-model factory, render-state normalisation, per-species region expansion,
 * a default palette, the templates, and a couple of model helpers.
 */
public abstract class PetSpecies {

    /** Natural-coloured palette for cats and wolves. */
    private static final int[] NATURAL_PALETTE = {
            0xFFFFFFFF, 0xFFF2EFE9, 0xFFD9D2C5, 0xFFBFB8AA,
            0xFF8C8577, 0xFF5A544A, 0xFFE3E5E8, 0xFFB8BEC6,
            0xFF8A929C, 0xFF5C646E, 0xFF3A4048, 0xFF1E1E1E,
            0xFF000000, 0xFFFFE9C7, 0xFFF5CE8F, 0xFFE8A95B,
            0xFFC97F2E, 0xFF9C5A1D, 0xFF6E3D12, 0xFF8B5A2B,
            0xFF6B4420, 0xFF4A2E14, 0xFFFFB6C1, 0xFFE88A9E,
            0xFF7FB069, 0xFF4C9F70, 0xFF5B8DD9, 0xFF3F7FBF,
            0xFFE8C547, 0xFFF39C12, 0xFF76C7C0, 0xFFA67FD4,
            0xFF8E44AD, 0xFFD9455F, 0xFFE85D9B, 0xFF2ECC71,
    };

    /** Bright tropical set for parrots. */
    private static final int[] TROPICAL_PALETTE = {
            0xFFE0242B, 0xFFB81D23, 0xFF8C1418, 0xFFFF6B35,
            0xFFF7931E, 0xFFFFC93C, 0xFFFFE066, 0xFFFFF3B0,
            0xFF6BCB3D, 0xFF3E9B2E, 0xFF1E6B1E, 0xFF9BE564,
            0xFF29B6F6, 0xFF1976D2, 0xFF0D47A1, 0xFF7FDBFF,
            0xFF3FC1C9, 0xFF00838F, 0xFF8E44AD, 0xFFC77DFF,
            0xFFE85D9B, 0xFFFFB6C1, 0xFFFFFFFF, 0xFFF2EFE9,
            0xFFBFB8AA, 0xFF8A929C, 0xFF5C646E, 0xFF3A4048,
            0xFF1E1E1E, 0xFF000000, 0xFF8B5A2B, 0xFF6E3D12,
            0xFFE8C547, 0xFFC97F2E, 0xFF7FB069, 0xFF2ECC71,
    };

    /**
     * Cat canvas is 64x32 at zoom 4, with its icon at texel rectangle (5,5)-(10,9). Its three pose
     * keys line up with poseIndex 0, 1 and 2 below.
     */
    public static final PetSpecies CAT = new PetSpecies("cat", 64, 32, 4,
            KittyMod.id("textures/entity/cat/blank.png"), 5, 5, 10,
            9, NATURAL_PALETTE, "pose_stand", "pose_sit", "pose_sleep") {
        @Override public LivingEntityRenderState createState() { return new CatRenderState(); }

        @Override
        public void normalizeState(LivingEntityRenderState state, float editorYRot, int poseIndex) {
            PetSpecies.normalizeBase(state, editorYRot);
            CatRenderState cat = (CatRenderState) state;
            cat.isCrouching = false;
            cat.isSprinting = false;
            // Index 1 sits and index 2 lies fully down; any other index stands.
            cat.isSitting = poseIndex == 1;
            cat.lieDownAmount = poseIndex == 2 ? 1.0f : 0.0f;
            // The tail's lie amount follows the body's, so both take the same pose.
            cat.lieDownAmountTail = cat.lieDownAmount;
            cat.relaxStateOneAmount = 0.0f;
            cat.isLyingOnTopOfSleepingPlayer = false;
            cat.collarColor = null;
        }

        @Override public boolean rendererMatches(Object renderer) { return renderer instanceof CatRenderer; }
        @Override protected LayerDefinition paintedLayer() { return PaintedPetModels.catLayer(); }

        @Override public EntityModel<?> createModel(ModelPart part) { return new AdultCatModel(part); }

        @Override
        public void extraPickTransform(PoseStack pose, LivingEntityRenderState state) {
            // Only pose index 2 gives a non-zero value, because normalizeState sets lieDownAmount
            // to exactly 1 or 0.
            float lie = ((CatRenderState) state).lieDownAmount;
            if (lie > 0.0f) {
                // With lie 1 the stack shifts by (0.4, 0.15, 0.1) and rolls 90 degrees about Z;
                // standing and sitting cats leave it untouched.
                pose.translate(0.4f * lie, 0.15f * lie, 0.1f * lie);
                pose.mulPose(Axis.ZP.rotationDegrees(90.0f * lie));
            }
        }

        @Override public void expandSharedRegions(int[] pixels) {
            // Copies the 8x12 block at (40,0) to (48,0), then the 8x8 block at (8,13) to (48,13);
            // both targets fit inside the 64x32 canvas.
            PetSpecies.copyRegion(pixels, texWidth, 40, 0, 8, 12, 48, 0);
            PetSpecies.copyRegion(pixels, texWidth, 8, 13, 8, 8, 48, 13);
        }
    };

    /**
     * Wolf canvas is 64x32 at zoom 4, with its icon at (4,4)-(10,10) and only stand and sit poses.
     */
    public static final PetSpecies WOLF = new PetSpecies("wolf", 64, 32, 4,
            KittyMod.id("textures/entity/wolf/blank.png"), 4, 4, 10,
            10, NATURAL_PALETTE, "pose_stand", "pose_sit") {
        @Override public LivingEntityRenderState createState() { return new WolfRenderState(); }

        @Override
        public void normalizeState(LivingEntityRenderState state, float editorYRot, int poseIndex) {
            PetSpecies.normalizeBase(state, editorYRot);
            WolfRenderState wolf = (WolfRenderState) state;
            wolf.isAngry = false;
            wolf.isSitting = poseIndex == 1;
            // Pi times 0.2 is about 0.63 radians.
            wolf.tailAngle = (float) Math.PI * 0.2f; // wag relaxed
            wolf.headRollAngle = 0.0f;
            wolf.shakeAnim = 0.0f;
            wolf.wetShade = 1.0f;
            wolf.collarColor = null;
            // Empty armour stack, so no body armour is set on the state.
            wolf.bodyArmorItem = ItemStack.EMPTY;
        }

        @Override public boolean rendererMatches(Object renderer) { return renderer instanceof WolfRenderer; }
        @Override protected LayerDefinition paintedLayer() { return PaintedPetModels.wolfLayer(); }

        @Override public EntityModel<?> createModel(ModelPart part) { return new AdultWolfModel(part); }

        @Override public void expandSharedRegions(int[] pixels) {
            // The 8x10 block at (0,18) is stamped three times down column 52, at rows 0, 10 and
            // 20.
            PetSpecies.copyRegion(pixels, texWidth, 0, 18, 8, 10, 52, 0);
            PetSpecies.copyRegion(pixels, texWidth, 0, 18, 8, 10, 52, 10);
            PetSpecies.copyRegion(pixels, texWidth, 0, 18, 8, 10, 52, 20);
            // The 6x3 block lands on rows 29 to 31, ending exactly at the 32-row edge.
            PetSpecies.copyRegion(pixels, texWidth, 16, 14, 6, 3, 44, 29);
        }
    };

    /**
     * Parrot canvas is 32x32 at zoom 6 and uses the tropical palette, with its icon at
     * (5,11)-(8,17).
     */
    public static final PetSpecies PARROT = new PetSpecies("parrot", 32, 32, 6,
            KittyMod.id("textures/entity/parrot/blank.png"), 5, 11, 8,
            17, TROPICAL_PALETTE, "pose_stand", "pose_fly", "pose_party") {
        @Override public LivingEntityRenderState createState() { return new ParrotRenderState(); }

        @Override
        public void normalizeState(LivingEntityRenderState state, float editorYRot, int poseIndex) {
            PetSpecies.normalizeBase(state, editorYRot);
            ParrotRenderState parrot = (ParrotRenderState) state;
            parrot.flapAngle = 0.0f; // wings folded
            // Out-of-range indices fall back to STANDING rather than failing.
            parrot.pose = switch (poseIndex) {
                case 1 -> ParrotModel.Pose.FLYING;
                case 2 -> ParrotModel.Pose.PARTY;
                default -> ParrotModel.Pose.STANDING;
            };
        }

        @Override public boolean rendererMatches(Object renderer) { return renderer instanceof ParrotRenderer; }
        @Override protected LayerDefinition paintedLayer() { return PaintedPetModels.parrotLayer(); }

        @Override public EntityModel<?> createModel(ModelPart part) { return new ParrotModel(part); }

        @Override public void expandSharedRegions(int[] pixels) {
            // The 8x8 block at (19,8) goes to (20,18); the rows don't overlap, so the copy order
            // doesn't matter.
            PetSpecies.copyRegion(pixels, texWidth, 19, 8, 8, 8, 20, 18);
            // The 4x3 block goes to x 28 to 31, the last columns of the 32-wide canvas.
            PetSpecies.copyRegion(pixels, texWidth, 14, 18, 4, 3, 28, 18);
        }
    };

    public final String name;
    public final int texWidth, texHeight;
    public final int canvasZoom;
    public final Identifier blankTexture;
    /** Normalised texture UV rectangle of the species' icon. */
    public final float iconU0, iconV0, iconU1, iconV1;
    /**
     * Cat and wolf hold the same array object, so a write through one species changes the other.
     */
    public final int[] palette;
    /**
     * The array index is the poseIndex that normalizeState receives.
     */
    public final String[] poseKeys;

    /**
     * Null until the first paintedRenderModel call, then shared by every caller.
     */
    private EntityModel<?> paintedRenderModel;
    /**
     * Null until templates() is first called, and again after invalidateTemplates.
     */
    private List<PetTemplates.Template> templates;

    private PetSpecies(String name, int texWidth, int texHeight, int canvasZoom,
                       Identifier blankTexture, int iconU0, int iconV0, int iconU1, int iconV1,
                       int[] palette, String... poseKeys) {
        this.name = name;
        this.texWidth = texWidth;
        this.texHeight = texHeight;
        this.canvasZoom = canvasZoom;
        this.blankTexture = blankTexture;
        // Texel coordinates become 0..1 fractions. For the cat, iconU0 is 5/64 = 0.078125 and
        // iconV1 is 9/32 = 0.28125.
        this.iconU0 = iconU0 / (float) texWidth;
        this.iconV0 = iconV0 / (float) texHeight;
        this.iconU1 = iconU1 / (float) texWidth;
        this.iconV1 = iconV1 / (float) texHeight;
        this.palette = palette;
        this.poseKeys = poseKeys;
    }

    /**
     * 64*32 = 2048 for cat and wolf, and 32*32 = 1024 for parrot.
     */
    public int pixelCount() { return texWidth * texHeight; }

    /** Fresh render state for this species. */
    public abstract LivingEntityRenderState createState();

    /** Apply normalisation: neutral facing, no animation, unit scale, adult, no name, chosen pose. */
    public abstract void normalizeState(LivingEntityRenderState state, float editorYRot, int poseIndex);

    /** True iff the renderer is this species' vanilla renderer. */
    public abstract boolean rendererMatches(Object renderer);

    /** The layer definition the painted models are baked from. */
    protected abstract LayerDefinition paintedLayer();

    /** Build a model bound to {@code root}. */
    public abstract EntityModel<?> createModel(ModelPart root);

    /** Optional extra transform used by the pixel picker. */
    public void extraPickTransform(PoseStack pose, LivingEntityRenderState state) {
    }

    /** Species-specific region copies, applied to loaded template pixels. */
    public abstract void expandSharedRegions(int[] pixels);

    /** Shared painted model, baked lazily on first use. */
    public EntityModel<?> paintedRenderModel() {
        if (paintedRenderModel == null) {
            // Bakes once; later calls return this same instance, so all users see one part tree.
            paintedRenderModel = createModel(paintedLayer().bakeRoot());
        }
        return paintedRenderModel;
    }

    /** A fresh model tree, bound to its own part graph, for the pixel picker. */
    public EntityModel<?> createPickerModel() {
        // Each call bakes a new part tree, so posing the picker model leaves the shared painted
        // model alone.
        return createModel(paintedLayer().bakeRoot());
    }

    /** Templates for this species, cached until invalidated. */
    public List<PetTemplates.Template> templates() {
        if (templates == null) {
            // Rebuilt from PetTemplates on the first call after a reset, then reused.
            templates = PetTemplates.forSpecies(this);
        }
        return templates;
    }

    /** Species by name, or null. */
    public static PetSpecies byName(String name) {
        // Exact, case-sensitive match. A null name makes the String switch throw
        // NullPointerException instead of returning null.
        return switch (name) {
            case "cat" -> CAT;
            case "wolf" -> WOLF;
            case "parrot" -> PARROT;
            default -> null;
        };
    }

    /** Drops cached templates so renamed/added/removed user templates show up. */
    public void invalidateTemplates() {
        templates = null;
    }

    /** The species of an entity, or null for unsupported pets. */
    public static PetSpecies of(LivingEntity pet) {
        // Only these three entity classes map to a species.
        if (pet instanceof Cat) return CAT;
        if (pet instanceof Wolf) return WOLF;
        if (pet instanceof Parrot) return PARROT;
        return null;
    }

    /**
     * Asks each species in turn and returns the first match, or null for any other renderer.
     */
    public static PetSpecies byRenderer(Object renderer) {
        if (CAT.rendererMatches(renderer)) return CAT;
        if (WOLF.rendererMatches(renderer)) return WOLF;
        if (PARROT.rendererMatches(renderer)) return PARROT;
        return null;
    }

    /** Shared species-independent part of {@link #normalizeState}. */
    static void normalizeBase(LivingEntityRenderState state, float editorYRot) {
        // Body faces the viewer, turned by the editor's yaw.
        state.bodyRot = 180.0f + editorYRot;
        // With editorYRot 30, bodyRot becomes 210. Zeroing head yaw and pitch keeps the head
        // aligned with the body.
        state.yRot = 0.0f;
        state.xRot = 0.0f;
        // Zeroed walk and age inputs freeze walking and idle animation at their starting frame.
        state.walkAnimationPos = 0.0f;
        state.walkAnimationSpeed = 0.0f;
        state.ageInTicks = 0.0f;
        state.deathTime = 0.0f;
        state.isUpsideDown = false;
        state.isAutoSpinAttack = false;
        state.pose = Pose.STANDING;
        // Strip the entity's scale from the bounding box and reset it to 1.
        state.boundingBoxWidth /= state.scale;
        state.boundingBoxHeight /= state.scale;
        // Must follow the two divisions: once scale is 1, dividing would no longer undo it. For
        // example, scale 2 and width 1.2 give width 0.6.
        state.scale = 1.0f;
        state.ageScale = 1.0f; // adult
        state.isBaby = false;
        state.nameTag = null;
    }

    /** Copies an {@code rw x rh} region inside a texture of width {@code texW}. */
    static void copyRegion(int[] pixels, int texW, int sx, int sy, int rw, int rh, int dx, int dy) {
        // Row-major indexing (row * texW + column). There is no bounds check, so both rectangles
        // must lie inside the array. Pixels are copied forward, so overlapping rectangles would
        // reread already-written pixels.
        for (int y = 0; y < rh; y++) {
            for (int x = 0; x < rw; x++) {
                pixels[(dy + y) * texW + dx + x] = pixels[(sy + y) * texW + sx + x];
            }
        }
    }
}
