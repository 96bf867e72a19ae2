/*
 * Bundles the player and bobber entity with the epoch-millisecond time at which the event object
 * was created.
 */
package app.jyu.quizcraft;

import net.minecraft.class_1536;
import net.minecraft.class_3222;

/** 阻止的捕鱼事件（记录玩家、鱼钩和时间） */
class BlockedFishingEvent {
    public final class_3222 player;
    public final class_1536 bobber;
    public final long timestamp;
    public BlockedFishingEvent(class_3222 player, class_1536 bobber) {
        this.player = player;
        this.bobber = bobber;
        this.timestamp = System.currentTimeMillis();
    }
}
