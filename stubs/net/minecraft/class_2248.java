// Stand-in for Minecraft 1.20.1's Block (class_2248): an id and the block tags it is in.
package net.minecraft;

import java.util.Set;

public class class_2248 {
    private final String id;
    final Set<class_6862<class_2248>> tags;

    /** Plain: a block with this id in these tags. */
    @SafeVarargs
    public class_2248(String id, class_6862<class_2248>... tags) {
        this.id = id;
        this.tags = Set.of(tags);
    }

    @Override
    public String toString() {
        return id;
    }
}
