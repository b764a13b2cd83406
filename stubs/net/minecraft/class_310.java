// Stand-in for Minecraft's MinecraftClient: the one client, its own player and world (null outside a world), and its game renderer.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    /** The client's own player: here the same object as its server player. */
    public class_3222 field_1724;
    /** The client's world: here the same object as the server world. */
    public class_3218 field_1687;
    public final class_757 field_1773 = new class_757();

    public static class_310 method_1551() {
        return INSTANCE;
    }
}
