// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher: picks the renderer for each entity.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.ParrotRenderState;
import net.minecraft.client.renderer.entity.state.WolfRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.wolf.Wolf;

/** One renderer per kind of entity the stand-in knows: cats, wolves, parrots and players. */
public class EntityRenderDispatcher {
    private final CatRenderer catRenderer = new CatRenderer();
    private final WolfRenderer wolfRenderer = new WolfRenderer();
    private final ParrotRenderer parrotRenderer = new ParrotRenderer();
    private final AvatarRenderer avatarRenderer = new AvatarRenderer();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        EntityRenderer<?, ?> renderer;
        if (entity instanceof Cat) {
            renderer = catRenderer;
        } else if (entity instanceof Wolf) {
            renderer = wolfRenderer;
        } else if (entity instanceof Parrot) {
            renderer = parrotRenderer;
        } else if (entity instanceof Avatar) {
            renderer = avatarRenderer;
        } else {
            // Minecraft has a renderer for every entity type, but here any entity other than these
            // four kinds throws.
            throw new IllegalArgumentException("No renderer for " + entity);
        }
        return (EntityRenderer<? super T, ?>) renderer;
    }

    /** The entity's render state, extracted by its renderer. */
    public <E extends Entity> EntityRenderState extractEntity(E entity, float partialTick) {
        return getRenderer(entity).createRenderState(entity, partialTick);
    }

    /**
     * Submits a state extracted by {@link #extractEntity}, drawn at (x, y, z) relative to the
     * camera; what was submitted can be read from the collector.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void submit(EntityRenderState state, CameraRenderState camera, double x, double y, double z,
                       PoseStack poseStack, SubmitNodeCollector collector) {
        EntityRenderer renderer = rendererFor(state);
        // Minecraft also adds the renderer's render offset and submits shadow, fire and hitboxes
        // here, while this only translates to (x, y, z) and submits.
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
    }

    /**
     * The renderer is picked by the state's class, where Minecraft looks up the entity type stored
     * in the state.
     */
    private EntityRenderer<?, ?> rendererFor(EntityRenderState state) {
        if (state instanceof CatRenderState) {
            return catRenderer;
        }
        if (state instanceof WolfRenderState) {
            return wolfRenderer;
        }
        if (state instanceof ParrotRenderState) {
            return parrotRenderer;
        }
        if (state instanceof AvatarRenderState) {
            return avatarRenderer;
        }
        throw new IllegalArgumentException("No renderer for " + state.getClass().getName());
    }
}
