// Stand-in for Minecraft's net.minecraft.client.renderer.state.CameraRenderState: where the camera is for a frame.
package net.minecraft.client.renderer.state;

import org.joml.Quaternionf;
import org.joml.Vector3d;

public class CameraRenderState {
    public Vector3d pos = new Vector3d();
    public Quaternionf orientation = new Quaternionf();
}
