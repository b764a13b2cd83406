/*
 * Draws fading, tinted box figures of players in the world from snapshots the server sends. The
 * receiver registered in onInitializeClient decodes each packet into an AfterimageData stamped
 * with the local arrival time and appends it to a per-UUID queue in afterimagesMap. The
 * AFTER_TRANSLUCENT hook then walks that map every frame. renderAllAfterimages prunes expired
 * snapshots, renderSingleAfterimage places and scales one snapshot relative to the camera, and
 * renderGhostPlayer builds six boxes through renderBox into one buffer and submits it. The map is
 * the only state that the packet handler and the render pass share.
 */
package com.obdelio;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public class ObdelioClient implements ClientModInitializer {
    
    // Пакеты приходят в сетевом потоке, а отрисовка идёт в потоке рендера
    private static final Map<UUID, Queue<AfterimageData>> afterimagesMap = new ConcurrentHashMap<>();
    /**
     * Milliseconds a snapshot stays visible. Both the pruning in renderAllAfterimages and the fade
     * divisor in renderSingleAfterimage use it, so alpha runs from 0.7 at arrival down to 0 at
     * 2000 ms.
     */
    private static final long AFTERIMAGE_LIFETIME = 2000;
    
    // Размеры частей тела
    private static final float PIXEL = 0.0625f;
    /**
     * Sizes are in blocks at scale 1, in 1/16 steps: the body is 0.5 wide, 0.25 deep and 0.75
     * tall, each limb is 0.25 by 0.25 by 0.75, and the head is a 0.5 cube.
     */
    private static final float BODY_WIDTH = 8 * PIXEL;
    private static final float BODY_DEPTH = 4 * PIXEL;
    private static final float BODY_HEIGHT = 12 * PIXEL;
    private static final float HEAD_SIZE = 8 * PIXEL;
    private static final float ARM_WIDTH = 4 * PIXEL;
    private static final float ARM_DEPTH = 4 * PIXEL;
    private static final float ARM_HEIGHT = 12 * PIXEL;
    private static final float LEG_WIDTH = 4 * PIXEL;
    private static final float LEG_DEPTH = 4 * PIXEL;
    private static final float LEG_HEIGHT = 12 * PIXEL;
    
    @Override
    public void onInitializeClient() {
        System.out.println("[Obdelio] Клиент загружен");
        
        // Fields are read in a fixed order that must match the sender's write order exactly: UUID,
        // three doubles for position, yaw and pitch, two booleans, walkSpeed, walkPosition, scale,
        // then the four limb angles. Reading one field out of place shifts every later value.
        ClientPlayNetworking.registerGlobalReceiver(new class_2960("obdelio", "afterimage_spawn"), (client, handler, buf, responseSender) -> {
            UUID playerUUID = buf.method_10790();
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            float yaw = buf.readFloat();
            float pitch = buf.readFloat();
            boolean crouching = buf.readBoolean();
            boolean sprinting = buf.readBoolean();
            float walkSpeed = buf.readFloat();
            float walkPosition = buf.readFloat();
            float scale = buf.readFloat();
            
            // Получаем данные анимации рук/ног
            float rightArmAngle = buf.readFloat();
            float leftArmAngle = buf.readFloat();
            float rightLegAngle = buf.readFloat();
            float leftLegAngle = buf.readFloat();
            
            // spawnTime is the client's clock when the packet is handled, not a server time, so
            // the fade is measured from local arrival.
            AfterimageData data = new AfterimageData(x, y, z, yaw, pitch, crouching, sprinting, 
                                                     walkSpeed, walkPosition, scale,
                                                     rightArmAngle, leftArmAngle, rightLegAngle, leftLegAngle,
                                                     System.currentTimeMillis());
            
            // The first snapshot for a UUID creates its queue and later ones append, so each queue
            // holds snapshots in arrival order, oldest first.
            afterimagesMap.computeIfAbsent(playerUUID, k -> new ConcurrentLinkedQueue<>()).add(data);
        });
        
        // Runs once per frame, so every frame redraws all live snapshots with their current alpha.
        WorldRenderEvents.AFTER_TRANSLUCENT.register(context -> {
            renderAllAfterimages(context.matrixStack());
        });
    }
    
    private void renderAllAfterimages(class_4587 matrices) {
        class_310 client = class_310.method_1551();
        // When either client field is null the method returns before pruning or drawing, so
        // snapshots stay queued until a frame where both are set.
        if (client.field_1724 == null || client.field_1687 == null) return;
        
        long currentTime = System.currentTimeMillis();
        
        for (Map.Entry<UUID, Queue<AfterimageData>> entry : afterimagesMap.entrySet()) {
            Queue<AfterimageData> queue = entry.getValue();
            
            // Pruning before drawing keeps age at or below 1 for every drawn snapshot, so alpha is
            // never negative. For example, a snapshot at 2001 ms is removed, while one at exactly
            // 2000 ms is still drawn with alpha 0.
            queue.removeIf(afterimage -> currentTime - afterimage.spawnTime > AFTERIMAGE_LIFETIME);
            
            for (AfterimageData data : queue) {
                renderSingleAfterimage(matrices, data, currentTime);
            }
        }
        
        // Drops UUIDs whose queue emptied this frame, so the map does not keep an entry for every
        // player that ever sent a snapshot.
        afterimagesMap.entrySet().removeIf(entry -> entry.getValue().isEmpty());
    }
    
    private void renderSingleAfterimage(class_4587 matrices, AfterimageData data, long currentTime) {
        class_310 client = class_310.method_1551();
        
        // age is the fraction of the lifetime that has passed. At 500 ms it is 0.25, which gives
        // alpha 0.7 * 0.75 = 0.525.
        float age = (currentTime - data.spawnTime) / (float) AFTERIMAGE_LIFETIME;
        float alpha = 0.7F * (1.0F - age);
        
        // Paired with method_22909 at the end so the translation, rotation and scale applied here
        // do not carry over to the next snapshot or to later rendering.
        matrices.method_22903();
        
        class_4184 camera = client.field_1773.method_19418();
        class_243 cameraPos = camera.method_19326();
        
        // The snapshot stores world coordinates, and subtracting the camera position turns them
        // into offsets from the camera.
        matrices.method_22904(data.x - cameraPos.field_1352, data.y - cameraPos.field_1351, data.z - cameraPos.field_1350);
        
        // Turns the whole figure by 180 minus yaw degrees. For example, yaw 90 gives a 90-degree
        // turn and yaw 0 gives 180.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180 - data.yaw));
        
        // Scale is applied after the translation and rotation, so it resizes the figure about its
        // feet at the snapshot position instead of moving it.
        matrices.method_22905(data.scale, data.scale, data.scale);
        
        renderGhostPlayer(matrices, alpha, data);
        
        matrices.method_22909();
    }
    
    private void renderGhostPlayer(class_4587 matrices, float alpha, AfterimageData data) {
        // Blending is enabled and depth writes are disabled for this draw, so overlapping
        // translucent boxes and other ghosts do not hide each other. The end of the method turns
        // depth writes back on, resets the shader color to white and disables blending.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // renderBox writes white vertices, so the hue comes from this shader color, together with
        // the fade alpha.
        RenderSystem.setShaderColor(0.7F, 0.2F, 1.0F, alpha);
        RenderSystem.depthMask(false);
        
        class_289 tesselator = class_289.method_1348();
        class_287 buffer = tesselator.method_1349();
        
        RenderSystem.setShader(class_757::method_34540);
        // All six boxes go into this single buffer, which is submitted once by method_1350 at the
        // end. Every renderBox call must come between these two calls.
        buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1576);
        
        // Crouching lowers the body, arms and head by 0.2, but not the legs, which keep their
        // standing height.
        float crouchOffset = data.crouching ? -0.2f : 0;
        
        // === ТЕЛО ===
        float bodyY = LEG_HEIGHT;
        // The body sits on top of the legs, centred on x and z. Standing, it spans y 0.75 to 1.5;
        // crouching, it spans 0.55 to 1.3.
        renderBox(buffer, matrices, 
            -BODY_WIDTH / 2, bodyY + crouchOffset, -BODY_DEPTH / 2,
            BODY_WIDTH / 2, bodyY + BODY_HEIGHT + crouchOffset, BODY_DEPTH / 2,
            alpha);
        
        // === РУКИ ===
        // Shoulder pivot sits 0.125 below the body top; arms hang downward from it, so rotating
        // about Z swings them sideways around the shoulder.
        float shoulderY = bodyY + BODY_HEIGHT + crouchOffset - 0.125f;
        // Shoulder pivots sit 0.1875 either side of centre. The right arm box, 0.25 wide, spans x
        // 0.1875 to 0.4375, which overlaps the body's half-width of 0.25 by 0.0625.
        float armOffsetX = 0.1875f;
        
        // Правая рука
        matrices.method_22903();
        // Standing, the pivot is at y 1.375, and in local coordinates the arm box runs from the
        // pivot down to 0.625.
        matrices.method_46416(armOffsetX, shoulderY, 0);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(data.rightArmAngle));
        renderBox(buffer, matrices, 
            0, -ARM_HEIGHT, -ARM_DEPTH / 2,
            ARM_WIDTH, 0, ARM_DEPTH / 2,
            alpha);
        matrices.method_22909();
        
        // Левая рука
        matrices.method_22903();
        // The left arm mirrors the right: its box extends toward negative x from the pivot, so
        // both arms grow outward from the body.
        matrices.method_46416(-armOffsetX, shoulderY, 0);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(data.leftArmAngle));
        renderBox(buffer, matrices, 
            -ARM_WIDTH, -ARM_HEIGHT, -ARM_DEPTH / 2,
            0, 0, ARM_DEPTH / 2,
            alpha);
        matrices.method_22909();
        
        // === ГОЛОВА ===
        // The head starts at the same height as the shoulders, 0.125 below the body top, so it
        // overlaps the body.
        float headY = bodyY + BODY_HEIGHT + crouchOffset - 0.125f;
        
        matrices.method_22903();
        // The head turns about its own centre. The code moves to the centre (1.625 standing),
        // rotates by pitch and moves back down, then draws the cube from 1.375 to 1.875, so pitch
        // turns the head in place instead of swinging it from its base.
        matrices.method_46416(0, headY + HEAD_SIZE / 2, 0);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(data.pitch));
        matrices.method_46416(0, -HEAD_SIZE / 2, 0);
        renderBox(buffer, matrices,
            -HEAD_SIZE / 2, 0, -HEAD_SIZE / 2,
            HEAD_SIZE / 2, HEAD_SIZE, HEAD_SIZE / 2,
            alpha);
        matrices.method_22909();
        
        // === НОГИ ===
        float legOffsetX = 0.125f;
        float legY = LEG_HEIGHT;
        
        // Правая нога
        matrices.method_22903();
        // Leg pivots are at hip height 0.75 and 0.125 from centre. Each 0.25-wide box spans 0 to
        // 0.25 on its own side, so the two legs meet at x 0 and reach down to y 0.
        matrices.method_46416(legOffsetX, legY, 0);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(data.rightLegAngle));
        renderBox(buffer, matrices, 
            -LEG_WIDTH / 2, -LEG_HEIGHT, -LEG_DEPTH / 2,
            LEG_WIDTH / 2, 0, LEG_DEPTH / 2,
            alpha);
        matrices.method_22909();
        
        // Левая нога
        matrices.method_22903();
        matrices.method_46416(-legOffsetX, legY, 0);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(data.leftLegAngle));
        renderBox(buffer, matrices, 
            -LEG_WIDTH / 2, -LEG_HEIGHT, -LEG_DEPTH / 2,
            LEG_WIDTH / 2, 0, LEG_DEPTH / 2,
            alpha);
        matrices.method_22909();
        
        // Submits every box queued since method_1328 in one draw. The calls that follow undo the
        // render state changes made at the top of the method.
        tesselator.method_1350();
        RenderSystem.depthMask(true);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }
    
    /**
     * Emits six quads of four vertices each, 24 in all, through the matrix that is current at the
     * time of the call, so the caller's translation and rotation place the box.
     */
    private void renderBox(class_287 buffer, class_4587 matrices, 
                          float x1, float y1, float z1, 
                          float x2, float y2, float z2, 
                          float alpha) {
        Matrix4f matrix = matrices.method_23760().method_23761();
        float r = 1.0F, g = 1.0F, b = 1.0F;
        // Each face is pushed 0.001 outward along its own axis. This keeps the faces of boxes that
        // touch or overlap, such as the legs meeting at x 0 or the arms inside the body edge, from
        // lying in the same plane and flickering against each other.
        float offset = 0.001f;
        
        // Faces are emitted in this order: z1, z2, x1, x2, y2, then y1.
        buffer.method_22918(matrix, x1, y1, z1 - offset).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x2, y1, z1 - offset).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x2, y2, z1 - offset).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x1, y2, z1 - offset).method_22915(r, g, b, alpha).method_1344();
        
        buffer.method_22918(matrix, x2, y1, z2 + offset).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x1, y1, z2 + offset).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x1, y2, z2 + offset).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x2, y2, z2 + offset).method_22915(r, g, b, alpha).method_1344();
        
        buffer.method_22918(matrix, x1 - offset, y1, z2).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x1 - offset, y1, z1).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x1 - offset, y2, z1).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x1 - offset, y2, z2).method_22915(r, g, b, alpha).method_1344();
        
        buffer.method_22918(matrix, x2 + offset, y1, z1).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x2 + offset, y1, z2).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x2 + offset, y2, z2).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x2 + offset, y2, z1).method_22915(r, g, b, alpha).method_1344();
        
        buffer.method_22918(matrix, x1, y2 + offset, z1).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x2, y2 + offset, z1).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x2, y2 + offset, z2).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x1, y2 + offset, z2).method_22915(r, g, b, alpha).method_1344();
        
        buffer.method_22918(matrix, x1, y1 - offset, z2).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x2, y1 - offset, z2).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x2, y1 - offset, z1).method_22915(r, g, b, alpha).method_1344();
        buffer.method_22918(matrix, x1, y1 - offset, z1).method_22915(r, g, b, alpha).method_1344();
    }
    
    /**
     * Holds one decoded snapshot. Its fields are set once in the constructor and only read
     * afterwards.
     */
    @Environment(EnvType.CLIENT)
    private static class AfterimageData {
        double x, y, z;
        float yaw, pitch;
        boolean crouching, sprinting;
        float walkSpeed, walkPosition, scale;
        float rightArmAngle, leftArmAngle, rightLegAngle, leftLegAngle;
        long spawnTime;
        
        AfterimageData(double x, double y, double z, float yaw, float pitch, 
                      boolean crouching, boolean sprinting, float walkSpeed, float walkPosition, 
                      float scale, float rightArmAngle, float leftArmAngle, float rightLegAngle, 
                      float leftLegAngle, long spawnTime) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.pitch = pitch;
            this.crouching = crouching;
            this.sprinting = sprinting;
            this.walkSpeed = walkSpeed;
            this.walkPosition = walkPosition;
            this.scale = scale;
            this.rightArmAngle = rightArmAngle;
            this.leftArmAngle = leftArmAngle;
            this.rightLegAngle = rightLegAngle;
            this.leftLegAngle = leftLegAngle;
            this.spawnTime = spawnTime;
        }
    }
}
