package com.jalrorel.game.farmfrenzylite;

import static org.junit.Assert.assertTrue;

import com.jalrorel.game.farmfrenzylite.farm.farmSim;

import java.lang.reflect.Field;

/** Taps of a user in a level, at 480x320 where screen and farm coordinates agree. */
final class Farming {

    static Object field(Object o, String name) {
        try {
            // Looks only at fields declared on game itself, so the field must be declared there.
            Field f = game.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static farmSim farm(Phone p) {
        return (farmSim) field(p.game(), "FarmSim");
    }

    /** The level runs once its farm exists: game.mode turns to MODE_GAME before the farm is made. */
    static farmSim untilFarm(Phone p) {
        Starting.until(p, () -> game.mode == game.MODE_GAME && farm(p) != null);
        return farm(p);
    }

    static void tap(Phone p, int[] r) {
        // r is x, y, width, height; the tap lands at its center.
        p.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
    }

    static void tapPlace(Phone p, farmSim f, int i) {
        p.tap((f.place[i][0] + f.placeEnd[i][0]) / 2, (f.place[i][1] + f.placeEnd[i][1]) / 2);
    }

    /** First run: title Play opens level 0 on its start screen; OK starts it. */
    static farmSim startLevel0(Phone p) throws Exception {
        Starting.until(p, () -> game.numMenu == 0 && game.openMenu[4] == 4);
        p.tap(52, 288);
        farmSim f = untilFarm(p);
        assertTrue(f.isInfoStart);
        tap(p, f.okRect);
        return f;
    }

    /** One user action in play: close a lesson, collect a product, or grow grass for a hungry animal. */
    static void act(Phone p, farmSim f) {
        // u shifts taps inward from the top-left point stored for a product or animal.
        int u = IntTable.var(321);
        if (f.isLesson != -1 && f.lessonOkRect != null) {
            tap(p, f.lessonOkRect);
        } else if (f.prodN > 0 && f.isLesson == -1) {
            int[] pr = f.prods[0];
            if (pr != null) {
                p.tap(pr[1] + u / 3, pr[2] + u / 3);
            }
        } else {
            int grass = 0;
            for (byte g : f.grass) {
                grass += g > 0 ? 1 : 0;
            }
            // Stops once there is as much grass as animals; one tap per call, hence the return.
            for (int i = 0; i < f.animalN && f.isLesson == -1 && grass < f.animalN; i++) {
                int[] a = f.animals[i];
                if (a != null && a[5] < 200) {
                    if (f.water == 0) {
                        tapPlace(p, f, farmSim.P_WELL);
                    } else {
                        p.tap(a[1] + u / 2, a[2] + u / 2);
                    }
                    return;
                }
            }
            // Nothing to do: let one frame pass so the caller's wait still moves the game on.
            p.waitFrames(1);
        }
    }
}
