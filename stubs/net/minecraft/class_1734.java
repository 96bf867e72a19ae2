// Stand-in for Minecraft 1.20.1's CraftingResultSlot (class_1734): MixinCraftingResultSlot's target.
package net.minecraft;

public class class_1734 {
}
