// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.MoveControl: walks a mob toward a wanted position.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    /** Blocks moved per tick at speed modifier 1. */
    private static final double BASE_STEP = 0.25;

    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    private boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.hasWanted = true;
    }

    /** Moves the mob one step along the straight line to the wanted position, stopping there. */
    public void tick() {
        if (!hasWanted) {
            return;
        }
        double dx = wantedX - mob.getX();
        double dy = wantedY - mob.getY();
        double dz = wantedZ - mob.getZ();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = BASE_STEP * speedModifier;
        if (distance <= step || step <= 0.0) {
            if (step > 0.0) {
                mob.setPos(wantedX, wantedY, wantedZ);
            }
            hasWanted = false;
            return;
        }
        double scale = step / distance;
        // Moves by setting the position; the game's control turns the mob and sets its speed.
        mob.setPos(mob.getX() + dx * scale, mob.getY() + dy * scale, mob.getZ() + dz * scale);
    }
}
