/*
 * Drives the server-side quiz rules through TestGame. line sends one scripted player action, and
 * answer picks the right or a wrong option of the open quiz and returns the word asked. The config
 * string holds ServerConfig fields as JSON, so a test can switch a rule on, for example with a
 * chance of 100. Each test starts its own game in a fresh temporary world and stops it afterwards.
 * Most tests check what waits behind a quiz (chest, crafted stack, catch, bed) and what a right,
 * wrong or missing answer releases or bars.
 */
package app.jyu.quizcraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2338;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The quiz jobs (2 to 9) and the rules of the quiz engine, through the example's game. */
class QuizJobsTest {
    @TempDir
    Path world;
    TestGame game;

    @AfterEach
    void stop() {
        // Every test calls start first, so game is set by the time this runs.
        game.stop();
    }

    private void start(String config) throws Exception {
        game = new TestGame(world, config);
    }

    @Test
    void chestOfAStructureOpensOnlyAfterARightAnswer() throws Exception {
        start("{}");
        // Per the assertion message, the chest at 3 64 1 has no loot table and opens at once,
        // while the one at 1 64 1 asks first.
        game.line("chest 3 64 1");
        assertNotNull(game.player.openScreen, "a chest without a loot table opens at once");
        game.player.openScreen = null;

        game.line("chest 1 64 1");
        assertNull(game.player.openScreen);
        // A wrong answer keeps the chest shut, and the next attempt asks a new quiz.
        game.answer(false);
        assertNull(game.player.openScreen);
        game.line("chest 1 64 1");
        game.answer(true);
        assertEquals("箱子 (1, 64, 1)", String.valueOf(game.player.openScreen));
    }

    @Test
    void craftingHandsTheKeptStackOverOnARightAnswer() throws Exception {
        start("{\"craftingQuizChance\": 100}");
        // With a chance of 100 every craft asks, and the result stays out of the inventory until a
        // right answer.
        game.line("craft diamond_sword");
        assertTrue(game.player.method_31548().stacks.isEmpty());
        game.answer(true);
        assertEquals("[1 x diamond_sword]", game.player.method_31548().stacks.toString());
        game.line("fish");
        // After the crafting quiz is settled, fishing asks its own quiz, so the right answer
        // released only the crafted stack.
        assertInstanceOf(QuizScreen.class, game.client.field_1755, "nothing else is let through");
    }

    @Test
    void fishingReelsInOnARightAnswerAndLetsOnlyThatOneThrough() throws Exception {
        start("{}");
        game.line("fish");
        game.answer(true);
        assertEquals("[1 x cod]", game.player.method_31548().stacks.toString());
        game.line("fish");
        assertInstanceOf(QuizScreen.class, game.client.field_1755, "the next catch asks again");
        // The second catch is held back, and the inventory still has one stack.
        assertEquals(1, game.player.method_31548().stacks.size());
    }

    @Test
    void sleepWaitsForARightAnswerAndAWrongOneBarsTheBed() throws Exception {
        start("{}");
        game.line("sleep 1 64 3");
        assertNull(game.player.sleepingPos);
        game.answer(true);
        assertEquals(new class_2338(1, 64, 3), game.player.sleepingPos);

        game.player.sleepingPos = null;
        game.line("sleep 1 64 3");
        // A wrong answer starts the sleep cooldown, so the next attempt is refused with a message
        // and asks nothing.
        game.answer(false);
        game.line("sleep 1 64 3");
        assertNull(game.player.sleepingPos);
        assertTrue(game.lastMessage().contains("秒后才能睡觉"));
        assertNull(game.client.field_1755, "no new quiz during the sleep cooldown");
    }

    @Test
    void choppingALogAsksAndTheLogBreaksAnyway() throws Exception {
        start("{\"treeQuizChance\": 100}");
        game.line("chop 5 64 5");
        assertInstanceOf(QuizScreen.class, game.client.field_1755);
        // The block is already gone while the quiz is still open, so chopping is not held back by
        // the answer.
        assertNull(game.server.method_30002().method_8320(new class_2338(5, 64, 5)));
    }

    @Test
    void bossAsksAtMostOncePerInterval() throws Exception {
        start("{}");
        game.line("boss");
        game.answer(true);
        game.line("boss");
        // A second boss hit inside the default 30-second interval asks nothing, so only one answer
        // is counted.
        assertNull(game.client.field_1755);
        assertEquals(1, game.progress().totalAnswered);
    }

