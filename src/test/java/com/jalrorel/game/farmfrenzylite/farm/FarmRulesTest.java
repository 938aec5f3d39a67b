/*
 * Checks single farm rules on a farm built from a copy of level row 0 and advanced one tick() at a
 * time, with click() given coordinates directly, so every timing is an exact tick count.
 */
package com.jalrorel.game.farmfrenzylite.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalrorel.game.farmfrenzylite.UI.RM;
import com.jalrorel.game.farmfrenzylite.game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of a level, on a farm ticked directly (no game loop). */
@RunWith(RobolectricTestRunner.class)
public class FarmRulesTest {
    private game g;

    @Before
    public void start() {
        Context c = RuntimeEnvironment.getApplication();
        RM.getRM(c);
        g = new game(c, 480, 320);
        g.loader.init("a.l", game.MODE_GAME);
        java.util.Arrays.fill(game.lessons, (byte) 1);
    }

    /** A level of row 0 with ducks, no coins, the given workshops (built) and a target of 99 eggs. */
    private farmSim farm(int ducks, int[] bears, int[] shop, int... sites) {
        // Cloned so edits stay local and the shared row 0 read by other tests, including the medal
        // test, is untouched.
        int[] info = game.balans[0].clone();
        // Slots 0..5 take the given sites and -1 for the rest; sites (0, 1) give 0, 1, -1, -1, -1,
        // -1.
        for (int i = 0; i < 6; i++) {
            info[i] = i < sites.length ? sites[i] : -1;
        }
        info[6] = ducks;
        info[11] = 0;
        info[24] = 99;
        farmSim f = new farmSim(g, 0, info, bears, shop);
        f.startGame();
        return f;
    }

    private farmSim farm(int ducks, int... sites) {
        return farm(ducks, new int[0], new int[10], sites);
    }

    private static void ticks(farmSim f, int n) {
        for (int i = 0; i < n; i++) {
            f.tick();
        }
    }

    private static void tap(farmSim f, int[] r, int w) {
        // click takes x without the stage offset, so correctStageX is subtracted; r = (200, 100),
        // w = 10 clicks (205 - correctStageX, 105).
        f.click(r[0] + w / 2 - game.correctStageX, r[1] + w / 2);
    }

    private static int find(farmSim f, int type) {
        for (int i = 0; i < f.prodN; i++) {
            if (f.prods[i][0] == type) return i;
        }
        return -1;
    }

    @Test
    public void fedDuckLaysEggThatWorkshopsTurnIntoMayoAndCake() {
        farmSim f = farm(1, 0, 1);
        ticks(f, 99);
        assertEquals(0, f.prodN);
        ticks(f, 1);
        assertEquals(game.PROD_EGG, f.prods[0][0]);
        tap(f, new int[]{f.prods[0][1], f.prods[0][2]}, 10);
        assertEquals(1, f.store[game.PROD_EGG]);
        // One more tick moves the stored egg into a workshop, which makes mayo within 80 ticks;
        // the collected mayo then becomes cake within 121 ticks.
        ticks(f, 1);
        assertEquals(0, f.store[game.PROD_EGG]);
        ticks(f, 80);
        int i = find(f, game.PROD_MAYO);
        tap(f, new int[]{f.prods[i][1], f.prods[i][2]}, 10);
        ticks(f, 121);
        assertTrue(find(f, game.PROD_CAKE) >= 0);
        assertEquals(1, f.made[game.PROD_MAYO]);
    }

    @Test
    public void fullWarehouseRefusesProductsUntilItIsBigger() {
        int[] shop = new int[10];
        farmSim f = farm(0, new int[0], shop);
        // Eight stored eggs fill the warehouse at shop level 0, so the tapped milk stays on the
        // field.
        f.store[game.PROD_EGG] = 8;
        f.addProd(game.PROD_MILK, 200, 100, 150);
        tap(f, new int[]{200, 100}, 10);
        assertEquals(1, f.prodN);
        assertEquals(0, f.store[game.PROD_MILK]);
        // Raised after construction: the second tap succeeding shows the farm reads this same
        // array.
        shop[6] = 1;
        tap(f, new int[]{200, 100}, 10);
        assertEquals(0, f.prodN);
        assertEquals(1, f.store[game.PROD_MILK]);
    }

