/*
 * Generates the stage-independent resource files under a given res directory, in the order write
 * sets. The text tables are read first because the glyph set of every image font is the printable
 * ASCII range plus each non-space character the texts use. That one sorted set is rendered into
 * each font strip, so all fonts share the same glyph order. Sounds are synthesized as WAV bytes
 * and images come from Art. Every file, image or data, goes through the byte writer at the end,
 * which creates missing folders and overwrites existing files.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stage-independent resources: strings t0..t9 (merged from gen/text/*.tsv), image fonts, sounds,
 * logos, icon and rays. The bear times (raw/bd) belong to Level.
 */
final class Assets {
    /**
     * LANGS is the number of language columns per text row; MIN_LEN is the least LEN_TEXT written,
     * so the tables claim at least 161 entries even when fewer ids are defined.
     */
    static final int LANGS = 9, MIN_LEN = 161;
    /**
     * The face suffix from FONTS and ".ttf" are appended to this prefix, so "-Bold" opens
     * DejaVuSans-Bold.ttf.
     */
    static final String DV = "/usr/share/fonts/truetype/dejavu/DejaVuSans";
    static final int DARK = 0x2A1A0A, LIGHT = 0xFFF8E0, GOLD = 0xFFE070, WHITE = 0xFFFFFF;

    /** name, face (suffix of DejaVuSans), strip height = line height in px, fill, outline width. */
    static final Object[][] FONTS = {
        {"arial_14", "", 14, DARK, 0}, {"arial_14_white", "-Bold", 14, WHITE, 1}, {"arial_20", "", 20, DARK, 0},
        {"comic_17", "-Bold", 17, LIGHT, 1}, {"comic_17_2", "-Bold", 17, GOLD, 1}, {"comic_20", "-Bold", 20, LIGHT, 1},
        {"comic_25", "-Bold", 25, LIGHT, 2}, {"easy2_8", "-Bold", 8, DARK, 0}, {"easy_8", "Condensed-Bold", 8, DARK, 0},
        {"futura_15", "Condensed-Bold", 15, WHITE, 1}, {"futura_20", "Condensed-Bold", 20, WHITE, 1},
        {"futura_28", "Condensed-Bold", 28, WHITE, 2}};

    static void write(File res) throws Exception {
        TreeMap<Integer, String[]> texts = texts(new File("gen/text"));
        TreeSet<Character> set = new TreeSet<>();
        // Seeds the glyph set with all 94 printable ASCII characters, so every font can draw them
        // whatever the texts contain; space is left out because the .dat stores its width
        // separately.
        for (char c = '!'; c <= '~'; c++) {
            set.add(c);
        }
        for (String[] t : texts.values()) {
            for (String s : t) {
                for (char c : s.toCharArray()) {
                    if (c != ' ') {
                        set.add(c);
                    }
                }
            }
        }
        // The limit follows from the .dat format, whose glyph count is a single unsigned byte.
        if (set.size() > 255) {
            throw new IllegalStateException(set.size() + " glyphs, a font holds at most 255");
        }
        strings(res, texts);
        // TreeSet iterates in char order, so the strip order and the .dat glyph list are sorted
        // and stay the same between runs.
        StringBuilder glyphs = new StringBuilder();
        for (char c : set) {
            glyphs.append(c);
        }
        for (Object[] f : FONTS) {
            font(res, (String) f[0], (String) f[1], (Integer) f[2], (Integer) f[3], (Integer) f[4], glyphs.toString());
        }
        sounds(res);
        // Logo images are written here once per run for all three stage names, each at its own
        // size.
        image(res, "st6_l0", Art.shape(300, 150, 0x3070C0, Art.ROUND, "LOGO"));
        image(res, "st10_l0", Art.shape(360, 200, 0x3070C0, Art.ROUND, "LOGO"));
        image(res, "st11_l0", Art.shape(600, 300, 0x3070C0, Art.ROUND, "LOGO"));
        image(res, "st10_l1", Art.shape(300, 120, 0xE0E0E0, Art.RECT, "presents"));
        image(res, "st10_l2", Art.shape(300, 150, 0x40A040, Art.OVAL, "FARM"));
        image(res, "icon", Art.shape(48, 48, 0x40A040, Art.ROUND, "F"));
        image(res, "rays", rays(128));
    }

