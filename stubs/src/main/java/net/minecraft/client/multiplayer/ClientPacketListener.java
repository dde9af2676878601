// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the client's end of the connection.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
    public ClientPacketListener(ClientLevel level) {
    }
}
