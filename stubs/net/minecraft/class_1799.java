// Stand-in for Minecraft 1.20.1's ItemStack (class_1799): an item and a count.
package net.minecraft;

/**
 * Copying an empty stack gives a new stack here; Minecraft returns ItemStack.EMPTY.
 */
public class class_1799 {
    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1799 method_7972() {
        return new class_1799(item, count);
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    @Override
    public String toString() {
        return count + " x " + item;
    }
}
