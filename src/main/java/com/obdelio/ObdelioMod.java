/*
 * Tracks players on the server and drives two effects, afterimages and a health recall. On each
 * server tick, every online player's health is appended to a rolling per-player history. Players
 * in the active set also have their movement checked, and an afterimage packet goes to the players
 * of their world each time they move at least one block from the last anchor. flashObdelio
 * activates a player with a deadline 20 ticks ahead, which the tick handler expires, and
 * recallHealth sets health back to a snapshot from about 40 ticks earlier. The four static maps
 * and sets are shared by these paths and are cleared per player on disconnect.
 */
package com.obdelio;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObdelioMod implements ModInitializer {

    public static final String MOD_ID = "obdelio";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Clients must listen on the same identifier and read the payload in the exact order
     * spawnAfterimage writes it.
     */
    public static final class_2960 AFTERIMAGE_PACKET_ID = new class_2960(MOD_ID, "afterimage_spawn");

    /**
     * flashObdelio treats an entry here without a matching flashTimers entry as a permanent
     * enable.
     */
    public static final Set<UUID>                 activePlayers  = new HashSet<>();
    /**
     * Holds the x, y, z anchor from which movement is measured; when no anchor is stored, the next
     * movement check only records one.
     */
    public static final Map<UUID, double[]>        lastPositions  = new HashMap<>();
    /**
     * Maps a player to the world tick at which the flash ends.
     */
    public static final Map<UUID, Long>            flashTimers    = new HashMap<>();

    private static final int FLASH_DURATION_TICKS = 20;

    // История здоровья (хранится 2 секунды = 40 тиков для Recall)
    public static final Map<UUID, LinkedList<HealthSnapshot>> healthHistory = new HashMap<>();

    // Тайминг для Recall: 2 секунды = 40 тиков
    private static final int RECALL_TICKS = 40;

    @Override
    public void onInitialize() {
        LOGGER.info("[Obdelio] Загружен!");

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                ObdelioCommands.register(dispatcher)
        );

        // Because the handler runs at the end of each tick, all of a tick's snapshots and movement
        // checks see that tick's final player state.
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);

        // Clearing all four maps means a player who rejoins starts with no recall history, no
        // flash deadline and no stale anchor.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID uuid = handler.method_32311().method_5667();
            healthHistory.remove(uuid);
            activePlayers.remove(uuid);
            lastPositions.remove(uuid);
            flashTimers.remove(uuid);
        });
    }

    private void onServerTick(MinecraftServer server) {
        long currentTick = server.method_30002().method_8510();

        // An explicit iterator is used so expired entries can be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, Long>> it = flashTimers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            // Expiry uses the overworld clock from onServerTick while flashObdelio sets the
            // deadline from the player's own world time, so both clocks must advance together for
            // the 20 ticks to hold.
            if (currentTick >= entry.getValue()) {
                activePlayers.remove(entry.getKey());
                // Dropping the anchor too means a later activation starts by recording a fresh
                // position instead of spawning an afterimage for the distance covered while
                // inactive.
                lastPositions.remove(entry.getKey());
                it.remove();
            }
        }

        for (class_3222 player : server.method_3760().method_14571()) {
            UUID playerId = player.method_5667();
            
            // Snapshots are taken for everyone before the active check, so recall works for
            // players who never flashed.
            saveHealthSnapshot(player);

            if (!activePlayers.contains(playerId)) continue;
            checkPlayerMovement(player);
        }
    }

    public static void flashObdelio(class_3222 player) {
        UUID uuid = player.method_5667();
        // A permanent enable outlasts a flash, so flash leaves such a player as it is.
        if (activePlayers.contains(uuid) && !flashTimers.containsKey(uuid)) return;
        // Example: a flash at tick 1000 stores deadline 1020, and the player is deactivated in the
        // first tick whose clock reads 1020 or more; flashing again while timed pushes the
        // deadline forward.
        long currentTick = player.method_37908().method_8510();
        activePlayers.add(uuid);
        // With the anchor cleared, the first movement check after a flash only records the
        // position.
        lastPositions.remove(uuid);
        flashTimers.put(uuid, currentTick + FLASH_DURATION_TICKS);
    }

    private void saveHealthSnapshot(class_3222 player) {
        UUID uuid = player.method_5667();
        // Snapshots older than 40 ticks are dropped; at tick 1000 the one from 960 differs by
        // exactly 40 and stays, while 959 goes, so one snapshot per tick keeps 41 entries.
        long currentTick = player.method_37908().method_8510();
        
        LinkedList<HealthSnapshot> history = healthHistory.computeIfAbsent(uuid, k -> new LinkedList<>());
        history.add(new HealthSnapshot(player.method_6032(), currentTick));
        
        // Очищаем старые данные
        while (!history.isEmpty() && currentTick - history.peekFirst().tick > RECALL_TICKS) {
            history.pollFirst();
        }
    }

    private void checkPlayerMovement(class_3222 player) {
        double currentX = player.method_23317();
        double currentY = player.method_23318();
        double currentZ = player.method_23321();

        UUID playerId = player.method_5667();

        if (!lastPositions.containsKey(playerId)) {
            lastPositions.put(playerId, new double[]{currentX, currentY, currentZ});
            return;
        }

        // The anchor moves only when an afterimage spawns, so slow movement adds up: at 0.3 blocks
        // per tick the fourth tick reaches 1.2 and triggers one. Since there is one check per
        // tick, at most one afterimage spawns per tick however fast the player moves.
        double[] lastPos = lastPositions.get(playerId);
        double distance = Math.sqrt(
                Math.pow(currentX - lastPos[0], 2) +
                        Math.pow(currentY - lastPos[1], 2) +
                        Math.pow(currentZ - lastPos[2], 2)
        );

        if (distance >= 1.0) {
            spawnAfterimage(player);
            lastPositions.put(playerId, new double[]{currentX, currentY, currentZ});
        }
    }

    /**
     * Payload order: UUID, three doubles, two floats, two booleans, three floats, then the four
     * limb pitches computed below.
     */
    private void spawnAfterimage(class_3222 player) {
        // Создаём пакет с полными данными для отрисовки копии игрока
        class_2540 buf = PacketByteBufs.create();
        
        // Позиция и ориентация
        buf.method_10797(player.method_5667());
        buf.writeDouble(player.method_23317());
        buf.writeDouble(player.method_23318());
        buf.writeDouble(player.method_23321());
        buf.writeFloat(player.method_36454());
        buf.writeFloat(player.method_36455());
        buf.writeBoolean(player.method_18276()); // sneaking
        buf.writeBoolean(player.method_5624());     // sprinting
        
        // Анимационные данные
        buf.writeFloat(player.field_42108.method_48566()); // limbDistance
        buf.writeFloat(player.field_42108.method_48569()); // limbAngle
        buf.writeFloat(player.method_17825());
        
        // Дополнительные параметры анимации
        float limbAngle = player.field_42108.method_48569();
        float limbDistance = player.field_42108.method_48566();
        // Arms and legs are offset by pi so each arm moves with the opposite leg. Example:
        // limbAngle 0.25 while sprinting gives phase pi/2, so the right arm is 45, the left arm
        // -45, the right leg -45 and the left leg 45.
        float swingProgress = limbAngle * (float)Math.PI * 2;
        // The amplitude is zero when limbDistance is at most 0.01, so a player standing still gets
        // a neutral pose.
        float armSwing = limbDistance > 0.01f ? (player.method_5624() ? 45.0f : 25.0f) : 0.0f;
        float rightArmPitch = (float)Math.sin(swingProgress) * armSwing;
        float leftArmPitch = (float)Math.sin(swingProgress + Math.PI) * armSwing;
        float rightLegPitch = (float)Math.sin(swingProgress + Math.PI) * armSwing;
        float leftLegPitch = (float)Math.sin(swingProgress) * armSwing;
        
        buf.writeFloat(rightArmPitch);
        buf.writeFloat(leftArmPitch);
        buf.writeFloat(rightLegPitch);
        buf.writeFloat(leftLegPitch);

        class_3218 world = (class_3218) player.method_37908();
        // The loop sends to every player the world returns and does not filter out the moving
        // player.
        for (class_3222 otherPlayer : world.method_18456()) {
            ServerPlayNetworking.send(otherPlayer, AFTERIMAGE_PACKET_ID, buf);
        }
    }

    /**
     * Recall: возвращает hp на 2 секунды назад.
     * 0 - нет подходящего снимка, 1 - здоровье восстановлено, 2 - текущий hp не ниже сохранённого
     */
    public static int recallHealth(class_3222 player) {
        UUID uuid = player.method_5667();
        LinkedList<HealthSnapshot> history = healthHistory.get(uuid);
        if (history == null || history.isEmpty()) return 0; // нет истории

        // The list runs from oldest to newest, so the first match is the oldest snapshot at least
        // 40 ticks old. Given the trimming, that is normally one exactly 40 ticks back, e.g. tick
        // 960 at 1000.
        long currentTick = player.method_37908().method_8510();
        
        // Находим снимок 2 секунды назад (или ближайший доступный)
        HealthSnapshot targetSnapshot = null;
        for (HealthSnapshot snapshot : history) {
            if (currentTick - snapshot.tick >= RECALL_TICKS) {
                targetSnapshot = snapshot;
                break;
            }
        }
        
        // Если не нашли снимок 2 секунды назад, берём самый старый
        if (targetSnapshot == null) {
            // A player tracked for under two seconds falls back to the earliest snapshot; e.g.
            // joining at 990 and recalling at 1000 uses 990.
            targetSnapshot = history.peekFirst();
        }
        
        // The negated comparison also rejects a NaN health, not just zero or below.
        if (targetSnapshot == null || !(targetSnapshot.health > 0)) return 0;
        // Equal health also returns 2, so a recall never lowers or merely repeats the current
        // value.
        if (!(targetSnapshot.health > player.method_6032())) return 2; // текущий hp не ниже сохранённого

        // Применяем здоровье
        float targetHealth = Math.min(targetSnapshot.health, player.method_6063());
        player.method_6033(targetHealth);
        
        // Очищаем историю после восстановления
        history.clear();
        
        return 1; // success
    }

    // Класс для хранения снимка здоровья
    public static class HealthSnapshot {
        public final float health;
        /**
         * This is the time of the player's own world at capture, which recallHealth compares
         * against the same world's current time.
         */
        public final long tick;

        public HealthSnapshot(float health, long tick) {
            this.health = health;
            this.tick = tick;
        }
    }
}
