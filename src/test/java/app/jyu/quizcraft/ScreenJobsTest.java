/*
 * Drives the mod's screens through TestGame. line runs chat commands, key presses, clicks,
 * scrolls, drags and typing at screen coordinates, so each click position is tied to where the
 * screen under test draws its widgets and must move with them. Packets sent through
 * ClientPlayNetworking reach the game's server, and TestGame.field reads a private field of an
 * object by name. Each test gets a fresh game with default settings and stops it afterwards.
 */
package app.jyu.quizcraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_437;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The screen jobs (1, 10 to 13), through the example's game and the mod's client side. */
class ScreenJobsTest {
    @TempDir
    Path world;
    TestGame game;

    @BeforeEach
    void start() throws Exception {
        game = new TestGame(world, "{}");
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * The currently open screen, or null when none is open.
     */
    private class_437 screen() {
        return game.client.field_1755;
    }

    @Test
    void quizCommandOpensTheLearningCentreForPlayersOnly() throws Exception {
        game.line("/quiz");
        assertInstanceOf(StatsScreen.class, screen());
        game.line("close");
        game.line("/quiz stats");
        assertInstanceOf(StatsScreen.class, screen());

        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Captures console output to check the refusal text, and the finally block restores
        // System.out even if the command throws.
        System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
        int result;
        try {
            result = game.server.method_3734().method_44252(game.server.method_3739(), "/quiz");
        } finally {
            System.setOut(out);
        }
        // Run from the server's own command source rather than a player, the command returns 0.
        assertEquals(0, result);
        assertTrue(console.toString(StandardCharsets.UTF_8).contains("只有玩家可以使用此命令"));
    }

    @Test
    void achievementsTabPutsOnAndTakesOffATitle() throws Exception {
        game.line("/quiz");
        // These three clicks on the achievements tab leave the title 初学者 equipped and shown after
        // the player's name.
        game.line("click 320 15");
        game.line("click 330 55");
        game.line("click 340 70");
        assertEquals(game.player.method_5820() + " §6[初学者]", game.player.method_5797().getString());
        assertEquals("初学者", game.progress().equippedTitle);

        // Rejoining puts the saved title back on the name.
        game.line("rejoin");
        assertEquals(game.player.method_5820() + " §6[初学者]", game.player.method_5797().getString(), "back on joining");
        game.line("/quiz");
        game.line("click 320 15");
        game.line("click 390 55");
        assertNull(game.player.method_5797());
        assertNull(game.progress().equippedTitle);

        class_2540 buf = PacketByteBufs.create();
        buf.method_10814("传说");
        // Sending the packet directly skips the screen, so this checks that the server itself
        // rejects a title the player has not unlocked.
        ClientPlayNetworking.send(NetworkingConstants.EQUIP_TITLE_PACKET, buf);
        assertNull(game.progress().equippedTitle, "a title that is not unlocked is refused");
    }

    @Test
    void onlyAnOperatorChangesAndSavesTheSettings() throws Exception {
        game.line("key config");
        assertEquals(false, TestGame.field(screen(), "isOp"));
        game.line("click 185 70");
        game.line("click 180 296");
        assertTrue(ServerConfig.isQuizEnabled(), "read-only for a non-operator");
        game.line("close");

        class_2540 buf = PacketByteBufs.create();
        ServerConfig.writeSettings(buf);
        // Byte offset 8 is quizEnabled, because bookId takes bytes 0 to 3 and highlightColor 4 to
        // 7, so this switches quizzes off in an otherwise unchanged settings packet.
        buf.setBoolean(8, false);
        ClientPlayNetworking.send(NetworkingConstants.UPDATE_CONFIG_PACKET, buf);
        assertTrue(ServerConfig.isQuizEnabled(), "the server refuses a non-operator's settings");

        game.line("op");
        game.line("key config");
        game.line("click 185 70");
        game.line("click 190 95");
        // Typing 0 after the existing 15 gives 150, as the timeout assertion below shows.
        game.line("type 0");
        game.line("click 300 145");
        game.line("click 300 185");
        // For an operator the save click closes the screen and writes config.json.
        game.line("click 180 296");
        assertNull(screen());
        assertFalse(ServerConfig.isQuizEnabled());
        assertEquals(150, ServerConfig.getQuizTimeout());
        assertEquals(2, ServerConfig.getCurrentBookId());
        assertTrue(Files.readString(world.resolve("quiz_craft/config.json")).contains("\"bookId\": 2"));

        // The restart rereads config.json from the world folder.
        game.line("restart");
        assertEquals(150, ServerConfig.getQuizTimeout(), "kept in the world");
    }

    @Test
    void settingsClicksAndWheelGoWhereTheListAndRowsAreDrawn() throws Exception {
        game.line("op");
        game.line("key config");
        ServerConfigScreen config = (ServerConfigScreen) screen();
        Map<Integer, String> books = new HashMap<>();
        for (int id = 1; id <= 12; id++) books.put(id, "词书 " + id);
        // Twelve books make the dropdown longer than the space it is drawn in, so the list is
        // flipped upward and can scroll.
        config.updateConfig(1, 0xFF55FF, true, 15, 5, true, 100, true, true, true, 20, true, 30, true, 10, books, true);
        game.line("click 300 145");
        game.line("scroll 300 110 -1");
        game.line("click 300 103");
        assertEquals(2, TestGame.field(config, "selectedBookId"), "the list flipped upward scrolls and is picked from where it is drawn");

        game.line("scroll 240 150 -5");
        game.line("click 190 15");
        game.line("type 7");
        // The scroll moves the timeout field under the title, so a click at y 15 hits nothing, and
        // the typed 7 leaves the value at 15.
        assertEquals(15, TestGame.field(config, "quizTimeout"), "a field scrolled under the title takes no click");
    }

    @Test
    void learningCentreSwitchesTabsScrollsDragsRefreshesAndCloses() throws Exception {
        game.line("/quiz");
        StatsScreen stats = (StatsScreen) screen();
        game.line("scroll 240 200 -20");
        // Scrolling by 20 stops at 28, the limit for this tab's content.
        assertEquals(28, TestGame.field(stats, "scrollOffset"), "the mastery bar scrolls into view");
        game.line("click 320 15");
        assertEquals(2, TestGame.field(stats, "currentTab"));
        game.line("scroll 240 200 -2");
        assertEquals(6, TestGame.field(stats, "scrollOffset"));
        // The drag runs down the scrollbar track and carries the offset past 100.
        game.line("drag 466 40 466 140");
        assertTrue((int) TestGame.field(stats, "scrollOffset") > 100, "dragging the scrollbar scrolls");

        // This click replaces the screen with a new one back on tab 0, and the click at 300 300
        // closes it.
        game.line("click 150 300");
        assertNotSame(stats, screen());
        assertEquals(0, TestGame.field(screen(), "currentTab"));
        game.line("click 300 300");
        assertNull(screen());
    }

    @Test
    void progressPageLeadsToFreshWrongAnswersAndTheLearningCentre() throws Exception {
        game.line("/quiz");
        game.line("close");
        game.line("key progress");
        assertInstanceOf(PlayerProgressScreen.class, screen());

        Quiz quiz = Quiz.loadQuizMap().get("apple");
        // The wrong answer is recorded on the server after the progress screen opened, so the
        // button must ask the server again for the list to contain apple.
        PlayerProgressManager.recordWrong(game.server, game.player, quiz);
        game.line("click 180 300");
        assertInstanceOf(WrongAnswersScreen.class, screen());
        List<?> entries = (List<?>) TestGame.field(screen(), "entries");
        assertEquals("apple", ((WrongAnswersScreen.WrongAnswerEntry) entries.get(0)).word);

        // The same position on the wrong-answers screen leads on to the stats screen.
        game.line("click 180 300");
        assertInstanceOf(StatsScreen.class, screen());
    }
}
