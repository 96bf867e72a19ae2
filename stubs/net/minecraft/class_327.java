// Stand-in for Minecraft 1.20.1's TextRenderer (class_327): measures and draws text with a java.awt font, § codes parsed.
package net.minecraft;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class class_327 {
    static {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    /** Font size in GUI pixels. */
    private static final float SIZE = 8.5f;
    /** Distance from the top of a line to the baseline, in GUI pixels. */
    static final float BASELINE = 7.5f;
    /** Same settings as the drawing in class_332: 2 image pixels per GUI pixel, fractional metrics. */
    static final FontRenderContext CONTEXT =
        new FontRenderContext(AffineTransform.getScaleInstance(2, 2), true, true);
    private static final Font PRIMARY;
    private static final Font FALLBACK = new Font(Font.SANS_SERIF, Font.PLAIN, 1).deriveFont(SIZE);

    static {
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        boolean cjk = Arrays.asList(families).contains("WenQuanYi Micro Hei");
        PRIMARY = cjk ? new Font("WenQuanYi Micro Hei", Font.PLAIN, 1).deriveFont(SIZE) : FALLBACK;
    }

    /** fontHeight */
    public final int field_2000 = 9;

    /** Plain: the one text renderer that the client holds. */
    public class_327() {
    }

    /** getWidth: the width of the text in GUI pixels, § codes not counted. */
    public int method_1727(String text) {
        float width = 0;
        for (Run run : runs(text)) {
            width += advance(run.text());
        }
        return (int) Math.ceil(width);
    }

    /** A piece of text in one colour; rgb null means the colour the drawing started with. */
    record Run(String text, Integer rgb) {
    }

    /**
     * Splits text at its § codes: §0-§f set a colour, §r goes back to the start colour, other
     * codes are dropped, and a § at the very end ends the text.
     */
    static List<Run> runs(String text) {
        List<Run> runs = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        Integer rgb = null;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '§') {
                current.append(c);
                continue;
            }
            if (i + 1 >= text.length()) {
                break;
            }
            char code = Character.toLowerCase(text.charAt(++i));
            class_124 formatting = class_124.method_544(code);
            if (formatting == null && code != 'r') {
                continue;
            }
            if (current.length() > 0) {
                runs.add(new Run(current.toString(), rgb));
                current.setLength(0);
            }
            rgb = formatting == null ? null : formatting.method_532();
        }
        if (current.length() > 0) {
            runs.add(new Run(current.toString(), rgb));
        }
        return runs;
    }

    /** The width of plain text (no § codes) in GUI pixels. */
    float advance(String plain) {
        float width = 0;
        int start = 0;
        while (start < plain.length()) {
            Font font = fontAt(plain, start);
            int end = fontRunEnd(plain, start, font);
            width += (float) font.getStringBounds(plain, start, end, CONTEXT).getWidth();
            start = end;
        }
        return width;
    }

    /** Draws plain text with its top-left corner at x, y (GUI pixels); returns the width drawn. */
    float draw(Graphics2D graphics, String plain, float x, float y) {
        float width = 0;
        int start = 0;
        while (start < plain.length()) {
            Font font = fontAt(plain, start);
            int end = fontRunEnd(plain, start, font);
            String piece = plain.substring(start, end);
            graphics.setFont(font);
            graphics.drawString(piece, x + width, y + BASELINE);
            width += (float) font.getStringBounds(piece, CONTEXT).getWidth();
            start = end;
        }
        return width;
    }

    private static Font fontAt(String text, int index) {
        int codePoint = text.codePointAt(index);
        if (PRIMARY.canDisplay(codePoint) || !FALLBACK.canDisplay(codePoint)) {
            return PRIMARY;
        }
        return FALLBACK;
    }

    private static int fontRunEnd(String text, int start, Font font) {
        int end = start + Character.charCount(text.codePointAt(start));
        while (end < text.length() && fontAt(text, end) == font) {
            end += Character.charCount(text.codePointAt(end));
        }
        return end;
    }
}
