import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * The map st{S}_b.l and the shop st{S}_c.l, and the dialog sizes every screen shares. Lengths are
 * given for stage 10 (480x320) and scaled with st.sc; things anchored to the right edge follow W.
 * Frames picked by correctStageTouch exist twice: frame 1 for the stage's own width, frame 0 for
 * the other widths of the stage (320 on stage 6, 800 on stage 11; stage 10 is always 480).
 * Map art is in pack g (b.l col 2), shop art in pack e (c.l col 2), what both share (dialog
 * buttons, lesson box, pointer) in pack c (col 1 in both).
 */
final class MapShop {
    /** Map markers, one row per level: grid column and row (9 x 7 cells); neighbours of grafMap sit side by side. */
    private static final int[][] CELL = {
        {0, 6}, {1, 6}, {2, 6}, {3, 6}, {4, 6}, {5, 6}, {6, 6}, {7, 6}, {8, 6},
        {3, 5}, {2, 5}, {1, 5}, {0, 5}, {6, 5}, {7, 5}, {8, 5},
        {8, 4}, {7, 4}, {6, 4}, {5, 4}, {0, 3}, {0, 4}, {1, 4}, {2, 4}, {3, 4}, {4, 4},
        {1, 3}, {2, 3}, {3, 3}, {5, 3}, {6, 3},
        {3, 2}, {4, 2}, {5, 2}, {6, 2}, {7, 2}, {2, 2}, {1, 2}, {8, 2},
        {8, 1}, {7, 1}, {6, 1}, {5, 1}, {4, 1}, {7, 0}, {6, 0}, {3, 1}, {2, 1}
    };
    /** game.construction: the four levels whose play builds house site i. */
    private static final int[][] CONSTRUCTION = {
        {1, 2, 3, 4}, {5, 6, 7, 8}, {9, 10, 11, 12}, {6, 14, 15, 16}, {16, 17, 36, 37}, {19, 25, 29, 30},
        {25, 29, 24, 23}, {23, 22, 21, 20}, {32, 33, 34, 35}, {35, 38, 39, 40}, {26, 45, 40, 44}, {42, 43, 46, 47}
    };

    private static final int BOX = 0xF6E3B4, BUTTON = 0x3F7FD0, BUTTON_DOWN = 0x1F4F90, OFF = 0x9E9E9E;
    private static final int[] MEDAL = {0xCD7F32, 0xC0C0C0, 0xFFD000, 0x40A0FF};
    private static final String[] MEDAL_WORD = {"B", "S", "G", "GO"};
    private static final int[] ITEM = {
        0xE57373, 0xF06292, 0xBA68C8, 0x7986CB, 0x4FC3F7, 0x4DB6AC, 0xAED581, 0xFFD54F, 0xFF8A65, 0xA1887F
    };

    /** IntTable entries shared with the menus (dialogs, box tiles, back square); runs first. */
    static void common(Stage st) {
        // Box tile T: a lesson box is (lines x var199 + var200) high and drawBoxFree needs whole
        // tiles, so var199 = T, about one line of font 1 (18/20/25 px with its baseline).
        int t = st.S == 6 ? 16 : st.S == 10 ? 20 : 24, dw = st.sc(320);
        // Shared reads T back from var 230, so common must run before MapShop.build and
        // Menus.build.
        st.v(230, t);
        st.v(90, dw);
        // The dialog is 8 or 9 whole tiles high: 128 px on stage 6, 180 on stage 10, 216 on stage
        // 11.
        st.v(91, (st.S == 6 ? 8 : 9) * t);
        // Buttons: the market button of the buy dialog sits 65/82/100 px (stage 6/10/11) right of
        // YES, so a button is narrower than that less the touch tolerance (data-contract 6.15).
        int bw = st.S == 6 ? 54 : st.S == 10 ? 72 : 88;
        // On stage 10 the button is 72 px and the market button sits 82 px to the right, which
        // leaves a 10 px gap.
        st.v(95, bw);
        st.v(96, st.sc(32));
        st.v(97, bw / 2);
        st.v(92, st.sc(24));
        // The second dialog button sits flush with a 24 px right margin, mirroring var 92 on the
        // left. Stage 10: 320 - 24 - 72 = 224.
        st.v(93, dw - st.sc(24) - bw);
        // The buttons' top lies this far above the dialog bottom: a button height plus one tile
        // (32 + 20 = 52 on stage 10).
        st.v(94, st.sc(32) + t);
        st.v(161, dw);
        st.v(162, st.v(91));
        st.v(163, st.sc(20));
        st.v(164, dw - 4 * t);
        // Font 1 is centred in a 32 px button; a 17 px strip gives 7. The clamp keeps a taller
        // font from giving a negative offset.
        st.v(165, Math.max(0, (st.sc(32) - fontHeight(st, 1)) / 2));
        st.v(188, dw - st.sc(24) - bw);
        st.v(235, st.sc(16));
        st.v(256, st.sc(64));
    }

    static void build(Stage st) throws Exception {
        // Shared needs vars 230, 95 and 96 from common. map must come before shop: it sets vars
        // 50..53 and 81, which mapButtons and lessonAnim read in both files.
        Shared sh = new Shared(st);
        map(st, sh);
        shop(st, sh);
    }

