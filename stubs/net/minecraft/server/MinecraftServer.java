// Stand-in for Minecraft 1.20.1's MinecraftServer: one world folder, its players, commands and ticks on the caller's thread.
package net.minecraft.server;

import java.nio.file.Path;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_7157;

public class MinecraftServer {
    private final Path worldDir;
    private final class_3218 overworld = new class_3218(this);
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager = new class_2170();

    /** Plain: a server for the world in this folder; start() starts it. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /** Plain: commands are registered, then Fabric API's SERVER_STARTED. */
    public void start() {
        CommandRegistrationCallback.EVENT.invoker().register(commandManager.method_9235(), new class_7157() { },
                class_2170.class_5364.INTEGRATED);
        System.out.println("[服务器] 已启动，世界: " + worldDir);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** Plain: Fabric API's SERVER_STOPPING, then every player is disconnected. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        playerManager.method_14597();
        System.out.println("[服务器] 已停止");
    }

    /** Plain: one server tick; Fabric API's END_SERVER_TICK. */
    public void tick() {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void execute(Runnable task) {
        task.run();
    }

    public Path method_27050(class_5218 path) {
        return worldDir.resolve(path.method_27423()).normalize();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    public class_2168 method_3739() {
        return new class_2168(null);
    }

    public class_3218 method_30002() {
        return overworld;
    }
}
