// Stand-in for Minecraft 1.20.1's KeyBinding (class_304): a named key that counts its presses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 {
    private static final Map<String, class_304> REGISTERED = new HashMap<>();

    private final String translationKey;
    private int timesPressed;

    public class_304(String translationKey, int code, String category) {
        this.translationKey = translationKey;
    }

    /** wasPressed: true once for each press not yet taken. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** Plain: KeyBindingHelper makes the binding known to press. */
    public static void register(class_304 binding) {
        REGISTERED.put(binding.translationKey, binding);
    }

    /** Plain: one press of the registered binding with this translation key. */
    public static void press(String translationKey) {
        class_304 binding = REGISTERED.get(translationKey);
        if (binding == null) {
            throw new IllegalArgumentException("No key binding " + translationKey + "; known: " + REGISTERED.keySet());
        }
        binding.timesPressed++;
    }
}
