/*
 * Server side of the quiz mod: on initialisation it registers the command, the lifecycle,
 * connection, packet and game events. The chest, crafting, fishing and sleep hooks go through
 * block, which either resends the player's open quiz or starts a new one and keeps the held-back
 * action in openQuizzes; the tree and boss hooks start quizzes that hold nothing back. Answers
 * arrive as SUBMIT_ANSWER and are judged by onAnswer, and checkTimeouts looks for expired quizzes
 * on every server tick. A right answer carries out the held action with the player in
 * passingThrough, so the hook that fires again lets it pass; a wrong or late answer sets the
 * cooldowns in attackBlockedUntil and sleepBlockedUntil.
 */
package app.jyu.quizcraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1508;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1536;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3908;
import net.minecraft.class_3966;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务端入口：注册命令、网络包和事件，并管理每个玩家正在答的题。
 */
public class QuizCraft implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("QuizCraft");

    /**
     * At most one open quiz per player. Its blocked action, if any, is carried out on a right answer.
     */
    private static final Map<UUID, OpenQuiz> openQuizzes = new ConcurrentHashMap<>();
    // 答错后攻击、睡觉被禁止到这个时间（毫秒）
    private static final Map<UUID, Long> attackBlockedUntil = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> sleepBlockedUntil = new ConcurrentHashMap<>();
    /**
     * Time in milliseconds when each player's last boss quiz started; a boss hit starts a new one
     * only once the configured interval has passed since then.
     */
    private static final Map<UUID, Long> lastBossQuiz = new ConcurrentHashMap<>();
    /**
     * Players whose blocked action is being carried out. The hook that sees the action again lets
     * it through once and removes the player.
     */
    private static final Set<UUID> passingThrough = ConcurrentHashMap.newKeySet();

    /**
     * startTime is the held event's timestamp, or the current time for tree and boss quizzes;
     * checkTimeouts measures the timeout from it, and sendQuiz uses it to send what is left.
     */
    private static class OpenQuiz {
        final class_3222 player;
        final Quiz quiz;
        /** A Blocked*Event, or null for a tree or boss quiz. */
        final Object blocked;
        final long startTime;

        OpenQuiz(class_3222 player, Quiz quiz, Object blocked, long startTime) {
            this.player = player;
            this.quiz = quiz;
            this.blocked = blocked;
            this.startTime = startTime;
        }
    }

    @Override
    public void onInitialize() {
        QuizCommand.register();

        // Settings are loaded again on each server start, from a file that the server resolves for
        // its world.
        ServerLifecycleEvents.SERVER_STARTED.register(server ->
                ServerConfig.load(server.method_27050(class_5218.field_24188).toFile()));
        ServerLifecycleEvents.SERVER_STOPPING.register(PlayerProgressManager::saveAll);

        // 进服时恢复称号；退出时保存进度并丢弃未答的题
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> QuizCommand.updateDisplayName(
                handler.field_14140, PlayerProgressManager.getProgress(server, handler.field_14140)));
        // On leaving, the open quiz is dropped: its held action is never carried out and no wrong
        // answer is recorded. The cooldown maps are not cleared, so a player who rejoins straight
        // away still waits them out.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.field_14140;
            PlayerProgressManager.saveProgress(server, player);
            PlayerProgressManager.unloadPlayer(player.method_5667());
            openQuizzes.remove(player.method_5667());
        });

        registerReceivers();

        ServerTickEvents.END_SERVER_TICK.register(server -> checkTimeouts());
        EntitySleepEvents.ALLOW_SLEEPING.register(QuizCraft::onSleep);
        // Always returns true, so the log is broken whether or not a quiz starts; the quiz holds
        // nothing back (blocked is null).
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            // 砍树：按概率出题，原木照常被破坏
            if (player instanceof class_3222 serverPlayer && ServerConfig.isQuizEnabled()
                    && ServerConfig.isTreeQuizEnabled() && state.method_26164(class_3481.field_15475)
                    && !openQuizzes.containsKey(player.method_5667())
                    && player.method_6051().method_43048(100) < ServerConfig.getTreeQuizChance()) {
                startQuiz(serverPlayer, null, System.currentTimeMillis());
            }
            return true;
        });
        AttackEntityCallback.EVENT.register(QuizCraft::onAttack);
    }

    /**
     * Each handler reads what it needs from the buffer on the network thread, then hands the work
     * to server.execute, so progress, config and the quiz maps are only touched on the server
     * thread.
     */
    private static void registerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(NetworkingConstants.REQUEST_PROGRESS_PACKET,
                (server, player, handler, buf, sender) -> server.execute(() -> sendProgress(server, player)));

        ServerPlayNetworking.registerGlobalReceiver(NetworkingConstants.EQUIP_TITLE_PACKET, (server, player, handler, buf, sender) -> {
            String title = buf.method_19772();
            server.execute(() -> equipTitle(server, player, title));
        });

        ServerPlayNetworking.registerGlobalReceiver(NetworkingConstants.REQUEST_CONFIG, (server, player, handler, buf, sender) ->
                server.execute(() -> {
                    // Read in this order by QuizCraftClient: the settings, the books, then isOp.
                    class_2540 out = PacketByteBufs.create();
                    ServerConfig.writeSettings(out);
                    out.writeInt(ServerConfig.getAvailableBooks().size());
                    ServerConfig.getAvailableBooks().forEach((id, name) -> {
                        out.writeInt(id);
                        out.method_10814(name);
                    });
                    // The same permission test that UPDATE_CONFIG_PACKET uses to refuse settings,
                    // so the client can tell whether its changes would be saved.
                    out.writeBoolean(player.method_5687(2));
                    ServerPlayNetworking.send(player, NetworkingConstants.CONFIG_DATA, out);
                }));

        ServerPlayNetworking.registerGlobalReceiver(NetworkingConstants.UPDATE_CONFIG_PACKET, (server, player, handler, buf, sender) -> {
            // The buffer is copied because it is read later, on the server thread, after this
            // handler has returned.
            class_2540 data = PacketByteBufs.copy(buf);
            server.execute(() -> {
                // A refused update is logged only; nothing is read or saved.
                if (!player.method_5687(2)) {
                    LOGGER.warn("[Config] {} is not an operator, settings refused", player.method_5820());
                    return;
                }
                ServerConfig.readSettings(data);
                ServerConfig.save();
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(NetworkingConstants.SUBMIT_ANSWER, (server, player, handler, buf, sender) -> {
            int choice = buf.readInt();
            server.execute(() -> onAnswer(player, choice));
        });
    }

    /**
     * The numbers that StatsScreen takes but the tab, the unlocked achievement ids and the
     * wrong-answer entries; QuizCraftClient reads them in this order.
     */
    private static void sendProgress(MinecraftServer server, class_3222 player) {
        // The book size comes from Quiz.loadQuizMap, which reads the current book again on every
        // request, so a changed book shows at once.
        PlayerProgress progress = PlayerProgressManager.getProgress(server, player);
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(progress.totalAnswered);
        buf.writeInt(progress.totalCorrect);
        buf.writeInt(progress.maxStreak);
        buf.writeInt(progress.currentStreak);
        buf.writeInt(progress.getMasteredCount());
        buf.writeInt(Quiz.loadQuizMap().size());
        buf.writeInt(progress.xp);
        buf.writeInt(progress.level);
        buf.method_10814(progress.equippedTitle != null ? progress.equippedTitle : "");
        buf.writeInt(progress.unlockedAchievements.size());
        progress.unlockedAchievements.forEach(buf::method_10814);
        List<PlayerProgress.WordProgress> wrong = progress.getWrongAnswerList();
        buf.writeInt(wrong.size());
        for (PlayerProgress.WordProgress wp : wrong) {
            buf.method_10814(wp.word);
            buf.method_10814(wp.question != null ? wp.question : "");
            buf.writeInt(wp.wrongCount);
            buf.writeInt(wp.consecutiveCorrect);
            buf.writeBoolean(wp.mastered);
        }
        ServerPlayNetworking.send(player, NetworkingConstants.PROGRESS_DATA, buf);
    }

    /**
     * "" takes the title off; any other title must be one that the player has unlocked.
     */
    private static void equipTitle(MinecraftServer server, class_3222 player, String title) {
        // A refused title changes nothing and saves nothing; otherwise the display name is updated
        // and the progress saved right away.
        PlayerProgress progress = PlayerProgressManager.getProgress(server, player);
        if (title.isEmpty()) {
            progress.equippedTitle = null;
        } else if (progress.getAvailableTitles().contains(title)) {
            progress.equippedTitle = title;
        } else {
            LOGGER.warn("[Title] {} has not unlocked the title {}", player.method_5820(), title);
            return;
        }
        QuizCommand.updateDisplayName(player, progress);
        PlayerProgressManager.saveProgress(server, player);
    }

    // ========== 被拦下的动作 ==========

    public static boolean onChestOpen(class_3222 player, class_2338 pos) {
        // True cancels the opening. The pass is taken out first, so it is spent even when quizzes
        // are switched off; with an empty book block returns false and the chest opens.
        if (passingThrough.remove(player.method_5667()) || !ServerConfig.isQuizEnabled() || !ServerConfig.isChestQuizEnabled()) {
            return false;
        }
        BlockedChestEvent event = new BlockedChestEvent(player, pos);
        return block(player, event, event.timestamp);
    }

    /**
     * The taken stack is emptied when the action is blocked; the event keeps its copy.
     */
    public static boolean onCraftingTake(class_3222 player, class_1799 stack) {
        // No pass or settings test here: carryOut gives the held stack straight to the inventory
        // instead of taking it through the slot again.
        BlockedCraftingEvent event = new BlockedCraftingEvent(player, stack);
        if (!block(player, event, event.timestamp)) {
            return false;
        }
        stack.method_7939(0);
        return true;
    }

    /**
     * The settings tests are made by the caller before this is reached; only the pass left by
     * carryOut is checked here.
     */
    public static boolean onFishingCatch(class_3222 player, class_1536 bobber) {
        if (passingThrough.remove(player.method_5667())) {
            return false;
        }
        BlockedFishingEvent event = new BlockedFishingEvent(player, bobber);
        return block(player, event, event.timestamp);
    }

    /**
     * Null lets Fabric's sleep checks go on as usual; the same result value is returned both while
     * the cooldown runs and when a quiz holds the sleep back.
     */
    private static class_1657.class_1658 onSleep(class_1657 player, class_2338 bedPos) {
        if (!(player instanceof class_3222 serverPlayer) || passingThrough.remove(player.method_5667())
                || !ServerConfig.isQuizEnabled() || !ServerConfig.isSleepQuizEnabled()) {
            return null;
        }
        long left = sleepBlockedUntil.getOrDefault(player.method_5667(), 0L) - System.currentTimeMillis();
        if (left > 0) {
            // Rounds the time left up to whole seconds: 1500 ms left gives (1500 + 999) / 1000 =
            // 2, and 1 ms left gives 1.
            player.method_7353(class_2561.method_43470("§c答错了，" + (left + 999) / 1000 + " 秒后才能睡觉"), false);
            return class_1657.class_1658.field_7531;
        }
        BlockedSleepEvent event = new BlockedSleepEvent(serverPlayer, bedPos);
        return block(serverPlayer, event, event.timestamp) ? class_1657.class_1658.field_7531 : null;
    }

    private static class_1269 onAttack(class_1657 player, class_1937 world, class_1268 hand, class_1297 entity, class_3966 hitResult) {
        if (!(player instanceof class_3222 serverPlayer)) {
            return class_1269.field_5811;
        }
        UUID uuid = player.method_5667();
        long now = System.currentTimeMillis();
        // The cooldown is tested before any setting, so after a wrong answer it refuses hits on
        // every entity, even with quizzes switched off.
        long left = attackBlockedUntil.getOrDefault(uuid, 0L) - now;
        if (left > 0) {
            player.method_7353(class_2561.method_43470("§c答错了，" + (left + 999) / 1000 + " 秒后才能攻击"), true);
            return class_1269.field_5814;
        }
        // Boss 战：每隔一段时间出一题，这一击照常命中
        boolean boss = entity instanceof class_1510 || entity instanceof class_1508 || entity instanceof class_1528;
        // The hit always goes through. With no earlier quiz the default 0 makes the interval test
        // pass; with an interval of 30 the next quiz needs 30000 ms since the last one. The time
        // is stored only when a quiz really started, so an empty book does not delay the next try.
        if (boss && ServerConfig.isQuizEnabled() && ServerConfig.isBossQuizEnabled() && !openQuizzes.containsKey(uuid)
                && now - lastBossQuiz.getOrDefault(uuid, 0L) >= ServerConfig.getBossQuizIntervalSeconds() * 1000L
                && startQuiz(serverPlayer, null, now)) {
            lastBossQuiz.put(uuid, now);
        }
        return class_1269.field_5811;
    }

    /**
     * While a quiz is open, the action stays blocked and the open quiz is sent again. An empty book
     * blocks nothing.
     */
    private static boolean block(class_3222 player, Object blocked, long startTime) {
        // While a quiz is open, a second held-back action is refused and not stored: only the
        // first one is carried out on a right answer.
        OpenQuiz open = openQuizzes.get(player.method_5667());
        if (open != null) {
            sendQuiz(open);
            return true;
        }
        return startQuiz(player, blocked, startTime);
    }

    /**
     * False when the book gives no quiz, so every hook lets its action go on.
     */
    private static boolean startQuiz(class_3222 player, Object blocked, long startTime) {
        Quiz quiz = pickQuiz(player);
        if (quiz == null) {
            return false;
        }
        OpenQuiz open = new OpenQuiz(player, quiz, blocked, startTime);
        openQuizzes.put(player.method_5667(), open);
        sendQuiz(open);
        return true;
    }

    /**
     * The first word of the wrong queue that is in the current book, else a random word not yet
     * mastered, or any word once all are.
     */
    private static Quiz pickQuiz(class_3222 player) {
        // The wrong queue is searched in order: with a queue of a then b, where a is not in the
        // current book, b is asked.
        Map<String, Quiz> quizMap = Quiz.loadQuizMap();
        PlayerProgress progress = PlayerProgressManager.getProgress(player.method_5682(), player);
        for (String word : progress.wrongQueue) {
            if (quizMap.containsKey(word)) {
                return quizMap.get(word);
            }
        }
        List<Quiz> pool = new ArrayList<>();
        quizMap.forEach((word, quiz) -> {
            PlayerProgress.WordProgress wp = progress.wordProgressMap.get(word);
            if (wp == null || !wp.mastered) {
                pool.add(quiz);
            }
        });
        if (pool.isEmpty()) {
            pool.addAll(quizMap.values());
        }
        // The word is picked at random from the pool, using the player's random source.
        return pool.isEmpty() ? null : pool.get(player.method_6051().method_43048(pool.size()));
    }

    /**
     * The timeout sent is what is left of it, so a quiz sent again closes when the server times it
     * out.
     */
    private static void sendQuiz(OpenQuiz open) {
        // With a 20 s timeout and 7.5 s gone, 12500 ms are left and 13 is sent; a quiz already
        // past its time is sent as 1 so the client still gets a positive count.
        long left = ServerConfig.getQuizTimeout() * 1000L - (System.currentTimeMillis() - open.startTime);
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(open.quiz.question);
        buf.writeInt(open.quiz.options.length);
        for (String option : open.quiz.options) {
            buf.method_10814(option);
        }
        buf.writeInt((int) Math.max(1, (left + 999) / 1000));
        buf.writeInt(ServerConfig.getHighlightColor());
        ServerPlayNetworking.send(open.player, NetworkingConstants.SHOW_QUIZ, buf);
    }

    // ========== 判题 ==========

    private static void onAnswer(class_3222 player, int choice) {
        // Removed before judging, so a repeated answer packet finds nothing and is ignored. A
        // choice out of range counts as wrong.
        OpenQuiz open = openQuizzes.remove(player.method_5667());
        if (open == null) {
            return;
        }
        if (choice != open.quiz.answer) {
            answeredWrong(open, "§c✘ 回答错误！");
            return;
        }
        MinecraftServer server = player.method_5682();
        if (PlayerProgressManager.recordCorrect(server, player, open.quiz)) {
            PlayerProgressManager.checkAllMastered(server, player);
        }
        player.method_7353(class_2561.method_43470("§a✔ 回答正确！§e" + open.quiz.options[open.quiz.answer]
                + " §7= " + open.quiz.question), false);
        // For a tree or boss quiz the held value is null and nothing more happens.
        carryOut(player, open.blocked);
    }

    /**
     * A wrong or late answer: the action stays blocked, attacks are refused for the attack cooldown
     * and, after a sleep quiz, beds for the sleep cooldown.
     */
    private static void answeredWrong(OpenQuiz open, String reason) {
        // The attack cooldown follows every wrong or late answer, whatever the quiz was about; the
        // sleep cooldown follows only a sleep quiz.
        class_3222 player = open.player;
        PlayerProgressManager.recordWrong(player.method_5682(), player, open.quiz);
        player.method_7353(class_2561.method_43470(reason + " 正确答案是：§e" + open.quiz.options[open.quiz.answer]
                + " §7= " + open.quiz.question), false);
        long now = System.currentTimeMillis();
        attackBlockedUntil.put(player.method_5667(), now + ServerConfig.getAttackCooldown() * 1000L);
        if (open.blocked instanceof BlockedSleepEvent) {
            sleepBlockedUntil.put(player.method_5667(), now + ServerConfig.getSleepQuizCooldownSeconds() * 1000L);
        }
    }

    /**
     * The two-argument remove takes the entry away only if it is still this quiz, so a quiz
     * already answered or replaced is not marked wrong; removing while iterating the values of a
     * ConcurrentHashMap is allowed.
     */
    private static void checkTimeouts() {
        long timeout = ServerConfig.getQuizTimeout() * 1000L;
        for (OpenQuiz open : openQuizzes.values()) {
            if (System.currentTimeMillis() - open.startTime >= timeout
                    && openQuizzes.remove(open.player.method_5667(), open)) {
                answeredWrong(open, "§c⏰ 答题超时！");
            }
        }
    }

    /**
     * The hooks that see the action again (the chest and fishing mixins, the sleep event) let it
     * through once.
     */
    private static void carryOut(class_3222 player, Object blocked) {
        // The pass is set before the action is repeated so the hook that fires lets it through,
        // and removed in finally so a pass left unspent, because the hook never fired or the
        // action threw, does not let a later action through.
        passingThrough.add(player.method_5667());
        try {
            if (blocked instanceof BlockedChestEvent chest) {
                // If the block there is no longer a menu provider, nothing opens and the right
                // answer only counts toward progress.
                if (player.method_37908().method_8321(chest.pos) instanceof class_3908 container) {
                    player.method_17355(container);
                }
            } else if (blocked instanceof BlockedCraftingEvent crafting) {
                player.method_31548().method_7398(crafting.resultStack);
            } else if (blocked instanceof BlockedFishingEvent fishing) {
                fishing.bobber.method_6957(player.method_6047());
            } else if (blocked instanceof BlockedSleepEvent sleep) {
                player.method_7269(sleep.bedPos);
            }
        } finally {
            passingThrough.remove(player.method_5667());
        }
    }
}
