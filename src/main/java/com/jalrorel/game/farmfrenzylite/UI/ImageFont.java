/*
 * Draws and measures text in one of two ways: with the Android system font through a Paint, or
 * with a bitmap glyph strip and its glyph table loaded from resources. The global game.IMAGE_FONT
 * flag picks the way on every call. init must run first, because it builds the Paint and, when
 * image fonts are on, fills the strip fields that drawString, stringWidth and getHeight share. In
 * image mode each character is looked up in the strip's glyph string, and the canvas is clipped to
 * that glyph's cell while the whole strip is drawn shifted. When option slot 2 equals 9, drawing
 * and measuring decide the flag per string through Loader.testStringNumbers, and drawString resets
 * it to false at the end.
 */
package com.jalrorel.game.farmfrenzylite.UI;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalrorel.game.farmfrenzylite.game;

import java.io.DataInputStream;
import java.io.IOException;

public final class ImageFont
{
    /**
     * One bitmap per strip; init allocates a single slot, so only font_0 is ever loaded.
     */
    private Bitmap[] pImageFont;
    /**
     * For each strip, the x where glyph j starts in the bitmap, as a running sum of the widths:
     * widths 5, 7 and 4 give offsets 0, 5, 12 and 16, one entry more than there are glyphs.
     */
    private int[][] fontLetterOffsetX;
    /**
     * Glyph widths in pixels, read as signed bytes.
     */
    private byte[][] fontLetterWidth;
    private int fontHeight;
    /**
     * Extra pixels added after every glyph found in image mode.
     */
    private int tracing = 0;
    /**
     * Number of strips whose data file was read to the end; lookups scan only this many, so a
     * strip whose table failed is never searched.
     */
    private int fontArrayLength = 0;
    /**
     * For each strip, the glyph strings joined in file order; with one character per glyph,
     * indexOf gives the index into the width and offset arrays.
     */
    public String[]  sFont;
    /**
     * When true, init skips the strip loading and sets up only the Paint.
     */
    public boolean defaultFont = false;

    /**
     * Advance used for a space in image mode; spaces are never looked up in the strip.
     */
    private int spaceWidth = 2;
    /**
     * Subtracted from the font height when the 0x40 anchor bit is set.
     */
    public int baseline = 2;
    private Paint paint;

    /**
     * Makes getHeight report the strip's width instead of its height.
     */
    private boolean isRotate = false;

    //--------------------------------------------------------------------------
    public void init(String dir,boolean rotate)
    {
        // The Paint is built only once, with a text size taken from the stage at that first call:
        // 12 for stage 6, 15 for stage 10, 17 otherwise; later calls keep it.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.WHITE);
            if (game.STAGE == 6) {
                paint.setTextSize(12);
            } else if (game.STAGE == 10) {
                paint.setTextSize(15);
            } else {
                paint.setTextSize(17);
            }
        }
        isRotate = rotate;

        // With image fonts off or defaultFont set, only the Paint and the rotation are set, and
        // the strip fields keep their earlier values.
        if (!game.IMAGE_FONT || defaultFont) {
            return;
        }