    /** The width frame 0 of the correctStageTouch anims is made for. */
    private static int altW(Stage st) {
        // On stage 10 this is its own width, so frames 0 and 1 of the correctStageTouch anims are
        // the same.
        return st.S == 6 ? 320 : st.S == 11 ? 800 : 480;
    }

    /** Strip height of image font k of this stage, read from the assets' output (written before). */
    static int fontHeight(Stage st, int k) {
        String[][] names = {{"comic_17_2", "arial_14_white", "easy2_8", "arial_14", "futura_15"},
            {"comic_25", "comic_17", "easy_8", "arial_14", "futura_20"},
            {"comic_25", "comic_20", "easy_8", "arial_20", "futura_28"}};
        // The row is chosen by stage: 6 gives row 0, 10 gives row 1, any other stage gives row 2.
        // k is a font index from 0 to 4.
        String n = names[st.S == 6 ? 0 : st.S == 10 ? 1 : 2][k];
        try {
            // ImageIO.read throws for a strip it cannot read, so a missing font file ends the
            // build.
            return ImageIO.read(new File(st.res, "drawable-nodpi/" + n + ".png")).getHeight();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Images and anims both files use, in pack c (col 1 in b.l and c.l). */
    static final class Shared {
        final int[] box, lessonBox, pointer;
        final int button, buttonDown, buttonOff;

        Shared(Stage st) {
            int t = st.v(230);
            // The dialog box is filled. The lesson box is only a border (middle tile -1), so
            // whatever lies under it stays visible.
            box = tiles(st, 'c', t, BOX, true);
            lessonBox = tiles(st, 'c', t, 0xFFD54F, false);
            pointer = new int[4];
            for (int q = 0; q < 4; q++) {
                // One pointer per quadrant q; anim 16 keeps the same order.
                pointer[q] = st.img('c', pointer(st.sc(32), q));
            }
            int w = st.v(95), h = st.v(96);
            // All three button states share one size (var 95 x var 96), so they can replace each
            // other in a frame.
            button = st.img('c', Art.shape(w, h, BUTTON, Art.ROUND));
            buttonDown = st.img('c', Art.shape(w, h, BUTTON_DOWN, Art.ROUND));
            buttonOff = st.img('c', Art.shape(w, h, OFF, Art.ROUND));
        }

        /** A box made of T x T tiles as drawBoxFree draws them: frames 0..10. */
        void boxAnim(Lay lay, int id, int[] tiles) {
            Lay.Anim a = lay.anim(id);
            // Frames 9 and 10 repeat tiles 0 and 1, giving 11 frames.
            int[] order = {0, 1, 2, 3, 4, 5, 6, 7, 8, 0, 1};
            for (int f : order) {
                // A missing tile (the lesson box middle) still takes up its frame, so frame f
                // stays tile f.
                if (tiles[f] < 0) {
                    a.frame();
                } else {
                    a.frame(Lay.fl(1, tiles[f], 0, 0));
                }
            }
        }

        /** Lesson pointer (16), lesson points (17), the OK button of the "type" lesson (18). */
        void lessonAnims(Stage st, Lay lay) {
            Lay.Anim p = lay.anim(16);
            for (int q = 0; q < 4; q++) {
                p.frame(Lay.fl(1, pointer[q], 0, 0));
            }
            lessonAnim(st, lay);
            // Anim 18 has frame 0 empty, frame 1 the button, frame 2 pressed.
            lay.anim(18).frame().frame(Lay.fl(1, button, 0, 0)).frame(Lay.fl(1, buttonDown, 0, 0));
        }
    }

    /**
     * Anim 17: frame 0 (other widths) and 1 (the stage's width), 40 screen points, flake n being
     * where lesson n points: 6 the level opened after level 0, 15 the shop button, 16 the YES button
     * of a level-info dialog with one line, 34..39 the buy button of shop item 0..5, the rest the
     * screen centre. The same bytes go into b.l and c.l (game.lessonPos is read once from either;
     * the farm does not read it). Lesson 6 comes once level 0 is won: the map then centres level 1
     * as initMap(true) does (focus box 40, clamped to the map).
     */
    static void lessonAnim(Stage st, Lay lay) {
        Lay.Anim a = lay.anim(17);
        // altW comes first so frame 0 is for the other width and frame 1 for the stage's own.
        for (int wx : new int[] {altW(st), st.W}) {
            List<int[]> f = new ArrayList<>();
            int[][] shop = shopPoints(st);
            // Shop points are laid out for W; a narrower screen shows the layout centred. Stage
            // 11: (854 - 800) >> 1 = 27. Stage 6: (400 - 320) >> 1 = 40.
            int csX = (st.W - wx) >> 1;
            for (int n = 0; n < 40; n++) {
                int x = wx / 2, y = st.H / 2;
                if (n == 6) {
                    int[] m = markerPos(st, 1);
                    int r = st.sc(32) / 2;
                    // The view's left edge centres a 40 px focus box on the marker, clamped so the
                    // view stays inside the 2W-wide map.
                    int vx = Math.max(0, Math.min(m[0] - ((wx - 40) >> 1), 2 * st.W - wx));
                    // The view top is clamped to 0..H, since the map is 2H high.
                    int vy = Math.max(0, Math.min(m[1] - ((st.H - 40) >> 1), st.H));
                    // Adding half the marker and subtracting the view gives the marker centre on
                    // screen.
                    x = m[0] + r - vx;
                    y = m[1] + r - vy;
                } else if (n == 15) {
                    // Rect 1 of mapButtons is the shop button; the lesson points at its centre.
                    int[] b = mapButtons(st, wx)[1];
                    x = b[0] + b[2] / 2;
                    y = b[1] + b[3] / 2;
                } else if (n == 16) {
                    // dy is the height of a level-info dialog with one line (var 81 per line).
                    int dy = st.v(91) + st.v(81);
                    // The dialog is centred on the screen. YES is at the left margin (var 92); x
                    // is the centre of that button.
                    x = ((wx - st.v(90)) >> 1) + st.v(92) + st.v(95) / 2;
                    y = ((st.H - dy) >> 1) + dy - st.v(94) + st.v(96) / 2;
                } else if (n >= 34 && n < 40) {
                    // Index 5n+2 is item n's buy button. Its size sc(108) x sc(22) matches the
                    // shop's buy hits.
                    int[] b = shop[5 * (n - 34) + 2];
                    x = b[0] + st.sc(108) / 2 - csX;
                    y = b[1] + st.sc(22) / 2;
                }
                f.add(Lay.fl(0, 0, x, y));
            }
            a.frame(f);
        }
    }

    // ------------------------------------------------------------------ map

    /** Top-left of level k's marker in map coordinates (map = 2W x 2H, margin kept free for the buttons). */
    private static int[] markerPos(Stage st, int k) {
        // The map is cut into 9 x 7 cells inside a sc(72) margin, and each marker is centred in
        // its cell. Stage 10: cells are 90 x 70, and level 0 at cell (0, 6) lands at (101, 511).
        int m = st.sc(72), d = st.sc(32);
        int cw = (2 * st.W - 2 * m) / 9, ch = (2 * st.H - 2 * m) / 7;
        return new int[] {m + CELL[k][0] * cw + (cw - d) / 2, m + CELL[k][1] * ch + (ch - d) / 2};
    }

    /** House sites: the free grid corner nearest the centre of the site's four levels. */
    private static int[][] housePos(Stage st) {
        int m = st.sc(72), hw = st.sc(48), hh = st.sc(40);
        int cw = (2 * st.W - 2 * m) / 9, ch = (2 * st.H - 2 * m) / 7;
        // Sized for every grid corner, though only inner corners are tried.
        boolean[][] used = new boolean[10][8];
        int[][] ret = new int[12][];
        for (int i = 0; i < 12; i++) {
            double cx = 0, cy = 0;
            for (int l : CONSTRUCTION[i]) {
                // This averages cell centres in cell units; the integer corners gx, gy lie on the
                // cell borders.
                cx += CELL[l][0] + 0.5;
                cy += CELL[l][1] + 0.5;
            }
            cx /= 4;
            cy /= 4;
            int bx = 1, by = 1;
            double best = 1e9;
            // Only inner corners (1..8, 1..6) are tried, so a house never lands in the margin.
            // With 48 of them there is always a free one for the 12 sites.
            for (int gx = 1; gx < 9; gx++) {
                for (int gy = 1; gy < 7; gy++) {
                    double dd = (gx - cx) * (gx - cx) + (gy - cy) * (gy - cy);
                    // The strict < means that on a tie the corner found first wins. Sites are
                    // placed in order, and earlier sites claim their corner first.
                    if (!used[gx][gy] && dd < best) {
                        best = dd;
                        bx = gx;
                        by = gy;
                    }
                }
            }
            used[bx][by] = true;
            // The house is centred on its corner.
            ret[i] = new int[] {m + bx * cw - hw / 2, m + by * ch - hh / 2};
        }
        return ret;
    }

    /** Screen rects of the map buttons for a screen width: compass, shop, menu, arrows left/up/right/down. */
    private static int[][] mapButtons(Stage st, int wx) {
        int h = st.H;
        // The compass, the left and up arrows and the shop keep fixed x values. The menu and the
        // right and down arrows follow wx, so they move with the screen width.
        return new int[][] {
            {st.sc(4), st.sc(4), st.sc(56), st.sc(56)},
            {st.v(52), h - st.v(53), st.sc(100), st.sc(40)},
            {wx - st.v(50), h - st.v(51), st.sc(60), st.sc(40)},
            {st.sc(4), (h - st.sc(48)) / 2, st.sc(36), st.sc(48)},
            {(wx - st.sc(48)) / 2, st.sc(4), st.sc(48), st.sc(36)},
            {wx - st.sc(40), (h - st.sc(48)) / 2, st.sc(36), st.sc(48)},
            {(wx - st.sc(48)) / 2, h - st.sc(40), st.sc(48), st.sc(36)}
        };
    }

    private static void map(Stage st, Shared sh) throws Exception {
        int w = st.W, h = st.H, mw = 2 * w, mh = 2 * h, t = st.v(230);
        int d = st.sc(32), gw = st.sc(40);
        Lay lay = new Lay();
        // The map layout is twice the screen each way; the view scrolls over it.
        lay.size(mw, mh);

        // The menu button (sc(60) x sc(40)) sits 2 px from the right edge and 4 px from the
        // bottom. The shop button sits 8 px from the left and the bottom.
        st.v(50, st.sc(62));
        st.v(51, st.sc(44));
        st.v(52, st.sc(8));
        st.v(53, st.sc(48));
        st.v(54, st.sc(100) / 2);
        st.v(55, Math.max(0, (st.sc(40) - fontHeight(st, 1)) / 2));
        st.v(63, st.sc(62));
        st.v(64, st.sc(60));
        st.v(73, st.sc(48));
        st.v(286, w);
        // level-info dialog: a line per missing upgrade
        int fh1 = fontHeight(st, 1), top = st.sc(56);
        // Each line of the level-info dialog adds two tiles of height.
        st.v(81, 2 * t);
        st.v(82, st.sc(16));
        st.v(83, top + st.sc(6));
        st.v(84, st.sc(34));
        st.v(85, top);
        st.v(86, st.sc(74));
        st.v(87, top + Math.max(0, (st.sc(24) - fh1) / 2));
        st.v(88, st.sc(92));
        st.v(89, top + Math.max(0, (st.sc(24) - fh1) / 2));
        st.v(284, st.v(90) - 2 * t);
        // lessons: the box fits beside its pointer in half the screen
        int ptr = st.sc(32);
        st.v(202, ptr);
        st.v(203, ptr);
        // The lesson box width is rounded down to whole tiles so that box and pointer fit in half
        // the screen. Stage 10: (240 - 32 - 4) / 20 = 10 tiles, so 200 px.
        int lw = ((w / 2 - ptr - st.sc(4)) / t) * t;
        st.v(198, lw);
        st.v(201, lw - 2 * t);
        st.v(199, t);
        st.v(285, t / 2);
        st.v(204, st.v(96) + st.sc(10));
        st.v(205, st.v(165));
        // The height is rounded up to whole tiles. Stage 10: 10 + 12 + 42 = 64, which becomes 80.
        st.v(200, (t / 2 + st.sc(12) + st.v(204) + t - 1) / t * t);
        st.v(283, st.v(200) + t);
        st.v(236, Math.max(2, t / 4));
        st.v(237, st.sc(100));
        // running animal: type 0 on the right edge, 1 on the left, 2 along the bottom
        int[][] ref = mapButtons(st, w), alt = mapButtons(st, altW(st));
        st.v(289, st.sc(48));
        st.v(290, st.sc(8));
        st.v(291, st.sc(48));
        st.v(292, st.sc(64));
        st.v(293, st.sc(196));
        // The bottom spots must clear the buttons on both widths. The down arrow's extent is taken
        // over both, and so is the menu button's left edge.
        int downL = Math.min(ref[6][0], alt[6][0]), downR = Math.max(ref[6][0], alt[6][0]) + ref[6][2];
        int menuL = Math.min(ref[2][0], alt[2][0]), shopR = ref[1][0] + ref[1][2];
        // Spot 0 is centred between the shop button and the down arrow, spot 1 between the down
        // arrow and the menu.
        st.v(294, (shopR + downL) / 2 - gw / 2);
        st.v(295, (downR + menuL) / 2 - gw / 2);

        // background and level numbers (mosaic 0), no level items
        List<int[]> mos = new ArrayList<>();
        mos.add(Lay.fl(2, st.img('g', plain(mw, mh, 0x8BC34A)), 0, 0));
        int lh = st.sc(18), lbw = st.sc(26);
        for (int k = 0; k < 48; k++) {
            int[] p = markerPos(st, k);
            int n = st.img('g', Art.shape(lbw, lh, 0xFFFFFF, Art.ROUND, Integer.toString(k + 1)));
            // The level number (k + 1) is centred under its marker, 1 px below it.
            mos.add(Lay.fl(2, n, p[0] + (d - lbw) / 2, p[1] + d + 1));
        }
        lay.mosaic(0, mos.toArray(new int[0][]));
        lay.levelItems(new ArrayList<>());

        lay.anim(0).frame();
        List<int[]> hits = new ArrayList<>();
        for (int k = 0; k < 48; k++) {
            int[] p = markerPos(st, k);
            // One hit per level, in level order, all in the single frame of anim 1.
            hits.add(lay.hit(p[0], p[1], d, d));
        }
        lay.anim(1).frame(hits);
        // markers: 2s-1 for state s (1 bronze, 2 silver, 3 gold, 4 open), 2s-2 its flash, 8 touched
        Lay.Anim a = lay.anim(2);
        // For each state s the plain white flash comes first, then the medal colour.
        for (int s = 0; s < 4; s++) {
            a.frame(Lay.fl(2, st.img('g', Art.shape(d, d, 0xFFFFFF, Art.OVAL, MEDAL_WORD[s])), 0, 0));
            a.frame(Lay.fl(2, st.img('g', Art.shape(d, d, MEDAL[s], Art.OVAL, MEDAL_WORD[s])), 0, 0));
        }
        a.frame(Lay.fl(2, st.img('g', Art.shape(d, d, 0x1A3A80, Art.OVAL, "GO")), 0, 0));

        int[][] houses = housePos(st);
        List<int[]> sites = new ArrayList<>();
        for (int[] p : houses) {
            sites.add(Lay.fl(0, 0, p[0], p[1]));
        }
        lay.anim(3).frame(sites);
        int hw = st.sc(48), hh = st.sc(40);
        a = lay.anim(4);
        int[] houseRgb = {0xD84315, 0x1565C0, 0x6A1B9A, 0xEF6C00};
        for (int f = 0; f < 12; f++) {
            // Anim 4 holds 4 colours x 3 growth steps (60/80/100 % of the house size,
            // bottom-aligned). Only the full-size step has the full colour. For hw = 48 the widths
            // are 28, 38 and 48.
            int k = f % 3, iw = hw * (6 + 2 * k) / 10, ih = hh * (6 + 2 * k) / 10;
            int rgb = k == 2 ? houseRgb[f / 3] : new Color(houseRgb[f / 3]).brighter().getRGB() & 0xFFFFFF;
            a.frame(Lay.fl(2, st.img('g', Art.shape(iw, ih, rgb, Art.RECT)), (hw - iw) / 2, hh - ih));
        }
        // compass: 0..11 opening run, 12..23 pressed
        int cmp = st.sc(56);
        int c0 = st.img('g', Art.shape(cmp, cmp, 0xB0BEC5, Art.OVAL, "N"));
        int c1 = st.img('g', Art.shape(cmp, cmp, 0x607D8B, Art.OVAL, "N"));
        a = lay.anim(5);
        for (int f = 0; f < 24; f++) {
            // These frames carry the compass position themselves; the other buttons draw at (0, 0)
            // of their item.
            a.frame(Lay.fl(2, f < 12 ? c0 : c1, ref[0][0], ref[0][1]));
        }
        int[] m = ref[2];
        lay.anim(6).frame(Lay.fl(2, st.img('g', Art.shape(m[2], m[3], 0x8E24AA, Art.ROUND, "MENU")), 0, 0))
            .frame(Lay.fl(2, st.img('g', Art.shape(m[2], m[3], 0x4A148C, Art.ROUND, "MENU")), 0, 0));
        m = ref[1];
        lay.anim(7).frame(Lay.fl(2, st.img('g', Art.shape(m[2], m[3], 0xFB8C00, Art.ROUND)), 0, 0))
            .frame(Lay.fl(2, st.img('g', Art.shape(m[2], m[3], 0xB35900, Art.ROUND)), 0, 0));
        a = lay.anim(8);
        // Frame 0 holds the hits for altW and frame 1 those for W, in mapButtons order.
        for (int[][] b : new int[][][] {alt, ref}) {
            List<int[]> f = new ArrayList<>();
            for (int[] r : b) {
                f.add(lay.hit(r[0], r[1], r[2], r[3]));
            }
            a.frame(f);
        }
        a = lay.anim(9);
        String[] arrow = {"<", "^", ">", "v"};
        for (int i = 0; i < 4; i++) {
            // Frames 2i and 2i+1 are arrow i (left, up, right, down) normal and lit, at the size
            // of mapButtons rect 3 + i.
            int aw = ref[3 + i][2], ah = ref[3 + i][3];
            a.frame(Lay.fl(2, st.img('g', Art.shape(aw, ah, 0xFFC107, Art.ROUND, arrow[i])), 0, 0));
            a.frame(Lay.fl(2, st.img('g', Art.shape(aw, ah, 0xFFF59D, Art.ROUND, arrow[i])), 0, 0));
        }
        lay.anim(10).frame();
        // Frame 0 is empty, frames 1..12 are the plot under site 0..11, and the last frame is
        // empty.
        a = lay.anim(11).frame();
        int pad = st.sc(4);
        int plot = st.img('g', Art.shape(hw + 2 * pad, hh + 2 * pad, 0xC8A165, Art.RECT));
        for (int[] p : houses) {
            a.frame(Lay.fl(2, plot, p[0] - pad, p[1] - pad));
        }
        a.frame();
        int tk = st.sc(24);
        lay.anim(12).frame(Lay.fl(2, st.img('g', Art.shape(tk, tk, 0xE53935, Art.ROUND, "X")), 0, 0))
            .frame(Lay.fl(2, st.img('g', Art.shape(tk, tk, 0x43A047, Art.ROUND, "\u2713")), 0, 0));
        sh.boxAnim(lay, 13, sh.box);
        int bw = st.v(95), bh = st.v(96), bul = st.sc(12);
        // The frames are the bullet, then the three shared button states (col 1, pack c), then the
        // MARKET label inset by pad.
        lay.anim(14).frame(Lay.fl(2, st.img('g', Art.shape(bul, bul, 0x5D4037, Art.OVAL)), 0, 0))
            .frame(Lay.fl(1, sh.button, 0, 0)).frame(Lay.fl(1, sh.buttonDown, 0, 0)).frame(Lay.fl(1, sh.buttonOff, 0, 0))
            .frame(Lay.fl(2, st.img('g', Art.shape(bw - 2 * pad, bh - 2 * pad, 0x2E7D32, Art.ROUND, "MARKET")), pad, pad));
        sh.boxAnim(lay, 15, sh.lessonBox);
        sh.lessonAnims(st, lay);
        // running animal 19..21: 1..4 coming, 5 tappable, 6..7 going, 0 tapped, +10 the coin of the glass variant
        int[] gagRgb = {0xF48FB1, 0x8D6E63, 0xECEFF1};
        int coin = st.img('g', Art.shape(gw / 2, gw / 2, 0xFFD000, Art.OVAL, "$"));
        // Frame 0 is full size but darker (tapped). Frames 1..4 grow and 5 is full. Frames 6 and 7
        // shrink.
        int[] pct = {100, 25, 50, 75, 100, 100, 75, 50};
        for (int type = 0; type < 3; type++) {
            a = lay.anim(19 + type);
            for (int f = 0; f < 8; f++) {
                int s = gw * pct[f] / 100;
                int rgb = f == 0 ? new Color(gagRgb[type]).darker().getRGB() & 0xFFFFFF : gagRgb[type];
                a.frame(Lay.fl(2, st.img('g', Art.shape(s, s, rgb, Art.OVAL)), (gw - s) / 2, (gw - s) / 2));
            }
            // Frames 8 and 9 are empty so that frame f + 10 holds the coin for frame f.
            a.frame().frame();
            for (int f = 0; f < 8; f++) {
                a.frame(Lay.fl(2, coin, gw / 2, 0));
            }
        }
        // running-animal hits: frame 1 on a 400-wide stage 6, frame 0 otherwise (stage 11's frame 0
        // serves 800..854, so the right-edge spots span both)
        a = lay.anim(22);
        for (int fr = 0; fr < 2; fr++) {
            int wx = fr == 1 ? w : altW(st);
            List<int[]> f = new ArrayList<>();
            for (int type = 0; type < 3; type++) {
                for (int pos = 0; pos < 2; pos++) {
                    int y = st.v(292 + pos);
                    if (type == 0) {
                        // Frame 0 of stage 11 serves widths 800..854, so the right-edge hit widens
                        // by W - 800 to cover both places.
                        int span = fr == 0 && st.S == 11 ? w - wx : 0;
                        f.add(lay.hit(wx - st.v(289), y, gw + span, gw));
                    } else if (type == 1) {
                        f.add(lay.hit(st.v(290), y, gw, gw));
                    } else {
                        f.add(lay.hit(st.v(294 + pos), h - st.v(291), gw, gw));
                    }
                }
            }
            a.frame(f);
        }
        st.write("st" + st.S + "_b.l", lay.bytes());
    }

    // ------------------------------------------------------------------ shop

    /**
     * ptShop, in layout coordinates: item n is a row card (two columns, five rows) with 5n picture,
     * 5n+1 level badge, 5n+2 buy button, 5n+3 name (centre top), 5n+4 type icon; 50 money (centre),
     * 51 title y. Cards keep 32 px from the sides on stage 11, which 800-wide screens shift by 27;
     * the last buy button ends above backRect (tested first), touch tolerance included.
     */
    private static int[][] shopPoints(Stage st) {
        // Stage 10: a 3 px margin and 6 px gap give two 234 px columns.
        int m = st.S == 11 ? 32 : st.sc(3), gap = st.sc(6), cw = (st.W - 2 * m - gap) / 2;
        int[][] p = new int[52][];
        for (int n = 0; n < 10; n++) {
            int x = m + (n % 2) * (cw + gap), y = st.sc(34) + (n / 2) * st.sc(41);
            p[5 * n] = new int[] {x + st.sc(2), y + st.sc(2)};
            p[5 * n + 1] = new int[] {x + st.sc(46), y + st.sc(19)};
            // The buy button (108 wide) ends 4 px inside the card's right edge.
            p[5 * n + 2] = new int[] {x + cw - st.sc(112), y + st.sc(18)};
            // The name is centred over the part of the card right of the picture.
            p[5 * n + 3] = new int[] {x + st.sc(44) + (cw - st.sc(44)) / 2, y + st.sc(1)};
            p[5 * n + 4] = new int[] {x + st.sc(76), y + st.sc(19)};
        }
        p[50] = new int[] {st.W / 2, st.H - st.sc(48) + Math.max(0, (st.sc(48) - fontHeight(st, 1)) / 2)};
        // The title is centred in a 32 px band using font 0; the money above uses font 1 in the
        // bottom 48 px.
        p[51] = new int[] {st.W / 2, Math.max(0, (st.sc(32) - fontHeight(st, 0)) / 2)};
        return p;
    }

    private static void shop(Stage st, Shared sh) throws Exception {
        int w = st.W, h = st.H;
        Lay lay = new Lay();
        lay.size(w, h);
        int[][] p = shopPoints(st);
        // m is recovered from point 0 (its picture sits 2 px inside the card), so it stays equal
        // to shopPoints' margin.
        int m = p[0][0] - st.sc(2), cw = (w - 2 * m - st.sc(6)) / 2, ch = st.sc(40), pw = st.sc(36), ph = st.sc(36);
        int bw = st.sc(108), bh = st.sc(22), gw = st.sc(26), gh = st.sc(20);
        int fh1 = fontHeight(st, 1);
        st.v(147, st.sc(200));
        st.v(231, gw / 2 - st.sc(4));
        st.v(232, Math.max(0, (gh - fh1) / 2));
        st.v(233, st.sc(6));
        st.v(234, Math.max(0, (bh - fh1) / 2));

        List<int[]> cards = new ArrayList<>();
        int card = st.img('e', Art.shape(cw, ch, 0xFFF8E1, Art.ROUND));
        for (int n = 0; n < 10; n++) {
            cards.add(Lay.fl(2, card, p[5 * n][0] - st.sc(2), p[5 * n][1] - st.sc(2)));
        }
        lay.mosaic(0, cards.toArray(new int[0][]));
        lay.levelItems(new ArrayList<>());

        int tw = st.v(147), th = st.sc(32);
        int plate = st.img('e', Art.shape(tw, th, 0xFFB74D, Art.ROUND));
        // On stage 10 the title plate is centred in anim 0. On the other stages it is in anim 1 at
        // (0, 0), and anim 0 is empty.
        if (st.S == 10) {
            lay.anim(0).frame(Lay.fl(2, plate, (w - tw) / 2, 0));
            lay.anim(1).frame();
        } else {
            lay.anim(0).frame();
            lay.anim(1).frame(Lay.fl(2, plate, 0, 0));
        }
        List<int[]> f = new ArrayList<>();
        for (int n = 0; n < 10; n++) {
            f.add(lay.hit(p[5 * n + 2][0], p[5 * n + 2][1], bw, bh));
        }
        lay.anim(2).frame(f);
        f = new ArrayList<>();
        // All 52 points go in, including the money and the title.
        for (int[] q : p) {
            f.add(Lay.fl(0, 0, q[0], q[1]));
        }
        lay.anim(3).frame(f);
        // pictures: items 0..5 in anim 4 at 21n+4l+1, item 6 in anim 6 at 4(l+1), items 7..9 at l+1
        Lay.Anim a4 = lay.anim(4);
        // 126 frames are 6 items x 21. Level l of item n is frame 21n + 4l + 1 for l = 0..4, and
        // every other frame is empty. Example: item 2 at level 3 is frame 55.
        for (int fr = 0; fr < 126; fr++) {
            int n = fr / 21, l = (fr % 21 - 1) / 4;
            if (fr % 21 % 4 == 1 && n < 6 && l < 5) {
                a4.frame(picture(st, n, l, pw, ph));
            } else {
                a4.frame();
            }
        }
        // Items 7, 8 and 9 have 4, 3 and 4 levels; item 6 uses 16 frames.
        int[] levels = {4, 4, 3, 4};
        for (int n = 6; n < 10; n++) {
            Lay.Anim a = lay.anim(n).frame();
            int last = n == 6 ? 16 : levels[n - 6];
            for (int fr = 1; fr <= last; fr++) {
                // Item 6 shows a picture only on frames 4, 8, 12 and 16 (levels 0..3).
                if (n != 6 || fr % 4 == 0) {
                    a.frame(picture(st, n, n == 6 ? fr / 4 - 1 : fr - 1, pw, ph));
                } else {
                    a.frame();
                }
            }
        }
        int bar = st.img('e', Art.shape(w, st.v(73), 0x5D4037, Art.RECT));
        int coin = st.img('e', Art.shape(st.sc(28), st.sc(28), 0xFFD000, Art.OVAL, "$"));
        // The coin sits 70 px left of the centre, vertically centred in the bar.
        lay.anim(5).frame(Lay.fl(2, bar, 0, 0), Lay.fl(2, coin, w / 2 - st.sc(70), (st.v(73) - st.sc(28)) / 2));
        // The frames are normal, pressed, then greyed without a word.
        lay.anim(10).frame(Lay.fl(2, st.img('e', buyButton(bw, bh, 0x43A047, "BUY")), 0, 0))
            .frame(Lay.fl(2, st.img('e', buyButton(bw, bh, 0x1B5E20, "BUY")), 0, 0))
            .frame(Lay.fl(2, st.img('e', buyButton(bw, bh, 0xB0A0A0, null)), 0, 0));
        lay.anim(11).frame();
        lay.anim(12).frame(Lay.fl(2, st.img('e', Art.shape(gw, gh, 0xFFD000, Art.ROUND)), 0, 0));
        Lay.Anim a = lay.anim(13);
        String[] tier = {"I", "II", "III", "IV", "V"};
        int[] tierRgb = {0xCFD8DC, 0x90CAF9, 0xA5D6A7, 0xFFCC80, 0xEF9A9A};
        int[] ti = new int[5];
        for (int k = 0; k < 5; k++) {
            ti[k] = st.img('e', Art.shape(gw, gh, tierRgb[k], Art.ROUND, tier[k]));
        }
        for (int fr = 0; fr < 30; fr++) {
            // The tier icons repeat every five frames: frame fr shows tier fr % 5.
            a.frame(Lay.fl(2, ti[fr % 5], 0, 0));
        }
        lay.anim(14).frame();
        sh.boxAnim(lay, 15, sh.lessonBox);
        sh.lessonAnims(st, lay);
        int[] b = mapButtons(st, w)[2];
        // The back button takes the size of the map's menu button (mapButtons rect 2).
        lay.anim(19).frame(Lay.fl(2, st.img('e', Art.shape(b[2], b[3], 0x8E24AA, Art.ROUND, "BACK")), 0, 0))
            .frame(Lay.fl(2, st.img('e', Art.shape(b[2], b[3], 0x4A148C, Art.ROUND, "BACK")), 0, 0));
        st.write("st" + st.S + "_c.l", lay.bytes());
    }

    /** Shop picture of item n at bought level l: the item's colour, growing with the level. */
    private static int[] picture(Stage st, int n, int l, int pw, int ph) {
        // The size runs from 60 % at level 0 to 100 % at level 4, bottom-aligned. It darkens once
        // per two levels. With pw = 36: 21 px at l = 0, 36 at l = 4.
        int iw = pw * (6 + l) / 10, ih = ph * (6 + l) / 10;
        Color c = new Color(ITEM[n]);
        for (int k = 0; k < l / 2; k++) {
            c = c.darker();
        }
        return Lay.fl(2, st.img('e', Art.shape(iw, ih, c.getRGB() & 0xFFFFFF, Art.RECT)), (pw - iw) / 2, ph - ih);
    }

    /** Buy button: the price (up to five digits) is drawn over its left part, so a word goes on its right third. */
    private static BufferedImage buyButton(int w, int h, int rgb, String word) {
        BufferedImage im = Art.shape(w, h, rgb, Art.ROUND);
        // Without a word the button stays blank; that is the greyed state.
        return word == null ? im : Art.word(im, w - w / 3, 0, w / 3, h, word, rgb);
    }

    // ------------------------------------------------------------------ art helpers

    /**
     * Nine T x T tiles cut from one 3T x 3T box (corners 0-3 clockwise from top-left, edges 4 top,
     * 5 right, 6 bottom, 7 left, 8 middle). Without fill the middle is left out (-1) and only the
     * border shows, so what is drawn under the box stays visible.
     */
    private static int[] tiles(Stage st, char pack, int t, int rgb, boolean fill) {
        int s = 3 * t;
        BufferedImage im = new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color c = new Color(rgb);
        int r = t;
        if (fill) {
            g.setColor(c);
            g.fillRoundRect(0, 0, s, s, r, r);
            g.setColor(c.darker().darker());
            g.setStroke(new BasicStroke(Math.max(2, t / 5)));
            g.drawRoundRect(1, 1, s - 3, s - 3, r, r);
        } else {
            // The border is at least 3 px. Insetting by half the stroke keeps its outer edge
            // inside the image.
            int bw = Math.max(3, t / 2);
            g.setColor(c);
            g.setStroke(new BasicStroke(bw));
            g.drawRoundRect(bw / 2, bw / 2, s - bw, s - bw, r, r);
        }
        g.dispose();
        // Cell (column, row) of each tile in the 3 x 3 box, in the order the class comment gives.
        int[][] at = {{0, 0}, {2, 0}, {2, 2}, {0, 2}, {1, 0}, {2, 1}, {1, 2}, {0, 1}, {1, 1}};
        int[] ret = new int[9];
        for (int k = 0; k < 9; k++) {
            if (k == 8 && !fill) {
                ret[k] = -1;
            } else {
                BufferedImage tile = new BufferedImage(t, t, BufferedImage.TYPE_INT_ARGB);
                Graphics2D tg = tile.createGraphics();
                // Shifting the box moves cell k to the tile's origin.
                tg.drawImage(im, -at[k][0] * t, -at[k][1] * t, null);
                tg.dispose();
                ret[k] = st.img(pack, tile);
            }
        }
        return ret;
    }

    /** A plain w x h fill without outline (the map ground). */
    private static BufferedImage plain(int w, int h, int rgb) {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        g.dispose();
        return im;
    }

    /** The lesson pointer: a red triangle whose tip is the corner of quadrant q (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right). */
    private static BufferedImage pointer(int s, int q) {
        BufferedImage im = new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // This triangle has its tip at (0, 0). Bit 0 of q mirrors x and bit 1 mirrors y, so q = 3
        // puts the tip at the bottom-right.
        int[] xs = {0, s - 1, s / 2};
        int[] ys = {0, s / 2, s - 1};
        Polygon poly = new Polygon();
        for (int i = 0; i < 3; i++) {
            int x = xs[i], y = ys[i];
            poly.addPoint((q & 1) == 1 ? s - 1 - x : x, (q & 2) == 2 ? s - 1 - y : y);
        }
        g.setColor(new Color(0xE53935));
        g.fillPolygon(poly);
        g.setColor(new Color(0x7F0000));
        g.setStroke(new BasicStroke(Math.max(1, s / 16)));
        g.drawPolygon(poly);
        g.dispose();
        return im;
    }
}
