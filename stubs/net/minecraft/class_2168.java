// Stand-in for Minecraft's ServerCommandSource: who runs a command, and at what permission level.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    public final MinecraftServer server;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public class_3222 method_44023() {
        return player;
    }
}
