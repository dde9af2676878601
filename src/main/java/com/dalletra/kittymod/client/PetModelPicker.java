/*
 * Maps pointer positions on the drawn pet model, and points on the model itself, to texels of the
 * species' texture. The species model is created lazily and shared by every path. update poses it
 * for a render state and projects every polygon into screen space with its UVs; pick then
 * hit-tests those quads, so pick only finds texels after an update. The unwrap groups, texel
 * labels and mirror map come from unanimated cube data instead. Each is built on its first request
 * and then cached for the life of the picker.
 */
package com.dalletra.kittymod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.joml.Matrix4f;
import org.joml.Quaternionfc;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Maps screen positions on the rendered pet model back to pixels on its texture, using
 * the projected position and UV of every quad at the scale and offset the model is
 * drawn with. One code path covers every species.
 */
public final class PetModelPicker {
    /**
     * Supplies the model, the texture size, the blank-skin layout and an extra per-species
     * transform used while picking.
     */
    private final PetSpecies species;
    /**
     * Created on first use by model(); update poses it and buildMirrorMap resets its pose, so the
     * two leave it in different poses.
     */
    private EntityModel<?> model;

    /**
     * Arrays hold exactly four entries, one per polygon vertex; u and v stay normalized, unlike
     * StaticQuad's texel-unit UVs.
     */
    private record Quad(
        float[] sx, float[] sy, float[] sz, // projected screen position + depth, per vertex
        float[] u, float[] v, // texture UV of the face at that vertex (0..1)
        String part, String face
    ) {
    }

    /**
     * A texel the pointer hit: exact texture coordinate, plus the model part and face it
     * lies on (for the status line).
     */
    public record Hit(int texelX, int texelY, String label, UnwrapFace face) {
    }

    /**
     * One cube face as a flat texture slice. These assemble into the pet's "skin".
     */
    public record UnwrapFace(String face, int minU, int minV, int width, int height) {
    }

    /**
     * One cube of the model, kept whole so the unwrapper can keep its faces together.
     */
    public record UnwrapCube(List<UnwrapFace> faces) {
        /**
         * Linear scan that returns the first face with this name, or null if the cube has none.
         */
        public UnwrapFace face(String name) {
            for (UnwrapFace face : faces) {
                if (face.face().equals(name)) {
                    return face;
                }
            }
            return null;
        }
    }

    /**
     * All the cubes grouped under one part key (head, body, legs, ...).
     */
    public record UnwrapPart(String groupKey, List<UnwrapCube> cubes) {
    }

    /**
     * Empty until the first update, so pick returns null before any update.
     */
    private List<Quad> quads = List.of();
    /**
     * Lazily built caches that are never rebuilt, so they reflect the model as first created.
     */
    private List<Region> regions;
    private int[] mirrorMap;
    private List<UnwrapPart> unwrapParts;

    public PetModelPicker(PetSpecies species) {
        this.species = species;
    }

    private EntityModel<?> model() {
        if (model == null) {
            model = species.createPickerModel();
        }
        return model;
    }

    /**
     * Poses the model parts for the state so the projection below sees the animated layout.
     */
    private void setupAnim(LivingEntityRenderState state) {
        ((Model<LivingEntityRenderState>) model()).setupAnim(state);
    }

