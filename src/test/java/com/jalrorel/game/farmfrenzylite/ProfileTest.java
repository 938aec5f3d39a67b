package com.jalrorel.game.farmfrenzylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.jalrorel.game.farmfrenzylite.farm.profile;
import org.junit.Test;

/** The profile record: what info() writes reads back whole (an empty name too), and every new profile gets its own save file. */
public class ProfileTest {
    @Test
    public void infoRoundTripKeepsNameSexIdAndLongTime() {
        profile p = new profile("ANNA", 1);
        p.time = (1L << 31) + 12345L;
        profile q = new profile(p.info());
        assertEquals("ANNA", q.name);
        assertEquals(1, q.sex);
        assertEquals(p.ID, q.ID);
        assertEquals((1L << 31) + 12345L, q.time);
        assertNotEquals(p.ID, new profile("ANNA", 1).ID);
        assertEquals("", new profile(new profile("", 0).info()).name);
    }
}
