package com.jalrorel.game.farmfrenzylite.UI;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A thin drawing context over an android Canvas, with the members the game calls. Every anchor it
 * is given (0 and 20) means the top-left corner of the image.
 */
public class Graphics {

    private Canvas canvas;
    private Paint paint = new Paint();

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void fillRect(int x, int y, int width, int height) {
        // Canvas.drawRect takes right and bottom edges, not a size.
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void drawImage(Bitmap img, int x, int y, int anchor) {
        // The anchor is ignored because every anchor passed means top-left. A null Paint draws the
        // bitmap as is.
        canvas.drawBitmap(img, x, y, null);
    }

    /**
     * Saves the canvas state and clips to the rectangle until the next restore.
     */
    public void setClip(int x, int y, int width, int height) {
        // Save comes first so that restore() removes the clip again. Every setClip needs a
        // matching restore.
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
    }

    public void restore() {
        canvas.restore();
    }
}
