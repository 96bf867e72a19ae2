/*
 * Keeps one cached PlayerProgress per player UUID for the running server and routes quiz outcomes
 * into it. getProgress loads a record lazily on first access; the record methods then update it,
 * award XP and achievements, and save it to disk after every answer. The cache is a static
 * concurrent map shared by all callers, and unloadPlayer drops an entry so the next access reads
 * the file again.
 */
package app.jyu.quizcraft;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class PlayerProgressManager {
    private static final Map<UUID, PlayerProgress> playerProgressMap = new ConcurrentHashMap<>();

    /**
     * computeIfAbsent reads from disk only when the UUID is not cached; later calls return the
     * same object, even if the name passed in has changed since.
     */
    public static PlayerProgress getProgress(MinecraftServer server, class_3222 player) {
        UUID uuid = player.method_5667();
        File worldDir = server.method_27050(class_5218.field_24188).toFile();
        QuizCraft.LOGGER.info("[Progress] World dir: {}", worldDir.getAbsolutePath());
        return playerProgressMap.computeIfAbsent(uuid, k -> 
            PlayerProgress.load(worldDir, uuid, player.method_5820()));
    }

    /**
     * Saves only records that are already cached; a player whose record was never loaded gets a
     * warning and no file.
     */
    public static void saveProgress(MinecraftServer server, class_3222 player) {
        PlayerProgress progress = playerProgressMap.get(player.method_5667());
        if (progress != null) {
            File worldDir = server.method_27050(class_5218.field_24188).toFile();
            QuizCraft.LOGGER.info("[Progress] saveProgress called for {}, worldDir={}, totalAnswered={}",
                    player.method_5820(), worldDir.getAbsolutePath(), progress.totalAnswered);
            progress.save(worldDir);
        } else {
            QuizCraft.LOGGER.warn("[Progress] saveProgress: no progress found for {}", player.method_5820());
        }
    }

    public static void saveAll(MinecraftServer server) {
        File worldDir = server.method_27050(class_5218.field_24188).toFile();
        for (PlayerProgress progress : playerProgressMap.values()) {
            progress.save(worldDir);
        }
    }

    /**
     * Removes the record without saving, so changes made after the last save are not kept; the
     * record methods below save after each answer.
     */
    public static void unloadPlayer(UUID playerUUID) {
        playerProgressMap.remove(playerUUID);
    }

    /**
     * Returns true only when this answer moved the word from not mastered to mastered, found by
     * comparing the mastered flag before and after progress.recordCorrect.
     */
    public static boolean recordCorrect(MinecraftServer server, class_3222 player, Quiz quiz) {
        if (quiz.answer == null || quiz.options == null) {
            QuizCraft.LOGGER.warn("[Progress] Cannot record correct: quiz has no answer");
            return false;
        }
        PlayerProgress progress = getProgress(server, player);
        String word = quiz.options[quiz.answer];
        PlayerProgress.WordProgress wpBefore = progress.wordProgressMap.get(word);
        boolean wasMastered = wpBefore != null && wpBefore.mastered;
        
        progress.recordCorrect(quiz);
        
        PlayerProgress.WordProgress wpAfter = progress.wordProgressMap.get(word);
        boolean justMastered = wpAfter != null && wpAfter.mastered && !wasMastered;

        // XP is computed after recordCorrect, so the streak already counts this answer: the fifth
        // correct answer in a row earns 1.5 times the base, for example MEDIUM 10 becomes 15.
        String difficulty = getDifficultyName(quiz);
        int xpReward = progress.calculateXPReward(difficulty);
        // addXP returns a positive level only on a level-up and -1 otherwise, including at the
        // maximum level.
        int newLevel = progress.addXP(xpReward);
        if (newLevel > 0) {
            AchievementManager.onLevelUp(player, newLevel);
        }
        if (xpReward > 0) {
            QuizCraft.LOGGER.info("[Achievement] Player {} earned {} XP (difficulty: {}, streak: {}), total XP: {}, level: {}",
                    player.method_5820(), xpReward, difficulty, progress.currentStreak, progress.xp, progress.level);
        }

        List<AchievementManager.AchievementDef> newAchievements = 
            AchievementManager.checkAndUnlock(progress, player);
        if (!newAchievements.isEmpty()) {
            QuizCraft.LOGGER.info("[Achievement] Player {} unlocked {} achievements",
                    player.method_5820(), newAchievements.size());
        }
        
        // Persists after every correct answer rather than waiting for saveAll.
        saveProgress(server, player);
        return justMastered;
    }
    
    /**
     * Judges difficulty by the answer word's length: up to 4 characters is EASY, 5 to 7 is MEDIUM
     * and 8 or more is HARD, so "apple" is MEDIUM. Missing data falls back to MEDIUM, the same
     * base as the default in calculateXPReward.
     */
    private static String getDifficultyName(Quiz quiz) {
        if (quiz == null || quiz.answer == null || quiz.options == null) return "MEDIUM";
        String word = quiz.options[quiz.answer];
        if (word == null) return "MEDIUM";
        int len = word.length();
        if (len <= 4) return "EASY";
        if (len <= 7) return "MEDIUM";
        return "HARD";
    }

    public static void recordWrong(MinecraftServer server, class_3222 player, Quiz quiz) {
        if (quiz.answer == null || quiz.options == null) {
            QuizCraft.LOGGER.warn("[Progress] Cannot record wrong: quiz has no answer");
            return;
        }
        PlayerProgress progress = getProgress(server, player);
        progress.recordWrong(quiz);
        saveProgress(server, player);
    }

    /**
     * Compares mastered words against the size of the quiz map; every call made while this holds
     * sends the congratulation messages again.
     */
    public static boolean checkAllMastered(MinecraftServer server, class_3222 player) {
        PlayerProgress progress = getProgress(server, player);
        int totalWords = Quiz.loadQuizMap().size();
        if (progress.isAllMastered(totalWords)) {
            onAllMastered(player, ServerConfig.getBookName(ServerConfig.getCurrentBookId()));
            return true;
        }
        return false;
    }

    private static void onAllMastered(class_3222 player, String bookName) {
        player.method_7353(class_2561.method_43470("§6🏆 恭喜！你已掌握《" + bookName + "》所有单词！"), false);
        player.method_7353(class_2561.method_43470("§e✦ 更多扩展功能即将推出..."), false);
        QuizCraft.LOGGER.info("Player {} has mastered all words in book: {}", player.method_5820(), bookName);
    }
}
