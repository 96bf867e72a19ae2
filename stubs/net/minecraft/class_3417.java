// Stand-in for Minecraft 1.20.1's SoundEvents (class_3417): the three that AchievementManager plays.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14709 = new class_3414();
    public static final class_3414 field_15195 = new class_3414();
    public static final class_3414 field_14627 = new class_3414();
}
