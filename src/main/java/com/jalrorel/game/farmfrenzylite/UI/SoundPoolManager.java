/*
 * Plays short game sounds through an Android SoundPool, with a per-sound cooldown so a sound
 * cannot restart until its time runs out. The constructor resolves sound names to resource ids,
 * and init loads them and starts a background Manager thread that counts each sound's remaining
 * time down in 100 ms steps. play, updateVolume and stopAll read that shared time array to decide
 * which sounds may start or still count as sounding. init calls release first, so it can be
 * repeated to reload the sounds.
 */
package com.jalrorel.game.farmfrenzylite.UI;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPoolManager {

    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundPoolMap;
    private Context context;
    /**
     * Milliseconds left before each sound may play again, written by play, stopAll, init and the
     * Manager thread; 0 means the sound is ready.
     */
    private volatile int[] time;
    private AudioManager mgr;
    private float volume;
    private Manager manager;
    private int[] soundIds;
    /**
     * Cooldown in milliseconds set after each play, indexed like the sound names.
     */
    private int[] maxTime;
    private int []streamID;

    private boolean enabled = true;
    public static boolean SoundIsOn = false;

    public SoundPoolManager(Context c, String[] soundNames, int[] timeL) {
        context = c;

        mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float currentVolumeIndex = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolumeIndex = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starts at the media stream's level as a fraction of 0–1, e.g. index 6 of 15 gives 0.4.
        volume = currentVolumeIndex / maxVolumeIndex;
        soundIds = new int[soundNames.length];
        time = new int[soundNames.length];
        streamID = new int[soundNames.length];
        for (int i = 0; i < soundNames.length; i++) {
            Integer index = RM.getID(soundNames[i]);
            if (index != null) {
                soundIds[i] = index.intValue();
            } else {
                // Sounds with no resource id are marked -1 here; init loads none for them.
                soundIds[i] = -1;
            }
        }
        maxTime = timeL;
    }

    public void reInit() {
        init();
    }

    public void init() {
        if (enabled) {
            release();
            soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 100);
            soundPoolMap = new HashMap<Integer, Integer>();
            if (soundIds != null) {
                for (int i = 0; i < soundIds.length; i++) {
                    if (soundIds[i] != -1) soundPoolMap.put(i, soundPool.load(context, soundIds[i], 1));
                    // Each sound is held back for 1000 ms after loading, about ten Manager ticks.
                    time[i] = 1000;
                }
            }
            manager = new Manager();
            manager.setRunning(true);
            manager.start();
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (soundPoolMap != null) {
            soundPoolMap.clear();
            soundPoolMap = null;
        }
        if (manager != null) {
            manager.setRunning(false);
            manager = null;
        }
    }

    public void play(int sound) {
        if (soundPool == null) {
            return;
        }
        Integer lSound = soundPoolMap.get(sound);
        if (lSound != null) {
            // Plays only once the cooldown has reached 0; e.g. a maxTime of 300 blocks repeats for
            // about three ticks.
            if (time[sound] == 0) {
                streamID[sound]=soundPool.play(lSound, volume, volume, 1, 0, 1f);
                time[sound] = maxTime[sound];
            }
        }
    }

    public void changeVolume(boolean mode) {
        if (mode) {
            // Moves in steps of 0.1 and is then clamped to 0–1 below, so raising 0.95 gives 1.
            volume += 0.1;
        } else {
            volume -= 0.1;
        }
        if (volume > 1) {
            volume = 1;
        }
        if (volume < 0) {
            volume = 0;
        }
        updateVolume();
    }

    public void updateVolume() {
        if (soundPool == null) {
            return;
        }
        for (int i = 0; i < soundIds.length; i++) {
            // Streams still inside their cooldown count as playing and get the new level.
            if (time[i] > 0) {
                    soundPool.setVolume(streamID[i], volume, volume);
            }
        }
    }

    public void stopAll() {
        if (soundPool == null) {
            return;
        }
        for (int i = 0; i < soundIds.length; i++) {
            if (time[i] > 0) {
                soundPool.stop(streamID[i]);
                // Resetting to 0 lets the sound play again at once.
                time[i] = 0;
            }
        }
    }

    class Manager extends Thread {

        private volatile boolean isRun;

        public void setRunning(boolean b) {
            isRun = b;
        }

        @Override
        public void run() {
            // The loop ends after release clears the flag, at most one 100 ms sleep later; a count
            // that drops below zero is clamped to 0.
            while (isRun) {
                for (int i = 0; i < time.length; i++) {
                    if (time[i] > 0) {
                        time[i] -= 100;
                    }
                    if (time[i] < 0) {
                        time[i] = 0;
                    }
                }
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }
}
