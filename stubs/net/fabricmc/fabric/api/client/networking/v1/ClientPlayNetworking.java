// Stand-in for Fabric API's ClientPlayNetworking: packets go at once to the server's receiver for this client's player.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();

    public static boolean registerGlobalReceiver(class_2960 channelName, PlayChannelHandler channelHandler) {
        return RECEIVERS.putIfAbsent(channelName, channelHandler) == null;
    }

    public static void send(class_2960 channelName, class_2540 buf) {
        class_634 handler = class_310.method_1551().method_1562();
        if (handler == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        // Calls the server's receiver at once on this thread, where Fabric sends the packet over
        // the connection and the receiver runs later on a network thread.
        ServerPlayNetworking.receive(handler.server, channelName, buf);
    }

    /** Plain: a packet from the server arrives; channels without a receiver are dropped. */
    public static void receive(class_634 handler, class_2960 channelName, class_2540 buf) {
        PlayChannelHandler receiver = RECEIVERS.get(channelName);
        if (receiver != null) {
            receiver.receive(handler.client, handler, buf, new PacketSender() { });
        }
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
