// Stand-in for Minecraft's GameRenderer: the camera, and the position-colour shader as a plain value.
package net.minecraft;

public class class_757 {
    private final class_4184 camera = new class_4184();

    public class_4184 method_19418() {
        return camera;
    }

    public static Object method_34540() {
        return "position_color";
    }
}
