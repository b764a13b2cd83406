// Stand-in for Brigadier's CommandDispatcher: holds the registered command trees and runs a typed line.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(ArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Walks one node per space-separated word, among the nodes this source may use, and runs the last one's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S>> candidates = roots;
        ArgumentBuilder<S> node = null;
        // Splits on spaces only, unlike Brigadier, whose arguments may be quoted.
        for (String word : input.trim().split(" +")) {
            node = null;
            for (ArgumentBuilder<S> child : candidates) {
                if (child.requirement.test(source) && (child.type != null || child.name.equals(word))) {
                    node = child;
                    break;
                }
            }
            if (node == null) break;
            if (node.type != null) context.arguments.put(node.name, node.type.parse(word));
            candidates = node.children;
        }
        if (node == null || node.command == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.command.run(context);
    }
}
