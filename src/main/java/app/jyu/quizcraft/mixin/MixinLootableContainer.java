/*
 * Runs when a menu is about to be created for a container that has a loot table. It passes only
 * server players, in a world that is present and server-side, with a loot table set. It logs the
 * interaction and calls QuizCraft.onChestOpen with the block position. A true result makes menu
 * creation return null, so no container screen opens.
 */
package app.jyu.quizcraft.mixin;

import app.jyu.quizcraft.QuizCraft;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2338;
import net.minecraft.class_2591;
import net.minecraft.class_2621;
import net.minecraft.class_2624;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin：拦截结构容器（带掉落表的箱子）的打开
 */
@Mixin(class_2621.class)
public abstract class MixinLootableContainer extends class_2624 {
    
    /**
     * The container's loot table ID. The code treats null as a container without a loot table and
     * skips it.
     */
    @Shadow
    protected class_2960 field_12037;
    
    protected MixinLootableContainer(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
    }
    
    @Inject(method = "createMenu", at = @At("HEAD"), cancellable = true)
    private void onCreateMenu(int syncId, class_1661 playerInventory, class_1657 player, 
            CallbackInfoReturnable<class_1703> cir) {
        
        // Other kinds of player, including client-side ones, pass through untouched.
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }
        
        if (field_11863 == null || field_11863.method_8608()) {
            return;
        }
        
        // 只处理有掉落表的容器（即结构宝箱）
        if (this.field_12037 == null) {
            return;
        }
        
        QuizCraft.LOGGER.info("[MixinLootableContainer] Structure container interaction: player={}, pos={}, lootTable={}",
                serverPlayer.method_5820(), method_11016(), field_12037);
        
        // 触发答题
        boolean cancelled = QuizCraft.onChestOpen(serverPlayer, method_11016());
        if (cancelled) {
            QuizCraft.LOGGER.info("[MixinLootableContainer] Quiz triggered, blocking container GUI for {}", serverPlayer.method_5820());
            // Setting the return value at the head skips the original menu creation entirely and
            // returns null in its place.
            cir.setReturnValue(null);
        }
    }
}
