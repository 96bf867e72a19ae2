/*
 * Holds the per-world quiz settings in one static Settings object and moves it between a JSON file
 * and the network. load reads the file and save writes it. writeSettings and readSettings carry
 * the same fields over a buffer and must match field for field. load must run before save, since
 * save needs the path that load sets. The word book index is a separate read-only map, built once
 * at class initialisation from a classpath resource, and it serves getAvailableBooks and
 * getBookName.
 */
package app.jyu.quizcraft;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2540;

/**
 * 服务端设置，按世界保存在 quiz_craft/config.json（与玩家进度同目录）。
 */
public class ServerConfig {
    /**
     * Pretty printing writes "key": value with a space after the colon, which is the form
     * ScreenJobsTest searches config.json for.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Static initialisers run in textual order, and loadBooks uses GSON, so GSON must be declared
     * above this line. Otherwise GSON would be null inside loadBooks, and the resulting exception
     * would leave BOOKS empty.
     */
    private static final Map<Integer, String> BOOKS = loadBooks();

    /**
     * The settings that ServerConfigScreen shows, with its defaults. A file that lacks a field keeps
     * that field's default.
     */
    private static class Settings {
        int bookId = 1;
        int highlightColor = 0xFF55FF;
        boolean quizEnabled = true;
        int quizTimeout = 15;
        int attackCooldown = 5;
        boolean treeQuizEnabled = true;
        int treeQuizChance = 100;
        boolean fishingQuizEnabled = true;
        boolean chestQuizEnabled = true;
        boolean craftingQuizEnabled = true;
        int craftingQuizChance = 20;
        boolean bossQuizEnabled = true;
        int bossQuizIntervalSeconds = 30;
        boolean sleepQuizEnabled = true;
        int sleepQuizCooldownSeconds = 10;
    }

    /**
     * Only load and readSettings assign this field, each with a whole new object, and the
     * instance's fields are never set afterwards.
     */
    private static Settings settings = new Settings();
    /**
     * Null until the first load, and save refuses to write while it is null.
     */
    private static File configFile;

