// Stand-in for Minecraft 1.20.1's WitherEntity (class_1528).
package net.minecraft;

import java.util.UUID;

public class class_1528 extends class_1297 {
    /** Plain: one in this world. */
    public class_1528(class_1937 world) {
        super(world, "凋灵", UUID.randomUUID());
    }
}
