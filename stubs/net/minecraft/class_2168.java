// Stand-in for Minecraft 1.20.1's ServerCommandSource (class_2168): a player or the server console.
package net.minecraft;

public class class_2168 {
    private final class_3222 player;

    /** Plain: the source of a player's commands, or the console's when the player is null. */
    public class_2168(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_44023() {
        return player;
    }

    public void method_9213(class_2561 message) {
        if (player != null) {
            player.method_7353(class_2561.method_43470("§c" + message.getString()), false);
        } else {
            System.out.println("[控制台] " + class_124.method_539(message.getString()));
        }
    }
}
