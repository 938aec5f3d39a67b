package com.jalrorel.game.farmfrenzylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import com.jalrorel.game.farmfrenzylite.UI.ScreenCanvas;

import java.util.function.BooleanSupplier;

/** The app starts through main and its real loop on one screen size. */
final class Starting {

    static void check(int w, int h, int stage, int canvasW) throws Exception {
        try (Phone p = Phone.start(w, h, false)) {
            // a touch on a view whose game is not built yet is dropped: this second view's loop
            // waits for the running one, so its game does not exist
            GameView early = new GameView(p.view.getContext());
            assertTrue(early.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 9, 9, 0)));
            ((Thread) TitleSoundAwardsTest.field(GameView.class, early, "anim")).interrupt();
            // the stage picked by the width loads its own data: canvas and stage table of that stage
            assertEquals(stage, ScreenCanvas.STAGE);
            assertEquals(canvasW, ScreenCanvas.Width);
            assertEquals(canvasW, IntTable.var(208));
            assertEquals(ScreenCanvas.Height, IntTable.var(72));
            // three logos of 30 frames each, centred on black
            int[] logo = new int[3];
            for (int i = 0; i < 3; i++) {
                final int f = 30 * i + 15;
                until(p, () -> game.isFlash >= f);
                assertEquals(7, game.numMenu);
                assertEquals(game.COLOR_BLACK, p.pixel(1, 1));
                logo[i] = p.pixel(w / 2, h / 2);
                assertNotEquals(game.COLOR_BLACK, logo[i]);
            }
            // then the title: its music, buttons slid in, drawn over the whole canvas
            until(p, () -> game.numMenu == 0 && game.openMenu[4] == 4);
            p.waitFrames(2);
            assertTrue(game.isFlash >= 90);
            assertTrue(p.saw("music s0"));
            int background = 0, drawn = 0;
            for (int y = 0; y < h; y += 4) {
                for (int x = 0; x < w; x += 4) {
                    int c = p.pixel(x, y) & 0xF8FCF8;   // the canvas is RGB 565
                    if (c == (game.COLOR_BACKROUND & 0xF8FCF8)) background++;
                    else if (c != 0) drawn++;
                }
            }
            assertTrue(background > 0 && drawn * 20 > (w / 4) * (h / 4));
            assertNotEquals(game.COLOR_BLACK, p.pixel(w - 1, h - 1));
        }
    }

    static void until(Phone p, BooleanSupplier ready) {
        for (int i = 0; i < 3000 && !ready.getAsBoolean(); i++) {
            p.waitMs(100);
        }
        assertTrue(ready.getAsBoolean());
    }
}
