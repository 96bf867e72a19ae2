// Stand-in for Minecraft 1.20.1's PlayerManager (class_3324): the players on the server and their connections.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> field_14351 = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() {
        return field_14351;
    }

    /** Plain: the player joins, connected to this client; Fabric API's JOIN follows. */
    public void connect(class_3222 player, class_310 client) {
        class_3244 handler = new class_3244(server, player);
        client.networkHandler = new class_634(client, handler);
        field_14351.add(player);
        System.out.println("[服务器] " + player.method_5820() + " 加入了游戏");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, new PacketSender() { }, server);
    }

    /** remove: Fabric API's DISCONNECT first, then the player leaves and the client is let go. */
    public void method_14611(class_3222 player) {
        class_3244 handler = player.field_13987;
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, server);
        field_14351.remove(player);
        if (handler.client != null) {
            handler.client.client.disconnect();
            handler.client = null;
        }
        System.out.println("[服务器] " + player.method_5820() + " 离开了游戏");
    }

    public void method_14597() {
        for (class_3222 player : new ArrayList<>(field_14351)) {
            method_14611(player);
        }
    }
}
