// Stand-in for Minecraft 1.20.1's DrawContext (class_332): draws fills and text into an image (2 image pixels per GUI pixel).
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.Deque;
import javax.imageio.ImageIO;

public class class_332 {
    static {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    /** The opaque colour the image starts with, standing for the world behind the GUI. */
    private static final int WORLD_COLOR = 0x2A3B30;

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final class_4587 matrices = new class_4587();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    /** Plain: a context for a GUI of this size in GUI pixels; the image is twice as large. */
    public class_332(class_310 client, int width, int height) {
        this.image = new BufferedImage(width * 2, height * 2, BufferedImage.TYPE_INT_RGB);
        this.graphics = image.createGraphics();
        graphics.scale(2, 2);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics.setColor(new Color(WORLD_COLOR));
        graphics.fillRect(0, 0, width, height);
    }

    /** getMatrices */
    public class_4587 method_51448() {
        return matrices;
    }

    /** fill: an ARGB rectangle from x1,y1 (inclusive) to x2,y2 (exclusive), blended over what is there. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        if (x1 > x2) {
            int t = x1;
            x1 = x2;
            x2 = t;
        }
        if (y1 > y2) {
            int t = y1;
            y1 = y2;
            y2 = t;
        }
        graphics.setColor(new Color(color, true));
        graphics.fill(new Rectangle2D.Float(x1 + matrices.offsetX(), y1 + matrices.offsetY(), x2 - x1, y2 - y1));
    }

    /** drawTextWithShadow; returns the x after the text (and its shadow). */
    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return drawText(textRenderer, text, null, x, y, color);
    }

    /** drawTextWithShadow; a MutableText's formatting colour is the start colour. */
    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return drawText(textRenderer, text.getString(), startColor(text), x, y, color);
    }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        String string = text.getString();
        drawText(textRenderer, string, startColor(text), centerX - textRenderer.method_1727(string) / 2, y, color);
    }

    /** drawCenteredTextWithShadow */
    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        drawText(textRenderer, text, null, centerX - textRenderer.method_1727(text) / 2, y, color);
    }

    /** enableScissor: from now on only the part inside this rectangle (and any enclosing one) is drawn. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle rect = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        if (!scissors.isEmpty()) {
            rect = rect.intersection(scissors.peek());
            if (rect.width < 0 || rect.height < 0) {
                rect = new Rectangle(rect.x, rect.y, 0, 0);
            }
        }
        scissors.push(rect);
        graphics.setClip(rect);
    }

    /** disableScissor: back to the enclosing rectangle, or none. */
    public void method_44380() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
        graphics.setClip(scissors.isEmpty() ? null : scissors.peek());
    }

    /** Plain: writes the image as a PNG file. */
    public void savePng(File file) {
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Integer startColor(class_2561 text) {
        if (text instanceof class_5250 mutable && mutable.getFormatting() != null) {
            return mutable.getFormatting().method_532();
        }
        return null;
    }

    private int drawText(class_327 textRenderer, String text, Integer startRgb, int x, int y, int color) {
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        int alpha = color & 0xFF000000;
        int start = startRgb != null ? alpha | startRgb : color;
        float left = x + matrices.offsetX();
        float top = y + matrices.offsetY();
        float width = 0;
        for (int pass = 0; pass < 2; pass++) {
            boolean shadow = pass == 0;
            width = 0;
            for (class_327.Run run : class_327.runs(text)) {
                int argb = run.rgb() == null ? start : alpha | run.rgb();
                if (shadow) {
                    argb = (argb & 0xFCFCFC) >> 2 | (argb & 0xFF000000);
                }
                graphics.setColor(new Color(argb, true));
                int offset = shadow ? 1 : 0;
                width += textRenderer.draw(graphics, run.text(), left + width + offset, top + offset);
            }
        }
        return x + (int) Math.ceil(width) + 1;
    }
}
