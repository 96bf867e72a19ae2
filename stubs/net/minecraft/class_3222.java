// Stand-in for Minecraft 1.20.1's ServerPlayerEntity (class_3222): a player on the stand-in server.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public class_3244 field_13987;
    public final class_3225 field_13974 = new class_3225(this);
    /** Plain: 0 for a player, 2 or more for an operator. */
    public int permissionLevel;

    /** Plain: a player in the server's overworld. */
    public class_3222(MinecraftServer server, String name, UUID uuid) {
        super(server.method_30002(), name, uuid);
    }

    @Override
    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }
}
