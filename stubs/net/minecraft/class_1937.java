// Stand-in for Minecraft 1.20.1's World (class_1937): blocks and block entities by position.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Setting a block always returns true here; Minecraft returns false for an unchanged state or
 * out-of-height position.
 */
public class class_1937 {
    private final boolean isClient;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    protected class_1937(boolean isClient) {
        this.isClient = isClient;
    }

    public boolean method_8608() {
        return isClient;
    }

    /** getBlockState; null stands for air. */
    public class_2680 method_8320(class_2338 pos) {
        return blocks.get(pos);
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
        return true;
    }

    public void method_8438(class_2586 blockEntity) {
        blockEntity.field_11863 = this;
        blockEntities.put(blockEntity.method_11016(), blockEntity);
    }

    public boolean method_8650(class_2338 pos, boolean move) {
        blockEntities.remove(pos);
        return blocks.remove(pos) != null;
    }
}
