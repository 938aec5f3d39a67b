package com.jalrorel.game.farmfrenzylite;

import static com.jalrorel.game.farmfrenzylite.OptionsAboutExitTest.title;
import static com.jalrorel.game.farmfrenzylite.Starting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.SoundPool;
import com.jalrorel.game.farmfrenzylite.UI.SoundManager;
import com.jalrorel.game.farmfrenzylite.UI.SoundPoolManager;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Pause and resume, more games, awards and volume keys in one game on
 * 480x320 (stage 10). Places as in OptionsAboutExitTest; the balloon flies at y 78, 120 x 62;
 * award slot i at (100 + 56(i%6), 67 + 56(i/6)); its text shows in the panel at y 216..302.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleSoundAwardsTest {
    @Test
    public void titleSoundAwards() throws Exception {
        try (Phone p = Phone.start(480, 320, false)) {
            title(p);

            // Leaving the app stops the title music; coming back plays it again.
            MediaPlayer music = player();
            assertTrue(music.isPlaying());
            float musicVolume = shadowOf(music).getLeftVolume();
            p.pause();
            until(p, () -> !music.isPlaying());
            int plays = count(p, "music s0");
            p.resume();
            until(p, () -> count(p, "music s0") > plays && player() != null && player().isPlaying());

            // Tapping the flying balloon opens the more-games address.
            until(p, () -> game.flyBallon > 0 && game.flyBallon < 300);
            p.tap(game.flyBallon + 64, 109);
            String more = "intent android.intent.action.VIEW "
                    + RuntimeEnvironment.getApplication().getString(R.string.mg_more);
            until(p, () -> p.saw(more));

            // A tapped award shows its text and rings; back returns to the title.
            p.tap(240, 288);
            until(p, () -> game.numMenu == 1);
            p.waitMs(1200);
            Bitmap before = p.screen();
            p.tap(324, 67);
            until(p, () -> game.flashAward == 4 && p.saw("effect sn16"));
            p.waitFrames(2);
            assertTrue(changed(before, p.screen(), 216, 302));

            // Volume down lowers the next effect and the title music by a tenth.
            p.key("voldown");
            p.waitMs(1600);
            p.tap(268, 123);
            until(p, () -> game.flashAward == 9 && effects(p).size() == 2);
            assertEquals(effects(p).get(0).leftVolume - 0.1f, effects(p).get(1).leftVolume, 0.001f);
            p.tap(448, 288);
            title(p);
            until(p, () -> player() != null);
            assertEquals(musicVolume - 0.1f, shadowOf(player()).getLeftVolume(), 0.001f);
        }
    }

    static int count(Phone p, String event) {
        return (int) p.log().stream().filter(event::equals).count();
    }

    static boolean changed(Bitmap a, Bitmap b, int y0, int y1) {
        for (int y = y0; y < y1; y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    static MediaPlayer player() {
        return (MediaPlayer) field(SoundManager.class, null, "player");
    }

    /** Every play of the award sound (sn16) in the game's current sound pool. */
    static List<ShadowSoundPool.Playback> effects(Phone p) {
        SoundPool pool = (SoundPool) field(SoundPoolManager.class, p.game().soundPool, "soundPool");
        return ((ShadowSoundPool) Shadow.extract(pool)).getResourcePlaybacks(R.raw.sn16);
    }

    static Object field(Class<?> c, Object o, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
