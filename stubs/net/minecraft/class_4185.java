// Stand-in for Minecraft 1.20.1's ButtonWidget (class_4185): a button that runs its press action when clicked.
package net.minecraft;

public class class_4185 extends class_339 {
    /** onPress */
    protected final class_4241 field_22767;

    /** Plain: the builder makes buttons. */
    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.field_22767 = onPress;
    }

    /** builder */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        field_22767.onPress(this);
    }

    /** A grey box, lighter and outlined white under the mouse, with the message centred. */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = field_22760, y = field_22761, w = field_22758, h = field_22759;
        boolean lit = field_22763 && field_22762;
        // The game draws a button from its widget texture and scrolls a message too long to fit;
        // this stub paints plain colour fills instead and only centres the message.
        context.method_25294(x, y, x + w, y + h, lit ? 0xFFFFFFFF : 0xFF000000);
        context.method_25294(x + 1, y + 1, x + w - 1, y + h - 1,
            !field_22763 ? 0xFF2E2E2E : lit ? 0xFF8C8C8C : 0xFF5E5E5E);
        class_327 textRenderer = class_310.method_1551().field_1772;
        int textY = y + (h - 8) / 2;
        if (field_22763) {
            context.method_27534(textRenderer, method_25369(), x + w / 2, textY, 0xFFFFFF);
        } else {
            String plain = class_124.method_539(method_25369().getString());
            context.method_25300(textRenderer, plain, x + w / 2, textY, 0xA0A0A0);
        }
    }

    /** PressAction */
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** Builder */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** dimensions */
        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