    /**
     * A missing or unreadable file gives the defaults and a log line, never an exception.
     */
    public static void load(File worldDir) {
        configFile = new File(worldDir, "quiz_craft/config.json");
        // Reset before reading, so a missing or broken file cannot carry over the previous world's
        // values.
        settings = new Settings();
        if (!configFile.exists()) {
            QuizCraft.LOGGER.info("[Config] No config at {}, using defaults", configFile.getAbsolutePath());
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(configFile), StandardCharsets.UTF_8)) {
            Settings loaded = GSON.fromJson(reader, Settings.class);
            // Gson returns null for an empty file, and this check keeps the defaults in that case.
            if (loaded != null) {
                settings = loaded;
            }
            QuizCraft.LOGGER.info("[Config] Loaded config from {}", configFile.getAbsolutePath());
        } catch (Exception e) {
            QuizCraft.LOGGER.error("[Config] Failed to read " + configFile.getAbsolutePath() + ", using defaults", e);
        }
    }

    public static void save() {
        if (configFile == null) {
            QuizCraft.LOGGER.warn("[Config] No world loaded, config not saved");
            return;
        }
        // Creates the quiz_craft folder on the first save; its result is ignored, so a folder that
        // cannot be made shows up as the stream's exception, which is logged.
        configFile.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(configFile), StandardCharsets.UTF_8)) {
            GSON.toJson(settings, writer);
            QuizCraft.LOGGER.info("[Config] Saved config to {}", configFile.getAbsolutePath());
        } catch (Exception e) {
            QuizCraft.LOGGER.error("[Config] Failed to save " + configFile.getAbsolutePath(), e);
        }
    }

    /**
     * Writes the settings in the order that ServerConfigScreen.saveConfig writes them, which is
     * also the order that readSettings reads.
     */
    public static void writeSettings(class_2540 buf) {
        // A writeInt takes four bytes and a writeBoolean one, so bookId fills bytes 0 to 3,
        // highlightColor 4 to 7 and quizEnabled byte 8. ScreenJobsTest relies on that offset.
        buf.writeInt(settings.bookId);
        buf.writeInt(settings.highlightColor);
        buf.writeBoolean(settings.quizEnabled);
        buf.writeInt(settings.quizTimeout);
        buf.writeInt(settings.attackCooldown);
        buf.writeBoolean(settings.treeQuizEnabled);
        buf.writeInt(settings.treeQuizChance);
        buf.writeBoolean(settings.fishingQuizEnabled);
        buf.writeBoolean(settings.chestQuizEnabled);
        buf.writeBoolean(settings.craftingQuizEnabled);
        buf.writeInt(settings.craftingQuizChance);
        buf.writeBoolean(settings.bossQuizEnabled);
        buf.writeInt(settings.bossQuizIntervalSeconds);
        buf.writeBoolean(settings.sleepQuizEnabled);
        buf.writeInt(settings.sleepQuizCooldownSeconds);
    }

    public static void readSettings(class_2540 buf) {
        // Filled in a fresh object, so a buffer that runs short throws before the assignment
        // below, and the current settings stay in place.
        Settings read = new Settings();
        read.bookId = buf.readInt();
        read.highlightColor = buf.readInt();
        read.quizEnabled = buf.readBoolean();
        read.quizTimeout = buf.readInt();
        read.attackCooldown = buf.readInt();
        read.treeQuizEnabled = buf.readBoolean();
        read.treeQuizChance = buf.readInt();
        read.fishingQuizEnabled = buf.readBoolean();
        read.chestQuizEnabled = buf.readBoolean();
        read.craftingQuizEnabled = buf.readBoolean();
        read.craftingQuizChance = buf.readInt();
        read.bossQuizEnabled = buf.readBoolean();
        read.bossQuizIntervalSeconds = buf.readInt();
        read.sleepQuizEnabled = buf.readBoolean();
        read.sleepQuizCooldownSeconds = buf.readInt();
        settings = read;
    }

    /**
     * 词书列表（id → 名称），来自 quizcraft/books/index.json。
     */
    private static Map<Integer, String> loadBooks() {
        try (InputStream in = ServerConfig.class.getResourceAsStream("/quizcraft/books/index.json")) {
            if (in == null) {
                QuizCraft.LOGGER.error("[Config] Word book index not found");
                return Collections.emptyMap();
            }
            Map<Integer, String> books = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<Integer, String>>() { }.getType());
            // A resource holding only JSON null makes books null, unmodifiableMap then throws, and
            // the catch returns the empty map.
            return Collections.unmodifiableMap(books);
        } catch (Exception e) {
            QuizCraft.LOGGER.error("[Config] Failed to read the word book index", e);
            return Collections.emptyMap();
        }
    }

    public static Map<Integer, String> getAvailableBooks() {
        return BOOKS;
    }

    /**
     * An id that no book has shows as "词书 #id", as in ServerConfigScreen.
     */
    public static String getBookName(int bookId) {
        // For example, with no entry for 3, getBookName(3) gives "词书 #3".
        return BOOKS.getOrDefault(bookId, "词书 #" + bookId);
    }

    public static int getCurrentBookId() {
        return settings.bookId;
    }

    public static int getHighlightColor() {
        return settings.highlightColor;
    }

    public static boolean isQuizEnabled() {
        return settings.quizEnabled;
    }

    public static int getQuizTimeout() {
        return settings.quizTimeout;
    }

    public static int getAttackCooldown() {
        return settings.attackCooldown;
    }

    public static boolean isTreeQuizEnabled() {
        return settings.treeQuizEnabled;
    }

    public static int getTreeQuizChance() {
        return settings.treeQuizChance;
    }

    public static boolean isFishingQuizEnabled() {
        return settings.fishingQuizEnabled;
    }

    public static boolean isChestQuizEnabled() {
        return settings.chestQuizEnabled;
    }

    public static boolean isCraftingQuizEnabled() {
        return settings.craftingQuizEnabled;
    }

    public static int getCraftingQuizChance() {
        return settings.craftingQuizChance;
    }

    public static boolean isBossQuizEnabled() {
        return settings.bossQuizEnabled;
    }

    public static int getBossQuizIntervalSeconds() {
        return settings.bossQuizIntervalSeconds;
    }

    public static boolean isSleepQuizEnabled() {
        return settings.sleepQuizEnabled;
    }

    public static int getSleepQuizCooldownSeconds() {
        return settings.sleepQuizCooldownSeconds;
    }
}
