// Stand-in for Fabric API's ServerPlayNetworking: packets go at once to the connected client's receiver.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();

    public static boolean registerGlobalReceiver(class_2960 channelName, PlayChannelHandler channelHandler) {
        return RECEIVERS.putIfAbsent(channelName, channelHandler) == null;
    }

    public static void send(class_3222 player, class_2960 channelName, class_2540 buf) {
        class_3244 handler = player.field_13987;
        if (handler == null || handler.client == null) {
            throw new IllegalStateException("Cannot send packets to a player who is not connected");
        }
        // Hands the buffer straight to the client's receiver on this thread, where Fabric sends it
        // over the connection and the client handles it later.
        ClientPlayNetworking.receive(handler.client, channelName, buf);
    }

    /** Plain: a packet from the client arrives; channels without a receiver are dropped. */
    public static void receive(class_3244 handler, class_2960 channelName, class_2540 buf) {
        PlayChannelHandler receiver = RECEIVERS.get(channelName);
        if (receiver != null) {
            receiver.receive(handler.server, handler.field_14140, handler, buf, new PacketSender() { });
        }
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }
}
