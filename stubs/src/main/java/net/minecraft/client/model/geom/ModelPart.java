// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart: a posed tree of textured boxes.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class ModelPart {
    /** Offset from the parent, in model units (sixteenths of a block). */
    public float x;
    public float y;
    public float z;
    /** Rotation in radians, applied in Z, Y, X order. */
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
    }

    public void resetPose() {
        loadPose(initialPose);
    }

    /**
     * Scale always resets to 1 here, since this PartPose carries no scale; the game's PartPose
     * does, and loadPose restores it from the pose.
     */
    public void loadPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
        xScale = 1.0F;
        yScale = 1.0F;
        zScale = 1.0F;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** This part and every part below it, parents before children. */
    public List<ModelPart> getAllParts() {
        List<ModelPart> parts = new ArrayList<>();
        collect(parts);
        return parts;
    }

    private void collect(List<ModelPart> parts) {
        parts.add(this);
        for (ModelPart child : children.values()) {
            child.collect(parts);
        }
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }

    /**
     * Walks the tree with each part's pose applied, calling the visitor once per cube with the
     * part's path ("" for the root, "/head/real_head" below it) and the cube's index in its part.
     */
    public void visit(PoseStack poseStack, Visitor visitor) {
        visit(poseStack, visitor, "");
    }

    private void visit(PoseStack poseStack, Visitor visitor, String path) {
        if (cubes.isEmpty() && children.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        translateAndRotate(poseStack);
        PoseStack.Pose pose = poseStack.last();
        for (int i = 0; i < cubes.size(); i++) {
            visitor.visit(pose, path, i, cubes.get(i));
        }
        for (Map.Entry<String, ModelPart> child : children.entrySet()) {
            child.getValue().visit(poseStack, visitor, path + "/" + child.getKey());
        }
        poseStack.popPose();
    }

    @FunctionalInterface
    public interface Visitor {
        void visit(PoseStack.Pose pose, String path, int cubeIndex, Cube cube);
    }

    /**
     * An axis-aligned box with six faces, textured in the usual box layout from (texU, texV):
     * top and bottom in the first strip of height depth, then the four sides (left, front,
     * right, back) below them.
     */
    public static final class Cube {
        public final Polygon[] polygons;

        public Cube(int texU, int texV, float originX, float originY, float originZ,
                    float width, float height, float depth, float growX, float growY, float growZ,
                    boolean mirror, float texWidth, float texHeight) {
            float x0 = originX - growX;
            float y0 = originY - growY;
            float z0 = originZ - growZ;
            float x1 = originX + width + growX;
            float y1 = originY + height + growY;
            float z1 = originZ + depth + growZ;
            if (mirror) {
                // The texture is laid on mirrored: each side swaps to the other X face.
                float swap = x0;
                x0 = x1;
                x1 = swap;
            }

            // Corners named by (x, y, z) ends: l/h = low/high end of each axis.
            Vector3f lll = new Vector3f(x0, y0, z0);
            Vector3f hll = new Vector3f(x1, y0, z0);
            Vector3f hhl = new Vector3f(x1, y1, z0);
            Vector3f lhl = new Vector3f(x0, y1, z0);
            Vector3f llh = new Vector3f(x0, y0, z1);
            Vector3f hlh = new Vector3f(x1, y0, z1);
            Vector3f hhh = new Vector3f(x1, y1, z1);
            Vector3f lhh = new Vector3f(x0, y1, z1);

            float u0 = texU;
            float u1 = texU + depth;
            float u2 = texU + depth + width;
            float u3 = texU + depth + width + width;
            float u4 = texU + depth + width + depth;
            float u5 = texU + depth + width + depth + width;
            float v0 = texV;
            float v1 = texV + depth;
            float v2 = texV + depth + height;

            float sx = mirror ? -1.0F : 1.0F;
            this.polygons = new Polygon[] {
                // Low Y: the top in model space, where Y points down.
                polygon(new Vector3f[] {hlh, llh, lll, hll}, u1, v0, u2, v1, texWidth, texHeight, mirror, 0, -1, 0),
                // High Y: the bottom.
                polygon(new Vector3f[] {hhl, lhl, lhh, hhh}, u2, v1, u3, v0, texWidth, texHeight, mirror, 0, 1, 0),
                // Low X side.
                polygon(new Vector3f[] {lll, llh, lhh, lhl}, u0, v1, u1, v2, texWidth, texHeight, mirror, -sx, 0, 0),
                // Low Z: the front.
                polygon(new Vector3f[] {hll, lll, lhl, hhl}, u1, v1, u2, v2, texWidth, texHeight, mirror, 0, 0, -1),
                // High X side.
                polygon(new Vector3f[] {hlh, hll, hhl, hhh}, u2, v1, u4, v2, texWidth, texHeight, mirror, sx, 0, 0),
                // High Z: the back.
                polygon(new Vector3f[] {llh, hlh, hhh, lhh}, u4, v1, u5, v2, texWidth, texHeight, mirror, 0, 0, 1),
            };
        }

        /**
         * Vertex 0 takes (uA, vA) with U swapped, so the UVs run (uB,vA) (uA,vA) (uA,vB) (uB,vB)
         * around the quad; a mirrored face reverses its vertex order to keep its winding.
         */
        private static Polygon polygon(Vector3f[] corners, float uA, float vA, float uB, float vB,
                                       float texWidth, float texHeight, boolean mirror,
                                       float nx, float ny, float nz) {
            Vertex[] vertices = new Vertex[] {
                vertex(corners[0], uB, vA, texWidth, texHeight),
                vertex(corners[1], uA, vA, texWidth, texHeight),
                vertex(corners[2], uA, vB, texWidth, texHeight),
                vertex(corners[3], uB, vB, texWidth, texHeight),
            };
            if (mirror) {
                for (int i = 0; i < vertices.length / 2; i++) {
                    Vertex swap = vertices[i];
                    vertices[i] = vertices[vertices.length - 1 - i];
                    vertices[vertices.length - 1 - i] = swap;
                }
            }
            return new Polygon(vertices, new Vector3f(nx, ny, nz));
        }

        private static Vertex vertex(Vector3f corner, float u, float v, float texWidth, float texHeight) {
            return new Vertex(corner.x, corner.y, corner.z, u / texWidth, v / texHeight);
        }
    }

    /** One face: four vertices and the face's outward normal in part space. */
    public record Polygon(Vertex[] vertices, Vector3fc normal) {
    }

    /**
     * A corner in model units with its texture coordinate (0..1); the world* accessors give the
     * position in blocks, the unit the part's pose works in.
     */
    public record Vertex(float x, float y, float z, float u, float v) {
        public static final float SCALE_FACTOR = 16.0F;

        public float worldX() {
            return x / SCALE_FACTOR;
        }

        public float worldY() {
            return y / SCALE_FACTOR;
        }

        public float worldZ() {
            return z / SCALE_FACTOR;
        }
    }
}
