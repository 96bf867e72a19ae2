/*
 * Holds the player and block position of a blocked chest interaction, time-stamped in epoch
 * milliseconds when constructed.
 */
package app.jyu.quizcraft;

import net.minecraft.class_2338;
import net.minecraft.class_3222;

class BlockedChestEvent {
    public final class_3222 player;
    public final class_2338 pos;
    public final long timestamp;
    public BlockedChestEvent(class_3222 player, class_2338 pos) {
        this.player = player;
        this.pos = pos;
        this.timestamp = System.currentTimeMillis();
    }
}
