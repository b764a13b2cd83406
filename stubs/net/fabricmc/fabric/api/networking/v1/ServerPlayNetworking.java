// Stand-in for Fabric API's ServerPlayNetworking: sends a packet to a player's client, if it has one here.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class ServerPlayNetworking {
    /** Each receiver gets its own copy of the bytes written, from the start; the sender's buffer is left as it is. */
    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        if (player.field_13987.client != null) {
            player.field_13987.client.accept(channel, buf.copy());
        }
    }
}
