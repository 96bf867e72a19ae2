package example;

import app.jyu.quizcraft.ServerConfig;
import app.jyu.quizcraft.QuizCraft;
import app.jyu.quizcraft.mixin.MixinCraftingResultSlot;
import app.jyu.quizcraft.mixin.MixinLootableContainer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1268;
import net.minecraft.class_1510;
import net.minecraft.class_1536;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The game's part for the example and the tests: loads the mod as Fabric Loader would, runs a
 * stand-in server on a world folder with one player whose client runs the mod's client side, and
 * carries out one command line at a time.
 */
public class ExampleGame {
    private static final class_2680 CHEST = new class_2680(new class_2248("chest"));
    private static final class_2680 BED = new class_2680(new class_2248("red_bed"));
    private static final class_2680 OAK_LOG = new class_2680(new class_2248("oak_log", class_3481.field_15475));
    private static boolean modLoaded;

    public final class_310 client = class_310.method_1551();
    private final Path worldDir;
    private final UUID uuid;
    public MinecraftServer server;
    public class_3222 player;
    private class_1510 dragon;
    /** Operator rights stay with the player across a rejoin and a restart, as ops.json keeps them. */
    private int permissionLevel;

    /** The player's UUID comes from the first name, so a rename keeps it. */
    public ExampleGame(Path worldDir, String playerName) throws Exception {
        loadMod();
        this.worldDir = worldDir;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8));
        startServer();
        join(playerName);
    }

    /** Starts the entry points that fabric.mod.json names, once, as the loader does. */
    private static void loadMod() throws Exception {
        if (modLoaded) return;
        modLoaded = true;
        JsonObject mod;
        try (InputStreamReader reader = new InputStreamReader(
                ExampleGame.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (var name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (var name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        System.out.println("[加载器] 已加载 " + mod.get("name").getAsString() + " " + mod.get("version").getAsString());
    }

    private void startServer() {
        server = new MinecraftServer(worldDir);
        class_3218 world = server.method_30002();
        world.method_8438(chest(new class_2338(1, 64, 1), new class_2960("minecraft", "chests/simple_dungeon")));
        world.method_8438(chest(new class_2338(3, 64, 1), null));
        world.method_8501(new class_2338(1, 64, 3), BED);
        for (int y = 64; y <= 68; y++) {
            world.method_8501(new class_2338(5, y, 5), OAK_LOG);
        }
        dragon = new class_1510(world);
        server.start();
        System.out.println("[世界] 结构箱子 (1, 64, 1)，普通箱子 (3, 64, 1)，床 (1, 64, 3)，橡木 (5, 64..68, 5)，末影龙");
    }

    /**
     * A chest as the woven class: createMenu runs MixinLootableContainer's handler first, which
     * may cancel it with a null menu. A null loot table is a chest that a player placed.
     */
    private MixinLootableContainer chest(class_2338 pos, class_2960 lootTable) {
        return new MixinLootableContainer(class_2591.field_11914, pos, CHEST) {
            {
                field_12037 = lootTable;
            }

            @Override
            public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
                CallbackInfoReturnable<class_1703> cir = new CallbackInfoReturnable<>("createMenu", true);
                callHandler(MixinLootableContainer.class, "onCreateMenu", this, syncId, playerInventory, player, cir);
                if (cir.isCancelled()) {
                    return cir.getReturnValue();
                }
                // The loot is put in on the first opening and the loot table cleared, as the game does.
                field_12037 = null;
                return super.createMenu(syncId, playerInventory, player);
            }
        };
    }

    private void join(String name) {
        player = new class_3222(server, name, uuid);
        player.permissionLevel = permissionLevel;
        server.method_3760().connect(player, client);
    }

    /** Carries out one command line; false for an unknown command. */
    public boolean run(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "console" -> System.out.println("[控制台] 结果: "
                    + server.method_3734().method_44252(server.method_3739(), line.trim().substring(8).trim()));
            case "op", "deop" -> {
                permissionLevel = w[0].equals("op") ? 4 : 0;
                player.permissionLevel = permissionLevel;
                System.out.println("[服务器] " + player.method_5820() + (w[0].equals("op") ? " 成为了管理员" : " 不再是管理员"));
            }
            case "key" -> {
                class_304.press("key.quizcraft." + w[1]);
                client.tick();
            }
            case "chest" -> {
                if (server.method_30002().method_8321(pos(w)) instanceof MixinLootableContainer chest) {
                    player.method_17355(chest);
                } else {
                    System.out.println("那里没有箱子");
                }
            }
            case "craft" -> craft(w[1]);
            case "fish" -> fish();
            case "sleep" -> {
                if (server.method_30002().method_8320(pos(w)) == BED) {
                    player.method_7269(pos(w));
                } else {
                    System.out.println("那里没有床");
                }
            }
            case "chop" -> {
                if (!player.field_13974.method_14266(pos(w))) System.out.println("那里没有可以破坏的方块");
            }
            case "boss" -> player.method_7324(dragon);
            case "screen" -> System.out.println(client.describeScreen());
            case "click" -> client.click(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            case "scroll" -> client.scroll(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Double.parseDouble(w[3]));
            case "drag" -> client.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
            case "type" -> client.type(line.trim().substring(4).trim());
            case "close" -> client.pressKey(256);
            case "shot" -> {
                client.screenshot(new File(w[1]));
                System.out.println("[截图] " + w[1]);
            }
            case "wait" -> waitSeconds(Double.parseDouble(w[1]));
            case "rejoin" -> {
                String name = w.length > 1 ? w[1] : player.method_5820();
                server.method_3760().method_14611(player);
                join(name);
            }
            case "restart" -> {
                String name = player.method_5820();
                server.stop();
                startServer();
                join(name);
            }
            default -> {
                if (!line.startsWith("/")) return false;
                server.method_3734().method_44252(new class_2168(player), line.trim());
            }
        }
        return true;
    }

    /** Both sides tick 20 times a second while the time passes. */
    public void waitSeconds(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20; i++) {
            Thread.sleep(50);
            server.tick();
            client.tick();
        }
    }

    /**
     * Taking a crafted item: the slot's onTakeItem runs MixinCraftingResultSlot's handler first, and
     * whatever is left of the taken stack is the player's (QuizCraft empties it when it asks).
     */
    private void craft(String item) {
        class_1799 stack = new class_1799(new class_1792(item), 1);
        callHandler(MixinCraftingResultSlot.class, "onTakeItem", new MixinCraftingResultSlot(), player, stack,
                new CallbackInfo("onTakeItem", true));
        player.method_31548().method_7398(stack);
    }

    /**
     * Reeling in a rod with a catch. MixinFishingBobber casts itself to the bobber, which only a
     * woven class allows, so the woven use is written out here: its settings check, then QuizCraft.
     */
    private void fish() {
        class_3222 angler = player;
        angler.method_6122(class_1268.field_5808, new class_1799(new class_1792("fishing_rod"), 1));
        class_1536 bobber = new class_1536(angler, new class_1799(new class_1792("cod"), 1)) {
            @Override
            public int method_6957(class_1799 usedItem) {
                if (ServerConfig.isQuizEnabled() && ServerConfig.isFishingQuizEnabled()
                        && QuizCraft.onFishingCatch(angler, this)) {
                    return 0;
                }
                return super.method_6957(usedItem);
            }
        };
        bobber.method_6957(angler.method_6047());
    }

    /** Calls a mixin's private handler on an instance, as the woven method would. */
    static void callHandler(Class<?> mixin, String name, Object self, Object... args) {
        try {
            for (Method method : mixin.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    method.setAccessible(true);
                    method.invoke(self, args);
                    return;
                }
            }
            throw new NoSuchMethodException(name);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static class_2338 pos(String[] w) {
        return new class_2338(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
    }

    public void stop() {
        server.stop();
    }
}
