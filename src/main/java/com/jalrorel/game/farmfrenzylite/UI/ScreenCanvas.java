/*
 * Renders the game into an off-screen bitmap whose size is fixed from the device width, then
 * centres it on the real screen and maps touches into the bitmap's coordinates. The constructor
 * picks a stage, sets the static logical size and offsets, and wraps the bitmap in a Canvas and a
 * Graphics. Subclasses override paintUI and the pointer methods, which paint(Canvas) and doTouch
 * call.
 */
package com.jalrorel.game.farmfrenzylite.UI;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

public class ScreenCanvas {

    /**
     * 6, 10 or 11, set by selectStage in the constructor.
     */
    public static int STAGE = 10;

    /**
     * Logical size read by other code; every constructor call overwrites it.
     */
    public static int Width  = 480;
    public static int Height = 320;

    public static int realWidth  = 480;
    public static int realHeight = 320;

    private int screenX;
    private int screenY;

    private Bitmap offScreen;
    Canvas canvas;
    Graphics gr;

    public  ScreenCanvas(int width, int height) {
        realWidth = width;
        realHeight = height;
        // Example: a 960x540 screen gives stage 11, Width 854, Height 480, screenX 53 and screenY
        // 30.
        STAGE = selectStage(width, height);
        Width = width;
        Height = height;
        if (STAGE == 6) {
            if (width > 400)
                Width = 400;
            Height = 240;
        } else if (STAGE == 11) {
            if (width > 854) {
                Width = 854;
            }
            Height = 480;
        } else {
            if (width > 480)
                Width = 480;
            Height = 320;
        }
        // Subtraction binds tighter than the shift, so this is (realWidth - Width) / 2.
        screenX = realWidth - Width >> 1;
        screenY = realHeight - Height >> 1;
        offScreen = Bitmap.createBitmap(Width, Height, Bitmap.Config.RGB_565);
        canvas = new Canvas(offScreen);
        gr = new Graphics(canvas);
    }

    private int selectStage(int width, int height) {
        // Width alone decides: 800 and above gives 11, 480 to 799 gives 10, below 480 gives 6.
        return width >= 800 ? 11 : width >= 480 ? 10 : 6;
    }

    public void  paint(Graphics g) {
        paintUI(g);
    }

    /**
     * paintUI draws into the off-screen bitmap, which is then copied to the real canvas at the
     * centring offset.
     */
    public void  paint(Canvas c) {
        paintUI(gr);
        c.drawBitmap(offScreen, screenX, screenY, null);
    }

    public void paintUI(Graphics g) {

    }
    protected void pointerPressed(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }
    public void handleEvent() {};

    /**
     * The offsets are subtracted so handlers get bitmap coordinates; other actions are ignored,
     * and true is always returned, so the event is consumed.
     */
    public boolean doTouch(MotionEvent event) {
        int type = event.getAction();
        int tx = (int) event.getX() - screenX;
        int ty = (int) event.getY() - screenY;
        switch (type) {
            case (MotionEvent.ACTION_DOWN) :
                pointerPressed(tx, ty);
                break;

            case (MotionEvent.ACTION_UP) :
                pointerReleased(tx, ty);
                break;

           case (MotionEvent.ACTION_MOVE) :
                pointerDragged(tx, ty);
                break;
        }
        return true;
    }

}
