/*
 * Wires the client half of the quiz mod: four packet receivers turn server data into screens, and
 * two key bindings send requests from the end-of-tick handler. All progress data arrives in one
 * packet type, whatever asked for it. The static pending flags, set before a request, let
 * openProgressScreen decide whether the reply becomes the wrong-answer list, the stats screen or
 * the plain progress screen. Every reader depends on the exact field order the server writes, and
 * reads its copied buffer inside client.execute.
 */
package app.jyu.quizcraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * 客户端入口：按键、答题界面，以及打开各个界面的网络包。
 */
public class QuizCraftClient implements ClientModInitializer {
    /**
     * Set by the screens together with a progress request; the reply opens the screen that the
     * flag names, and both are cleared.
     */
    public static boolean pendingOpenStats = false;
    /**
     * Checked before pendingOpenStats in openProgressScreen, so it wins when both are set; with
     * neither set, a progress reply opens PlayerProgressScreen.
     */
    public static boolean pendingOpenWrongAnswers = false;

    /**
     * Both bindings stay null until onInitializeClient registers them; the tick handler polls
     * them.
     */
    private static class_304 progressKey;
    private static class_304 configKey;

    @Override
    public void onInitializeClient() {
        // The receivers copy the packet and read it on the client thread.
        ClientPlayNetworking.registerGlobalReceiver(NetworkingConstants.OPEN_STATS_GUI_PACKET, (client, handler, buf, sender) ->
                client.execute(() -> {
                    // The flag goes up before the request is sent, so the PROGRESS_DATA reply that
                    // follows becomes a StatsScreen. This receiver reads nothing from its buffer,
                    // so it needs no copy.
                    pendingOpenStats = true;
                    ClientPlayNetworking.send(NetworkingConstants.REQUEST_PROGRESS_PACKET, PacketByteBufs.create());
                }));

        ClientPlayNetworking.registerGlobalReceiver(NetworkingConstants.PROGRESS_DATA, (client, handler, buf, sender) -> {
            class_2540 data = PacketByteBufs.copy(buf);
            client.execute(() -> openProgressScreen(client, data));
        });

        ClientPlayNetworking.registerGlobalReceiver(NetworkingConstants.CONFIG_DATA, (client, handler, buf, sender) -> {
            class_2540 data = PacketByteBufs.copy(buf);
            client.execute(() -> {
                // The order is ServerConfig.writeSettings', then the books, then isOp.
                ServerConfigScreen screen = new ServerConfigScreen(client.field_1755);
                // Java evaluates arguments left to right, so the reads follow this argument list:
                // fifteen settings values, the book map, then the operator flag. Moving one
                // argument would shift every later read.
                screen.updateConfig(data.readInt(), data.readInt(), data.readBoolean(), data.readInt(), data.readInt(),
                        data.readBoolean(), data.readInt(), data.readBoolean(), data.readBoolean(),
                        data.readBoolean(), data.readInt(), data.readBoolean(), data.readInt(),
                        data.readBoolean(), data.readInt(), readBooks(data), data.readBoolean());
                client.method_1507(screen);
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(NetworkingConstants.SHOW_QUIZ, (client, handler, buf, sender) -> {
            class_2540 data = PacketByteBufs.copy(buf);
            client.execute(() -> {
                String question = data.method_19772();
                // The option count comes first, then that many strings; a count of zero gives an
                // empty array and a screen with no buttons.
                String[] options = new String[data.readInt()];
                for (int i = 0; i < options.length; i++) {
                    options[i] = data.method_19772();
                }
                // The two ints after the options become the timeout in seconds and the highlight
                // colour, in that order, matching the QuizScreen constructor.
                client.method_1507(new QuizScreen(question, options, data.readInt(), data.readInt()));
            });
        });

        progressKey = KeyBindingHelper.registerKeyBinding(
                new class_304("key.quizcraft.progress", 74 /* J */, "key.categories.quizcraft"));
        configKey = KeyBindingHelper.registerKeyBinding(
                new class_304("key.quizcraft.config", 75 /* K */, "key.categories.quizcraft"));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Loops until method_1436 returns false, so each true result sends one request. No
            // pending flag is set here, so the reply opens PlayerProgressScreen unless a screen
            // raised a flag beforehand.
            while (progressKey.method_1436()) {
                ClientPlayNetworking.send(NetworkingConstants.REQUEST_PROGRESS_PACKET, PacketByteBufs.create());
            }
            while (configKey.method_1436()) {
                // The reply comes back as CONFIG_DATA and opens ServerConfigScreen through the
                // receiver above.
                ClientPlayNetworking.send(NetworkingConstants.REQUEST_CONFIG, PacketByteBufs.create());
            }
        });
    }

    /**
     * Reads PROGRESS_DATA in the order that QuizCraft.sendProgress writes it.
     */
    private static void openProgressScreen(class_310 client, class_2540 data) {
        // Every field is read even when the chosen screen uses only a few, because the buffer is
        // read in sequence; skipping the XP or title reads would misplace the list counts that
        // follow.
        int totalAnswered = data.readInt(), totalCorrect = data.readInt(), maxStreak = data.readInt();
        int currentStreak = data.readInt(), masteredCount = data.readInt(), totalWords = data.readInt();
        int xp = data.readInt(), level = data.readInt();
        String title = data.method_19772();
        Set<String> achievements = new HashSet<>();
        // Each list is prefixed with its count and the loop counts down, so a count of zero or
        // less reads nothing; duplicate achievement ids collapse in the set.
        for (int i = data.readInt(); i > 0; i--) {
            achievements.add(data.method_19772());
        }
        List<WrongAnswersScreen.WrongAnswerEntry> entries = new ArrayList<>();
        for (int i = data.readInt(); i > 0; i--) {
            entries.add(new WrongAnswersScreen.WrongAnswerEntry(data.method_19772(), data.method_19772(),
                    data.readInt(), data.readInt(), data.readBoolean()));
        }
        class_437 screen;
        if (pendingOpenWrongAnswers) {
            screen = new WrongAnswersScreen(entries);
        } else if (pendingOpenStats) {
            screen = new StatsScreen(totalAnswered, totalCorrect, maxStreak, currentStreak, masteredCount, totalWords,
                    xp, level, title.isEmpty() ? null : title, achievements, entries, 0);
        } else {
            screen = new PlayerProgressScreen(totalAnswered, totalCorrect, maxStreak, currentStreak, masteredCount, totalWords);
        }
        // Both flags are cleared on every reply, so a flag applies to one reply only.
        pendingOpenStats = false;
        pendingOpenWrongAnswers = false;
        client.method_1507(screen);
    }

    private static Map<Integer, String> readBooks(class_2540 data) {
        // LinkedHashMap keeps the books in wire order; a repeated id keeps its first position but
        // the last name read.
        Map<Integer, String> books = new LinkedHashMap<>();
        for (int i = data.readInt(); i > 0; i--) {
            books.put(data.readInt(), data.method_19772());
        }
        return books;
    }
}
