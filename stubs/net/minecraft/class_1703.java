// Stand-in for Minecraft 1.20.1's ScreenHandler (class_1703): the menu behind an open container screen.
package net.minecraft;

public class class_1703 {
    private final String name;

    /** Plain: a menu described by its name. */
    public class_1703(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