    @Test
    public void truckSellsWhatTheSaleScreenLoadedAndBringsCoins() {
        farmSim f = farm(0);
        f.store[game.PROD_EGG] = 3;
        f.store[game.PROD_MAYO] = 1;
        tap(f, f.place[farmSim.P_HOUSE], 20);
        assertTrue(f.isDrawSale);
        for (int i = 0; i < 3; i++) {
            tap(f, f.saleRect[game.PROD_EGG], 20);
        }
        tap(f, f.goRect, 20);
        assertFalse(f.isDrawSale);
        assertEquals(0, f.store[game.PROD_EGG]);
        // Coins arrive on exactly the truckTime-th tick after sending; mayo that was not loaded
        // stays in store.
        ticks(f, f.truckTime - 1);
        assertEquals(0, f.coins);
        ticks(f, 1);
        assertEquals(3 * farmSim.PRICE_PROD[game.PROD_EGG], f.coins);
        assertEquals(1, f.store[game.PROD_MAYO]);
    }

    @Test
    public void bearComesAtItsTimeAndTapsCageIt() {
        farmSim f = farm(0, new int[]{1}, new int[10]);
        // With bear entry 1 the bear appears on the tenth tick, not the ninth.
        ticks(f, 9);
        assertEquals(0, f.bearN);
        ticks(f, 1);
        assertEquals(1, f.bearN);
        int bears = game.fullStatistic[game.STAT_PICKUPBEAR];
        // Five taps cage it, leaving a bear product to collect; collecting raises the pickup
        // statistic.
        for (int i = 0; i < 5; i++) {
            tap(f, f.bears[0], 20);
        }
        assertEquals(0, f.bearN);
        int i = find(f, game.PROD_BEAR);
        tap(f, new int[]{f.prods[i][1], f.prods[i][2]}, 10);
        assertEquals(1, f.store[game.PROD_BEAR]);
        assertEquals(bears + 1, game.fullStatistic[game.STAT_PICKUPBEAR]);
    }

    @Test
    public void hungryAnimalDiesUnlessItFindsGrass() {
        farmSim f = farm(1);
        ticks(f, 299);
        assertEquals(1, f.animalN);
        ticks(f, 1);
        assertEquals(0, f.animalN);
        f = farm(1);
        // Tapping at the duck's spot before ticking keeps it alive past the 300 ticks that kill it
        // unfed.
        tap(f, new int[]{f.animals[0][1], f.animals[0][2]}, 20);
        ticks(f, 300);
        assertEquals(1, f.animalN);
    }

    @Test
    public void medalFollowsTheRowsTimes() {
        int[] row = game.balans[0];
        // Row 0 times give medal 3 below 61000, 2 from 61000 to 120999, and 1 from 121000.
        assertEquals(3, farmSim.getMedal(row, 60999));
        assertEquals(2, farmSim.getMedal(row, 61000));
        assertEquals(2, farmSim.getMedal(row, 120999));
        assertEquals(1, farmSim.getMedal(row, 121000));
    }

    @Test
    public void winAddsTheAwardsItsLevelEarned() {
        farmSim f = farm(1);
        // Fresh static arrays keep earlier tests' awards and statistics out; NODEATHANIMAL preset
        // to 1 is then not reported as earned.
        game.awardGame = new byte[18];
        game.fullStatistic = new int[10];
        game.awardGame[game.AWARD_NODEATHANIMAL] = 1;
        // 99 eggs meet the target, so one tick ends the level with isEndGame 0, the value a win
        // shows.
        f.made[game.PROD_EGG] = 99;
        ticks(f, 1);
        assertEquals(0, f.isEndGame);
        f.testAward(false);
        for (int i = 0; i < 18; i++) {
            boolean earned = i == game.AWARD_GETNULL || i == game.AWARD_NOTIP || i == game.AWARD_ECO;
            assertEquals("award " + i, earned, g.isTestAward(i));
        }
    }
}
