/*
 * Plays level 0 on a started 480x320 game until its in-level menu is open, then walks the help
 * pages and back. The farm returned afterwards is a different object, so the checks on time,
 * animals and coins show the level state is carried over rather than kept in place.
 */
package com.jalrorel.game.farmfrenzylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.jalrorel.game.farmfrenzylite.farm.farmSim;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level's menu button, Help, its next page, and back to the same level. */
@RunWith(RobolectricTestRunner.class)
public class LevelHelpTest {

    @Test
    public void helpFromTheLevelMenuReturnsToTheLevel() throws Exception {
        try (Phone p = Phone.start(480, 320, false)) {
            farmSim f = Farming.startLevel0(p);
            Starting.until(p, () -> f.isLesson != -1);
            Farming.tap(p, f.lessonOkRect);
            Farming.tapPlace(p, f, farmSim.P_BUY);
            Farming.tapPlace(p, f, farmSim.P_MENU);
            assertTrue(f.isMenuGame);
            p.screenshot(new File("target/phone/level_menu.png"));
            // Read while the menu pauses the level; the rebuilt farm must show this exact value.
            long time = f.currentTime;
            Farming.tap(p, f.menuRect[2]);
            Starting.until(p, () -> game.mode == game.MODE_HELP && game.numMenu == 4);
            // Help page 4's next button; page 5 follows.
            p.tap(69, 289);
            Starting.until(p, () -> game.numMenu == 5);
            p.screenshot(new File("target/phone/level_help.png"));
            p.tap(448, 288);
            farmSim back = Farming.untilFarm(p);
            assertNotSame(f, back);
            assertTrue(back.isMenuGame);
            assertEquals(time, back.currentTime);
            assertEquals(3, back.animalN);
            assertEquals(f.coins, back.coins);
        }
    }
}
