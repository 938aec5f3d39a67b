import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The menu file st{S}_m.n: menus 0-9 here, menu 10 (profiles) in Profiles. Lengths are given for
 * stage 10 (480x320) and scaled with k(); x positions follow the stage's reference width W, where
 * csX is 0. Collections by mode (data-contract 1.4): menus 0/2/3 use col 1 (pack b) and 2 (c),
 * awards col 2 and 3 (d), help col 2 and 3 (e); the back button, shared by all, is col 2.
 */
final class Menus {
    static final int[] TITLE = {0x43A047, 0x3F51B5, 0xFFB300, 0x8E24AA, 0xE53935};
    static final int LANG = 0x26A69A, MUSIC = 0x7E57C2, SOUNDS = 0xF4511E, VIBRA = 0xD81B60, PROFILE = 0x2E7D32;
    static final int BOARD = 0x8D6E63;
    static final String[] CODES = {"RU", "EN", "DE", "FR", "ES", "IT", "PT", "NL", "PL"};
    /** Help rows: the picture's word and colour; row i's text is text 61 + i. */
    static final String[] HELP = {"BUY", "GRASS", "EGG", "STORE", "MAKE", "TRUCK", "BEAR", "GOAL"};
    static final int[] HELP_RGB = {0xFFCA28, 0x7CB342, 0xFFF8E1, 0x8D6E63, 0x78909C, 0x1E88E5, 0x5D4037, 0xFDD835};

    private final Stage st;
    private final Lay lay;
    private final int W, H;
    private int next, id, back, empty;

    private Menus(Stage st, Lay lay) {
        this.st = st;
        this.lay = lay;
        W = st.W;
        H = st.H;
    }

    static void build(Stage st) throws Exception {
        Lay lay = new Lay();
        // Profiles takes its anim ids first; anim() then skips the ones already in use.
        Profiles.menu(st, lay);
        Menus m = new Menus(st, lay);
        m.anim().frame();
        // The first free anim stays frameless; menus use its id for unused item slots.
        m.empty = m.id;
        int b = st.v(256), p = m.k(4);
        // The label is inset by p on each side, so the back item fills the var-256 square. Var 256
        // comes from MapShop.common.
        m.back = m.button(2, 'c', b - 2 * p, b - 2 * p, 0x6D4C41, Art.ROUND, "BACK", p, p);
        m.title();
        m.awards();
        m.options();
        m.about();
        m.help();
        // VIP (6, unreachable) and 7 (never read) stay empty; so do 8 and 9 where only stage 6 has help pages.
        // The VIP vars still get places: card 74/75, backdrop 76-79, buy hit y H-80, buy label 228/229.
        int[] vip = {74, 40, 75, 60, 76, 20, 77, 40, 78, 440, 79, 200, 80, 60, 228, 40, 229, 8};
        for (int i = 0; i < vip.length; i += 2) {
            // Pairs of var id and stage-10 length, scaled.
            st.v(vip[i], m.k(vip[i + 1]));
        }
        for (int i = 6; i < 10; i++) {
            if (i < 8 || st.S != 6) {
                lay.menu(i);
            }
        }
        st.write("st" + st.S + "_m.n", lay.bytes());
    }