        fontArrayLength = 0;
        sFont = new String[1];
        pImageFont   = new Bitmap[1];
        fontLetterOffsetX = new int[1][];
        fontLetterWidth = new byte[1][];
        DataInputStream dataInputStream = null;
        int i=0;
        // The arrays have length 1, so this loop runs once, for font_0.
        for (i=0; i<pImageFont.length; i++)
        {
          try
          {
            pImageFont[i] = RM.getImage(dir + "font_" + i + ".png");
            int sLen;
            StringBuffer sb = new StringBuffer();
            try
            {
                // Data layout: an unsigned glyph count, then signed bytes for tracing, space width
                // and baseline, then a UTF string and a width byte for each glyph.
                dataInputStream = new DataInputStream(RM.getStream(dir + "font_" + i + ".dat"));
                sLen = dataInputStream.readByte();
                // Masking maps the signed byte to 0..255, so a stored 200 reads as 200 rather than
                // -56.
                sLen &= 0xFF;
                tracing   = dataInputStream.readByte();
                spaceWidth   = dataInputStream.readByte();
                baseline = dataInputStream.readByte();
                
                //Character Width Information Data Read.
                String value;
                fontLetterOffsetX[i] = new int[sLen+1];
                fontLetterWidth[i] = new byte[sLen+1];
                for(int j=0; j<sLen; j++)
                {
                    value = dataInputStream.readUTF();
                    sb.append(value);
                    fontLetterWidth[i][j]=dataInputStream.readByte();
                    // Example: widths 5 then 7 give offsets 0, 5 and 12.
                    fontLetterOffsetX[i][j+1] = fontLetterOffsetX[i][j]+fontLetterWidth[i][j];
                }
                // Counted only after the whole table is read; a short or missing data file leaves
                // the count unchanged.
                fontArrayLength++;
            }
            catch(Exception ex)
            {
            }
            finally
            {
                try
                {
                    dataInputStream.close();
                }
                catch(IOException ex)
                {
                }
            }
            // Assigned even after a failed read, holding the glyph strings read before the
            // failure.
            sFont[i]=sb.toString();
          }
          catch (Exception exception) {}
        }
    }
    //--------------------------------------------------------------------------
    public void drawString(Graphics graphics, String s, int x, int y, int anchor)
    {
        Canvas canvas = graphics.getCanvas();
        // With option slot 2 at 9, the image font is switched on only for strings that
        // Loader.testStringNumbers accepts; the flag is reset to false at the end of this method.
        if (game.isOption[2] == 9 && !game.IMAGE_FONT) {
            game.IMAGE_FONT = Loader.testStringNumbers(s);
        }
        if (!game.IMAGE_FONT) {
            try {
                // Bit 1 centres on x; bits 4 and 8 take effect only when bit 2 is clear, because
                // they share one else chain with it.
                paint.setTextAlign((anchor&1)==1 ? Paint.Align.CENTER : Paint.Align.LEFT);
                if ((anchor&2)==2) {
                    // Half the text size: size 17 moves y down 8.
                    y += (getHeight() >> 1);
                } else if ((anchor&4)==4) {
                    paint.setTextAlign(Paint.Align.LEFT);
                } else if ((anchor&8)==8) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                }
                if ((anchor&0x40)==0x40) {
                    // Moves y up by the height minus the baseline: with height 17 and baseline 2,
                    // up 15.
                    y -= (getHeight() - baseline);
                } else if ((anchor&0x10)==0x10) {
                    y += getHeight();
                }
                paint.setColor(Color.WHITE);
                canvas.drawText(s, x, y, paint);
            } catch (Exception e) {
            }
        } else if (game.IMAGE_FONT) {
            // The current clip is read so that each glyph's clip can be kept inside it vertically;
            // clipRect then intersects with it.
            Rect rect = canvas.getClipBounds();
            int oldY = rect.top;
            int oldH = rect.bottom - rect.top;
            // Horizontal anchors shift x by the measured width: a 40-pixel string with bit 1
            // starts 20 pixels left of x, and with bit 8 it ends at x.
            if ((anchor&1)==1) x -= (stringWidth(s) >> 1);
            if ((anchor&8)==8) x -= stringWidth(s);
            if ((anchor&0x40)==0x40) {
                y -= (getHeight()- baseline);
            }
            // Bit 0x20 lifts the string by one full glyph height, so it is drawn from y minus the
            // height down to y.
            if ((anchor&0x20)==0x20) y -= (getHeight());

            int inc_x = x;
            for (int i=0; i<s.length(); i++) {
                if(s.charAt(i) != ' ') {
                    // The first strip that contains the character wins; a character found in no
                    // strip is skipped without moving x.
                    for (int j=0; j<fontArrayLength; j++) {
                    int num = sFont[j].indexOf(s.charAt(i));
                    if (num != -1) {
                        canvas.save();
                        int tt = pImageFont[j].getHeight();
                        int yy;
                        // The glyph clip never starts above the top of the existing clip.
                        if (y < oldY) {
                            yy = oldY;
                        } else {
                            yy = y;
                        }
                        // The height is cut by how far the glyph would reach past the clip bottom:
                        // with clip top 0, clip height 320, y 310 and strip height 20, tt becomes
                        // 10.
                        if (y + tt > oldY + oldH) {
                            tt = pImageFont[j].getHeight() - (y + tt - (oldY + oldH));
                        }

                        if (tt < 0) {
                            tt = 0;
                        }
                        // The clip is narrowed to one glyph cell, then the whole strip is drawn
                        // shifted left by that glyph's offset, so only that glyph appears at
                        // inc_x; save and restore undo the clip.
                        canvas.clipRect(inc_x, yy, inc_x + fontLetterWidth[j][num], yy + tt);
                        canvas.drawBitmap(pImageFont[j], inc_x - fontLetterOffsetX[j][num], y, null);
                        canvas.restore();
                        inc_x+=fontLetterWidth[j][num];
                        inc_x += tracing;
                            break;
                        }
                    }
                } else {
                    inc_x += spaceWidth;
                }
            }
        }
        // Clears the flag this method may have switched on.
        if (game.isOption[2] == 9) {
            game.IMAGE_FONT = false;
        }

   }
    //--------------------------------------------------------------------------
    public int getHeight()
    {
        // Text size in system mode; in image mode, the first strip's height, or its width when
        // rotated.
        return !game.IMAGE_FONT ? (int)paint.getTextSize():isRotate?pImageFont[0].getWidth():pImageFont[0].getHeight();
    }
    //--------------------------------------------------------------------------
    public int stringWidth(String s)
    {
        // Records whether this call switched the image font on.
        boolean set = false;
        if (game.isOption[2] == 9 && !game.IMAGE_FONT) {
            game.IMAGE_FONT = set = Loader.testStringNumbers(s);
        }
        if (!game.IMAGE_FONT) {
            // The Paint's per-character advances are added into an int, and each step truncates:
            // advances 3.6 and 3.6 give 3 and then 6.
            float[] w = new float[s.length()];
            paint.getTextWidths(s, w);
            int tw = 0;
            for (int i=0; i<s.length(); i++) {
                tw += w[i];
            }
            // In this path the flag is always cleared when option slot 2 equals 9.
            if (game.isOption[2] == 9) {
                game.IMAGE_FONT = false;
            }
            return tw;
        } else if (game.IMAGE_FONT) {
            int width = 0;
            // Uses the same advance rule as drawString: glyph width plus tracing for each glyph
            // found, spaceWidth for each space, nothing for unknown characters; widths 5 and 7
            // with tracing 1 give 14.
            for (int i=0; i<s.length(); i++) {
                if (s.charAt(i) != ' ') {
                    for (int j=0; j<fontArrayLength; j++) {
                        int num = sFont[j].indexOf(s.charAt(i));
                        if (num != -1) {
                            width += fontLetterWidth[j][num];
                            width += tracing;
                            break;
                        }
                    }
                } else {
                    width += spaceWidth;
                }
            }
            // Only a flag set by this call is cleared, so drawString keeps the one it set.
            if (set) {
                game.IMAGE_FONT = false;
            }
            return width;
        }
        return 0;
    }
}
