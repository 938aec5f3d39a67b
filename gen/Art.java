import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Placeholder art: one solid shape per image, a dark outline, and a word where a control has no
 * label of its own. Colours tell things and states apart; words are black or white, whichever
 * reads better on the fill.
 */
final class Art {
    /**
     * Shape kinds passed to shape(); any value other than RECT or ROUND draws an oval.
     */
    static final int RECT = 0, ROUND = 1, OVAL = 2;

    /** A w x h image holding one shape of the given colour, with an optional word centred on it. */
    static BufferedImage shape(int w, int h, int rgb, int kind, String word) {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Color fill = new Color(rgb);
        g.setColor(fill);
        // Corner arc for ROUND is a third of the shorter side (90x60 gives 20). The outline reuses
        // it so the fill and border corners match.
        int r = Math.min(w, h) / 3;
        if (kind == RECT) {
            g.fillRect(0, 0, w, h);
        } else if (kind == ROUND) {
            g.fillRoundRect(0, 0, w, h, r, r);
        } else {
            g.fillOval(0, 0, w, h);
        }
        // Images of 6 px or less on either side get no outline.
        if (w > 6 && h > 6) {
            g.setColor(fill.darker().darker());
            // The stroke is a sixteenth of the shorter side and at least 1 px, so 48x48 gives 3
            // px.
            g.setStroke(new BasicStroke(Math.max(1, Math.min(w, h) / 16)));
            if (kind == RECT) {
                // w - 1 and h - 1 keep the right and bottom edges of the stroke inside the image.
                g.drawRect(0, 0, w - 1, h - 1);
            } else if (kind == ROUND) {
                g.drawRoundRect(0, 0, w - 1, h - 1, r, r);
            } else {
                g.drawOval(0, 0, w - 1, h - 1);
            }
        }
        if (word != null && word.length() > 0) {
            word(g, w, h, word, fill);
        }
        g.dispose();
        return im;
    }

    static BufferedImage shape(int w, int h, int rgb, int kind) {
        return shape(w, h, rgb, kind, null);
    }

    /** Draws a word centred in a w x h area, as large as fits, in black or white against fill. */
    static void word(Graphics2D g, int w, int h, String word, Color fill) {
        // Starts at two thirds of the height and never below 6, so h = 36 starts at 24.
        int size = Math.max(6, h * 2 / 3);
        Font f;
        FontMetrics fm;
        // Shrinks one point at a time until the word leaves 2 px each side and the ascent fits in
        // h - 2. The smallest size tried is 7 unless it starts at 6; a word that still does not
        // fit is drawn at that size anyway.
        do {
            f = new Font("DejaVu Sans", Font.BOLD, size);
            fm = g.getFontMetrics(f);
            size--;
        } while (size > 6 && (fm.stringWidth(word) > w - 4 || fm.getAscent() > h - 2));
        g.setFont(f);
        // Weighted luminance 0..255 in integer thousandths: 0x3070C0 gives 101, so its word is
        // white.
        int lum = (fill.getRed() * 299 + fill.getGreen() * 587 + fill.getBlue() * 114) / 1000;
        g.setColor(lum > 140 ? Color.BLACK : Color.WHITE);
        g.drawString(word, (w - fm.stringWidth(word)) / 2, (h - fm.getAscent() - fm.getDescent()) / 2 + fm.getAscent());
    }

    /** Draws a word centred in the w x h area at (x, y) of an image whose fill there is rgb; returns the image. */
    static BufferedImage word(BufferedImage im, int x, int y, int w, int h, String word, int rgb) {
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.translate(x, y);
        word(g, w, h, word, new Color(rgb));
        g.dispose();
        return im;
    }

    /**
     * Encodes in memory; an IOException is rethrown unchecked.
     */
    static byte[] png(BufferedImage im) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
