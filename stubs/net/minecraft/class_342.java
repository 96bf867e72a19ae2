// Stand-in for Minecraft 1.20.1's TextFieldWidget (class_342): a one-line text box, typed into at its end.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private final int maxLength = 32;
    private String text = "";
    private boolean editable = true;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    /** setText: cut to the maximum length (32); the listener hears it. */
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    /** setChangedListener */
    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    /** setEditable */
    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    /** charTyped: while focused and editable, a valid character goes onto the end. */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!takesInput() || chr == '§' || chr < ' ' || chr == 127) {
            return false;
        }
        if (text.length() < maxLength) {
            text += chr;
            changed();
        }
        return true;
    }

    /** keyPressed: Backspace (259) takes the last character off while focused and editable. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!takesInput() || keyCode != 259) {
            return false;
        }
        if (!text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
            changed();
        }
        return true;
    }

    /** A black box with a grey border (white when focused); the end of the text that fits. */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = field_22760, y = field_22761, w = field_22758, h = field_22759;
        context.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x, y, x + w, y + h, 0xFF000000);
        String shown = text;
        while (!shown.isEmpty() && textRenderer.method_1727(shown) > w - 8) {
            shown = shown.substring(1);
        }
        int textY = y + (h - 8) / 2;
        int end = context.method_25303(textRenderer, shown, x + 4, textY, editable ? 0xE0E0E0 : 0x707070);
        if (takesInput()) {
            context.method_25303(textRenderer, "_", end - 1, textY, 0xE0E0E0);
        }
    }

    private boolean takesInput() {
        return field_22764 && method_25370() && editable;
    }

    private void changed() {
        if (changedListener != null) {
            changedListener.accept(text);
        }
    }
}
