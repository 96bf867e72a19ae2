// Stand-in for Minecraft 1.20.1's EnderDragonPart (class_1508): a part of a dragon's body.
package net.minecraft;

import java.util.UUID;

public class class_1508 extends class_1297 {
    /** Plain: the named part of this dragon. */
    public class_1508(class_1510 owner, String name) {
        super(owner.method_37908(), owner.method_5820() + "的" + name, UUID.randomUUID());
    }
}
