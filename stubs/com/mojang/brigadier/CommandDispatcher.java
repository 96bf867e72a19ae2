// Stand-in for Brigadier's CommandDispatcher: registers literal trees and runs a line of words through them.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    private final Map<String, LiteralCommandNode<S>> roots = new LinkedHashMap<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        roots.put(node.getLiteral(), node);
        return node;
    }

    /** Throws IllegalArgumentException for an unknown or incomplete command. */
    public int execute(String input, S source) {
        String[] words = input.trim().split("\\s+");
        LiteralCommandNode<S> node = roots.get(words[0]);
        for (int i = 1; i < words.length && node != null; i++) {
            node = node.getChild(words[i]);
        }
        if (node == null || node.getCommand() == null) {
            throw new IllegalArgumentException("未知或不完整的命令: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
