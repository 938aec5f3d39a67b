/*
 * Plays one track at a time through a static MediaPlayer, picked by index from the sound names
 * given at construction, and drives vibration. play replaces the current player only once it has
 * stopped playing, and stop and destroy release it. changeVolume adjusts a 0..1 level that starts
 * as the music stream's current volume over its maximum. SoundIsOn and VibraIsOn are static
 * switches checked on each call.
 */
package com.jalrorel.game.farmfrenzylite.UI;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

final public class SoundManager implements MediaPlayer.OnErrorListener {
    public static Context context;
    private float volume;
    private AudioManager mgr;
    /**
     * Static, so all instances share this one player.
     */
    private static MediaPlayer player;
    private int sID = -1;
    private String[] soundNames;
    private static Vibrator vibrator;
    public static boolean SoundIsOn = false;
    public static boolean VibraIsOn = false;


    public SoundManager(Context ctx, String[] file_names) {
        context = ctx;
        soundNames = file_names;
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Ratio of current to maximum music volume: 9 of 15 gives 0.6.
        volume = streamVolumeCurrent/streamVolumeMax;
    }

    public MediaPlayer createPlayer(String file_name) {
        // The player from RM.getMedia is stored in the static field; play reads that field, not
        // the return value.
        player = RM.getMedia(file_name);
        return null;
    }

    /**
     * Returns -1 while a track is still playing and leaves it running; otherwise returns new_id,
     * also when sound is off.
     */
    public int play(int new_id, int new_loopCount) {
        if (SoundIsOn) {
            if (player != null) {
                if (player.isPlaying()) {
                    return -1;
                } else {
                    player.release();
                }
            }
            player = null;
            createPlayer(soundNames[new_id]);
            if(player != null) {
                // Any loop count above zero loops without end; 0 plays once.
                player.setLooping(new_loopCount > 0);
                player.seekTo(0);
                player.setVolume(volume, volume);
                player.start();
            }
        }
        return new_id;
    }

    public void stop() {
        if ((player != null) && player.isPlaying()) {
            player.pause();
        }
        // The player is released and dropped, so the next play() creates a new one.
        if (player != null) {
            player.release();
        }
        player = null;
    }

    public void changeVolume(boolean up) {
        if (up) {
            // Moves in steps of 0.1 clamped to 0..1, so 0.95 stepped up becomes 1.0.
            volume += 0.1;
        } else {
            volume -= 0.1;
        }
        if (volume > 1.0f) {
            volume = 1.0f;
        }
        if (volume < 0.0f) {
            volume = 0.0f;
        }
        // Only a player that is playing gets the new level now; otherwise the level applies at the
        // next play.
        if ((player != null) && player.isPlaying()) {
            player.setVolume(volume, volume);
        }
    }

    public void destroy() {
        stop();
    }

    public static void vibrate(int ms) {
        if (VibraIsOn) {
            try {
                // Exceptions from the vibrator are swallowed.
                vibrator.vibrate(ms);
            } catch (Exception e) {}
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        mp.reset();
        return true;
    }
}
