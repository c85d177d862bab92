// Stand-in for the game's GameRenderer: projects a world point through the player's eyes onto the
// screen (70 degree vertical field of view, the window's aspect).
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

public class GameRenderer {
    /**
     * Fixed at 70 degrees here; the game follows its field-of-view setting.
     */
    private static final double TAN_HALF_FOV = Math.tan(Math.toRadians(70) / 2);
    private final Minecraft minecraft;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Returns x to the right and y up, both -1..1 on screen, and z the depth in front of the eyes. */
    public Vec3 projectPointToScreen(Vec3 point) {
        LocalPlayer player = minecraft.player;
        Vec3 eye = player.getEyePosition(1.0f);
        double yaw = Math.toRadians(player.getYRot());
        double pitch = Math.toRadians(player.getXRot());
        double dx = point.x - eye.x;
        double dy = point.y - eye.y;
        double dz = point.z - eye.z;
        // Camera axes: forward from yaw and pitch, right lies level, up is right x forward.
        double fx = -Math.sin(yaw) * Math.cos(pitch);
        double fy = -Math.sin(pitch);
        double fz = Math.cos(yaw) * Math.cos(pitch);
        double rx = -Math.cos(yaw);
        double rz = -Math.sin(yaw);
        double ux = -rz * fy;
        double uy = rz * fx - rx * fz;
        double uz = rx * fy;
        double depth = dx * fx + dy * fy + dz * fz;
        double right = dx * rx + dz * rz;
        double up = dx * ux + dy * uy + dz * uz;
        double aspect = (double) minecraft.gui.width / minecraft.gui.height;
        return new Vec3(right / (depth * TAN_HALF_FOV * aspect), up / (depth * TAN_HALF_FOV), depth);
    }
}
