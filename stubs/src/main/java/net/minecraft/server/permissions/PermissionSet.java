// Stand-in for Minecraft's net.minecraft.server.permissions.PermissionSet: what a player may do, from its operator level.
package net.minecraft.server.permissions;

public class PermissionSet {
    /** Operator level given by {@link #setOp(boolean)}. */
    public static final int OP_LEVEL = 4;

    private int level;

    public boolean hasPermission(Permission permission) {
        return level >= permission.level();
    }

    public void setOp(boolean op) {
        this.level = op ? OP_LEVEL : 0;
    }
}