    /**
     * Poses the model for the given state and collects every quad's screen position and
     * UV for the given box, scale, translation and rotation.
     */
    public void update(LivingEntityRenderState state, int x0, int y0, int x1, int y1,
        float size, Vector3fc translation, Quaternionfc rotation) {
        // Must run before the visit so part rotations and offsets match the state being picked.
        setupAnim(state);

        // PoseStack post-multiplies, so vertices go through these steps bottom-up. They get the
        // lift and the X/Y flip, then the species and body-yaw rotations, the caller's rotation
        // and translation, and then the scale. The last step centres them on the box, e.g. box
        // 0..100 by 40..60 gives centre (50, 50).
        PoseStack matrices = new PoseStack();
        matrices.translate((x0 + x1) / 2.0F, (y0 + y1) / 2.0F, 0.0F);
        // The z scale is negated, so depth comes out flipped relative to x and y.
        matrices.scale(size, size, -size);
        matrices.translate(translation.x(), translation.y(), translation.z());
        matrices.mulPose(rotation);
        matrices.mulPose(Axis.YP.rotationDegrees(180.0F - state.bodyRot));
        species.extraPickTransform(matrices, state);
        // Flips X and Y and lifts by 1.501 model units, so the cube geometry lands where the model
        // is drawn.
        matrices.scale(-1.0F, -1.0F, 1.0F);
        matrices.translate(0.0F, -1.501F, 0.0F);

        List<Quad> visitedQuads = new ArrayList<>();
        Vector3f worldPos = new Vector3f();

        // Walks every part with its accumulated pose and calls back once per cube.
        root().visit(matrices, (pose, path, cubeIndex, cube) -> {
            Matrix4f matrix = pose.pose();
            for (ModelPart.Polygon polygon : cube.polygons) {
                ModelPart.Vertex[] vertices = polygon.vertices();
                // Four-element arrays assume every polygon is a quad.
                float[] sx = new float[4];
                float[] sy = new float[4];
                float[] sz = new float[4];
                float[] u = new float[4];
                float[] v = new float[4];
                for (int i = 0; i < 4; i++) {
                    // worldPos is reused across vertices, so each coordinate is copied into the
                    // arrays right after the transform.
                    worldPos.set(vertices[i].worldX(), vertices[i].worldY(), vertices[i].worldZ());
                    matrix.transformPosition(worldPos);
                    sx[i] = worldPos.x();
                    sy[i] = worldPos.y();
                    sz[i] = worldPos.z();
                    u[i] = vertices[i].u();
                    v[i] = vertices[i].v();
                }
                // Labels are resolved here so pick can build its status text without another model
                // walk.
                visitedQuads.add(new Quad(sx, sy, sz, u, v, partName(path), faceNameFor(path, polygon.normal())));
            }
        });

        // Replaces the whole list at once, so pick keeps seeing the previous quads until this
        // assignment.
        this.quads = visitedQuads;
    }

    private ModelPart root() {
        return model().root();
    }

    /**
     * The topmost (largest interpolated depth) texel under the cursor, from the most
     * recent update, or null.
     */
    public Hit pick(double mouseX, double mouseY) {
        Quad bestQuad = null;
        int bestTexelX = 0;
        int bestTexelY = 0;
        // Starts at negative infinity so the first covering triangle always wins.
        float bestZ = Float.NEGATIVE_INFINITY;
        float[] bary = new float[3];

        for (Quad quad : quads) {
            // The two triangles share only the 0-2 diagonal, so together they cover the quad.
            for (int t = 0; t < 2; t++) {
                // Two triangles (0,1,2) and (0,2,3) per quad.
                int i1 = t == 0 ? 1 : 2;
                int i2 = t == 0 ? 2 : 3;
                // A point outside triangle 0 moves on to triangle 1; outside both, the quad is
                // ignored.
                if (!barycentric(mouseX, mouseY, quad.sx[0], quad.sy[0], quad.sx[i1], quad.sy[i1], quad.sx[i2], quad.sy[i2], bary)) {
                    continue;
                }
                // Depth is interpolated with the same weights, and the larger value is kept as the
                // topmost surface.
                float z = bary[0] * quad.sz[0] + bary[1] * quad.sz[i1] + bary[2] * quad.sz[i2];
                if (z > bestZ) {
                    bestZ = z;
                    float u = bary[0] * quad.u[0] + bary[1] * quad.u[i1] + bary[2] * quad.u[i2];
                    float v = bary[0] * quad.v[0] + bary[1] * quad.v[i1] + bary[2] * quad.v[i2];
                    // Example: u = 0.5 with texWidth 64 gives texel 32, and u = 1.0 gives 64,
                    // which is clamped to 63.
                    bestTexelX = clampTexel(u * species.texWidth, species.texWidth);
                    bestTexelY = clampTexel(v * species.texHeight, species.texHeight);
                    bestQuad = quad;
                }
                // Stops after the first containing triangle, so a point on the shared diagonal is
                // not tested twice.
                break;
            }
        }

        if (bestQuad == null) {
            return null;
        }
        // The label has the same "part / face" form as labelAt, and the face rectangle matches the
        // one the unwrap lists built.
        return new Hit(bestTexelX, bestTexelY, bestQuad.part + " / " + bestQuad.face, faceRect(bestQuad));
    }

