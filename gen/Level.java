/*
 * Lays out one stage's farm screen from the stage's size and scale function, writes the layout as
 * st{S}_a.l, and writes the bear schedule as bd.d. Grid and column geometry comes first because
 * both the hit boxes of animation 0 and the image sizes depend on it, and four of the derived
 * numbers are stored back into the stage's table. Each image is made by Art, registered with the
 * stage through img, and referenced by the flake the helper f returns; Lay collects the animations
 * and serializes them at the end.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

/**
 * The level file st{S}_a.l, drawn by farm.farmSim (game mode: col 2 = pack e, col 3 = pack f),
 * its IntTable vars 321-324 and raw/bd.d (bear times). Animations:
 * 0 places (frame 0 top-left corners = hit boxes: 0 menu, 1 targets, 2-4 buy duck/sheep/cow, 5 well,
 *   6 warehouse, 7 truck, 8-13 workshop sites, 14 field; frame 1 their bottom-right corners),
 * 1 ground, 2 grass (3 heights), 3 well (full, empty), 4 warehouse (room, full), 5 truck (home, away),
 * 6 workshops (0-5 idle by product, 6-11 working, 12 site to pay), 7 animals (duck, sheep, cow, then
 * hungry), 8 product icons (PROD 0-13), 9 bear, 10 cage (4 stages), 11 buttons (0/1 menu, 2-4 buy,
 * 5 buy disabled, 6/7 wide, 8/9 small), 12 panel (0 targets, 2 tick, 3-5 gold/silver/bronze),
 * 13 dialog box tiles (Loader.drawBox).
 */
