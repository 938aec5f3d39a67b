package com.jalrorel.game.farmfrenzylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.game.farmfrenzylite.farm.farmSim;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 0 is won by taps; its result, the awards it earned, then the map with level 1 open. */
@RunWith(RobolectricTestRunner.class)
public class LevelWinTest {

    @Test
    public void levelZeroWonByTapsEarnsAwardsAndOpensLevelOne() throws Exception {
        try (Phone p = Phone.start(480, 320, false)) {
            farmSim f = Farming.startLevel0(p);
            p.screenshot(new File("target/phone/level0_play.png"));
            Starting.until(p, () -> f.isLesson != -1);
            Farming.tap(p, f.lessonOkRect);
            Farming.tapPlace(p, f, farmSim.P_BUY);
            assertEquals(3, f.animalN);
            assertEquals(170 - farmSim.PRICE_ANIMAL[0], f.coins);
            for (int i = 0; i < 3000 && f.resultGame == null; i++) {
                Farming.act(p, f);
            }
            // four eggs collected: the target is met and the result shows the medal by time
            assertEquals(4, f.made[game.PROD_EGG]);
            assertTrue(f.done[0]);
            assertEquals(0, f.isEndGame);
            assertEquals(farmSim.getMedal(game.balans[0], f.currentTime), f.resultGame[0]);
            p.screenshot(new File("target/phone/level0_result.png"));
            Farming.tap(p, f.okRect);
            // no animal died: that award flashes and flies to its slot, is marked and saved
            Starting.until(p, () -> game.mode == game.MODE_AWARD && game.numMenu == 1);
            assertEquals(0, game.awardGame[game.AWARD_NODEATHANIMAL]);
            Starting.until(p, () -> game.awardGame[game.AWARD_NODEATHANIMAL] == 1);
            assertTrue(p.saw("music s1"));
            byte[] save = Files.readAllBytes(new File(Phone.SAVES
                    + game.PROFILE[game.currentProfile].ID + "lite.dat").toPath());
            assertEquals(1, save[2 + 4 + 2 + 48 + 2 + game.AWARD_NODEATHANIMAL]);
            p.screenshot(new File("target/phone/level0_awards.png"));
            Starting.until(p, () -> (int) Farming.field(p.game(), "animN") == 0);
            Farming.tap(p, game.backRect);
            // the map: level 0 has its medal, level 1 is open (the mode turns before the map is set up)
            Starting.until(p, () -> game.mode == game.MODE_MAP && Farming.field(p.game(), "accessPoint") != null);
            assertEquals(f.resultGame[4], game.levelState[0]);
            assertEquals(4, ((int[]) Farming.field(p.game(), "accessPoint"))[1]);
            p.screenshot(new File("target/phone/level0_map.png"));
        }
    }
}
