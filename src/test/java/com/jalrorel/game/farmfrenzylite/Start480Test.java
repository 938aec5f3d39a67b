/*
 * Same start check on 480x320, where the width picks stage 10 and a 480-wide canvas.
 */
package com.jalrorel.game.farmfrenzylite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start480Test {
    @Test
    public void logosThenTitleOn480x320() throws Exception {
        Starting.check(480, 320, 10, 480);
    }
}
