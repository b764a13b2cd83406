// Stand-in for Minecraft's ServerPlayNetworkHandler: a player's connection, and the client at its other end if there is one.
package net.minecraft;

import java.util.function.BiConsumer;

public class class_3244 {
    private final class_3222 player;
    /** Takes the packets sent to this player; null when no client is at the other end. */
    public BiConsumer<class_2960, class_2540> client;

    public class_3244(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_32311() {
        return player;
    }
}
