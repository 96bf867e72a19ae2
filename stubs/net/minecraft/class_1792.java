// Stand-in for Minecraft 1.20.1's Item (class_1792): an item id.
package net.minecraft;

public class class_1792 {
    private final String id;

    /** Plain: the item with this id. */
    public class_1792(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
