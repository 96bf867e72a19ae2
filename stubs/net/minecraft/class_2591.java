// Stand-in for Minecraft 1.20.1's BlockEntityType (class_2591).
package net.minecraft;

public class class_2591<T extends class_2586> {
    public static final class_2591<class_2586> field_11914 = new class_2591<>();
}
