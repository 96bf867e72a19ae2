// Stand-in for Minecraft 1.20.1's ServerPlayerInteractionManager (class_3225): breaking blocks, with Fabric API's hook.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;

/**
 * No game-mode check, drops, or Fabric AFTER and CANCELED events, unlike Minecraft's
 * tryBreakBlock.
 */
public class class_3225 {
    private final class_3222 player;

    public class_3225(class_3222 player) {
        this.player = player;
    }

    public boolean method_14266(class_2338 pos) {
        class_1937 world = player.method_37908();
        class_2680 state = world.method_8320(pos);
        if (state == null) {
            return false;
        }
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, world.method_8321(pos))) {
            return false;
        }
        world.method_8650(pos, false);
        System.out.println("[方块] " + player.method_5820() + " 破坏了 " + state.method_26204() + " " + pos);
        return true;
    }
}
