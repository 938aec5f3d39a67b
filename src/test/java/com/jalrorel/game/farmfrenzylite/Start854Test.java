/*
 * Same start check on 854x480, where the width picks stage 11 and an 854-wide canvas.
 */
package com.jalrorel.game.farmfrenzylite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start854Test {
    @Test
    public void logosThenTitleOn854x480() throws Exception {
        Starting.check(854, 480, 11, 854);
    }
}
