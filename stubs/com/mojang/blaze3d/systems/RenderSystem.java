// Stand-in for Blaze3D's RenderSystem: the render state, kept as plain values.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

public final class RenderSystem {
    public static boolean blend;
    public static boolean depthMask = true;
    public static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    public static Supplier<?> shader;

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    /**
     * Empty here; Blaze3D's defaultBlendFunc sets the standard alpha blend function.
     */
    public static void defaultBlendFunc() {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    public static void setShader(Supplier<?> supplier) {
        shader = supplier;
    }
}
