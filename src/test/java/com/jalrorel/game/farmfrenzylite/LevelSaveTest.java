/*
 * Plays level 0 past time 3000, pauses through the app, saves and quits from the level menu, then
 * continues from the map dialog and compares the rebuilt farm with the one left.
 */
package com.jalrorel.game.farmfrenzylite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.game.farmfrenzylite.farm.farmSim;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pause and saved game in a level: leaving the app pauses the level (its menu shows, music stops); save and
 * quit, then Play and "continue" resume the same coins, animals and time.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelSaveTest {

    @Test
    public void pausedLevelIsSavedAndContinued() throws Exception {
        try (Phone p = Phone.start(480, 320, false)) {
            farmSim f = Farming.startLevel0(p);
            Starting.until(p, () -> f.isLesson != -1);
            Farming.tap(p, f.lessonOkRect);
            Farming.tapPlace(p, f, farmSim.P_BUY);
            Starting.until(p, () -> f.currentTime >= 3000);
            // Built before the pause so the expected log line names the level's current music, the
            // sound index SOUND_GAMEMUSIC_A plus soundGame.
            String music = "music stop s" + (game.SOUND_GAMEMUSIC_A + game.soundGame);
            p.pause();
            assertTrue(f.isMenuGame);
            assertTrue(p.saw(music));
            p.resume();
            // Frames run after resume; since the menu stays open, the time read next must not move
            // before saving.
            p.waitFrames(3);
            long time = f.currentTime;
            assertTrue(f.isMenuGame);
            p.screenshot(new File("target/phone/level_paused.png"));
            // Taken before quitting so the continued farm's serialised data can be matched byte
            // for byte.
            byte[] data = f.getGameData();
            Farming.tap(p, f.menuRect[3]);
            Starting.until(p, () -> game.mode == game.MODE_MENU && game.numMenu == 0 && game.openMenu[4] == 4);
            p.tap(52, 288);
            Starting.until(p, () -> game.mode == game.MODE_MAP && Farming.field(p.game(), "mapYesRect") != null);
            p.screenshot(new File("target/phone/level_continue.png"));
            // mapYesRect is read by reflection and stays null until the continue dialog is laid
            // out, hence the wait before it.
            Farming.tap(p, (int[]) Farming.field(p.game(), "mapYesRect"));
            farmSim back = Farming.untilFarm(p);
            assertEquals(time, back.currentTime);
            assertEquals(f.coins, back.coins);
            assertEquals(3, back.animalN);
            assertArrayEquals(data, back.getGameData());
            Farming.tap(p, back.menuRect[0]);
            Starting.until(p, () -> !back.isMenuGame && back.currentTime > time);
        }
    }
}
