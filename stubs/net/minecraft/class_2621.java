// Stand-in for Minecraft 1.20.1's LootableContainerBlockEntity (class_2621): MixinLootableContainer's target.
package net.minecraft;

public abstract class class_2621 extends class_2624 {
    protected class_2621(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
    }
}
