/*
 * Runs when an item is taken from a crafting result slot on the server. It checks whether quizzes
 * and crafting quizzes are turned on, then rolls against the configured chance. If the roll
 * passes, it hands the server player and the stack to QuizCraft.onCraftingTake. A true result
 * cancels the original take handling before it runs.
 */
package app.jyu.quizcraft.mixin;

import app.jyu.quizcraft.QuizCraft;
import app.jyu.quizcraft.ServerConfig;

import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin：拦截合成台取出结果
 */
@Mixin(class_1734.class)
public class MixinCraftingResultSlot {
    
    @Inject(method = "onTakeItem", at = @At("HEAD"), cancellable = true)
    private void onTakeItem(class_1657 player, class_1799 stack, CallbackInfo ci) {
        if (!ServerConfig.isQuizEnabled() || !ServerConfig.isCraftingQuizEnabled()) {
            return;
        }
        
        // 只在服务端处理
        if (player.method_37908().method_8608()) {
            return;
        }
        
        // 概率检查：只有在触发概率内才弹题
        int chance = ServerConfig.getCraftingQuizChance();
        // A roll from 0 to 99 passes only when it is below the chance. A chance of 30 passes 30 of
        // the 100 values, 0 never passes, and 100 or more always passes.
        if (player.method_6051().method_43048(100) >= chance) {
            return;
        }
        
        if (player instanceof class_3222 serverPlayer) {
            // 触发答题，返回 true 时取消物品取出
            boolean cancelled = QuizCraft.onCraftingTake(serverPlayer, stack);
            // The injection runs at the head of the method, so cancelling skips the whole original
            // take logic.
            if (cancelled) {
                ci.cancel();
            }
        }
    }
}
