package com.jalrorel.game.farmfrenzylite;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A profile list cut short (two profiles announced, the first name broken off) starts over with one "PLAYER". */
@RunWith(RobolectricTestRunner.class)
public class DamagedProfilesTest {
    @Test
    public void cutProfileListFallsBackToOnePlayer() throws Exception {
        File dir = new File(game.CONFIGPATH);
        dir.mkdirs();
        // Clears earlier files so only the list written below is read at start.
        for (File f : dir.listFiles()) f.delete();
        // Stored where the game loads its profile list; the bytes end inside the first name.
        Files.write(new File(dir, game.PROFILENAME + "lite" + game.CONFIGEXT).toPath(), new byte[] {2, 0, 9, 0, 'A', 'N'});
        try (Phone p = Phone.start(480, 320, true)) {
            assertEquals(1, game.PROFILE.length);
            assertEquals("PLAYER", game.PROFILE[0].name);
        }
    }
}