    /** Reads every gen/text/*.tsv: id, then the texts of languages 0..8; an empty cell falls back to English. */
    static TreeMap<Integer, String[]> texts(File dir) throws IOException {
        TreeMap<Integer, String[]> all = new TreeMap<>();
        // Files are sorted by name so rows are read in a fixed order; the order decides which file
        // a duplicate-id error names.
        File[] files = dir.listFiles((d, n) -> n.endsWith(".tsv"));
        Arrays.sort(files);
        for (File f : files) {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                // Carriage returns are stripped so files with CRLF line endings read like LF
                // files.
                line = line.replace("\r", "");
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // The -1 limit keeps trailing empty cells. p[0] is the id, p[1..9] are languages
                // 0..8, and p[2], language 1, is the English that empty cells fall back to.
                // Example: "5\tHallo\tHello" gives language 0 "Hallo" and languages 1 to 8
                // "Hello". A non-numeric id throws NumberFormatException.
                String[] p = line.split("\t", -1);
                int id = Integer.parseInt(p[0].trim());
                String en = p.length > 2 ? p[2].trim() : "";
                if (en.isEmpty()) {
                    throw new IllegalStateException(f + ": text " + id + " has no English");
                }
                String[] t = new String[LANGS];
                for (int l = 0; l < LANGS; l++) {
                    t[l] = l + 1 < p.length && !p[l + 1].trim().isEmpty() ? p[l + 1].trim() : en;
                }
                // Ids must be unique across all files, not only within one.
                if (all.put(id, t) != null) {
                    throw new IllegalStateException(f + ": text " + id + " defined twice");
                }
            }
        }
        return all;
    }

    /** Writes raw/t0..t8 (one per language) and t9 (English): writeUTF records "LEN_TEXT: n", "T<id>: text". */
    static void strings(File res, TreeMap<Integer, String[]> texts) throws IOException {
        // LEN_TEXT is one past the highest id, but at least MIN_LEN; gaps in the ids are allowed
        // and only reported. Example: ids up to 170 give 171, ids up to 40 give 161.
        int len = Math.max(MIN_LEN, texts.lastKey() + 1);
        // Ten files are written: t0..t8 take language l, and t9 repeats language 1, the English
        // column.
        for (int l = 0; l <= LANGS; l++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // writeUTF prefixes each record with its two-byte big-endian length, so one record is
            // limited to 65535 encoded bytes.
            out.writeUTF("LEN_TEXT: " + len);
            for (Map.Entry<Integer, String[]> e : texts.entrySet()) {
                out.writeUTF("T" + e.getKey() + ": " + e.getValue()[l < LANGS ? l : 1]);
            }
            write(res, "raw/t" + l + ".txt", bytes.toByteArray());
        }
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < len; i++) {
            missing.append(texts.containsKey(i) ? "" : " " + i);
        }
        System.out.println("texts: LEN_TEXT " + len + (missing.length() > 0 ? ", no text for" + missing : ""));
    }

    /**
     * One-row glyph strip drawable-nodpi/name.png and raw/name.dat (u8 count, s8 tracing, s8 space width,
     * s8 baseline = strip rows below the baseline, then per glyph writeUTF(char) and s8 width).
     */
    static void font(File res, String name, String face, int h, int rgb, int o, String glyphs) throws Exception {
        Font base = Font.createFont(Font.TRUETYPE_FONT, new File(DV + face + ".ttf"));
        FontRenderContext frc = new FontRenderContext(null, true, true);
        Font f = null;
        double top = 0, bot = 0;
        // Shrinks the size from h in steps of 0.25 until the tallest ink above the baseline plus
        // the deepest ink below, over all glyphs, plus the outline on both sides fits the strip
        // height. Example: h 14 with outline 1 needs ceil(top) + ceil(bot) of at most 12. The f ==
        // null test only forces the first pass.
        for (float size = h; f == null || Math.ceil(top) + Math.ceil(bot) + 2 * o > h; size -= 0.25f) {
            f = base.deriveFont(size);
            top = 0;
            bot = 0;
            for (char c : glyphs.toCharArray()) {
                // A glyph the face cannot draw stops the run instead of rendering a missing-glyph
                // box.
                if (!f.canDisplay(c)) {
                    throw new IllegalStateException(name + ": no glyph for '" + c + "'");
                }
                Rectangle2D r = f.createGlyphVector(frc, String.valueOf(c)).getOutline().getBounds2D();
                top = Math.max(top, -r.getY());
                bot = Math.max(bot, r.getMaxY());
            }
        }
        // The baseline lies below the outline padding and the tallest ascent, so no ink or stroke
        // reaches above row 0 or below the last row.
        int baseY = o + (int) Math.ceil(top);
        int n = glyphs.length();
        GlyphVector[] gv = new GlyphVector[n];
        int[] left = new int[n], width = new int[n];
        int total = 0;
        for (int i = 0; i < n; i++) {
            gv[i] = f.createGlyphVector(frc, glyphs.substring(i, i + 1));
            Rectangle2D r = gv[i].getOutline().getBounds2D();
            // A cell starts at the glyph origin, or further left when ink overhangs it, and ends
            // at the advance or the rightmost ink, whichever is larger; each side then gets o
            // pixels for the outline. Example: bounds x -1.3 and max x 7.2, advance 8, o 1 give
            // left -2, right 8, width 12.
            left[i] = (int) Math.min(0, Math.floor(r.getX()));
            int right = (int) Math.max(Math.round(gv[i].getGlyphMetrics(0).getAdvance()), Math.ceil(r.getMaxX()));
            width[i] = right - left[i] + 2 * o;
            total += width[i];
        }
        // The strip is a single row, so its width is the sum of all cells; strips wider than 8192
        // pixels are refused.
        if (total > 8192) {
            throw new IllegalStateException(name + ": strip " + total + " px wide");
        }
        BufferedImage im = new BufferedImage(total, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        // A stroke 2o wide centred on the outline reaches o pixels outside it, which is the
        // padding added to each cell and above the baseline.
        g.setStroke(new BasicStroke(2 * o, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dat = new DataOutputStream(bytes);
        // The header holds the glyph count, the spacing value written as minus the outline width,
        // the rounded space advance, and the rows below the baseline; writeByte keeps only the low
        // eight bits of each.
        dat.writeByte(n);
        dat.writeByte(-o);
        dat.writeByte((int) Math.round(f.createGlyphVector(frc, " ").getGlyphMetrics(0).getAdvance()));
        dat.writeByte(h - baseY);
        for (int i = 0, x = 0; i < n; x += width[i++]) {
            // Clipping to the cell keeps a stroke or an overhang from spilling into the
            // neighbouring glyph's cell.
            g.setClip(x, 0, width[i], h);
            // The outline is shifted right by o and by the left overhang, so ink with negative x
            // lands inside the cell.
            Shape s = gv[i].getOutline(x + o - left[i], baseY);
            // The dark stroke is drawn first and the fill over it, so the fill hides the inner
            // half and only an o-pixel rim shows around the letter.
            if (o > 0) {
                g.setColor(new Color(DARK));
                g.draw(s);
            }
            g.setColor(new Color(rgb));
            g.fill(s);
            // Each glyph record pairs the character with its cell width in strip order, so summing
            // the earlier widths gives a glyph's x in the strip.
            dat.writeUTF(glyphs.substring(i, i + 1));
            dat.writeByte(width[i]);
        }
        g.dispose();
        image(res, name, im);
        write(res, "raw/" + name + ".dat", bytes.toByteArray());
        System.out.println(name + ": size " + f.getSize2D() + ", " + n + " glyphs, strip " + total + "x" + h);
    }

    static void image(File res, String name, BufferedImage im) throws IOException {
        write(res, "drawable-nodpi/" + name + ".png", Art.png(im));
    }

    /** A sunburst: one yellow star polygon with many points. */
    static BufferedImage rays(int s) {
        BufferedImage im = new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Polygon p = new Polygon();
        // 32 vertices, one every 11.25 degrees, alternate between an outer radius of s/2 - 1 and
        // an inner one of s/5, giving 16 points; for s 128 these are 63 and 25 pixels around (64,
        // 64).
        for (int i = 0; i < 32; i++) {
            double a = Math.PI * i / 16, r = i % 2 == 0 ? s / 2 - 1 : s / 5;
            p.addPoint((int) Math.round(s / 2 + r * Math.cos(a)), (int) Math.round(s / 2 + r * Math.sin(a)));
        }
        // With the boolean flag set, Color reads the top byte as alpha, so the rays are drawn with
        // alpha 0xC0 and are partly transparent.
        g.setColor(new Color(0xC0FFE040, true));
        g.fill(p);
        g.dispose();
        return im;
    }

    /** Music s0..s8 (title, award, gold, silver, good result, game a/b/c, money) as note lists; 0 is a rest. */
    static final int[][] MUSIC = {
        {60, 64, 67, 72, 67, 64, 60, 0, 62, 65, 69, 74}, {67, 72, 76, 79, 0, 79, 84}, {60, 64, 67, 72, 76, 79, 84},
        {60, 64, 67, 72, 0, 72}, {60, 64, 67, 0, 67}, {62, 66, 69, 66, 62, 66, 69, 74}, {57, 60, 64, 60, 59, 62, 65, 62},
        {65, 69, 72, 69, 67, 71, 74, 71}, {84, 88, 91, 96}};

    /** 16-bit mono PCM WAV tones, 8 kHz: music ~1-2 s, effects sn0..sn16 0.2 s (sn16 the coin). */
    static void sounds(File res) throws IOException {
        for (int i = 0; i < MUSIC.length; i++) {
            // Notes last 0.16 s each, except in s8, whose notes last 0.1 s; s0 with 12 notes
            // therefore runs 1.92 s.
            write(res, "raw/s" + i + ".wav", wav(MUSIC[i], i == 8 ? 0.1 : 0.16));
        }
        for (int i = 0; i < 17; i++) {
            // Effect i pairs note 50 + 2i with a note five semitones up for even i or down for odd
            // i, so sn3 plays 56 then 51; sn16 is fixed at 88 and 93. Two notes of 0.1 s make each
            // effect 0.2 s.
            int[] n = i == 16 ? new int[] {88, 93} : new int[] {50 + 2 * i, 50 + 2 * i + (i % 2 == 0 ? 5 : -5)};
            write(res, "raw/sn" + i + ".wav", wav(n, 0.1));
        }
    }

    static byte[] wav(int[] notes, double sec) throws IOException {
        // per is the sample count of one note (1280 at 0.16 s, 800 at 0.1 s), and n is the total
        // sample count.
        int rate = 8000, per = (int) (rate * sec), n = per * notes.length;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // DataOutputStream writes big-endian, so each header number goes through reverseBytes to
        // come out little-endian as RIFF needs. The fields form the 44-byte PCM header: chunk size
        // 36 plus data, fmt size 16, format 1, one channel, rate, byte rate 2 * rate, block align
        // 2, 16 bits.
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + 2 * n));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeInt(Integer.reverseBytes(2 * rate));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(2 * n));
        for (int i = 0; i < n; i++) {
            // The note index comes from the sample position and k restarts at 0 for each note, so
            // every note begins at phase zero.
            int note = notes[i / per], k = i % per;
            // Equal temperament with note 69 at 440 Hz, so 60 gives about 261.6 Hz. The envelope
            // rises linearly over the first 40 samples (5 ms at 8 kHz) and falls linearly to zero
            // at the note's end, so each note starts and ends at zero amplitude.
            double f = 440 * Math.pow(2, (note - 69) / 12.0), env = Math.min(1, k / 40.0) * (1 - (double) k / per);
            // A note of 0 is silence. Others add the second harmonic at 0.3, so the sum stays
            // under 1.3, and scaled by 9000 it stays under 11700, inside the 16-bit range.
            double v = note == 0 ? 0 : env * (Math.sin(2 * Math.PI * f * k / rate) + 0.3 * Math.sin(4 * Math.PI * f * k / rate));
            out.writeShort(Short.reverseBytes((short) (v * 9000)));
        }
        return bytes.toByteArray();
    }

    static void write(File res, String path, byte[] data) throws IOException {
        File f = new File(res, path);
        // Parent folders are created on demand; an existing file is overwritten.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }
}
