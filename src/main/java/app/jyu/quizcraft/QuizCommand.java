/*
 * Registers a /quiz command, bare or with a stats subcommand, that tells the calling player's
 * client to open the statistics screen by sending an empty packet. It also offers a helper that
 * shows a player's equipped title beside their name. register() adds a callback that registers the
 * command each time commands are registered.
 */
package app.jyu.quizcraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class QuizCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            registerCommands(dispatcher);
        });
    }

    private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        // Both /quiz and /quiz stats run showStats, so the subcommand behaves as an alias.
        dispatcher.register(class_2170.method_9247("quiz")
            .then(class_2170.method_9247("stats")
                .executes(QuizCommand::showStats)
            )
            .executes(QuizCommand::showStats)
        );
    }

    private static int showStats(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        class_3222 player = source.method_44023();
        // Sources without a player, such as the console, get an error message and a result of 0. A
        // player gets result 1.
        if (player == null) {
            source.method_9213(class_2561.method_43470("只有玩家可以使用此命令"));
            return 0;
        }
        // The packet carries no data, so only its identifier matters to the receiver.
        ServerPlayNetworking.send(player, NetworkingConstants.OPEN_STATS_GUI_PACKET, PacketByteBufs.create());
        return 1;
    }

    public static void updateDisplayName(class_3222 player, PlayerProgress progress) {
        // With a title, the custom name becomes the player's name followed by the title in gold
        // brackets and is made visible. A null title clears the name and hides it.
        if (progress.equippedTitle != null) {
            player.method_5665(class_2561.method_43470(player.method_5820() + " §6[" + progress.equippedTitle + "]"));
            player.method_5880(true);
        } else {
            player.method_5665(null);
            player.method_5880(false);
        }
    }
}
