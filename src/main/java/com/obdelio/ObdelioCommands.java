/*
 * Registers chat commands at permission level 2. They switch an effect on or off per player,
 * trigger a one-off flash, or call ObdelioMod.recallHealth, all by editing the shared collections
 * and calling the static methods in ObdelioMod. Each /obdelio subcommand takes an optional targets
 * argument. Without it, the command acts on the source's own player from method_44023 and returns
 * 0 when that is null. The helper methods return how many players they affected, and that number
 * becomes the command's result.
 */
package com.obdelio;

import com.mojang.brigadier.CommandDispatcher;

import java.util.Collection;
import java.util.Collections;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_3222;

/**
 * Класс команд для управления модом.
 * Содержит серверные команды.
 */
public class ObdelioCommands {

    /**
     * Регистрация всех команд мода
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Основные команды управления эффектом
        dispatcher.register(class_2170.method_9247("obdelio")
                .requires(source -> source.method_9259(2))
                // /obdelio on [targets] - включить эффект (указанным игрокам или себе)
                .then(class_2170.method_9247("on")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9244("targets", class_2186.method_9308())
                                .executes(context -> {
                                    // With targets given, every matched player is passed on, but
                                    // the result counts only players whose state actually changed.
                                    Collection<class_3222> targets = class_2186.method_9312(context, "targets");
                                    return enableObdelioForPlayers(targets);
                                }))
                        .executes(context -> {
                            // The form without arguments acts on the source's own player. A null
                            // there means no player is touched and the result is 0.
                            class_3222 player = context.getSource().method_44023();
                            if (player != null) {
                                return enableObdelioForPlayers(Collections.singleton(player));
                            }
                            return 0;
                        }))
                // /obdelio off [targets] - выключить эффект (указанным игрокам или себе)
                .then(class_2170.method_9247("off")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9244("targets", class_2186.method_9308())
                                .executes(context -> {
                                    Collection<class_3222> targets = class_2186.method_9312(context, "targets");
                                    return disableObdelioForPlayers(targets);
                                }))
                        .executes(context -> {
                            class_3222 player = context.getSource().method_44023();
                            if (player != null) {
                                return disableObdelioForPlayers(Collections.singleton(player));
                            }
                            return 0;
                        }))
                // /obdelio flash [targets] - вызвать flashObdelio (указанным игрокам или себе)
                .then(class_2170.method_9247("flash")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9244("targets", class_2186.method_9308())
                                .executes(context -> {
                                    Collection<class_3222> targets = class_2186.method_9312(context, "targets");
                                    return flashObdelioForPlayers(targets);
                                }))
                        .executes(context -> {
                            class_3222 player = context.getSource().method_44023();
                            if (player != null) {
                                return flashObdelioForPlayers(Collections.singleton(player));
                            }
                            return 0;
                        }))
        );

        // Команда для ручного вызова recallHealth (уровень прав 2)
        dispatcher.register(class_2170.method_9247("timewalkmehanika")
                .requires(source -> source.method_9259(2))
                .executes(context -> {
                    class_3222 player = context.getSource().method_44023();
                    if (player != null) {
                        // The single-player form returns recallHealth's result unchanged, while
                        // the targets form below counts only players for whom it returned 1.
                        return ObdelioMod.recallHealth(player);
                    }
                    return 0;
                })
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                        .executes(context -> {
                            Collection<class_3222> targets = class_2186.method_9312(context, "targets");
                            int count = 0;
                            for (class_3222 player : targets) {
                                // For example, three targets for which recallHealth returns 1, 0
                                // and 1 give a result of 2.
                                if (ObdelioMod.recallHealth(player) == 1) count++;
                            }
                            return count;
                        }))
        );
    }

    /**
     * Включает эффект для списка игроков
     */
    private static int enableObdelioForPlayers(Collection<class_3222> targets) {
        // Players who are already active are not counted, but their flash timer is still removed.
        // For example, targets A (active) and B (inactive) return 1, and both of their timers are
        // cleared.
        int count = 0;
        for (class_3222 player : targets) {
            // A manual enable is permanent, so it cancels a running flash timer.
            ObdelioMod.flashTimers.remove(player.method_5667());
            if (!ObdelioMod.activePlayers.contains(player.method_5667())) {
                ObdelioMod.activePlayers.add(player.method_5667());
                // A newly enabled player starts with no stored last position, so nothing recorded
                // before this enable carries over.
                ObdelioMod.lastPositions.remove(player.method_5667());
                count++;
            }
        }
        return count;
    }

    /**
     * Выключает эффект для списка игроков
     */
    private static int disableObdelioForPlayers(Collection<class_3222> targets) {
        int count = 0;
        for (class_3222 player : targets) {
            // Only players who were active are counted. flashTimers entries are left untouched
            // here, unlike in enableObdelioForPlayers.
            if (ObdelioMod.activePlayers.contains(player.method_5667())) {
                ObdelioMod.activePlayers.remove(player.method_5667());
                ObdelioMod.lastPositions.remove(player.method_5667());
                count++;
            }
        }
        return count;
    }

    /**
     * Вызывает flashObdelio для списка игроков
     */
    private static int flashObdelioForPlayers(Collection<class_3222> targets) {
        int count = 0;
        for (class_3222 player : targets) {
            // Every target is counted whatever flashObdelio does, so the result always equals the
            // number of targets.
            ObdelioMod.flashObdelio(player);
            count++;
        }
        return count;
    }
}
