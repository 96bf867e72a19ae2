package app.jyu.quizcraft.mixin;

import app.jyu.quizcraft.QuizCraft;
import app.jyu.quizcraft.ServerConfig;

import net.minecraft.class_1297;
import net.minecraft.class_1536;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin：拦截钓鱼钩返回物品
 */
@Mixin(class_1536.class)
public class MixinFishingBobber {
    
    @Shadow
    private boolean field_23232;
    
    /**
     * Setting a return value of 0 at HEAD skips the rest of use, so none of the reel-in logic runs
     * and the rod takes no wear when the quiz cancels it.
     */
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void onUse(class_1799 usedItem, CallbackInfoReturnable<Integer> cir) {
        if (!ServerConfig.isQuizEnabled() || !ServerConfig.isFishingQuizEnabled()) {
            return;
        }
        
        // The cast through Object is needed to reach the target class's own methods from inside
        // the mixin.
        class_1536 self = (class_1536) (Object) this;
        
        // 只在服务端处理
        if (self.method_37908().method_8608()) {
            return;
        }
        
        // 只处理由服务端玩家持有的鱼钩
        class_1297 owner = self.method_24921();
        if (!(owner instanceof class_3222 serverPlayer)) {
            return;
        }
        
        // 既没有钩到实体也没有钓到鱼，跳过
        if (self.method_26957() == null && !field_23232) {
            return;
        }
        
        // 触发答题
        boolean cancelled = QuizCraft.onFishingCatch(serverPlayer, self);
        if (cancelled) {
            cir.setReturnValue(0);
        }
    }
}
