// Stand-in for Minecraft's ServerPlayerEntity: a player's identity, position, pose and health.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_3222 {
    public final String name;
    public final int permissionLevel;
    private final UUID uuid;
    private final class_3218 world;
    public final class_8080 field_42108 = new class_8080();
    public final class_3244 field_13987 = new class_3244(this);
    private double x, y, z;
    public float yaw, pitch;
    public boolean sneaking, sprinting;
    private float health = 20.0F;

    public class_3222(String name, class_3218 world, int permissionLevel, double x, double y, double z) {
        this.name = name;
        // The UUID comes from the name's bytes alone, whereas Minecraft takes it from the player's
        // game profile.
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.world = world;
        this.permissionLevel = permissionLevel;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves the player there; its limbs swing by the distance covered. */
    public void move(double x, double y, double z) {
        field_42108.update((float) Math.sqrt((x - this.x) * (x - this.x) + (y - this.y) * (y - this.y) + (z - this.z) * (z - this.z)));
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_3218 method_37908() {
        return world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public boolean method_18276() {
        return sneaking;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public float method_17825() {
        return 1.0F;
    }

    public float method_6032() {
        return health;
    }

    /**
     * Fixed at 20 here, whereas Minecraft reads the max-health attribute, whose default is 20.
     */
    public float method_6063() {
        return 20.0F;
    }

    public void method_6033(float health) {
        this.health = Math.max(0.0F, Math.min(health, method_6063()));
    }
}
