// Stand-in for Minecraft 1.20.1's PlayerInventory (class_1661): keeps the stacks it is given.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1661 {
    private final class_1657 player;
    /** Plain: the stacks, in the order they came. */
    public final List<class_1799> stacks = new ArrayList<>();

    public class_1661(class_1657 player) {
        this.player = player;
    }

    /** offerOrDrop: this inventory has room for all, so the stack moves in whole and is left empty. */
    public void method_7398(class_1799 stack) {
        if (stack.method_7960()) {
            return;
        }
        stacks.add(stack.method_7972());
        System.out.println("[物品] " + player.method_5820() + " 获得了 " + stack);
        stack.method_7939(0);
    }
}
