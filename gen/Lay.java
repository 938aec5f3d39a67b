import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Builds one layout file (st{S}_m.n, _a.l, _b.l, _c.l) as UI.Loader reads it: a two-byte header,
 * eight tables of big-endian u16 offsets, then the records they point at. Table 0 holds the hit
 * sizes of collection 0 (the invisible flakes used as touch areas and positions), 1 mosaics,
 * 2 animations, 4 menu item lists (or the level items of a map), 5 the level size record.
 */
final class Lay {

    /** An animation: frames of flakes; a flake is {col, num, x, y}, drawn top-left at (x, y). */
    static final class Anim {
        final List<int[]> frames = new ArrayList<>();
        final List<int[]> flakes = new ArrayList<>();

        /** Appends a frame drawing the given flakes in order. */
        Anim frame(int[]... f) {
            // The frame's flake count is stored in one byte, capped at 127.
            if (f.length > 127) {
                throw new IllegalArgumentException("more than 127 flakes in a frame");
            }
            // A frame stores its first index in the shared flake list and its count.
            frames.add(new int[] {flakes.size(), f.length});
            for (int[] k : f) {
                flakes.add(k);
            }
            return this;
        }

        /** Appends a frame drawing the flakes of a list. */
        Anim frame(List<int[]> f) {
            return frame(f.toArray(new int[0][]));
        }
    }

    /** A menu item list (table 4 of m.n): mosaics, items (animations), texts, then ten key bytes. */
    static final class Menu {
        final List<int[]> mos = new ArrayList<>();
        final List<int[]> items = new ArrayList<>();
        final List<int[]> texts = new ArrayList<>();

        /** Mosaic id at (x, y); type 1 measures y from the bottom: y = H - height - y. */
        Menu mosaic(int id, int type, int height, int x, int y) {
            mos.add(new int[] {id, type, height, x, y});
            return this;
        }

        /** Item i (the i-th call) shows animation id at (x, y); type and height as for mosaic. */
        Menu item(int anim, int type, int height, int x, int y) {
            items.add(new int[] {anim, type, height, x, y});
            return this;
        }

        /** Text record: font 0..4, text id, position, anchor, typeF (see Loader.drawItemMenu), wrap code. */
        Menu text(int font, int id, int x, int y, int anchor, int typeF, int widthF) {
            texts.add(new int[] {font, id, x, y, anchor, typeF, widthF});
            return this;
        }
    }

    private final List<int[]> hitSizes = new ArrayList<>();
    private final TreeMap<Integer, List<int[]>> mosaics = new TreeMap<>();
    private final TreeMap<Integer, Anim> anims = new TreeMap<>();
    private final TreeMap<Integer, Menu> menus = new TreeMap<>();
    private List<int[]> levelItems;
    private int[] size;

    static int[] fl(int col, int num, int x, int y) {
        return new int[] {col, num, x, y};
    }

    /** An invisible flake (collection 0) at (x, y) whose hit box is w x h. */
    int[] hit(int x, int y, int w, int h) {
        // Equal hit sizes share one table-0 entry; the flake's num is that entry's index.
        for (int i = 0; i < hitSizes.size(); i++) {
            if (hitSizes.get(i)[0] == w && hitSizes.get(i)[1] == h) {
                return fl(0, i, x, y);
            }
        }
        hitSizes.add(new int[] {w, h});
        return fl(0, hitSizes.size() - 1, x, y);
    }

    Anim anim(int id) {
        if (anims.containsKey(id)) {
            throw new IllegalStateException("animation " + id + " defined twice");
        }
        Anim a = new Anim();
        anims.put(id, a);
        return a;
    }

    void mosaic(int id, int[]... parts) {
        List<int[]> l = new ArrayList<>();
        for (int[] p : parts) {
            l.add(p);
        }
        // A repeated mosaic id replaces the earlier one without error, unlike anim().
        mosaics.put(id, l);
    }

    Menu menu(int id) {
        Menu m = new Menu();
        // A repeated menu id also replaces the earlier menu.
        menus.put(id, m);
        return m;
    }

    /** Level items of a map file (table 4 entry 0): {anim, x, y}, each drawn (condition 1). */
    void levelItems(List<int[]> items) {
        levelItems = items;
    }

    /** The level size record (table 5): widthLevel, heightLevel. */
    void size(int w, int h) {
        size = new int[] {w, h};
    }

