// Stand-in for Minecraft 1.20.1's ParticleTypes (class_2398): the three that AchievementManager spawns.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11248 = new class_2400();
    public static final class_2400 field_11207 = new class_2400();
    public static final class_2400 field_11220 = new class_2400();
}