    /** Menu 0: hit map, title graphic and balloon, farm decoration, five sliding buttons. */
    private void title() {
        // Stage 10: (480 - 16 - 24) / 5 = 88 px buttons, starting at x0 = 8.
        int gap = k(6), bw = (W - 2 * k(8) - 4 * gap) / 5, bh = k(44), by = H - k(54);
        int x0 = (W - 5 * bw - 4 * gap) / 2, d = k(14), gy = k(200);
        st.v(65, k(10));
        st.v(66, k(78));
        st.v(67, k(120));
        st.v(68, k(62));
        st.v(69, (k(62) - fh1()) / 2);
        int lw = k(240), lh = k(62);
        Lay.Anim hits = anim();
        int hitId = id;
        Lay.Anim logo = anim();
        int logoId = id;
        logo.frame(); // frame 0 is drawn at the item's place: nothing there
        // Logo frames: 1 and 2 are the title in two scripts, 3 the balloon (var 67 x var 68).
        logo.frame(Lay.fl(1, pic('b', lw, lh, 0xFF8F00, Art.ROUND, "ФЕРМА"), 0, 0));
        logo.frame(Lay.fl(1, pic('b', lw, lh, 0xFF8F00, Art.ROUND, "FARM"), 0, 0));
        logo.frame(Lay.fl(1, pic('b', st.v(67), st.v(68), 0xFFAB91, Art.OVAL, null), 0, 0));
        Lay.Menu m = lay.menu(0);
        m.item(hitId, 0, 0, 0, 0);
        m.item(logoId, 0, 0, (W - lw) / 2, st.v(65));
        m.item(still(1, 'b', W, H - gy, 0x7CB342, Art.RECT, null), 0, 0, 0, gy);
        m.item(still(1, 'b', k(80), k(60), 0xC62828, Art.RECT, "BARN"), 0, 0, k(20), gy - k(48));
        m.item(still(1, 'b', k(44), k(44), 0xFFEB3B, Art.OVAL, null), 0, 0, k(18), k(12));
        m.item(still(1, 'b', k(60), k(76), 0x2E7D32, Art.OVAL, "TREE"), 0, 0, W - k(90), gy - k(60));
        m.item(still(1, 'b', k(90), k(34), 0xFFFFFF, Art.OVAL, null), 0, 0, W - k(112), k(22));
        // Items 7..10 are kept as empty slots so that the buttons start at item 11.
        for (int i = 7; i <= 10; i++) {
            m.item(empty, 0, 0, 0, 0);
        }
        // Stage 11 serves 800..854 wide screens: Loader moves the buttons by correctStageX, but a label
        // only with the centre (type 1, offsets from it >= 0), so there the buttons stand in a centred column.
        boolean column = st.S == 11;
        if (column) {
            bw = k(160);
            bh = k(28);
            by = H - k(6) - 5 * bh - 4 * gap;
        }
        List<int[]> hit = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            int x = column ? (W - bw) / 2 : x0 + i * (bw + gap), y = column ? by + i * (bh + gap) : by;
            int n = pic('b', bw, bh, TITLE[i], Art.ROUND, null);
            hit.add(lay.hit(x, y, bw, bh));
            anim().frame(Lay.fl(1, n, 0, 0))
                .frame(Lay.fl(1, pic('b', bw, bh, dark(TITLE[i]), Art.ROUND, null), 0, 0))
                .frame(Lay.fl(1, n, 0, 3 * d)).frame(Lay.fl(1, n, 0, 2 * d)).frame(Lay.fl(1, n, 0, d));
            m.item(id, 0, 0, x, y);
            m.text(1, i, column ? 0 : x + bw / 2, y + (bh - fh1()) / 2, 17, column ? 1 : 0, 255);
        }
        hits.frame(hit);
    }

    /** Menu 1 (mode 7): 18 award slots, description panel, back. */
    private void awards() {
        int s = k(46), g = k(10), gx = (W - 6 * s - 5 * g) / 2, gy = k(44);
        // The panel is centred but pushed left if it would reach the back button and its 6 px gap.
        int pw = k(360), ph = k(86), px = Math.min((W - pw) / 2, W - st.v(256) - k(6) - pw), py = k(216);
        st.v(166, pw - k(24));
        st.v(46, (ph - k(16) - fh1()) / 2);
        List<int[]> pos = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            pos.add(lay.hit(gx + (i % 6) * (s + g), gy + (i / 6) * (s + g), s, s));
        }
        // Two zero-size points follow the 18 slots: the panel origin and the top-centre of its
        // text.
        pos.add(lay.hit(px, py, 0, 0));
        pos.add(lay.hit(px + pw / 2, py + k(8), 0, 0));
        anim().frame(pos).frame(pos);
        Lay.Menu m = lay.menu(1);
        m.item(id, 0, 0, 0, 0);
        m.item(empty, 0, 0, 0, 0);
        m.item(empty, 0, 0, 0, 0);
        m.item(back, 0, 0, W - st.v(256), H - st.v(256));
        m.item(still(3, 'd', pw, ph, BOARD, Art.ROUND, null), 0, 0, 0, 0);
        Lay.Anim icons = anim();
        // Frames 0..17 are locked slots and 18..35 the won ones, one hue per award; frame 36
        // follows.
        for (int i = 0; i < 18; i++) {
            icons.frame(Lay.fl(3, pic('d', s, s, 0xB0BEC5, Art.ROUND, "" + (i + 1)), 0, 0));
        }
        for (int i = 0; i < 18; i++) {
            int c = Color.HSBtoRGB(i / 18f, 0.75f, 0.95f) & 0xFFFFFF;
            icons.frame(Lay.fl(3, pic('d', s, s, c, Art.OVAL, "" + (i + 1)), 0, 0));
        }
        icons.frame(Lay.fl(3, pic('d', s, s, 0x00897B, Art.OVAL, "3"), 0, 0));
        m.item(id, 0, 0, 0, 0);
        m.text(0, 2, 0, k(4), 17, 1, 255); // text 0 is never shown
        m.text(0, 2, 0, k(4), 17, 1, 255);
    }

    /** Menu 2: five switches, the cow, the language list positions, back. */
    private void options() {
        int left = (W - k(440)) / 2, bw = k(250), bh = k(38), row = k(44), y0 = k(48);
        // Switches start at left + 190 unless that would run into the back button.
        int bx = Math.min(left + k(190), W - st.v(256) - k(10) - bw);
        int lw = k(136), lh = k(40), lg = k(8), lx = (W - 3 * lw - 2 * lg) / 2, ly = k(56);
        st.v(182, lw);
        st.v(183, lh);
        st.v(185, (lh - fh1()) / 2);
        st.v(213, 1);
        st.v(179, 3 * lw + 2 * lg);
        st.v(180, k(20));
        st.v(181, lh + k(12));
        st.v(184, 0);
        int[] colour = {LANG, MUSIC, SOUNDS, VIBRA, PROFILE};
        int[] sw = new int[5];
        for (int r = 0; r < 5; r++) {
            int n = pic('b', bw, bh, colour[r], Art.ROUND, null);
            Lay.Anim a = anim();
            // Frames 0..6 are the same image; frame 7 is the pressed one.
            for (int f = 0; f < 7; f++) {
                a.frame(Lay.fl(1, n, 0, 0));
            }
            a.frame(Lay.fl(1, pic('b', bw, bh, dark(colour[r]), Art.ROUND, null), 0, 0));
            sw[r] = id;
        }
        // touch 0 language (row 0), 1 music (row 1), 2 vibration (row 3), 3 effects (row 2), 4 profiles (row 4)
        anim().frame(lay.hit(bx, y0, bw, bh), lay.hit(bx, y0 + row, bw, bh), lay.hit(bx, y0 + 3 * row, bw, bh),
            lay.hit(bx, y0 + 2 * row, bw, bh), lay.hit(bx, y0 + 4 * row, bw, bh));
        Lay.Menu m = lay.menu(2);
        m.item(id, 0, 0, 0, 0);
        m.item(still(1, 'b', W, k(40), 0x7CB342, Art.RECT, null), 0, 0, 0, H - k(40));
        m.item(empty, 0, 0, 0, 0);
        m.item(back, 0, 0, W - st.v(256), H - st.v(256));
        m.item(button(1, 'b', lw, lh, 0x5C6BC0, Art.ROUND, null, 0, 0), 0, 0, 0, 0);
        m.item(cow(), 0, 0, bx - k(134), k(100));
        m.item(sw[0], 0, 0, bx, y0);
        m.item(sw[2], 0, 0, bx, y0 + 2 * row);
        m.item(sw[1], 0, 0, bx, y0 + row);
        List<int[]> langs = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            langs.add(lay.hit(lx + (i % 3) * (lw + lg), ly + (i / 3) * (lh + k(12)), lw, lh));
        }
        anim().frame(langs);
        m.item(id, 0, 0, 0, 0);
        m.item(empty, 0, 0, 0, 0);
        m.item(sw[3], 0, 0, bx, y0 + 3 * row);
        m.item(sw[4], 0, 0, bx, y0 + 4 * row);
        int ty = (bh - fh1()) / 2, cx = bx + bw / 2;
        m.text(0, 1, 0, k(6), 17, 1, 255);
        m.text(1, 28, cx, y0 + ty, 17, 0, 255); // texts 1 and 5 show the language and the profile name
        m.text(1, 26, cx, y0 + 2 * row + ty, 17, 0, 255);
        m.text(1, 27, cx, y0 + 3 * row + ty, 17, 0, 255);
        m.text(1, 25, cx, y0 + row + ty, 17, 0, 255);
        m.text(1, 29, cx, y0 + 4 * row + ty, 17, 0, 255);
        m.text(1, 28, bx - k(8), y0 + ty, 24, 0, 255);
        m.text(1, 29, bx - k(8), y0 + 4 * row + ty, 24, 0, 255);
    }

    /** The options cow: frame 3+language, 0 the note (music or sounds on), 1/2 shaking (vibration on). */
    private int cow() {
        int cw = k(84), ch = k(56), ox = k(10), oy = k(16);
        Lay.Anim a = anim();
        a.frame(Lay.fl(1, pic('b', k(26), k(26), 0xFFEB3B, Art.OVAL, "♪"), ox + cw - k(16), 0));
        int v = pic('b', k(8), k(28), 0xD81B60, Art.RECT, null);
        a.frame(Lay.fl(1, v, 0, oy + k(18)));
        a.frame(Lay.fl(1, v, ox + cw + k(2), oy + k(18)));
        for (String c : CODES) {
            // Frame 3 + i is the cow for CODES[i].
            a.frame(Lay.fl(1, pic('b', cw, ch, 0xFAFAFA, Art.OVAL, "COW " + c), ox, oy));
        }
        return id;
    }

    /** Menu 3: a panel with the about lines and the version (text 152), back. */
    private void about() {
        int pw = W - 2 * k(30), ph = k(206), px = (W - pw) / 2, py = k(44);
        anim().frame(lay.hit(0, 0, 0, 0));
        Lay.Menu m = lay.menu(3);
        m.item(id, 0, 0, 0, 0);
        m.item(empty, 0, 0, 0, 0);
        m.item(empty, 0, 0, 0, 0);
        m.item(back, 0, 0, W - st.v(256), H - st.v(256));
        m.item(still(1, 'b', pw, ph, BOARD, Art.ROUND, null), 0, 0, px, py);
        int wrap = st.S == 11 ? 255 : 250; // 300 px; 255 = no wrap
        m.text(0, 3, 0, k(6), 17, 1, 255);
        int[] ids = {33, 45, 46};
        for (int i = 0; i < 3; i++) {
            m.text(1, ids[i], W / 2, py + k(12) + i * k(46), 17, 0, wrap);
        }
        m.text(1, 152, W / 2, py + ph - k(14) - fh1(), 17, 0, 255);
    }

    /** Help pages 4, 5 (and 8, 9 on stage 6): picture and text rows, next page, back. */
    private void help() {
        int[] pages = st.S == 6 ? new int[] {4, 5, 8, 9} : new int[] {4, 5};
        // 8 help rows are split evenly: 2 per page on stage 6, 4 on the others.
        int per = HELP.length / pages.length, rowH = st.S == 6 ? k(80) : k(56), s = k(60), sh = k(44);
        // The picture, a 10 px gap and the text wrap width are centred together.
        int wrap = st.S == 6 ? 275 : 300, left = (W - s - k(10) - wrap) / 2; // wrap codes 247, 250 (Loader)
        int nw = k(110), nh = k(42), nx = k(14), ny = H - k(52);
        anim().frame(lay.hit(nx, ny, nw, nh));
        int hitId = id;
        int nextId = still(3, 'e', nw, nh, 0x43A047, Art.ROUND, "NEXT");
        for (int p = 0; p < pages.length; p++) {
            Lay.Menu m = lay.menu(pages[p]);
            m.item(hitId, 0, 0, 0, 0);
            m.item(empty, 0, 0, 0, 0);
            m.item(empty, 0, 0, 0, 0);
            m.item(back, 0, 0, W - st.v(256), H - st.v(256));
            m.item(nextId, 0, 0, nx, ny);
            m.text(0, 47, 0, k(6), 17, 1, 255);
            for (int r = 0; r < per; r++) {
                // h counts rows across pages and picks both the picture and text 61 + h.
                int h = p * per + r, y = k(44) + r * rowH;
                m.item(still(3, 'e', s, sh, HELP_RGB[h], Art.ROUND, HELP[h]), 0, 0, left, y);
                m.text(1, 61 + h, left + s + k(10), y + k(2), 20, 0, wrap == 300 ? 250 : 247);
            }
        }
    }

    private int k(int v) {
        return st.sc(v);
    }

    /** The next animation id that Profiles left free; its id is in {@code id}. */
    private Lay.Anim anim() {
        for (;;) {
            try {
                // An id that lay.anim refuses with IllegalStateException is passed over, and the
                // next one is tried.
                Lay.Anim a = lay.anim(next);
                id = next++;
                return a;
            } catch (IllegalStateException e) {
                next++;
            }
        }
    }

    private int pic(char pack, int w, int h, int rgb, int kind, String word) {
        return st.img(pack, Art.shape(w, h, rgb, kind, word));
    }

    /** A one-frame animation of one new image at (0, 0). */
    private int still(int col, char pack, int w, int h, int rgb, int kind, String word) {
        anim().frame(Lay.fl(col, pic(pack, w, h, rgb, kind, word), 0, 0));
        return id;
    }

    /** Frame 0 the button, frame 1 the same darker (pressed), drawn at (x, y) in the item. */
    private int button(int col, char pack, int w, int h, int rgb, int kind, String word, int x, int y) {
        anim().frame(Lay.fl(col, pic(pack, w, h, rgb, kind, word), x, y))
            .frame(Lay.fl(col, pic(pack, w, h, dark(rgb), kind, word), x, y));
        return id;
    }

    static int dark(int rgb) {
        // The alpha byte is masked off, leaving 0xRRGGBB like the other colours.
        return new Color(rgb).darker().getRGB() & 0xFFFFFF;
    }

    /** Height of font 1's glyph strip: arial_14_white, comic_17, comic_20 on stages 6, 10, 11. */
    private int fh1() {
        // These must match the strip heights MapShop.fontHeight(st, 1) reads from the font files.
        return st.S == 6 ? 14 : st.S == 10 ? 17 : 20;
    }
}
