// Stand-in for Minecraft 1.20.1's Screen (class_437): a titled screen whose children take the input (ParentElement's dispatch included).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364, class_4068 {
    /** title */
    protected final class_2561 field_22785;
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;
    /** textRenderer */
    protected class_327 field_22793;
    /** client; null until the screen is opened */
    protected class_310 field_22787;

    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init: takes the client and size, forgets the old children and focus, and builds the screen anew. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client != null ? client.field_1772 : new class_327();
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        drawables.clear();
        method_25395(null);
        dragging = false;
        method_25426();
    }

    /** init: subclasses add their widgets here. */
    protected void method_25426() {
    }

    /** addDrawableChild */
    protected <T extends class_364 & class_4068> T method_37063(T child) {
        drawables.add(child);
        children.add(child);
        return child;
    }

    /** children */
    public List<? extends class_364> method_25396() {
        return children;
    }

    /** render: the drawables, in the order they were added. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (int i = 0; i < drawables.size(); i++) {
            drawables.get(i).method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** renderBackground: darkens the whole screen. */
    public void method_25420(class_332 context) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    /** getTitle */
    public class_2561 method_25440() {
        return field_22785;
    }

    /** tick */
    public void method_25393() {
    }

    /** close */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** shouldPause */
    public boolean method_25421() {
        return true;
    }

    /** shouldCloseOnEsc */
    public boolean method_25422() {
        return true;
    }

    /** setFocused: the old child loses focus, the new one gets it. */
    public void method_25395(class_364 child) {
        if (focused != null) {
            focused.method_25365(false);
        }
        if (child != null) {
            child.method_25365(true);
        }
        focused = child;
    }

    @Override
    public void method_25365(boolean focused) {
    }

    @Override
    public boolean method_25370() {
        return focused != null;
    }

    /** mouseClicked: the first child that takes the click gets the focus. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : children) {
            if (child.method_25402(mouseX, mouseY, button)) {
                method_25395(child);
                if (button == 0) {
                    dragging = true;
                }
                return true;
            }
        }
        return false;
    }

    /** mouseReleased */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        dragging = false;
        return focused != null && focused.method_25406(mouseX, mouseY, button);
    }

    /** mouseDragged */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return focused != null && dragging && button == 0
            && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /** mouseScrolled: goes to the child under the mouse. */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        for (class_364 child : children) {
            if (child.method_25405(mouseX, mouseY)) {
                return child.method_25401(mouseX, mouseY, amount);
            }
        }
        return false;
    }

    /** keyPressed: Escape closes the screen; other keys go to the focused child. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    /** charTyped: goes to the focused child. */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }
}
