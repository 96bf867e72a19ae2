// Stand-in for Minecraft 1.20.1's Window (class_1041): a window of fixed size at GUI scale 1.
package net.minecraft;

public class class_1041 {
    private final int scaledWidth;
    private final int scaledHeight;

    /** Plain: a window whose GUI is this many pixels wide and high. */
    public class_1041(int scaledWidth, int scaledHeight) {
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    /** getScaleFactor: always 1 (GUI scale 1). */
    public double method_4495() {
        return 1.0;
    }

    /** getScaledWidth */
    public int method_4486() {
        return scaledWidth;
    }

    /** getScaledHeight */
    public int method_4502() {
        return scaledHeight;
    }
}
