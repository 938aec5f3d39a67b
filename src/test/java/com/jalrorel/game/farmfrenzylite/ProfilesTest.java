/*
 * Runs two app starts in one test: the first creates a profile through the on-screen keyboard and
 * switches between profiles, the second starts anew and reads what was stored. Each screen tap is
 * followed by a short wait so the game loop handles it before the next check.
 */
package com.jalrorel.game.farmfrenzylite;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The profiles screen: a second profile typed on the keyboard starts with fresh progress,
 * switching back brings the first one's progress, and both survive a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    private Phone p;

    @Test
    public void secondProfileAndProgressSurviveRestart() throws Exception {
        p = Phone.start(480, 320, false);
        openProfiles();
        p.game().moneyGame = 700;
        // The button that makes the new profile, IntTable 299 and 300 in from the right and bottom
        // edges, two steps of 301 up.
        tapButton(game.Width - IntTable.var(299), game.Height - IntTable.var(300) - 2 * IntTable.var(301));
        // Keys 0, 13, 13 produce the name read back as ANN; the keys after them leave the new
        // profile current, as checked next.
        for (int i = 0; i < 6; i++) key(26);
        key(0);
        key(13);
        key(13);
        key(28);
        key(27);
        assertEquals(1, game.currentProfile);
        assertEquals(0, p.game().moneyGame);
        tapButton(IntTable.var(302), IntTable.var(302));
        assertEquals(0, game.currentProfile);
        assertEquals(700, p.game().moneyGame);
        p.close();

        // Profiles live in a static field that outlives the closed Phone; clearing it makes the
        // next start load them from its saves.
        game.PROFILE = null;
        p = Phone.start(480, 320, true);
        openProfiles();
        assertEquals(2, game.PROFILE.length);
        assertEquals("PLAYER", game.PROFILE[0].name);
        assertEquals("ANN", game.PROFILE[1].name);
        assertEquals(1, game.PROFILE[1].sex);
        assertEquals(0, game.currentProfile);
        assertEquals(700, p.game().moneyGame);
        p.close();
    }

    /** Title, then Options (title touch 1), then profiles (options touch 4). */
    private void openProfiles() {
        Starting.until(p, () -> game.numMenu == 0 && game.openMenu[4] == 4);
        tapHit(1);
        tapHit(4);
        assertEquals(10, game.numMenu);
    }

    private void tapHit(int i) {
        int[] at = p.game().loader.getPosFromAnimation(game.animModel[0], 0, 0, 0)[i];
        p.tap(at[0] + 12, at[1] + 12);
        p.waitMs(300);
    }

    private void tapButton(int x, int y) {
        p.tap(x + IntTable.var(296) / 2, y + IntTable.var(296) / 2);
        p.waitMs(300);
    }

    private void key(int k) {
        int x = (game.Width - IntTable.var(303)) / 2, y = game.Height - IntTable.var(304);
        int[] at = p.game().loader.getPosFromAnimation(game.animKeyboard, 0, x, y)[k];
        p.tap(at[0] + 12, at[1] + 12);
    }
}
