// Stand-in for Fabric API's WorldRenderEvents: called once a frame after translucent geometry.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_4587;

public final class WorldRenderEvents {
    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = new Event<>();

    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }

    /** The frame being drawn: its matrix stack is camera-relative. */
    public interface WorldRenderContext {
        class_4587 matrixStack();
    }
}
