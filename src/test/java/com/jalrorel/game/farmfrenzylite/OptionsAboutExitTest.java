package com.jalrorel.game.farmfrenzylite;

import static com.jalrorel.game.farmfrenzylite.Starting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Options, about and exit in one game on 480x320 (stage 10). Places are those of
 * gen/Menus.java: title buttons at y 288, x 52 + 94i; option rows at x 281, y 67 + 44r; language
 * i at (96 + 144(i%3), 76 + 52(i/3)) while the list is open; back at (448, 288).
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsAboutExitTest {
    @Test
    public void optionsAboutExit() throws Exception {
        try (Phone p = Phone.start(480, 320, false)) {
            title(p);

            // The music switch flips and is saved; a language reloads the text and is saved.
            p.tap(146, 288);
            until(p, () -> game.numMenu == 2);
            p.tap(281, 111);
            until(p, () -> game.isOption[0] == 1);
            assertEquals(1, saved()[0]);
            p.tap(281, 67);
            until(p, () -> game.isSelectLanguage);
            p.tap(384, 76);
            until(p, () -> !game.isSelectLanguage);
            assertEquals("Optionen", game.text_all[1]);
            assertEquals(2, saved()[2]);
            p.tap(448, 288);
            title(p);

            // About shows its panel; back returns to the title.
            p.tap(334, 288);
            until(p, () -> game.numMenu == 3);
            p.waitFrames(2);
            assertNotEquals(game.COLOR_BACKROUND, p.pixel(240, 180));
            p.tap(448, 288);
            title(p);

            // Exit saves and ends the process with code 0; this JVM goes on.
            File f = save();
            assertTrue(f.delete());
            p.tap(428, 288);
            until(p, () -> p.exitCode() >= 0);
            assertEquals(0, p.exitCode());
            assertTrue(f.exists());
        }
    }

    static File save() {
        return new File(game.CONFIGPATH + game.PROFILE[game.currentProfile].ID + "lite" + game.CONFIGEXT);
    }

    /** The options as the save file holds them (its first array). */
    static byte[] saved() throws Exception {
        return new DataBuffer(Files.readAllBytes(save().toPath())).readArray();
    }

    static void title(Phone p) {
        until(p, () -> game.numMenu == 0 && game.openMenu[4] == 4);
    }

}
