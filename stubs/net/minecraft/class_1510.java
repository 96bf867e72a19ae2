// Stand-in for Minecraft 1.20.1's EnderDragonEntity (class_1510).
package net.minecraft;

import java.util.UUID;

public class class_1510 extends class_1297 {
    /** Plain: one in this world. */
    public class_1510(class_1937 world) {
        super(world, "末影龙", UUID.randomUUID());
    }
}
