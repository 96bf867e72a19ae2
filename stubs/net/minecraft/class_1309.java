// Stand-in for Minecraft 1.20.1's LivingEntity (class_1309): its random and the stack in its main hand.
package net.minecraft;

import java.util.UUID;

public class class_1309 extends class_1297 {
    private class_1799 mainHandStack = new class_1799(null, 0);

    public class_1309(class_1937 world, String name, UUID uuid) {
        super(world, name, uuid);
    }

    public class_5819 method_6051() {
        return field_5974;
    }

    public class_1799 method_6047() {
        return mainHandStack;
    }

    /** setStackInHand; the off hand is not kept. */
    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) mainHandStack = stack;
    }
}
