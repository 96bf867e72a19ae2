// Stand-in for Minecraft 1.20.1's BlockState (class_2680): a block, asked for its tags.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    /** Plain: the default state of this block. */
    public class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_26164(class_6862<class_2248> tag) {
        return block.tags.contains(tag);
    }
}
