/*
 * Turns short logical resource names into Android resource IDs and loads them as streams, byte
 * arrays, cached bitmaps, media players or SoundPool samples. It also reads and writes app-private
 * files and files under a given path. All state is in static fields that the constructor fills, so
 * an instance from getRM, or a direct constructor call, must exist before any static method runs;
 * until then res, fileMap and buffer are null. init copies the name table from two parallel arrays
 * into fileMap. unprotectData XORs a byte array with the device identifier.
 */
package com.jalrorel.game.farmfrenzylite.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.provider.Settings;

import com.jalrorel.game.farmfrenzylite.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class RM {

    /**
     * Set by the constructor and used for media creation, private files and the device ID.
     */
    private static Context context;
    private static Resources res;
    /**
     * Maps each logical name to a resource ID; init builds it once.
     */
    private static Hashtable<String, Integer> fileMap;
    /**
     * Decoded bitmaps keyed by name, only ever added to, so each name is decoded once while this
     * table lives; a new RM replaces it with an empty one.
     */
    private static Hashtable<String, Bitmap> buffer;

    private static RM instance = null;

    /**
     * Entry i names resource resID[i], so both arrays must stay in the same order. Several names
     * may share one ID, but a repeated name keeps only its last ID.
     */
    private String[] resName =
            new String[] {"st6_m.n", "st6_a.l", "st6_b.l", "st6_c.l",
                          "st10_m.n", "st10_a.l", "st10_b.l", "st10_c.l",
                          "st11_m.n", "st11_a.l", "st11_b.l", "st11_c.l",
                          "b.d", "/st6/f0/font_0.png", "/st6/f0/font_0.dat",
                          "/st6/f1/font_0.png", "/st6/f1/font_0.dat",
                          "/st6/f2/font_0.png", "/st6/f2/font_0.dat",
                          "/st6/f3/font_0.png", "/st6/f3/font_0.dat",
                          "/st6/f4/font_0.png", "/st6/f4/font_0.dat",
                          "/st10/f0/font_0.png", "/st10/f0/font_0.dat",
                          "/st10/f1/font_0.png", "/st10/f1/font_0.dat",
                          "/st10/f2/font_0.png", "/st10/f2/font_0.dat",
                          "/st10/f3/font_0.png", "/st10/f3/font_0.dat",
                          "/st10/f4/font_0.png", "/st10/f4/font_0.dat",
                          "/st11/f0/font_0.png", "/st11/f0/font_0.dat",
                          "/st11/f1/font_0.png", "/st11/f1/font_0.dat",
                          "/st11/f2/font_0.png", "/st11/f2/font_0.dat",
                          "/st11/f3/font_0.png", "/st11/f3/font_0.dat",
                          "/st11/f4/font_0.png", "/st11/f4/font_0.dat",
                          "/t0.txt", "/t1.txt", "/t2.txt", "/t3.txt", "/t4.txt", "/t5.txt", "/t6.txt", "/t7.txt", "/t8.txt", "/t9.txt",
                          "/img/st6_l0.png", "/img/st6_l1.png", "/img/st6_l2.png",
                          "/img/st10_l0.png", "/img/st10_l1.png", "/img/st10_l2.png",
                          "/img/st11_l0.png", "/img/st11_l1.png", "/img/st11_l2.png",
                          "/s/0", "/s/1", "/s/2", "/s/3", "/s/4", "/s/5", "/s/6", "/s/7",
                          "st6_b.res", "st6_c.res",  "st6_d.res",  "st6_e.res",  "st6_f.res",  "st6_g.res",
                          "st10_b.res","st10_c.res", "st10_d.res", "st10_e.res", "st10_f.res", "st10_g.res",
                          "st11_b.res","st11_c.res", "st11_d.res", "st11_e.res", "st11_f.res", "st11_g.res",
                          "/sn/0", "/sn/1", "/sn/2", "/sn/3", "/sn/4", "/sn/5", "/sn/6", "/sn/7", "/sn/8", "/sn/9",
                          "/sn/10","/sn/11","/sn/12","/sn/13","/sn/14","/sn/15","/sn/16",
                          "rays.png",
                          "stage6.d", "stage10.d", "stage11.d" };

    private int[] resID =
            new int[] {R.raw.st6_m, R.raw.st6_a, R.raw.st6_b, R.raw.st6_c,
                       R.raw.st10_m, R.raw.st10_a, R.raw.st10_b, R.raw.st10_c,
                       R.raw.st11_m, R.raw.st11_a, R.raw.st11_b, R.raw.st11_c,
                       R.raw.bd, R.drawable.comic_17_2, R.raw.comic_17_2,
                       R.drawable.arial_14_white, R.raw.arial_14_white,
                       R.drawable.easy2_8, R.raw.easy2_8,
                       R.drawable.arial_14, R.raw.arial_14,
                       R.drawable.futura_15, R.raw.futura_15,
                       R.drawable.comic_25, R.raw.comic_25,
                       R.drawable.comic_17, R.raw.comic_17,
                       R.drawable.easy_8, R.raw.easy_8,
                       R.drawable.arial_14, R.raw.arial_14,
                       R.drawable.futura_20, R.raw.futura_20,
                       R.drawable.comic_25, R.raw.comic_25,
                       R.drawable.comic_20, R.raw.comic_20,
                       R.drawable.easy_8, R.raw.easy_8,
                       R.drawable.arial_20, R.raw.arial_20,
                       R.drawable.futura_28, R.raw.futura_28,
                       R.raw.t0, R.raw.t1, R.raw.t2, R.raw.t3, R.raw.t4, R.raw.t5, R.raw.t6, R.raw.t7, R.raw.t8, R.raw.t9,
                       R.drawable.st6_l0, R.drawable.st10_l1, R.drawable.st10_l2,
                       R.drawable.st10_l0, R.drawable.st10_l1, R.drawable.st10_l2,
                       R.drawable.st11_l0, R.drawable.st10_l1, R.drawable.st10_l2,
                       R.raw.s0, R.raw.s1, R.raw.s2, R.raw.s3, R.raw.s4, R.raw.s5, R.raw.s6, R.raw.s7,
                       R.raw.st6_bres, R.raw.st6_cres, R.raw.st6_dres, R.raw.st6_eres, R.raw.st6_fres, R.raw.st6_gres,
                       R.raw.st10_bres, R.raw.st10_cres, R.raw.st10_dres, R.raw.st10_eres, R.raw.st10_fres, R.raw.st10_gres,
                       R.raw.st11_bres, R.raw.st11_cres, R.raw.st11_dres, R.raw.st11_eres, R.raw.st11_fres, R.raw.st11_gres,
                       R.raw.sn0, R.raw.sn1, R.raw.sn2, R.raw.sn3, R.raw.sn4, R.raw.sn5, R.raw.sn6, R.raw.sn7, R.raw.sn8, R.raw.sn9,
                       R.raw.sn10, R.raw.sn11, R.raw.sn12, R.raw.sn13, R.raw.sn14, R.raw.sn15, R.raw.sn16,
                       R.drawable.rays,
                       R.raw.stage6, R.raw.stage10, R.raw.stage11 };


    /**
     * Resets every static table, so a second construction also drops the bitmap cache.
     */
    public RM (Context ct) {
        context = ct;
        res = context.getResources();
        fileMap = new Hashtable<>();
        buffer = new Hashtable<>();
        init();
    }

    /**
     * Lazy singleton: the context passed on later calls is ignored.
     */
    public static RM getRM(Context ct) {
        if (instance == null) {
            instance = new RM(ct);
        }
        return instance;
    }

    //----------------------------------------------------------------
    private void init() {
        int i = 0;
        int count = resName.length;
        // The count comes from resName, so resID needs at least as many entries, or init throws
        // ArrayIndexOutOfBoundsException.
        for (i = 0; i<count; i++) {
            fileMap.put(resName[i], resID[i]);
        }
  }
    //----------------------------------------------------------------
    public static Integer getID(String name){
         // Null for a name that is not in the table.
         return fileMap.get(name);
    }
    //----------------------------------------------------------------
    public static InputStream getStream(String name) {
        // An unknown name fails when its null ID is unboxed; the exception is swallowed and null
        // is returned, so callers must check.
        Integer ID= fileMap.get(name);
        InputStream is = null;
        try {
            is = res.openRawResource(ID.intValue());
        } catch (Exception e) {}
        return is;
    }
    //----------------------------------------------------------------
    public static byte[] get(String name){
        byte[] d = null;
        Integer ID = fileMap.get(name);
        InputStream is = null;
        try {
            is = res.openRawResource(ID.intValue());
            d = new byte[is.available()];
            is.read(d);
        } catch (Exception e) {}
        finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException iOException) {}
        }
        return d;
    }
    //----------------------------------------------------------------
    public static Bitmap getImage(String name) {
        // Cached bitmaps are shared, so every caller asking for the same name gets the same Bitmap
        // object. An unknown name is not caught here: its null ID throws NullPointerException.
        Bitmap b = buffer.get(name);
        if (b == null) {
            Integer ID = fileMap.get(name);
            b = BitmapFactory.decodeResource(res, ID.intValue());
            buffer.put(name,b);
        }
        return b;
    }
    //----------------------------------------------------------------
    public static MediaPlayer getMedia(String name) {
        // An unknown name gives null instead of throwing; otherwise MediaPlayer.create returns a
        // new player on each call, or null if creation fails.
        if (!fileMap.containsKey(name)){
            return null;
        }
        Integer ID = fileMap.get(name);
        return MediaPlayer.create(context, ID.intValue());
  }
    //----------------------------------------------------------------
    public static int loadMedia(SoundPool sp, String name) {
        System.out.println("loadMedia: " + name);
        // -1 is returned for an unknown name.
        int sID = -1;
        if (!fileMap.containsKey(name)) {
            return sID;
        }
        Integer ID = fileMap.get(name);
        System.out.println("ID: " + ID);
        // Loaded with priority 1, and the new sample is played right after loading, using the
        // music stream's current volume index for both channels.
        sID =  sp.load(context, ID.intValue(), 1);
        AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        sp.play(sID, volume, volume, 1, 0, 1f);
        if (sID >= 0) {
            System.out.println("Ok " + sID);
        }
        return sID;
  }
    //----------------------------------------------------------------
    //StoreManager operations
    //----------------------------------------------------------------
    public static void writeStore(String name, byte[] data) {
        FileOutputStream fos = null;
        try {
            // Mode 0 is Context.MODE_PRIVATE, so the app-private file is created or overwritten;
            // failures are swallowed without any sign.
            fos = context.openFileOutput(name, 0);
            fos.write(data);
        } catch (Exception e) {}
        finally {
            try {
                if (fos != null) {
                    fos.close();
                }
        } catch (IOException iOException) {}
        }
    }
    //----------------------------------------------------------------
    public static byte[] readStore(String name) {
        byte[] d = null;
        FileInputStream  fis = null;
        try {
            // A missing file or a read error gives null.
            fis = context.openFileInput(name);
            d = new byte[fis.available()];
            fis.read(d);
        } catch (Exception e) {}
        finally {
            try {
                if (fis != null) {
                    fis.close();
                }
        } catch (IOException iOException) {}
        }
        return d;
    }
    //----------------------------------------------------------------
    private static String getDeviceID() {
        // Falls back to a fixed string when ANDROID_ID is null or empty, so the XOR key is never
        // empty.
        String res = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (res == null || res.length() == 0) {
            res = "saratov";
        }
        return res;
    }
    //----------------------------------------------------------------
    public static byte[] unprotectData(byte[] data) {
        // Null input returns null.
        byte[] tmp = null;
        if (data != null) {
            String key = getDeviceID();
            if (key != null) {
                int l = data.length;
                int kl;
                int i;
                byte[] key_data;
                tmp = new byte[l];
                int k_ptr = 0;
                key_data = key.getBytes();
                kl = key_data.length;
                // Each byte is XORed with the key byte at its position modulo the key length; with
                // a 16-byte key, data index 17 uses key index 1. XOR undoes itself, so the same
                // call turns plain data into protected form too, but only with the same device ID.
                for(i = 0; i < l; i++) {
                    tmp[i] = (byte)(data[i] ^ key_data[k_ptr++]);
                    if(k_ptr >= kl) {
                        k_ptr = 0;
                    }
                }
            }
        }
        return tmp;
    }
    //----------------------------------------------------------------
    //FreeData operations
    //-----------------------------------------------------------------------
    public static void writeFile(String path, String name, byte[] data) {
        FileOutputStream fos = null;
        try {
            // Missing parent directories are created first; failures in mkdirs, createNewFile or
            // the write are swallowed, and only a close failure is printed.
            File p = new File(path);
            p.mkdirs();
            File f = new File(path, name);
            f.createNewFile();
            fos = new FileOutputStream(f);
            fos.write(data);
        }  catch (Exception e) {}
        finally {
            try {
                if (fos != null) {
                    fos.close();
                }
        } catch (IOException ex) {
            ex.printStackTrace();
        }        
        }
    }
    //----------------------------------------------------------------
    public static byte[] readFile(String path, String name) {
        byte[] d = null;
        FileInputStream  fis = null;

        try {
            // Returns null if the file is missing or unreadable; otherwise reads available() bytes
            // in one call.
            File f = new File(path, name);
            fis = new FileInputStream(f);
            d = new byte[fis.available()];
            fis.read(d);
            
        }  catch (Exception e) {}
        finally {
            try {
                if (fis != null) {
                    fis.close();
                }
        } catch (IOException ex) {

        }        
        }
        return d;
    }
    //-----------------------------------------------------------------------
}
