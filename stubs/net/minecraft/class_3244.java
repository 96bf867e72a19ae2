// Stand-in for Minecraft 1.20.1's ServerPlayNetworkHandler (class_3244): the server's end of a player's connection.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    public final MinecraftServer server;
    public final class_3222 field_14140;
    /** Plain: the client's end, while the player is connected. */
    public class_634 client;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.field_14140 = player;
        player.field_13987 = this;
    }
}