    /**
     * The quad's texture slice as a UnwrapFace (a flat rectangle of the skin).
     */
    private UnwrapFace faceRect(Quad quad) {
        // Starting bounds assume UVs lie in 0..1; any UV outside that range is clipped to it.
        float minU = 1.0F;
        float minV = 1.0F;
        float maxU = 0.0F;
        float maxV = 0.0F;
        for (int i = 0; i < 4; i++) {
            minU = Math.min(minU, quad.u[i]);
            minV = Math.min(minV, quad.v[i]);
            maxU = Math.max(maxU, quad.u[i]);
            maxV = Math.max(maxV, quad.v[i]);
        }

        // Example: UVs spanning 0.25..0.375 on a 64-wide texture give u0 16 and width 8.
        int u0 = Math.round(minU * species.texWidth);
        int v0 = Math.round(minV * species.texHeight);
        return new UnwrapFace(quad.face, u0, v0, Math.round(maxU * species.texWidth) - u0, Math.round(maxV * species.texHeight) - v0);
    }

    /**
     * All cubes grouped by their part (head/body/legs/...), for the unwrapper. Built from
     * the static UV boxes, untouched by animation.
     */
    public List<UnwrapPart> unwrapParts() {
        // Built once; the returned list and its cubes are the cached instances.
        if (unwrapParts == null) {
            unwrapParts = buildUnwrapParts();
        }
        return unwrapParts;
    }

    private List<UnwrapPart> buildUnwrapParts() {
        List<UnwrapPart> result = new ArrayList<>();
        model(); // ensure created
        // An identity pose is enough because only UVs, normals and paths are read, none of which
        // depend on the pose.
        root().visit(new PoseStack(), (pose, path, cubeIndex, cube) -> {
            List<UnwrapFace> faces = new ArrayList<>();
            for (ModelPart.Polygon polygon : cube.polygons) {
                float minU = 1.0F;
                float minV = 1.0F;
                float maxU = 0.0F;
                float maxV = 0.0F;
                for (ModelPart.Vertex vertex : polygon.vertices()) {
                    minU = Math.min(minU, vertex.u());
                    minV = Math.min(minV, vertex.v());
                    maxU = Math.max(maxU, vertex.u());
                    maxV = Math.max(maxV, vertex.v());
                }
                int u0 = Math.round(minU * species.texWidth);
                int v0 = Math.round(minV * species.texHeight);
                int w = Math.round(maxU * species.texWidth) - u0;
                int h = Math.round(maxV * species.texHeight) - v0;
                // Faces with zero width or height are dropped, so flat cubes contribute only their
                // real faces.
                if (w > 0 && h > 0) {
                    faces.add(new UnwrapFace(faceNameFor(path, polygon.normal()), u0, v0, w, h));
                }
            }
            // A cube with no non-empty face gets no group at all.
            if (faces.isEmpty()) {
                return;
            }

            // Groups appear in the order their first cube is visited, and later cubes of the same
            // group are appended to it.
            String group = groupKey(path);
            for (UnwrapPart part : result) {
                if (part.groupKey().equals(group)) {
                    part.cubes().add(new UnwrapCube(faces));
                    return;
                }
            }
            List<UnwrapCube> cubes = new ArrayList<>();
            cubes.add(new UnwrapCube(faces));
            result.add(new UnwrapPart(group, cubes));
        });
        return result;
    }

    /**
     * The part group a model path belongs to, so its cubes stay together when unfolded.
     */
    private static String groupKey(String path) {
        // Checks run in order, so a path naming both "body" and "leg" counts as legs; anything
        // unmatched, such as a beak, counts as head.
        String p = path.toLowerCase();
        if (p.contains("leg")) {
            return "legs";
        }
        if (p.contains("tail")) {
            return "tail";
        }
        if (p.contains("wing")) {
            return "wings";
        }
        // Every path mentioning "body" falls into one part.
        if (p.contains("body")) {
            return "body";
        }
        return "head";
    }

