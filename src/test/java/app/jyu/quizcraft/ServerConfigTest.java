/*
 * Checks that ServerConfig settings survive a trip through a packet buffer, the config file and
 * back, and that Quiz.loadQuizMap follows the chosen book. Each test calls ServerConfig.load on
 * its own world folder before it reads any setting. The later tests write quiz_craft/config.json
 * under that folder by hand to control what load finds.
 */
package app.jyu.quizcraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerConfigTest {
    /**
     * JUnit gives each test method a new empty folder, so every test starts with no config file.
     */
    @TempDir
    Path world;

    private static void assertDefaults() {
        assertEquals(1, ServerConfig.getCurrentBookId());
        assertEquals(0xFF55FF, ServerConfig.getHighlightColor());
        assertTrue(ServerConfig.isQuizEnabled());
        assertEquals(15, ServerConfig.getQuizTimeout());
        assertEquals(20, ServerConfig.getCraftingQuizChance());
        assertEquals(10, ServerConfig.getSleepQuizCooldownSeconds());
    }

    @Test
    void settingsGoThroughTheFileAndBack() throws Exception {
        ServerConfig.load(world.toFile());
        class_2540 buf = PacketByteBufs.create();
        ServerConfig.writeSettings(buf);
        // Patches the written bytes in place. This relies on writeSettings putting the book id int
        // at offset 0, the quiz flag at byte 8 and the sleep cooldown in the last four bytes, so a
        // change in field order breaks this test.
        buf.setInt(0, 2);
        buf.setBoolean(8, false);
        buf.setInt(buf.writerIndex() - 4, 42);
        ServerConfig.readSettings(buf);
        ServerConfig.save();

        ServerConfig.load(world.toFile());
        assertEquals(2, ServerConfig.getCurrentBookId());
        assertFalse(ServerConfig.isQuizEnabled());
        assertEquals(42, ServerConfig.getSleepQuizCooldownSeconds());
        // No byte was patched for this value, so it should keep its default of 20 through the save
        // and reload.
        assertEquals(20, ServerConfig.getCraftingQuizChance());
        assertEquals("冒险词汇", ServerConfig.getBookName(ServerConfig.getCurrentBookId()));
    }

    @Test
    void aMissingOrBrokenFileGivesTheDefaults() throws Exception {
        ServerConfig.load(world.toFile());
        assertDefaults();

        Files.createDirectories(world.resolve("quiz_craft"));
        // A cut-off JSON object: load must fall back to every default rather than keep bookId 2.
        Files.writeString(world.resolve("quiz_craft/config.json"), "{\"bookId\": 2, \"quizEnabled\": ");
        ServerConfig.load(world.toFile());
        assertDefaults();
    }

    @Test
    void loadQuizMapFollowsTheChosenBook() throws Exception {
        ServerConfig.load(world.toFile());
        Files.createDirectories(world.resolve("quiz_craft"));
        // With no config file, book 1 is in use and gives ten quizzes whose first keys come in
        // this order.
        assertEquals(List.of("apple", "book", "water"), Quiz.loadQuizMap().keySet().stream().limit(3).toList());
        assertEquals(10, Quiz.loadQuizMap().size());

        Files.writeString(world.resolve("quiz_craft/config.json"), "{\"bookId\": 2}");
        ServerConfig.load(world.toFile());
        Quiz quiz = Quiz.loadQuizMap().get("treasure");
        assertEquals("宝藏", quiz.question);

        // A book id with no quizzes gives an empty map, and its name is built from the number.
        Files.writeString(world.resolve("quiz_craft/config.json"), "{\"bookId\": 9}");
        ServerConfig.load(world.toFile());
        assertTrue(Quiz.loadQuizMap().isEmpty());
        assertEquals("词书 #9", ServerConfig.getBookName(9));
    }
}
