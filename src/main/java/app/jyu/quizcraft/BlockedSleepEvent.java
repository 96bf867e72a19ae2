/*
 * Pairs a player with a bed position and stamps the epoch-millisecond time of construction.
 */
package app.jyu.quizcraft;

import net.minecraft.class_2338;
import net.minecraft.class_3222;

/** 阻止的睡觉事件 */
class BlockedSleepEvent {
    public final class_3222 player;
    public final class_2338 bedPos;
    public final long timestamp;
    public BlockedSleepEvent(class_3222 player, class_2338 bedPos) {
        this.player = player;
        this.bedPos = bedPos;
        this.timestamp = System.currentTimeMillis();
    }
}
