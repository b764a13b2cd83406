// Stand-in for Minecraft's EntityArgumentType: the "players" argument, a player's name, @a or @s.
package net.minecraft;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2186 {
    public static ArgumentType<String> method_9308() {
        // Keeps the raw word; Minecraft parses it into an entity selector and rejects bad syntax.
        return word -> word;
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        class_3222 self = context.getSource().method_44023();
        List<class_3222> found = context.getSource().server.method_3760().method_14571().stream()
                .filter(player -> selector.equals("@a") || (selector.equals("@s") ? player == self : player.name.equals(selector)))
                .toList();
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