    @Test
    void answersAreRecordedUntilTheWholeBookIsMastered() throws Exception {
        start("{}");
        // The assertions expect ten mastered words after 30 right answers, which matches three
        // right answers per word: 10 × 3 = 30, and a streak of 30.
        for (int i = 0; i < 30; i++) {
            game.line("fish");
            game.answer(true);
        }
        PlayerProgress progress = game.progress();
        assertEquals(10, progress.getMasteredCount());
        assertEquals(30, progress.maxStreak);
        assertTrue(progress.level > 1);
        assertTrue(progress.unlockedAchievements.containsAll(List.of("first_correct", "first_mastered", "word_10", "streak_20")));
        assertTrue(game.player.messages.stream().anyMatch(m -> m.contains("你已掌握《基础词汇》所有单词")));
    }

    @Test
    void aWrongAnswerIsRecordedAskedFirstAgainAndBarsAttacks() throws Exception {
        start("{\"attackCooldown\": 1}");
        game.line("chest 1 64 1");
        // answer(false) returns the right word, which the chat message must name.
        String word = game.answer(false);
        assertTrue(game.lastMessage().contains("正确答案是：§e" + word));
        assertEquals(List.of(word), List.copyOf(game.progress().wrongQueue));

        game.line("boss");
        // With attackCooldown 1, an attack in the second after a wrong answer is refused.
        assertTrue(game.lastMessage().contains("秒后才能攻击"));
        assertNull(game.client.field_1755, "a refused hit asks nothing");

        game.line("fish");
        String asked = game.answer(true);
        // The next quiz asks the queued wrong word first, and a right answer removes it from the
        // queue.
        assertEquals(word, asked, "the wrong queue is asked first");
        assertTrue(game.progress().wrongQueue.isEmpty());

        // 1.1 s is past the 1-second cooldown.
        game.waitSeconds(1.1);
        game.line("boss");
        assertInstanceOf(QuizScreen.class, game.client.field_1755, "the hit lands once the cooldown is over");
    }

    @Test
    void noAnswerWithinTheTimeoutCountsAsWrong() throws Exception {
        start("{\"quizTimeout\": 1}");
        game.line("chest 1 64 1");
        // 1.2 s passes the 1-second timeout; the missing answer counts as wrong, queues the word
        // and leaves the chest closed.
        game.waitSeconds(1.2);
        assertTrue(game.lastMessage().contains("答题超时"));
        assertNull(game.client.field_1755, "the quiz screen closes itself");
        assertEquals(1, game.progress().wrongQueue.size());
        assertNull(game.player.openScreen);
    }

    @Test
    void anOpenQuizIsSentAgainAndKeepsOtherActionsBlocked() throws Exception {
        start("{\"craftingQuizChance\": 100, \"treeQuizChance\": 100}");
        game.line("chest 1 64 1");
        List<String> options = game.options();
        // While the chest quiz is open, these actions resend that quiz instead of starting new
        // ones, so the options stay the same.
        game.line("craft stick");
        game.line("chop 5 64 5");
        game.line("boss");
        assertEquals(options, game.options());
        assertTrue(game.player.method_31548().stacks.isEmpty(), "the crafted stack waits for its own quiz");

        game.answer(true);
        // The right answer carries out only the chest; the craft is not carried out later.
        assertNotNull(game.player.openScreen, "the right answer carries out the first action, the chest");
        assertTrue(game.player.method_31548().stacks.isEmpty());
    }

    @Test
    void switchedOffQuizzesAskNothing() throws Exception {
        start("{\"quizEnabled\": false, \"craftingQuizChance\": 100}");
        game.line("chest 1 64 1");
        game.line("craft stick");
        game.line("fish");
        game.line("sleep 1 64 3");
        game.line("boss");
        assertNull(game.client.field_1755);
        assertNotNull(game.player.openScreen);
        // Two stacks: the crafted stick and the catch.
        assertEquals(2, game.player.method_31548().stacks.size());
        assertNotNull(game.player.sleepingPos);
    }

    @Test
    void progressSurvivesARenameAndARestart() throws Exception {
        start("{}");
        game.line("fish");
        game.answer(true);
        game.line("chest 1 64 1");
        // Rejoining under a new name keeps the progress but drops the quiz that was open, so the
        // chest asks again.
        game.line("rejoin Renamed");
        assertEquals("Renamed", game.player.method_5820());
        assertEquals(1, game.progress().totalCorrect);
        game.line("chest 1 64 1");
        assertInstanceOf(QuizScreen.class, game.client.field_1755, "the quiz open at leaving was dropped");
        // After a restart the progress and achievements are read back from the world folder.
        game.line("restart");
        assertEquals(1, game.progress().totalCorrect);
        assertFalse(game.progress().unlockedAchievements.isEmpty());
    }
}
