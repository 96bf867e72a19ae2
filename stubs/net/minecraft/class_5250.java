// Stand-in for Minecraft 1.20.1's MutableText (class_5250): a string and the formatting put on it.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String string;
    private class_124 formatting;

    class_5250(String string) {
        this.string = string;
    }

    public class_5250 method_27692(class_124 formatting) {
        this.formatting = formatting;
        return this;
    }

    /** Plain: the colour a formatting gave this text, or null. */
    public class_124 getFormatting() {
        return formatting;
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }
}
