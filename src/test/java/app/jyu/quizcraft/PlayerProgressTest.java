/*
 * Checks PlayerProgress and AchievementManager directly, without the quiz game. The rules covered
 * are word mastery and the wrong queue, XP levels and rewards, one-time achievements with their XP
 * and titles, and loading a progress file after a rename or after corruption. Each test builds its
 * own progress object, and the file test works in the temporary world folder.
 */
package app.jyu.quizcraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules in PlayerProgress and AchievementManager that the quiz jobs rest on. */
class PlayerProgressTest {
    @TempDir
    Path world;

    /**
     * Builds a two-option quiz whose right answer is index 1, so the word under test is
     * options[1]; the assertions show wrongQueue and wordProgressMap keyed by that word.
     */
    private static Quiz quiz(String question, String word) {
        Quiz quiz = new Quiz();
        quiz.question = question;
        quiz.options = new String[] {"x", word};
        quiz.answer = 1;
        return quiz;
    }

    @Test
    void threeRightInARowMasterAWordAndAWrongAnswerNeverUnmastersIt() {
        PlayerProgress progress = new PlayerProgress(UUID.randomUUID(), "p");
        Quiz apple = quiz("苹果", "apple");
        progress.recordCorrect(apple);
        progress.recordWrong(apple);
        progress.recordWrong(apple);
        // Two wrong answers in a row leave the word in the queue once.
        assertEquals(List.of("apple"), List.copyOf(progress.wrongQueue));
        progress.recordCorrect(apple);
        // After two right answers in a row the word has left the queue but is not yet mastered;
        // the next right answer masters it.
        progress.recordCorrect(apple);
        assertFalse(progress.wordProgressMap.get("apple").mastered);
        assertTrue(progress.wrongQueue.isEmpty());
        progress.recordCorrect(apple);
        assertTrue(progress.wordProgressMap.get("apple").mastered);
        // A wrong answer after mastery keeps the mastered count at 1 and resets currentStreak,
        // while maxStreak keeps the 3 from the last three right answers.
        progress.recordWrong(apple);
        assertEquals(1, progress.getMasteredCount());
        assertEquals(3, progress.maxStreak);
        assertEquals(0, progress.currentStreak);
    }

    @Test
    void xpCrossesSeveralLevelsAndStopsAtTheTop() {
        PlayerProgress progress = new PlayerProgress(UUID.randomUUID(), "p");
        progress.xp = 45;
        // 45 + 200 = 245 XP climbs to level 3 in one call, and addXP returns the new level; -1
        // means the level did not change.
        assertEquals(3, progress.addXP(200));
        assertEquals(-1, progress.addXP(10));
        assertEquals(0.525, progress.getLevelProgress(), 1e-9);
        // A huge gain stops at level 10, after which more XP returns -1 and no XP is needed for a
        // next level.
        assertEquals(10, progress.addXP(30000));
        assertEquals(-1, progress.addXP(1000));
        assertEquals(0, progress.getXPForNextLevel());

        progress.currentStreak = 5;
        assertEquals(30, progress.calculateXPReward("HARD"));
        progress.currentStreak = 10;
        assertEquals(10, progress.calculateXPReward("EASY"));
    }

    @Test
    void achievementsUnlockOnceWithTheirRewardAndTitles() {
        PlayerProgress progress = new PlayerProgress(UUID.randomUUID(), "p");
        progress.totalAnswered = 99;
        progress.totalCorrect = 99;
        progress.maxStreak = 10;
        // The player lives on a server rooted in the temporary world folder.
        class_3222 player = new class_3222(new MinecraftServer(world), "p", progress.playerUUID);
        List<AchievementManager.AchievementDef> unlocked = AchievementManager.checkAndUnlock(progress, player);
        assertEquals(List.of("first_correct", "answer_50", "streak_3", "streak_10"),
                unlocked.stream().map(a -> a.id).toList());
        // The XP equals the sum of the four unlock rewards, 95, and the second call unlocks
        // nothing, so rewards are not paid twice.
        assertEquals(10 + 25 + 10 + 50, progress.xp);
        assertTrue(AchievementManager.checkAndUnlock(progress, player).isEmpty());
        assertEquals(List.of("学徒", "十全十美"), progress.getAvailableTitles());

        progress.totalAnswered = 100;
        // With 99 correct out of 100 answered, accuracy_70 is the first new unlock.
        assertEquals("accuracy_70", AchievementManager.checkAndUnlock(progress, player).get(0).id);
    }

    @Test
    void aRenamedPlayerFindsTheirFileAndABrokenFileStartsAfresh() throws Exception {
        UUID uuid = UUID.randomUUID();
        PlayerProgress progress = PlayerProgress.load(world.toFile(), uuid, "Old");
        progress.totalAnswered = 7;
        progress.save(world.toFile());
        File dir = world.resolve("quiz_craft/progress").toFile();
        // Renames the saved file to the player's old name, so the next load must find it under
        // that name.
        assertTrue(new File(dir, uuid + ".json").renameTo(new File(dir, "Old.json")));

        PlayerProgress renamed = PlayerProgress.load(world.toFile(), uuid, "New");
        assertEquals(7, renamed.totalAnswered);
        assertEquals("New", renamed.playerName);

        // An unparseable file gives fresh progress with 0 answered instead of an exception.
        Files.writeString(dir.toPath().resolve("Old.json"), "{ broken");
        assertEquals(0, PlayerProgress.load(world.toFile(), uuid, "Old").totalAnswered);
    }
}
