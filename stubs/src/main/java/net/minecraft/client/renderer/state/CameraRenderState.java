// Stand-in for Minecraft's net.minecraft.client.renderer.state.CameraRenderState: where the camera is for a frame.
package net.minecraft.client.renderer.state;

/**
 * Holds no fields here; the game's state carries the camera's position and orientation.
 */
public class CameraRenderState {
}
