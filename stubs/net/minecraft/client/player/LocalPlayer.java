// Stand-in for the game's local player: where it stands and where it looks.
package net.minecraft.client.player;

import net.minecraft.world.phys.Vec3;

public class LocalPlayer {
    private static final double EYE_HEIGHT = 1.62;
    private double x;
    private double y;
    private double z;
    /** Degrees; 0 faces +Z. */
    private float yRot;
    /** Degrees; positive looks down. */
    private float xRot;

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Vec3 getEyePosition(float partialTick) {
        // Ignores partialTick; eye height stays 1.62 even when sneaking.
        return new Vec3(x, y + EYE_HEIGHT, z);
    }
}