final class Level {
    static void build(Stage st) throws Exception {
        int W = st.W, H = st.H;
        // u is the grid cell and p the product icon size at three quarters of it; m is a fixed 30
        // on stage 11 and scaled on the others.
        int u = st.sc(24), p = u * 3 / 4;
        int m = st.S == 11 ? 30 : st.sc(4);
        int cw = st.sc(72);
        int top = st.sc(34);
        int fx0 = m + cw + st.sc(6);
        // The field lies between two columns of width cw, one per side, so its width subtracts fx0
        // twice; the row count leaves the top bar and a bottom strip of sc(44) for the buy
        // buttons. fx centres the whole cells: with fw 300 and u 24, cols is 12 and the 12
        // leftover pixels split 6 per side.
        int fw = W - 2 * fx0;
        int cols = fw / u, rows = (H - top - st.sc(44)) / u;
        int fx = fx0 + (fw - cols * u) / 2;
        // ww is the wide-button width: v(90) less two dialog tiles of size t.
        int t = st.v(230), bw = st.v(95), bh = st.v(96), ww = st.v(90) - 2 * t;
        // These calls store the cell size, grid dimensions and wide-button width in table entries
        // 321 to 324.
        st.v(321, u);
        st.v(322, cols);
        st.v(323, rows);
        st.v(324, ww);

        // Centres three buy buttons of sc(96) with two sc(8) gaps; the places below step by
        // sc(104), one button plus one gap.
        int bx = W / 2 - (3 * st.sc(96) + 2 * st.sc(8)) / 2;
        int[][] places = {
            {m, st.sc(2), st.sc(56), st.sc(26)},
            {m + st.sc(190), st.sc(2), W - 2 * m - st.sc(190), st.sc(26)},
            {bx, H - st.sc(40), st.sc(96), st.sc(34)},
            {bx + st.sc(104), H - st.sc(40), st.sc(96), st.sc(34)},
            {bx + st.sc(208), H - st.sc(40), st.sc(96), st.sc(34)},
            {m, top, cw, st.sc(60)},
            {m, st.sc(100), cw, st.sc(70)},
            {m, st.sc(178), cw, st.sc(46)},
            null, null, null, null, null, null,
            {fx, top, cols * u, rows * u}
        };
        // The six workshop sites stack down the right-hand column from top, one every sc(40) with
        // boxes sc(36) tall.
        for (int i = 0; i < 6; i++) {
            places[8 + i] = new int[] {W - m - cw, top + i * st.sc(40), cw, st.sc(36)};
        }

        Lay lay = new Lay();
        int[][] f0 = new int[places.length][], f1 = new int[places.length][];
        for (int i = 0; i < places.length; i++) {
            int[] r = places[i];
            // Frame 0 gets each place's top-left corner and real hit size, frame 1 its
            // bottom-right corner with a 1 x 1 hit box; since Lay.hit reuses equal sizes, all
            // fifteen corner flakes share one hit-size entry.
            f0[i] = lay.hit(r[0], r[1], r[2], r[3]);
            f1[i] = lay.hit(r[0] + r[2], r[1] + r[3], 1, 1);
        }
        lay.anim(0).frame(f0).frame(f1);
        lay.anim(1).frame(f(st, 'f', W, H, 0xE8D8A0, Art.RECT, null, 0, 0),
                f(st, 'f', cols * u, rows * u, 0x8CC860, Art.RECT, null, fx, top));
        // Each grass stage is offset by half its shrinkage so all three sit centred in a cell: u/2
        // at u/4, 3u/4 at u/8, u at 0.
        lay.anim(2).frame(f(st, 'f', u / 2, u / 2, 0x5AA832, Art.ROUND, null, u / 4, u / 4))
                .frame(f(st, 'f', u * 3 / 4, u * 3 / 4, 0x3C8C1E, Art.ROUND, null, u / 8, u / 8))
                .frame(f(st, 'f', u, u, 0x1E6E0A, Art.ROUND, null, 0, 0));
        lay.anim(3).frame(f(st, 'f', cw, st.sc(60), 0x3C78DC, Art.ROUND, "Well", 0, 0))
                .frame(f(st, 'f', cw, st.sc(60), 0x9AA4B4, Art.ROUND, "Empty", 0, 0));
        lay.anim(4).frame(f(st, 'f', cw, st.sc(70), 0xA0522D, Art.RECT, "Store", 0, 0))
                .frame(f(st, 'f', cw, st.sc(70), 0x6E1414, Art.RECT, "Full", 0, 0));
        lay.anim(5).frame(f(st, 'f', cw, st.sc(46), 0xF08C28, Art.ROUND, "Truck", 0, 0))
                .frame(f(st, 'f', cw, st.sc(46), 0xD2D2D2, Art.ROUND, "Away", 0, 0));
        String[] works = {"Mayo", "Cake", "Strings", "Textile", "Butter", "Cheese"};
        int[] workRgb = {0xF5E6A0, 0xF0A0C8, 0xD2B48C, 0xA078C8, 0xF0D23C, 0xF0A03C};
        Lay.Anim a = lay.anim(6);
        for (int k = 0; k < 12; k++) {
            int rgb = workRgb[k % 6];
            // Working frames 6-11 halve each channel; the mask clears bits shifted in from the
            // neighbouring channel, so 0xF5E6A0 becomes 0x7A7350.
            if (k >= 6) rgb = (rgb >> 1) & 0x7F7F7F;
            a.frame(f(st, 'f', cw, st.sc(36), rgb, Art.RECT, works[k % 6], 0, 0));
        }
        // the site's price is drawn over the lower 2u/3 (farmSim), so the word keeps to the part above
        BufferedImage site = Art.shape(cw, st.sc(36), 0xC8B48C, Art.RECT);
        Art.word(site, 0, 0, cw, st.sc(36) - 2 * u / 3, "Build", 0xC8B48C);
        a.frame(Lay.fl(3, st.img('f', site), 0, 0));
        int[] animalRgb = {0xFFFFF0, 0xB4B4B4, 0x5A3C28};
        a = lay.anim(7);
        for (int k = 0; k < 6; k++) {
            // Hungry frames halve the colour and add 0x800000; halved red is at most 0x7F, so
            // nothing carries, and 0xFFFFF0 becomes 0xFF7F78.
            int rgb = k < 3 ? animalRgb[k] : ((animalRgb[k - 3] >> 1) & 0x7F7F7F) + 0x800000;
            a.frame(f(st, 'f', u, u, rgb, Art.OVAL, null, 0, 0));
        }
        int[] prodRgb = {0xFFF5B4, 0xFF8CB4, 0xC8AA78, 0x8C50B4, 0xFFE650, 0xFFA028, 0xFFFFFF, 0xDCDCDC, 0xB4DCFF,
            0x503214, 0xFFFFF0, 0xB4B4B4, 0x5A3C28, 0xFFC800};
        a = lay.anim(8);
        for (int k = 0; k < 14; k++) {
            a.frame(f(st, 'e', p, p, prodRgb[k], k >= 10 ? Art.OVAL : Art.ROUND, null, 0, 0));
        }
        lay.anim(9).frame(f(st, 'f', u, u, 0x3C1E0A, Art.OVAL, null, 0, 0));
        a = lay.anim(10);
        for (int k = 1; k <= 4; k++) {
            // Cage stages grow from a quarter to a full cell and are pinned to the cell's bottom:
            // with u 24 the heights are 6, 12, 18, 24 at y 18, 12, 6, 0.
            a.frame(f(st, 'f', u, u * k / 4, 0x646464, Art.RECT, null, 0, u - u * k / 4));
        }
        a = lay.anim(11);
        a.frame(f(st, 'e', st.sc(56), st.sc(26), 0x3C8CDC, Art.ROUND, null, 0, 0))
                .frame(f(st, 'e', st.sc(56), st.sc(26), 0x1E468C, Art.ROUND, null, 0, 0));
        int[] buyRgb = {0xFFFFB4, 0xDCDCDC, 0xC8A078};
        for (int k = 0; k < 3; k++) {
            a.frame(f(st, 'e', st.sc(96), st.sc(34), buyRgb[k], Art.ROUND, null, 0, 0));
        }
        a.frame(f(st, 'e', st.sc(96), st.sc(34), 0x8C8C8C, Art.ROUND, null, 0, 0));
        a.frame(f(st, 'e', ww, bh, 0x64B450, Art.ROUND, null, 0, 0))
                .frame(f(st, 'e', ww, bh, 0x326428, Art.ROUND, null, 0, 0));
        a.frame(f(st, 'e', bw, bh, 0x64B450, Art.ROUND, null, 0, 0))
                .frame(f(st, 'e', bw, bh, 0x326428, Art.ROUND, null, 0, 0));
        int[] tp = places[1];
        // Frame 1 has no flakes and draws nothing; frame 0 matches place 1's box size.
        lay.anim(12).frame(f(st, 'e', tp[2], tp[3], 0xFFF0C8, Art.ROUND, null, 0, 0)).frame()
                .frame(f(st, 'e', p, p, 0x28B428, Art.OVAL, "\u2713", 0, 0))
                .frame(f(st, 'e', 2 * u, 2 * u, 0xFFD700, Art.OVAL, null, 0, 0))
                .frame(f(st, 'e', 2 * u, 2 * u, 0xC0C0C0, Art.OVAL, null, 0, 0))
                .frame(f(st, 'e', 2 * u, 2 * u, 0xCD7F32, Art.OVAL, null, 0, 0));
        // Both tiles are registered once and their ids are reused by all eleven frames, frame 8
        // taking the fill tile and every other frame the edge tile.
        int edge = st.img('e', tile(t, 0x8B5A2B));
        int fill = st.img('e', tile(t, 0xFFF8DC));
        a = lay.anim(13);
        for (int k = 0; k < 11; k++) {
            a.frame(Lay.fl(2, k == 8 ? fill : edge, 0, 0));
        }
        lay.size(W, H);
        st.write("st" + st.S + "_a.l", lay.bytes());

        // bear times in seconds per level 0-9 (data-contract 1.6)
        int[][] bears = {{}, {}, {}, {60}, {40, 120}, {60, 150}, {30, 90, 180}, {50, 140}, {60}, {30, 100}};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // bd.d begins with one 2-byte offset per level, so the first record starts at byte 20;
        // each record is a count byte plus two bytes per time, so the offsets run 20, 21, 22, 23,
        // 26, 31, 36, 43, 48, 51.
        int off = 2 * bears.length;
        for (int[] b : bears) {
            Stage.le(out, off, 2);
            off += 1 + 2 * b.length;
        }
        for (int[] b : bears) {
            out.write(b.length);
            for (int v : b) {
                Stage.le(out, v, 2);
            }
        }
        st.write("bd.d", out.toByteArray());
    }

    /** A plain box tile (no outline, so tiles join). */
    private static BufferedImage tile(int t, int rgb) {
        // Every pixel is set with full alpha, so the tile is opaque to its edges.
        BufferedImage im = new BufferedImage(t, t, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < t; y++) {
            for (int x = 0; x < t; x++) {
                im.setRGB(x, y, 0xFF000000 | rgb);
            }
        }
        return im;
    }

    /** A flake of a new placeholder image in pack 'e' (col 2) or 'f' (col 3) at (x, y). */
    private static int[] f(Stage st, char pack, int w, int h, int rgb, int kind, String word, int x, int y) {
        // Any pack other than 'e' maps to col 3.
        return Lay.fl(pack == 'e' ? 2 : 3, st.img(pack, Art.shape(w, h, rgb, kind, word)), x, y);
    }
}
