package com.jalrorel.game.farmfrenzylite;

import static com.jalrorel.game.farmfrenzylite.OptionsAboutExitTest.save;
import static com.jalrorel.game.farmfrenzylite.OptionsAboutExitTest.title;
import static com.jalrorel.game.farmfrenzylite.Starting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrorel.game.farmfrenzylite.UI.Loader;
import com.jalrorel.game.farmfrenzylite.farm.farmSim;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Play, shop, map and demo lock in one game on 480x320 (stage 10). Places come
 * from the game's own position tables (posMap, posMapDirectTwo, ptShop) and the dialog sizes of the
 * IntTable (gen/MapShop.java); Play is the first title button at (52, 288), the compass at (32, 32).
 */
@RunWith(RobolectricTestRunner.class)
public class MapShopTest {
    static final int W = 480, H = 320;
    Phone p;
    game g;

    @Test
    public void playShopMapDemoLock() throws Exception {
        try (Phone ph = Phone.start(W, H, false)) {
            p = ph;
            g = p.game();
            play();
            shop();
            map();
            demoLock();
        }
    }

    /** The first Play starts level 0; once a game is saved, Play opens the map, which offers it. */
    void play() throws Exception {
        title(p);
        p.tap(52, 288);
        until(p, () -> game.mode == game.MODE_GAME && farm() != null);
        assertEquals(0, farm().level);
        tap(farm().okRect);
        until(p, () -> !farm().isInfoStart);
        p.pause();
        p.resume();
        until(p, () -> farm() != null && farm().isMenuGame);
        tap(farm().menuRect[3]);
        title(p);
        p.tap(52, 288);
        shown(() -> game.mode == game.MODE_MAP);
        tap(no(v(161), v(162), v(188)));
        until(p, () -> field("gameData") == null);
        assertEquals(game.MODE_MAP, game.mode);
    }

    /** Buying the bear cage (100 coins) lowers the money, raises its level, and both are saved. */
    void shop() throws Exception {
        g.moneyGame = 300;
        int[] b = game.posMapDirectTwo[1];
        p.tap(b[0] + 20, b[1] + 20);
        shown(() -> game.mode == game.MODE_SHOP);
        int[] buy = game.ptShop[5 * 9 + 2];
        p.tap(buy[0] + 20, buy[1] + 10);
        until(p, () -> g.shopInfo[9][0] == 1);
        assertEquals(200, g.moneyGame);
        DataBuffer db = new DataBuffer(Files.readAllBytes(save().toPath()));
        for (int i = 0; i < 6; i++) {
            db.readArray();
        }
        db.readInt();
        assertEquals(200, db.readInt());
        db.readIntArray();
        db.readIntArray();
        for (int i = 0; i < 9; i++) {
            db.readArray();
        }
        assertEquals(1, db.readArray()[0]);
        p.tap(W - 20, H - 20);
        until(p, () -> game.mode == game.MODE_MAP);
    }

    /** A level opens its info, an arrow scrolls, the running animal pays into the bank, the compass code opens all levels. */
    void map() throws Exception {
        tapMarker(0);
        shown(() -> (int) field("selectLevelForGame") == 0);
        tap(no(v(90), v(91), v(93)));
        until(p, () -> (int) field("selectLevelForGame") == -1);

        int vx = g.loader.velocityX;
        scrollRight(() -> g.loader.velocityX > vx);

        int bank = g.bankGame;
        for (int i = 0; i < 5 && g.bankGame == bank; i++) {
            until(p, () -> (int) field("isClickGAG") != -1);
            int n = (int) field("isClickGAG") % 100, type = n / 2, pos = n % 2;
            int x = type == 0 ? W - v(289) : type == 1 ? v(290) : v(294 + pos);
            p.tap(x + 20, (type == 2 ? H - v(291) : v(292 + pos)) + 20);
        }
        assertTrue(g.bankGame == bank + 10 || g.bankGame == bank + 100);
        if ((int) field("selectLevelForGame") != -1) {
            tap(no(v(90), v(91), v(93)));
        }

        for (int c : new int[] {0, 0, 0, 1, 1, 1, 0, 0, 0}) {
            p.press(32, 32);
            p.waitMs(c == 0 ? 30 : 800);
            p.release(32, 32);
            p.waitMs(200);
        }
        until(p, () -> game.levelState[47] == 3);
        assertEquals(200002, g.moneyGame);
    }

    /** Level 8 asks to buy the full version by SMS or market; neither unlocks it. */
    void demoLock() throws Exception {
        scrollRight(() -> g.loader.velocityX == Loader.widthLevel - W);
        String[] via = {"sms:", "market:"};
        for (int i = 0; i < 3; i++) {
            tapMarker(8);
            shown(() -> game.isBuyFullVersion);
            if (i < 2) {
                int[] yes = no(v(90), v(91), v(92));
                p.tap(yes[0] + 82 * i + v(95) / 2, yes[1] + v(96) / 2);
                String seen = "intent android.intent.action.VIEW " + via[i];
                until(p, () -> p.log().stream().anyMatch(e -> e.startsWith(seen)));
            }
        }
        assertTrue(game.isDemo);
        assertEquals(game.MODE_MAP, game.mode);
        assertNull(field("FarmSim"));
    }

    /** Waits for c, then for the frames that draw what it opened (dialog buttons are placed while drawn). */
    void shown(java.util.function.BooleanSupplier c) {
        until(p, c);
        p.waitFrames(2);
    }

    void tapMarker(int k) {
        int d = 32;
        p.tap(game.posMap[k][0] - g.loader.velocityX + d / 2, game.posMap[k][1] - g.loader.velocityY + d / 2);
    }

    /** Holds the right arrow until c holds. */
    void scrollRight(java.util.function.BooleanSupplier c) {
        int[] r = game.posMapDirectTwo[5];
        p.press(r[0] + 10, r[1] + 10);
        until(p, c);
        p.release(r[0] + 10, r[1] + 10);
        p.waitMs(200);
    }

    /** The button rect at x offset bx in a centred dialog box of w x h. */
    static int[] no(int w, int h, int bx) {
        return new int[] {(W - w) / 2 + bx, (H - h) / 2 + h - v(94), v(95), v(96)};
    }

    void tap(int[] r) {
        p.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
    }

    farmSim farm() {
        return (farmSim) field("FarmSim");
    }

    Object field(String name) {
        return Farming.field(g, name);
    }

    static int v(int i) {
        return IntTable.var(i);
    }
}
