// Stand-in for Minecraft 1.20.1's FishingBobberEntity (class_1536): a bobber with or without a catch, reeled in by use.
package net.minecraft;

import java.util.UUID;

public class class_1536 extends class_1297 {
    private final class_1657 owner;
    private final class_1799 catchStack;
    private boolean field_23232;
    private class_1297 hookedEntity;

    /** Plain: a bobber of this player's; a non-null catch means a fish bites. */
    public class_1536(class_1657 owner, class_1799 catchStack) {
        super(owner.method_37908(), "fishing_bobber", UUID.randomUUID());
        this.owner = owner;
        this.catchStack = catchStack;
        this.field_23232 = catchStack != null;
    }

    public class_1297 method_26957() {
        return hookedEntity;
    }

    public class_1297 method_24921() {
        return owner;
    }

    /** use: reels in, hands the catch over and returns the wear on the rod. */
    public int method_6957(class_1799 usedItem) {
        if (method_31481()) {
            return 0;
        }
        int damage = 0;
        if (hookedEntity != null) {
            damage = 5;
        } else if (field_23232) {
            owner.method_31548().method_7398(catchStack.method_7972());
            damage = 1;
        }
        method_31472();
        return damage;
    }
}
