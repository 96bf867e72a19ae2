/*
 * Keeps a fixed registry of achievement definitions, built once in a static block and kept in
 * registration order. checkAndUnlock tests each achievement's threshold against a PlayerProgress
 * and collects those whose ids are not yet in unlockedAchievements. For each one it records the
 * id, grants the reward XP through addXP, and calls onLevelUp when that returns a positive level.
 * It then sends the broadcast and personal messages and the effect for the achievement's rarity.
 * Thresholds live in checkAndUnlock while names, rewards and titles live in the registry, so both
 * must use the same id strings.
 */
package app.jyu.quizcraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * 成就系统管理器。
 * 定义所有成就，检查解锁条件，播放特效广播消息。
 */
public class AchievementManager {

    // ========== 稀有度 ==========

    public enum Rarity {
        COMMON,     // 普通 - 绿色
        RARE,       // 稀有 - 蓝色
        EPIC,       // 史诗 - 紫色
        LEGENDARY   // 传说 - 金色
    }

    // ========== 成就定义 ==========

    public static class AchievementDef {
        public final String id;
        public final String name;
        public final String description;
        /**
         * A value of 0 makes checkAndUnlock skip addXP entirely, as with level_10.
         */
        public final int rewardXP;
        public final Rarity rarity;
        public final String title; // 解锁称号，null表示不解锁

