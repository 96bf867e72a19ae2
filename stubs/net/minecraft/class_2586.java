// Stand-in for Minecraft 1.20.1's BlockEntity (class_2586): its world and position.
package net.minecraft;

public class class_2586 {
    protected class_1937 field_11863;
    protected final class_2338 field_11867;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.field_11867 = pos;
    }

    public class_2338 method_11016() {
        return field_11867;
    }
}
