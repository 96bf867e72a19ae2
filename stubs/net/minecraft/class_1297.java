// Stand-in for Minecraft 1.20.1's Entity (class_1297): name, UUID, custom name, position and world.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1297 {
    protected class_1937 field_6002;
    protected UUID field_6021;
    protected final class_5819 field_5974 = class_5819.method_43047();
    private final String name;
    private class_2561 customName;
    private boolean customNameVisible;
    private boolean removed;
    /** Plain: the position, set by the example and tests. */
    public double x, y, z;

    /** Plain: an entity of this name in this world. */
    public class_1297(class_1937 world, String name, UUID uuid) {
        this.field_6002 = world;
        this.name = name;
        this.field_6021 = uuid;
    }

    public String method_5820() {
        return name;
    }

    public UUID method_5667() {
        return field_6021;
    }

    public void method_5665(class_2561 name) {
        this.customName = name;
    }

    public class_2561 method_5797() {
        return customName;
    }

    public void method_5880(boolean visible) {
        this.customNameVisible = visible;
        // Prints what the head shows to standard output; Minecraft only sets the visibility flag.
        System.out.println("[名字] " + name + " 头顶显示: "
                + class_124.method_539(visible && customName != null ? customName.getString() : name));
    }

    public class_1937 method_37908() {
        return field_6002;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public MinecraftServer method_5682() {
        return field_6002 instanceof class_3218 world ? world.method_8503() : null;
    }

    public boolean method_5687(int level) {
        return false;
    }

    public void method_31472() {
        // Only sets the flag in this stub; Minecraft's discard also takes the entity out of its
        // world.
        removed = true;
    }

    public boolean method_31481() {
        return removed;
    }
}