        public AchievementDef(String id, String name, String description, int rewardXP, Rarity rarity, String title) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.rewardXP = rewardXP;
            this.rarity = rarity;
            this.title = title;
        }
    }

    // ========== 所有成就注册表 ==========

    private static final Map<String, AchievementDef> ACHIEVEMENTS = new LinkedHashMap<>();

    static {
        // 新手成就 (COMMON)
        reg("first_correct",    "初次答对",   "答对第一道题",                          10, Rarity.COMMON,   null);
        reg("first_mastered",   "初窥门径",   "掌握第一个单词",                        15, Rarity.COMMON,   null);
        reg("word_10",          "小有所成",   "掌握10个单词",                          20, Rarity.COMMON,   null);
        reg("answer_50",        "勤学苦练",   "累计答题50次",                          25, Rarity.COMMON,   null);
        reg("streak_3",         "三连对",     "连续答对3题",                           10,  Rarity.COMMON,   null);

        // 进阶成就 (RARE)
        reg("word_30",          "词汇达人",   "掌握30个单词",                          50, Rarity.RARE,     "词汇达人");
        reg("word_50",          "单词猎人",   "掌握50个单词",                          80, Rarity.RARE,     "单词猎人");
        reg("answer_200",       "学海无涯",   "累计答题200次",                         60, Rarity.RARE,     null);
        reg("streak_10",        "十全十美",   "连续答对10题",                          50, Rarity.RARE,     "十全十美");
        reg("accuracy_70",      "融会贯通",   "100题后正确率达到70%",                   60, Rarity.RARE,     "融会贯通");

        // 高级成就 (EPIC)
        reg("word_100",         "单词大师",   "掌握100个单词",                        150, Rarity.EPIC,     "单词大师");
        reg("word_200",         "词海无涯",   "掌握200个单词",                        300, Rarity.EPIC,     "词海无涯");
        reg("streak_20",        "所向披靡",   "连续答对20题",                         120, Rarity.EPIC,     "所向披靡");
        reg("answer_500",       "铁杵成针",   "累计答题500次",                        200, Rarity.EPIC,     null);
        reg("accuracy_80",      "登峰造极",   "300题后正确率达到80%",                  200, Rarity.EPIC,     "登峰造极");

        // 传说成就 (LEGENDARY)
        reg("streak_50",        "完美无瑕",   "连续答对50题",                         500, Rarity.LEGENDARY, "完美无瑕");
        reg("word_500",         "词汇之王",   "掌握500个单词",                      1000, Rarity.LEGENDARY, "词汇之王");
        reg("accuracy_90",      "绝对精通",   "500题后正确率达到90%",                  800, Rarity.LEGENDARY, "绝对精通");
        reg("level_10",         "传说之路",   "达到最高等级",                          0,  Rarity.LEGENDARY, "传说");
    }

    /**
     * A repeated id replaces the earlier definition; LinkedHashMap keeps the first insertion
     * position.
     */
    private static void reg(String id, String name, String desc, int xp, Rarity rarity, String title) {
        ACHIEVEMENTS.put(id, new AchievementDef(id, name, desc, xp, rarity, title));
    }

    // ========== 检查与解锁 ==========

    /**
     * 检查所有成就条件，返回新解锁的成就列表。
     * 自动将新成就写入 progress.unlockedAchievements。
     */
    public static List<AchievementDef> checkAndUnlock(PlayerProgress progress, class_3222 player) {
        List<AchievementDef> newlyUnlocked = new ArrayList<>();
        // Computed once and reused by every word_* condition below.
        int masteredCount = progress.getMasteredCount();

        // 新手成就
        check(progress, newlyUnlocked, "first_correct",  progress.totalCorrect >= 1);
        check(progress, newlyUnlocked, "first_mastered",  masteredCount >= 1);
        check(progress, newlyUnlocked, "word_10",         masteredCount >= 10);
        check(progress, newlyUnlocked, "answer_50",       progress.totalAnswered >= 50);
        check(progress, newlyUnlocked, "streak_3",        progress.maxStreak >= 3);

        // 进阶成就
        check(progress, newlyUnlocked, "word_30",         masteredCount >= 30);
        check(progress, newlyUnlocked, "word_50",         masteredCount >= 50);
        check(progress, newlyUnlocked, "answer_200",      progress.totalAnswered >= 200);
        check(progress, newlyUnlocked, "streak_10",       progress.maxStreak >= 10);
        // Both gates must hold: 80 answers at 95% still fails, because the count minimum of 100 is
        // not met.
        check(progress, newlyUnlocked, "accuracy_70",     progress.totalAnswered >= 100 && progress.getAccuracy() >= 0.70);

        // 高级成就
        check(progress, newlyUnlocked, "word_100",        masteredCount >= 100);
        check(progress, newlyUnlocked, "word_200",        masteredCount >= 200);
        check(progress, newlyUnlocked, "streak_20",       progress.maxStreak >= 20);
        check(progress, newlyUnlocked, "answer_500",      progress.totalAnswered >= 500);
        check(progress, newlyUnlocked, "accuracy_80",     progress.totalAnswered >= 300 && progress.getAccuracy() >= 0.80);

        // 传说成就
        check(progress, newlyUnlocked, "streak_50",       progress.maxStreak >= 50);
        check(progress, newlyUnlocked, "word_500",        masteredCount >= 500);
        check(progress, newlyUnlocked, "accuracy_90",     progress.totalAnswered >= 500 && progress.getAccuracy() >= 0.90);
        check(progress, newlyUnlocked, "level_10",        progress.level >= 10);

        // 写入解锁记录并广播
        for (AchievementDef ach : newlyUnlocked) {
            // All conditions were evaluated before this loop, so XP granted here cannot unlock
            // level_10 in the same call. A player pushed to level 10 by a reward is only picked up
            // on the next checkAndUnlock.
            progress.unlockedAchievements.add(ach.id);

            // 奖励成就经验
            if (ach.rewardXP > 0) {
                // A positive return is treated as the new level reached; zero or less means no
                // level-up.
                int newLevel = progress.addXP(ach.rewardXP);
                if (newLevel > 0) {
                    onLevelUp(player, newLevel);
                }
            }

            // 广播成就消息
            broadcastUnlock(player, ach);
            // 播放成就特效
            playUnlockEffect(player, ach);
        }

        return newlyUnlocked;
    }

    /**
     * An id that meets its condition but is missing from ACHIEVEMENTS is dropped silently, so a
     * typo in an id here never unlocks anything.
     */
    private static void check(PlayerProgress progress, List<AchievementDef> list,
                              String id, boolean condition) {
        if (condition && !progress.unlockedAchievements.contains(id)) {
            AchievementDef def = ACHIEVEMENTS.get(id);
            if (def != null) {
                list.add(def);
            }
        }
    }

    // ========== 升级通知 ==========

    public static void onLevelUp(class_3222 player, int newLevel) {
        // newLevel is 1-based: Lv3 reads index 2. A value below 1 or above LEVEL_NAMES.length
        // throws ArrayIndexOutOfBoundsException.
        String levelName = PlayerProgress.LEVEL_NAMES[newLevel - 1];
        broadcastToAll(player, "§6✦ §e" + player.method_5820() +
                " §6升级了！§e Lv" + newLevel + " " + levelName + " §6✦");
        player.method_7353(class_2561.method_43470("§6✦ 升级！§e Lv" + newLevel + " " + levelName + " §6✦"), false);

        // 粒子特效
        if (player.method_37908() instanceof class_3218 sw) {
            sw.method_14199(class_2398.field_11248,
                    player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
                    20, 0.5, 0.5, 0.5, 0.02);
        }
        player.method_17356(class_3417.field_14709, class_3419.field_15248, 1.0f, 1.0f);
    }

    // ========== 广播成就消息 ==========

    public static void broadcastUnlock(class_3222 player, AchievementDef ach) {
        String rarityColor;
        // COMMON falls to the default branch, matching the green noted on the Rarity enum.
        switch (ach.rarity) {
            case LEGENDARY: rarityColor = "§6"; break;
            case EPIC:      rarityColor = "§5"; break;
            case RARE:      rarityColor = "§9"; break;
            default:        rarityColor = "§a"; break;
        }

        broadcastToAll(player, rarityColor + "★ " + player.method_5820() +
                " 解锁成就：[" + ach.name + "] " + rarityColor + ach.description);

        // A personal copy with different wording, sent in addition to the server-wide line above.
        player.method_7353(class_2561.method_43470(rarityColor + "★ 成就解锁：[" + ach.name + "] " + ach.description), false);
    }

    // ========== 成就解锁特效 ==========

    /**
     * 播放成就解锁的粒子和音效特效。
     * 纯粒子+音效，不使用物品特效。
     */
    public static void playUnlockEffect(class_3222 player, AchievementDef ach) {
        // Without a matching world nothing happens, not even the sound, unlike onLevelUp.
        if (!(player.method_37908() instanceof class_3218 sw)) return;

        // Every Rarity value has a case, so each unlock gets exactly one particle-and-sound pair.
        switch (ach.rarity) {
            case LEGENDARY:
                sw.method_14199(class_2398.field_11207,
                        player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
                        50, 0.5, 0.5, 0.5, 0.03);
                player.method_17356(class_3417.field_15195, class_3419.field_15248, 1.0f, 1.0f);
                break;
            case EPIC:
                sw.method_14199(class_2398.field_11248,
                        player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
                        30, 0.5, 0.5, 0.5, 0.05);
                player.method_17356(class_3417.field_14709, class_3419.field_15248, 1.0f, 1.0f);
                break;
            case RARE:
            case COMMON:
                // 稀有与普通共用同一特效
                sw.method_14199(class_2398.field_11220,
                        player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
                        15, 0.3, 0.5, 0.3, 0.02);
                player.method_17356(class_3417.field_14627, class_3419.field_15248, 1.0f, 1.0f);
                break;
        }
    }

    // ========== 成就称号查询 ==========

    public static String getAchievementTitle(String achievementId) {
        AchievementDef def = ACHIEVEMENTS.get(achievementId);
        // Returns null both for an unknown id and for an achievement that grants no title, so
        // callers cannot tell the two apart.
        return def != null ? def.title : null;
    }

    public static Map<String, AchievementDef> getAllAchievements() {
        // A read-only view in registration order; it reflects the same map rather than a snapshot.
        return Collections.unmodifiableMap(ACHIEVEMENTS);
    }

    public static AchievementDef getAchievement(String id) {
        return ACHIEVEMENTS.get(id);
    }

    // ========== 内部工具 ==========

    private static void broadcastToAll(class_3222 source, String message) {
        // With no server reachable from the source player, the message goes to no one.
        if (source.method_5682() == null) return;
        for (class_3222 p : source.method_5682().method_3760().method_14571()) {
            p.method_7353(class_2561.method_43470(message), false);
        }
    }
}
