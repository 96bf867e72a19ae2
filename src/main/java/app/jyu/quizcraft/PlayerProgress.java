/*
 * Tracks one player's quiz history: per-word attempt counts and mastery, overall streaks and
 * accuracy, a queue of words answered wrong, XP against a ten-row level table, and unlocked
 * achievements. It persists all of this as pretty-printed JSON through Gson. recordCorrect and
 * recordWrong update the shared counters, while addXP and calculateXPReward drive levelling. load
 * and save move the whole object to and from a per-world progress directory. Records should come
 * from load rather than plain deserialization, because load repairs null collections, rebinds the
 * identity to the current player and remembers which file save must write back to.
 */
package app.jyu.quizcraft;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class PlayerProgress {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Number of consecutive correct answers on one word needed before that word is marked
     * mastered.
     */
    private static final int MASTERY_THRESHOLD = 3;

    public UUID playerUUID;
    public String playerName;
    
    /**
     * Marked transient so Gson neither writes nor reads it; load sets it so that save overwrites
     * the same file even when the player's name or UUID no longer matches that file's name.
     */
    public transient File loadedFile;

    /**
     * Keyed by the text of the correct option, not by question, so one word reached through
     * different questions shares a single entry.
     */
    public Map<String, WordProgress> wordProgressMap = new HashMap<>();

    public int totalAnswered = 0;
    public int totalCorrect = 0;
    public int maxStreak = 0;
    public int currentStreak = 0;

    /**
     * Holds each word at most once, because recordWrong checks contains before adding and
     * recordCorrect removes the word again; entries keep the order in which words were first
     * missed.
     */
    public Queue<String> wrongQueue = new LinkedList<>();

    public int xp = 0;
    public int level = 1;

    public Set<String> unlockedAchievements = new HashSet<>();
    public String equippedTitle = null;

    /**
     * Row i holds in its first column the minimum XP for level i + 1; addXP maps the highest row
     * reached to the level, and the next-level methods read row level as the target.
     */
    static final int[][] LEVEL_TABLE = {
        {0, 0},
        {50, 1},
        {150, 2},
        {350, 3},
        {750, 4},
        {1550, 5},
        {3050, 6},
        {6050, 7},
        {11050, 8},
        {21050, 9}
    };

    public static final String[] LEVEL_NAMES = {
        "初学者", "学徒", "求知者", "学生", "学者",
        "知识分子", "博学者", "大师", "宗师", "传说"
    };

    static final int MAX_LEVEL = 10;

    /**
     * Per-word record; question keeps the text from the first time the word was seen, because
     * computeIfAbsent never replaces an existing entry.
     */
    public static class WordProgress {
        public String word;
        public String question;
        public int attempts = 0;
        public int correctCount = 0;
        public int wrongCount = 0;
        public int consecutiveCorrect = 0;
        public boolean mastered = false;
        public long lastAttemptTime = 0;

        public WordProgress(String word, String question) {
            this.word = word;
            this.question = question;
        }
    }

    public PlayerProgress(UUID playerUUID, String playerName) {
        this.playerUUID = playerUUID;
        this.playerName = playerName;
    }

    /**
     * The third straight correct answer on a word sets mastered, and neither this method nor
     * recordWrong clears it again, so a word stays mastered after later mistakes. This method also
     * extends the global streak and raises maxStreak whenever the streak passes it.
     */
    public void recordCorrect(Quiz quiz) {
        String word = quiz.options[quiz.answer];
        String question = quiz.question;

        WordProgress wp = wordProgressMap.computeIfAbsent(word, k -> new WordProgress(word, question));
        wp.attempts++;
        wp.correctCount++;
        wp.consecutiveCorrect++;
        wp.lastAttemptTime = System.currentTimeMillis();

        if (wp.consecutiveCorrect >= MASTERY_THRESHOLD && !wp.mastered) {
            wp.mastered = true;
        }

        // Drops the word from the retry queue once it is answered right; nothing happens if it was
        // never queued.
        wrongQueue.remove(word);

        totalAnswered++;
        totalCorrect++;
        currentStreak++;
        if (currentStreak > maxStreak) {
            maxStreak = currentStreak;
        }
    }

    /**
     * Resets both the word's consecutive count and the global streak but leaves mastered
     * untouched; totalCorrect is unchanged, so accuracy falls.
     */
    public void recordWrong(Quiz quiz) {
        String word = quiz.options[quiz.answer];
        String question = quiz.question;

        WordProgress wp = wordProgressMap.computeIfAbsent(word, k -> new WordProgress(word, question));
        wp.attempts++;
        wp.wrongCount++;
        wp.consecutiveCorrect = 0;
        wp.lastAttemptTime = System.currentTimeMillis();

        if (!wrongQueue.contains(word)) {
            wrongQueue.add(word);
        }

        totalAnswered++;
        currentStreak = 0;
    }

    public boolean isAllMastered(int totalWordsInBook) {
        long masteredCount = wordProgressMap.values().stream()
                .filter(wp -> wp.mastered).count();
        // A book size of zero or less gives false, so an empty book never counts as fully
        // mastered.
        return masteredCount >= totalWordsInBook && totalWordsInBook > 0;
    }

    public int getMasteredCount() {
        return (int) wordProgressMap.values().stream()
                .filter(wp -> wp.mastered).count();
    }

    public double getAccuracy() {
        if (totalAnswered == 0) return 0.0;
        // For example, 7 correct out of 10 answered gives 0.7; a player with no answers gets 0.0
        // instead of a division by zero.
        return (double) totalCorrect / totalAnswered;
    }

    /**
     * Scans the table from the top for the first threshold not above the new total. For example,
     * 140 + 20 = 160 matches row 2 (150) and sets level 3. Returns the new level only when it
     * rose, otherwise -1; at MAX_LEVEL the XP is not added at all.
     */
    public int addXP(int amount) {
        if (level >= MAX_LEVEL) return -1;
        
        xp += amount;
        int oldLevel = level;
        
        for (int i = LEVEL_TABLE.length - 1; i >= 0; i--) {
            if (xp >= LEVEL_TABLE[i][0]) {
                level = i + 1;
                break;
            }
        }
        
        return level > oldLevel ? level : -1;
    }

    public String getLevelName() {
        int idx = Math.max(0, Math.min(level - 1, LEVEL_NAMES.length - 1));
        return LEVEL_NAMES[idx];
    }

    public int getXPForNextLevel() {
        // Row level holds the threshold that starts the next level: at level 3 with 160 XP the
        // result is 350 - 160 = 190.
        if (level >= MAX_LEVEL) return 0;
        int safeLevel = Math.max(1, Math.min(level, MAX_LEVEL));
        return LEVEL_TABLE[safeLevel][0] - xp;
    }

    /**
     * Gives the fraction of the way through the current level: at level 3 with 160 XP it is (160 -
     * 150) / (350 - 150) = 0.05.
     */
    public double getLevelProgress() {
        if (level >= MAX_LEVEL) return 1.0;
        int safeLevel = Math.max(1, Math.min(level, MAX_LEVEL));
        int currentThreshold = LEVEL_TABLE[safeLevel - 1][0];
        int nextThreshold = LEVEL_TABLE[safeLevel][0];
        int range = nextThreshold - currentThreshold;
        if (range <= 0) return 1.0;
        return (double)(xp - currentThreshold) / range;
    }

    /**
     * Picks base points by difficulty string, with any unknown value getting 10, then applies a
     * streak multiplier: 1.5 with truncation from a streak of 5, and 2 from a streak of 10. For
     * example, EASY at streak 5 gives (int) 7.5 = 7, and HARD at streak 10 gives 40.
     */
    public int calculateXPReward(String difficulty) {
        int base;
        switch (difficulty) {
            case "EASY": base = 5; break;
            case "HARD": base = 20; break;
            default: base = 10; break;
        }
        if (currentStreak >= 10) {
            base = (int)(base * 2.0);
        } else if (currentStreak >= 5) {
            base = (int)(base * 1.5);
        }
        return base;
    }

    /**
     * The level name always comes first, followed by the titles of unlocked achievements that have
     * one. distinct drops a title that repeats an earlier one while keeping first-seen order;
     * achievement titles follow HashSet iteration order.
     */
    public List<String> getAvailableTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(getLevelName());
        for (String achId : unlockedAchievements) {
            String title = AchievementManager.getAchievementTitle(achId);
            if (title != null) {
                titles.add(title);
            }
        }
        return titles.stream().distinct().collect(Collectors.toList());
    }

    /**
     * An older save without the achievements field deserializes it as null; this replaces it with
     * an empty set so later code can iterate it.
     */
    public void migrateOldSave() {
        if (unlockedAchievements == null) {
            unlockedAchievements = new HashSet<>();
        }
    }

    /**
     * Returns a copy of the word records missed at least once, most-missed first, leaving the map
     * itself unchanged.
     */
    public List<WordProgress> getWrongAnswerList() {
        List<WordProgress> list = new ArrayList<>(wordProgressMap.values());
        list.removeIf(wp -> wp.wrongCount == 0);
        list.sort((a, b) -> Integer.compare(b.wrongCount, a.wrongCount));
        return list;
    }

    /**
     * Tries a file named after the player name, then one named after the UUID, then the scan
     * below. If nothing matches it returns the UUID path even though that file does not exist yet,
     * so the first save creates it there. It also creates the progress directory as a side effect.
     */
    private static File getProgressFile(File worldDir, UUID playerUUID, String playerName) {
        File dir = new File(worldDir, "quiz_craft/progress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        File nameFile = new File(dir, playerName + ".json");
        if (nameFile.exists()) {
            return nameFile;
        }
        
        File uuidFile = new File(dir, playerUUID.toString() + ".json");
        if (uuidFile.exists()) {
            return uuidFile;
        }
        
        // Neither file name matches: reuse the most recently modified save recorded for this UUID or name
        File[] existingFiles = dir.listFiles((d, n) -> n.endsWith(".json"));
        // listFiles returns null when the directory cannot be read, and the null check skips the
        // scan in that case.
        if (existingFiles != null && existingFiles.length > 0) {
            File mostRecent = null;
            for (File f : existingFiles) {
                if (belongsTo(f, playerUUID, playerName)
                        && (mostRecent == null || f.lastModified() > mostRecent.lastModified())) {
                    mostRecent = f;
                }
            }
            if (mostRecent != null) {
                QuizCraft.LOGGER.info("[Progress] Player name/UUID changed, using most recent file: {}", mostRecent.getName());
                return mostRecent;
            }
        }
        
        return uuidFile;
    }

    /**
     * Parses the whole file as a progress record; any read or parse error, or a file that yields
     * null, counts as not belonging.
     */
    private static boolean belongsTo(File file, UUID playerUUID, String playerName) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            PlayerProgress stored = GSON.fromJson(reader, PlayerProgress.class);
            return stored != null && (playerUUID.equals(stored.playerUUID)
                    || (playerName != null && playerName.equals(stored.playerName)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A missing file, a read or parse failure, or a null result all fall through to a fresh record
     * with zeroed counters.
     */
    public static PlayerProgress load(File worldDir, UUID playerUUID, String playerName) {
        File file = getProgressFile(worldDir, playerUUID, playerName);
        QuizCraft.LOGGER.info("[Progress] Loading progress for player {} from: {}", playerName, file.getAbsolutePath());
        if (file.exists()) {
            QuizCraft.LOGGER.info("[Progress] Progress file found, size: {} bytes", file.length());
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                PlayerProgress progress = GSON.fromJson(reader, PlayerProgress.class);
                if (progress != null) {
                    // A save lacking the queue field comes back with it null, so it is replaced
                    // before anything calls methods on it.
                    if (progress.wrongQueue == null) {
                        progress.wrongQueue = new LinkedList<>();
                    }
                    // Gson may build some other Queue implementation for the interface-typed
                    // field; copying into a LinkedList keeps the same type that the field
                    // initializer uses.
                    if (!(progress.wrongQueue instanceof LinkedList)) {
                        progress.wrongQueue = new LinkedList<>(progress.wrongQueue);
                    }
                    // The stored identity is overwritten with the caller's current UUID and name,
                    // so a file found through a renamed player is adopted and saved with fresh
                    // identity fields.
                    progress.playerUUID = playerUUID;
                    progress.playerName = playerName;
                    progress.loadedFile = file;
                    progress.migrateOldSave();
                    QuizCraft.LOGGER.info("[Progress] Loaded progress for player {}: {} answered, {} mastered, {} in wrong queue",
                            playerName, progress.totalAnswered, progress.getMasteredCount(), progress.wrongQueue.size());
                    return progress;
                }
            } catch (Exception e) {
                QuizCraft.LOGGER.error("[Progress] Failed to load progress for player " + playerName, e);
            }
        }
        return new PlayerProgress(playerUUID, playerName);
    }

    /**
     * Writes to the file that load came from if there is one, otherwise resolves a path afresh.
     * FileOutputStream truncates the existing file first, and any error is logged and swallowed,
     * so callers get no signal of a failed write.
     */
    public void save(File worldDir) {
        File file = loadedFile != null ? loadedFile : getProgressFile(worldDir, playerUUID, playerName);
        QuizCraft.LOGGER.info("[Progress] Saving progress for player {} to: {} (totalAnswered={}, mastered={})",
                playerName, file.getAbsolutePath(), totalAnswered, getMasteredCount());
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(this, writer);
            QuizCraft.LOGGER.info("[Progress] Saved successfully, file size: {} bytes", file.length());
        } catch (Exception e) {
            QuizCraft.LOGGER.error("[Progress] Failed to save progress for player " + playerName, e);
        }
    }
}
