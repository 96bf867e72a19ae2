/*
 * Records a player and result stack for a blocked craft, storing method_7972 of the stack along
 * with the construction time.
 */
package app.jyu.quizcraft;

import net.minecraft.class_1799;
import net.minecraft.class_3222;

class BlockedCraftingEvent {
    public final class_3222 player;
    public final class_1799 resultStack;
    public final long timestamp;
    public BlockedCraftingEvent(class_3222 player, class_1799 resultStack) {
        this.player = player;
        // A null resultStack throws NullPointerException here, before the timestamp is set.
        this.resultStack = resultStack.method_7972();
        this.timestamp = System.currentTimeMillis();
    }
}