    byte[] bytes() {
        List<List<byte[]>> tables = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            tables.add(new ArrayList<>());
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Hit record: a zero byte, two zero u16, then w and h.
        for (int[] s : hitSizes) {
            b.write(0);
            be(b, 0);
            be(b, 0);
            be(b, s[0]);
            be(b, s[1]);
        }
        tables.get(0).add(b.toByteArray());
        // Every id from 0 to the highest is written, with gaps as empty mosaics, so a record's
        // index equals its id.
        int last = mosaics.isEmpty() ? -1 : mosaics.lastKey();
        for (int i = 0; i <= last; i++) {
            b = new ByteArrayOutputStream();
            List<int[]> l = mosaics.getOrDefault(i, new ArrayList<>());
            b.write(l.size());
            for (int[] p : l) {
                flake(b, p);
            }
            tables.get(1).add(b.toByteArray());
        }
        last = anims.isEmpty() ? -1 : anims.lastKey();
        for (int i = 0; i <= last; i++) {
            Anim a = anims.get(i);
            // A missing or frameless animation becomes one frame with no flakes.
            if (a == null || a.frames.isEmpty()) {
                a = new Anim().frame();
            }
            if (a.frames.size() > 255) {
                throw new IllegalStateException("animation " + i + " has more than 255 frames");
            }
            b = new ByteArrayOutputStream();
            // Frame count, a zero byte, then u16 start and u8 count per frame, then all flakes.
            b.write(a.frames.size());
            b.write(0);
            for (int[] f : a.frames) {
                be(b, f[0]);
                b.write(f[1]);
            }
            for (int[] k : a.flakes) {
                flake(b, k);
            }
            tables.get(2).add(b.toByteArray());
        }
        // With level items set, table 4 holds only that one entry and any menus are not written.
        if (levelItems != null) {
            b = new ByteArrayOutputStream();
            b.write(levelItems.size());
            for (int[] it : levelItems) {
                b.write(it[0]);
                be(b, it[1]);
                be(b, it[2]);
                // Condition byte 1, then nine zero bytes pad each item.
                b.write(1);
                for (int k = 1; k < 10; k++) {
                    b.write(0);
                }
            }
            tables.get(4).add(b.toByteArray());
        } else {
            last = menus.isEmpty() ? -1 : menus.lastKey();
            for (int i = 0; i <= last; i++) {
                // Menu gaps are written as empty menus so indices equal ids.
                Menu m = menus.getOrDefault(i, new Menu());
                if (m.items.size() > 16) {
                    throw new IllegalStateException("menu " + i + " has more than 16 items");
                }
                b = new ByteArrayOutputStream();
                b.write(m.mos.size());
                for (int[] p : m.mos) {
                    placement(b, p);
                }
                b.write(m.items.size());
                for (int[] p : m.items) {
                    placement(b, p);
                }
                b.write(m.texts.size());
                for (int[] t : m.texts) {
                    b.write(t[0]);
                    b.write(t[1]);
                    be(b, t[2]);
                    be(b, t[3]);
                    b.write(t[4]);
                    b.write(t[5]);
                    b.write(t[6]);
                    b.write(0);
                }
                // Ten key bytes: all 0 except index 8, which is 255.
                for (int k = 0; k < 10; k++) {
                    b.write(k == 8 ? 255 : 0);
                }
                tables.get(4).add(b.toByteArray());
            }
        }
        if (size != null) {
            b = new ByteArrayOutputStream();
            be(b, size[0]);
            be(b, size[1]);
            tables.get(5).add(b.toByteArray());
        }

        // Offsets count from the start of the file: a 2-byte header, then a count byte plus one
        // u16 per record for each table. With one record in each of the 8 tables, the first record
        // starts at 2 + 8 x 3 = 26.
        int off = 2;
        for (List<byte[]> t : tables) {
            off += 1 + 2 * t.size();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0);
        for (List<byte[]> t : tables) {
            if (t.size() > 255) {
                throw new IllegalStateException("table with more than 255 entries");
            }
            out.write(t.size());
            for (byte[] r : t) {
                // Only the record's start must fit in a u16; the record may run past 0xFFFF.
                if (off > 0xFFFF) {
                    throw new IllegalStateException("record past 64 KiB");
                }
                be(out, off);
                off += r.length;
            }
        }
        // Records follow in the same order as their offsets.
        for (List<byte[]> t : tables) {
            for (byte[] r : t) {
                out.write(r, 0, r.length);
            }
        }
        return out.toByteArray();
    }

    /**
     * A flake is 7 bytes: col as a byte, then num, x and y as u16.
     */
    private static void flake(ByteArrayOutputStream b, int[] k) {
        b.write(k[0]);
        be(b, k[1]);
        be(b, k[2]);
        be(b, k[3]);
    }

    /**
     * A placement is 8 bytes: id and type as bytes, then height, x and y as u16.
     */
    private static void placement(ByteArrayOutputStream b, int[] p) {
        b.write(p[0]);
        b.write(p[1]);
        be(b, p[2]);
        be(b, p[3]);
        be(b, p[4]);
    }

    /**
     * Big-endian u16; negative values are rejected, so every coordinate must lie at or right of
     * and below the origin.
     */
    private static void be(ByteArrayOutputStream b, int v) {
        if (v < 0 || v > 0xFFFF) {
            throw new IllegalArgumentException("u16 out of range: " + v);
        }
        b.write(v >> 8);
        b.write(v & 0xFF);
    }
}
