// Stand-in for Minecraft's Tessellator: drawing records the batch (its vertices and the shader colour then) for the host to read.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import org.joml.Vector3f;

public class class_289 {
    private static final class_289 INSTANCE = new class_289();
    private final class_287 buffer = new class_287();
    public final List<Batch> drawn = new ArrayList<>();

    public record Batch(List<Vector3f> vertices, float[] shaderColor) {
    }

    public static class_289 method_1348() {
        return INSTANCE;
    }

    public class_287 method_1349() {
        return buffer;
    }

    public void method_1350() {
        drawn.add(new Batch(List.copyOf(buffer.vertices), RenderSystem.shaderColor.clone()));
    }
}
