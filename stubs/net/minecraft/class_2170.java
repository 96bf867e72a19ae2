// Stand-in for Minecraft 1.20.1's CommandManager (class_2170): runs typed commands through the dispatcher.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public class class_2170 {
    private final CommandDispatcher<class_2168> field_9832 = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public CommandDispatcher<class_2168> method_9235() {
        return field_9832;
    }

    /** executeWithPrefix: an unknown command is an error to the source and gives 0. */
    public int method_44252(class_2168 source, String command) {
        try {
            return field_9832.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (IllegalArgumentException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
            return 0;
        }
    }

    public enum class_5364 {
        ALL, DEDICATED, INTEGRATED
    }
}