    /**
     * The index of the part whose cubes contain this face, for unfolding.
     */
    public int partIndexForFace(UnwrapFace face) {
        // contains relies on record equality, so a face from pick matches when its name and
        // rectangle equal a stored face. The result is -1 when no part holds it.
        List<UnwrapPart> parts = unwrapParts();
        for (int i = 0; i < parts.size(); i++) {
            for (UnwrapCube cube : parts.get(i).cubes()) {
                if (cube.faces().contains(face)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The flat-map face whose rectangle contains this texel, or null.
     */
    public UnwrapFace faceAt(int texelX, int texelY) {
        // Ranges are half-open, so a face at minU 16 with width 8 covers texels 16 to 23.
        for (UnwrapPart part : unwrapParts()) {
            for (UnwrapCube cube : part.cubes()) {
                for (UnwrapFace face : cube.faces()) {
                    if (texelX >= face.minU() && texelX < face.minU() + face.width()
                        && texelY >= face.minV() && texelY < face.minV() + face.height()) {
                        return face;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The label for a texel from the static model layers, computed independently of the
     * live transform so it stays the same while the model animates.
     */
    public String labelAt(int texelX, int texelY) {
        // Built once from unanimated UVs, so labels stay stable while the model moves.
        if (regions == null) {
            regions = buildRegions();
        }
        // First match wins, in list order.
        for (Region region : regions) {
            // A region with zero width or height can never match these half-open bounds.
            if (texelX >= region.minU && texelX < region.maxU && texelY >= region.minV && texelY < region.maxV) {
                return region.label;
            }
        }
        return null;
    }

    private record Region(int minU, int minV, int maxU, int maxV, String label) {
    }

    private List<Region> buildRegions() {
        List<Region> result = new ArrayList<>();
        model(); // ensure created
        root().visit(new PoseStack(), (pose, path, cubeIndex, cube) -> {
            for (ModelPart.Polygon polygon : cube.polygons) {
                float minU = 1.0F;
                float minV = 1.0F;
                float maxU = 0.0F;
                float maxV = 0.0F;
                for (ModelPart.Vertex vertex : polygon.vertices()) {
                    minU = Math.min(minU, vertex.u());
                    minV = Math.min(minV, vertex.v());
                    maxU = Math.max(maxU, vertex.u());
                    maxV = Math.max(maxV, vertex.v());
                }
                // Unlike the unwrap lists, regions are kept even when degenerate; they simply
                // never match.
                result.add(new Region(
                    Math.round(minU * species.texWidth), Math.round(minV * species.texHeight),
                    Math.round(maxU * species.texWidth), Math.round(maxV * species.texHeight),
                    partName(path) + " / " + faceNameFor(path, polygon.normal())
                ));
            }
        });
        return result;
    }

    /**
     * For each texel index, the index of the texel on the mirror side, for the mirror
     * brush: reflect the model point across X on its quad and look up what lives there.
     * Texels with no match map to themselves.
     */
    public int mirrorIndex(int texelIndex) {
        // texelIndex is y * texWidth + x and must lie inside the array sized by
        // species.pixelCount().
        if (mirrorMap == null) {
            mirrorMap = buildMirrorMap();
        }
        return mirrorMap[texelIndex];
    }

    private record StaticQuad(Vector3f[] pos, float[] u, float[] v) {
    }

    private int[] buildMirrorMap() {
        // Uses the rest pose so the mirror pairs are independent of whatever state update last
        // applied; the model stays at rest until the next update.
        model().resetPose();

        List<StaticQuad> staticQuads = new ArrayList<>();
        root().visit(new PoseStack(), (pose, path, cubeIndex, cube) -> {
            Matrix4f matrix = pose.pose();
            for (ModelPart.Polygon polygon : cube.polygons) {
                ModelPart.Vertex[] vertices = polygon.vertices();
                Vector3f[] pos = new Vector3f[4];
                float[] u = new float[4];
                float[] v = new float[4];
                for (int i = 0; i < 4; i++) {
                    pos[i] = matrix.transformPosition(new Vector3f(
                        vertices[i].worldX(), vertices[i].worldY(), vertices[i].worldZ()
                    ));
                    // UVs are scaled to texel units here so texel centres can be solved for
                    // directly.
                    u[i] = vertices[i].u() * species.texWidth;
                    v[i] = vertices[i].v() * species.texHeight;
                }
                staticQuads.add(new StaticQuad(pos, u, v));
            }
        });

        // Every texel first maps to itself, which remains the result wherever no mirror match is
        // found.
        int[] map = new int[species.pixelCount()];
        for (int i = 0; i < map.length; i++) {
            map[i] = i;
        }

        Vector3f mirroredPos = new Vector3f();
        for (StaticQuad quad : staticQuads) {
            // The quad is treated as a parallelogram spanned by edges 0→1 and 0→3 in UV space; a
            // near-zero determinant means its UVs are degenerate.
            float du1 = quad.u[1] - quad.u[0];
            float dv1 = quad.v[1] - quad.v[0];
            float du3 = quad.u[3] - quad.u[0];
            float dv3 = quad.v[3] - quad.v[0];
            float det = du1 * dv3 - du3 * dv1;
            if (Math.abs(det) < 1.0e-5F) {
                continue;
            }

            // Texel bounding box of the quad, then clamped to the texture in the loops below.
            int minU = (int) Math.floor(Math.min(Math.min(quad.u[0], quad.u[1]), Math.min(quad.u[2], quad.u[3])));
            int maxU = (int) Math.ceil(Math.max(Math.max(quad.u[0], quad.u[1]), Math.max(quad.u[2], quad.u[3])));
            int minV = (int) Math.floor(Math.min(Math.min(quad.v[0], quad.v[1]), Math.min(quad.v[2], quad.v[3])));
            int maxV = (int) Math.ceil(Math.max(Math.max(quad.v[0], quad.v[1]), Math.max(quad.v[2], quad.v[3])));

            for (int ty = Math.max(0, minV); ty < Math.min(species.texHeight, maxV); ty++) {
                for (int tx = Math.max(0, minU); tx < Math.min(species.texWidth, maxU); tx++) {
                    // Solves for the texel centre's (a, b) on those edges. Example: corners (8,8),
                    // (16,8), (8,16) and texel (10,12) give det 64, a = 20/64 = 0.3125 and b =
                    // 36/64 = 0.5625.
                    float uc = (tx + 0.5F) - quad.u[0];
                    float vc = (ty + 0.5F) - quad.v[0];
                    float a = (uc * dv3 - vc * du3) / det;
                    float b = (vc * du1 - uc * dv1) / det;
                    // Centres outside the parallelogram belong to another quad.
                    if (a < 0.0F || a > 1.0F || b < 0.0F || b > 1.0F) {
                        continue;
                    }
                    // The same (a, b) applied to the position edges gives the model-space point
                    // that this texel covers.
                    mirroredPos.set(quad.pos[0])
                        .add(new Vector3f(quad.pos[1]).sub(quad.pos[0]).mul(a))
                        .add(new Vector3f(quad.pos[3]).sub(quad.pos[0]).mul(b));
                    // Reflects across the plane x = 0 of model space.
                    mirroredPos.x = -mirroredPos.x;
                    int target = locateTexel(staticQuads, mirroredPos);
                    // If no quad lies near the reflected point, the identity mapping stays.
                    if (target >= 0) {
                        map[ty * species.texWidth + tx] = target;
                    }
                }
            }
        }

        return map;
    }

    /**
     * The texel under a model-space point, found by closest quad (with a small overscan so
     * tiled cubes leave no seams), interpolating UVs within the matched quad.
     */
    private int locateTexel(List<StaticQuad> staticQuads, Vector3f point) {
        int best = -1;
        // The starting bound rejects quads whose closest point is more than 0.01 units away,
        // returning -1 if none is nearer.
        float bestDistSq = 1.0e-4F;
        Vector3f e1 = new Vector3f();
        Vector3f e3 = new Vector3f();
        Vector3f d = new Vector3f();
        Vector3f closest = new Vector3f();
        for (StaticQuad quad : staticQuads) {
            e1.set(quad.pos[1]).sub(quad.pos[0]);
            e3.set(quad.pos[3]).sub(quad.pos[0]);
            d.set(point).sub(quad.pos[0]);

            // Projects the point onto the quad's plane by solving the 2x2 normal equations of the
            // two edge vectors.
            float e11 = e1.lengthSquared();
            float e33 = e3.lengthSquared();
            float e13 = e1.dot(e3);
            float det = e11 * e33 - e13 * e13;
            // Skips quads whose edges are too short or parallel to define a plane.
            if (det < 1.0e-12F || e11 < 1.0e-12F || e33 < 1.0e-12F) {
                continue;
            }
            float d1 = d.dot(e1);
            float d3 = d.dot(e3);
            float a = (d1 * e33 - d3 * e13) / det;
            float b = (d3 * e11 - d1 * e13) / det;
            // Allows 1% overscan past each edge, then clamps, so points on seams between tiled
            // cubes still find a quad.
            if (a < -0.01F || a > 1.01F || b < -0.01F || b > 1.01F) {
                continue;
            }
            a = Math.min(1.0F, Math.max(0.0F, a));
            b = Math.min(1.0F, Math.max(0.0F, b));
            closest.set(quad.pos[0]).add(new Vector3f(e1).mul(a)).add(new Vector3f(e3).mul(b));
            // The distance includes the offset from the plane, so only quads the point actually
            // lies on pass the threshold.
            float distSq = closest.distanceSquared(point);
            // Strictly smaller, so on a tie the earlier quad keeps the match.
            if (distSq < bestDistSq) {
                bestDistSq = distSq;
                float u = quad.u[0] + a * (quad.u[1] - quad.u[0]) + b * (quad.u[3] - quad.u[0]);
                float v = quad.v[0] + a * (quad.v[1] - quad.v[0]) + b * (quad.v[3] - quad.v[0]);
                int tx = Math.min(species.texWidth - 1, Math.max(0, (int) Math.floor(u)));
                int ty = Math.min(species.texHeight - 1, Math.max(0, (int) Math.floor(v)));
                best = ty * species.texWidth + tx;
            }
        }
        return best;
    }

    /**
     * Floors and then clamps to 0..max-1; for example 64.0 with max 64 gives 63, and -0.2 gives 0.
     */
    private static int clampTexel(float value, int max) {
        return Math.min(max - 1, Math.max(0, (int) Math.floor(value)));
    }

    /**
     * Works in doubles; a near-zero determinant means a zero-area triangle, which never counts as
     * a hit.
     */
    private static boolean barycentric(double px, double py, float ax, float ay, float bx, float by, float cx, float cy, float[] out) {
        double det = (by - cy) * (double) (ax - cx) + (cx - bx) * (double) (ay - cy);
        if (Math.abs(det) < 1.0e-7) {
            return false;
        }
        double l0 = ((by - cy) * (px - cx) + (cx - bx) * (py - cy)) / det;
        double l1 = ((cy - ay) * (px - cx) + (ax - cx) * (py - cy)) / det;
        double l2 = 1.0 - l0 - l1;
        // Points exactly on an edge have a zero weight and still count as inside.
        if (l0 < 0.0 || l1 < 0.0 || l2 < 0.0) {
            return false;
        }
        out[0] = (float) l0;
        out[1] = (float) l1;
        out[2] = (float) l2;
        return true;
    }

    /**
     * Uses the last path segment, or "body" when it is empty. Replacements run in order after
     * underscores become spaces, so "real_head" becomes "Head" and "upper_body" becomes "Chest".
     */
    private static String partName(String path) {
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        if (name.isEmpty()) {
            name = "body";
        }
        String pretty = name.replace('_', ' ')
            .replace("tail1", "tail")
            .replace("tail2", "tail tip")
            .replace("real head", "head")
            .replace("real tail", "tail")
            .replace("head2", "crown")
            .replace("beak1", "beak")
            .replace("beak2", "beak")
            .replace("upper body", "chest");
        return Character.toUpperCase(pretty.charAt(0)) + pretty.substring(1);
    }

    /**
     * The face name for a polygon normal, with top and bottom swapped for tail parts.
     */
    private static String faceNameFor(String path, Vector3fc normal) {
        // Swaps top and bottom for any path that groupKey puts in the tail group.
        String name = faceName(normal);
        if (groupKey(path).equals("tail")) {
            if (name.equals("top")) {
                return "bottom";
            }
            if (name.equals("bottom")) {
                return "top";
            }
        }
        return name;
    }

    /**
     * Normals are checked y, then z, then x; the negative y normal is named top, and x of exactly
     * zero falls to "left side".
     */
    private static String faceName(Vector3fc normal) {
        if (normal.y() < -0.5F) {
            return "top";
        }
        if (normal.y() > 0.5F) {
            return "bottom";
        }
        if (normal.z() < -0.5F) {
            return "front";
        }
        if (normal.z() > 0.5F) {
            return "back";
        }
        return normal.x() > 0.0F ? "right side" : "left side";
    }
}
