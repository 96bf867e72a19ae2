// Stand-in for Minecraft 1.20.1's LockableContainerBlockEntity (class_2624): a container that opens a menu.
package net.minecraft;

public abstract class class_2624 extends class_2586 implements class_3908 {
    protected class_2624(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
    }

    @Override
    public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
        return new class_1703("箱子 " + field_11867);
    }
}
