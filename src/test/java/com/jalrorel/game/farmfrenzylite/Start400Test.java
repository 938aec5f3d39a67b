/*
 * Checks the logos-then-title start on a 400x240 screen, expecting stage 6 and a 400-wide canvas.
 */
package com.jalrorel.game.farmfrenzylite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start400Test {
    @Test
    public void logosThenTitleOn400x240() throws Exception {
        Starting.check(400, 240, 6, 400);
    }
}
