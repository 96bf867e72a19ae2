// Stand-in for Minecraft 1.20.1's ClickableWidget (class_339): a rectangle with a message that can be clicked.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364 {
    /** x */
    protected int field_22760;
    /** y */
    protected int field_22761;
    /** width */
    protected int field_22758;
    /** height */
    protected int field_22759;
    /** active */
    public boolean field_22763 = true;
    /** visible */
    public boolean field_22764 = true;
    /** hovered: whether the mouse was over it when it was last rendered */
    protected boolean field_22762;
    private final class_2561 message;
    private boolean focused;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.field_22760 = x;
        this.field_22761 = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    /** setX */
    public void method_46421(int x) {
        this.field_22760 = x;
    }

    /** setY */
    public void method_46419(int y) {
        this.field_22761 = y;
    }

    /** getX */
    public int method_46426() {
        return field_22760;
    }

    /** getY */
    public int method_46427() {
        return field_22761;
    }

    /** getWidth */
    public int method_25368() {
        return field_22758;
    }

    /** getHeight */
    public int method_25364() {
        return field_22759;
    }

    /** getMessage */
    public class_2561 method_25369() {
        return message;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }

    /** isMouseOver */
    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22764 && contains(mouseX, mouseY);
    }

    /** render: draws the widget (renderButton) when it is visible. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) {
            return;
        }
        field_22762 = contains(mouseX, mouseY);
        method_48579(context, mouseX, mouseY, delta);
    }

    /** renderButton */
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** mouseClicked: a left click inside an active, visible widget calls onClick and is taken. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (field_22763 && field_22764 && button == 0 && contains(mouseX, mouseY)) {
            method_25348(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** onClick */
    public void method_25348(double mouseX, double mouseY) {
    }

    private boolean contains(double mouseX, double mouseY) {
        return mouseX >= field_22760 && mouseY >= field_22761
            && mouseX < field_22760 + field_22758 && mouseY < field_22761 + field_22759;
    }
}
