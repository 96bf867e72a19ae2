// Stand-in for Minecraft 1.20.1's PlayerEntity (class_1657): chat, inventory, beds, container screens and attacks.
package net.minecraft;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;

public abstract class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661(this);
    private int nextSyncId;
    /** Plain: every message the player was sent, § codes kept, in order. */
    public final List<String> messages = new ArrayList<>();
    /** Plain: the bed the player lies in, or null. */
    public class_2338 sleepingPos;
    /** Plain: the container screen the player has open, or null. */
    public class_1703 openScreen;

    protected class_1657(class_1937 world, String name, UUID uuid) {
        super(world, name, uuid);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message.getString());
        System.out.println((overlay ? "[动作栏] " : "[聊天] ") + class_124.method_539(message.getString()));
    }

    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    public class_1661 method_31548() {
        return inventory;
    }

    /** trySleep, with Fabric API's ALLOW_SLEEPING asked first. */
    public Either<class_1658, class_3902> method_7269(class_2338 pos) {
        class_1658 reason = EntitySleepEvents.ALLOW_SLEEPING.invoker().allowSleep(this, pos);
        if (reason != null) {
            return Either.left(reason);
        }
        sleepingPos = pos;
        System.out.println("[睡觉] " + method_5820() + " 躺在了床上 " + pos);
        return Either.right(class_3902.field_17274);
    }

    /** openHandledScreen: no screen opens when the factory makes no handler. */
    public OptionalInt method_17355(class_3908 factory) {
        class_1703 handler = factory.createMenu(++nextSyncId, inventory, this);
        if (handler == null) {
            return OptionalInt.empty();
        }
        openScreen = handler;
        System.out.println("[界面] " + method_5820() + " 打开了 " + handler);
        return OptionalInt.of(nextSyncId);
    }

    /** attack, with Fabric API's AttackEntityCallback asked first, as the game's packet handler does. */
    public void method_7324(class_1297 target) {
        class_1269 result = AttackEntityCallback.EVENT.invoker().interact(this, method_37908(), class_1268.field_5808, target, null);
        if (result != class_1269.field_5811) {
            System.out.println("[攻击] " + method_5820() + " 的攻击被拦下");
            return;
        }
        System.out.println("[攻击] " + method_5820() + " 攻击了 " + target.method_5820());
    }

    public enum class_1658 {
        field_7531
    }
}
