import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One stage's build context: its logical screen (W x H), its IntTable (stage{S}.d) and its image
 * packs st{S}_{b..g}.res, which the layout files of the stage share.
 */
final class Stage {
    /**
     * IntTable indices must be below VARS; a larger index throws ArrayIndexOutOfBoundsException.
     */
    static final int VARS = 400;

    final int S, W, H;
    final File res;
    private final int[] vars = new int[VARS];
    private final boolean[] isSet = new boolean[VARS];
    private final List<List<byte[]>> packs = new ArrayList<>();

    Stage(int s, File res) {
        S = s;
        // Stage 6 is 400x240, stage 10 is 480x320, and every other stage is 854x480.
        W = s == 6 ? 400 : s == 10 ? 480 : 854;
        H = s == 6 ? 240 : s == 10 ? 320 : 480;
        this.res = res;
        // Seven lists so that p - 'a' indexes 'a'..'g'. finish writes only 'b'..'g'.
        for (int i = 0; i < 7; i++) {
            packs.add(new ArrayList<>());
        }
        v(72, H);
        v(208, W);
        v(209, 2);
        v(210, 4);
        v(211, 8);
        v(212, 16);
    }

    /** Scales a length given for stage 10 (480x320) to this stage's height. */
    int sc(int v) {
        // Multiplying before dividing keeps precision. sc(44) is 66 on a 480-high stage and 33 on
        // a 240-high one.
        return v * H / 320;
    }

    /** Sets IntTable entry i; setting it twice to different values is a clash between builders. */
    void v(int i, int value) {
        // Setting the same value again is allowed; only a different value counts as a clash.
        if (isSet[i] && vars[i] != value) {
            throw new IllegalStateException("stage " + S + " var " + i + " set to " + vars[i] + " and " + value);
        }
        vars[i] = value;
        isSet[i] = true;
    }

    int v(int i) {
        if (!isSet[i]) {
            throw new IllegalStateException("stage " + S + " var " + i + " read before it is set");
        }
        return vars[i];
    }

    /** Adds an image to pack p ('b'..'g') and returns its number in that pack. */
    int img(char p, BufferedImage im) {
        List<byte[]> pack = packs.get(p - 'a');
        pack.add(Art.png(im));
        return pack.size() - 1;
    }

    void write(String name, byte[] data) throws IOException {
        File f = new File(res, "raw/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }

    /** Writes the packs (s16LE count, s32LE offsets, then s32LE length + PNG each) and stage{S}.d. */
    void finish() throws IOException {
        for (char p = 'b'; p <= 'g'; p++) {
            List<byte[]> pack = packs.get(p - 'a');
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            le(out, pack.size(), 2);
            // The first image starts after the count and the offset table. Each offset points at
            // that image's length field. For images of 100 and 50 bytes, the offsets are 10 and
            // 114.
            int off = 2 + 4 * pack.size();
            for (byte[] im : pack) {
                le(out, off, 4);
                off += 4 + im.length;
            }
            for (byte[] im : pack) {
                le(out, im.length, 4);
                out.write(im);
            }
            write("st" + S + "_" + p + "res.bin", out.toByteArray());
        }
        int n = VARS;
        // Trailing unset entries are dropped. Unset entries before the last set one are written as
        // 0.
        while (n > 0 && !isSet[n - 1]) {
            n--;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        le(out, n, 2);
        for (int i = 0; i < n; i++) {
            le(out, vars[i], 4);
        }
        write("stage" + S + ".d", out.toByteArray());
    }

    static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            // Little-endian; only the low `bytes` bytes of v are written.
            out.write((v >> (8 * i)) & 0xFF);
        }
    }
}
