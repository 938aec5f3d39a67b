import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Menu 10 of st{S}_m.n: the profiles screen with its on-screen keyboard (data contract 2.4).
 * Sizes are given for stage 10 (480x320) and scaled by st.sc. Images go to pack b (col 1).
 * Uses animation ids 100-106 and mosaic 100 of the menu file.
 */
final class Profiles {
    static final int HITS = 100, DECOR = 101, EXIT = 102, KEYBOARD = 103, ICON = 104, BOX = 105, BUTTON = 106;
    static final int RESET = 100;

    /**
     * The st.v entries set here are IntTable values for the game; Stage.v throws if another
     * builder already gave one of them a different value.
     */
    static void menu(Stage st, Lay lay) {
        // Three rows of profiles (icon and name) between the title and the exit button, as far apart as fit.
        int icon = st.sc(48), exitW = st.sc(80), exitH = st.sc(40), top = st.sc(32), name = MapShop.fontHeight(st, 1);
        // Three rows leave two gaps, so the height left between title and exit button is halved.
        // For example, at stage 10 with a name height of 16: (320 - 40 - 8 - 32 - 48 - 5 - 16) / 2
        // = 85.
        int pitch = (st.H - exitH - st.sc(8) - top - icon - 5 - name) / 2;
        st.v(296, icon);
        st.v(297, exitW);
        st.v(298, exitH);
        st.v(299, st.sc(72));
        st.v(300, st.sc(56));
        st.v(301, pitch);
        st.v(302, top);
        st.v(319, 3);
        st.v(317, st.sc(16));
        st.v(318, st.H - top - name - st.sc(2));
        // Var 161 must already be set by another builder, because Stage.v(i) throws when it reads
        // an unset entry.
        st.v(320, st.v(161) - st.sc(24));

        // Item 0: touches that miss the buttons: 0 resets progress, 1 (under the exit button) goes back.
        int resetX = exitW + st.sc(16);
        // The flake order is the touch number: 0 is reset, 1 is back. Reset sits one button width
        // plus sc(16) to the right of the exit button.
        lay.anim(HITS).frame(lay.hit(resetX, st.H - exitH, exitW, exitH), lay.hit(0, st.H - exitH, exitW, exitH));
        lay.mosaic(RESET, Lay.fl(1, st.img('b', Art.shape(exitW, exitH, 0x8E24AA, Art.ROUND, "RESET")), 0, 0));
        lay.anim(DECOR).frame();
        lay.anim(EXIT).frame(Lay.fl(1, st.img('b', Art.shape(exitW, exitH, 0x78909C, Art.ROUND, "BACK")), 0, 0))
                .frame(Lay.fl(1, st.img('b', Art.shape(exitW, exitH, 0x455A64, Art.ROUND, "BACK")), 0, 0));
        keyboard(st, lay);

        // Icons: boy, girl, current-profile badge, NEW, BAG (delete), EDIT.
        int badge = st.sc(16);
        // The frame order is the icon number. The badge is drawn at icon - badge, which puts it in
        // the top-right corner of a profile icon.
        lay.anim(ICON)
                .frame(Lay.fl(1, st.img('b', Art.shape(icon, icon, 0x42A5F5, Art.OVAL, "BOY")), 0, 0))
                .frame(Lay.fl(1, st.img('b', Art.shape(icon, icon, 0xF48FB1, Art.OVAL, "GIRL")), 0, 0))
                .frame(Lay.fl(1, st.img('b', Art.shape(badge, badge, 0xFFEB3B, Art.OVAL)), icon - badge, 0))
                .frame(Lay.fl(1, st.img('b', Art.shape(icon, icon, 0x43A047, Art.ROUND, "NEW")), 0, 0))
                .frame(Lay.fl(1, st.img('b', Art.shape(icon, icon, 0xE53935, Art.ROUND, "DEL")), 0, 0))
                .frame(Lay.fl(1, st.img('b', Art.shape(icon, icon, 0xFFB300, Art.ROUND, "EDIT")), 0, 0));

        // Delete dialog: box tiles (corners 0-3, edges top/right/bottom/left 4-7, fill 8), then its button.
        int t = st.v(230);
        // Each entry is {top, right, bottom, left}. Corner 0 has top and left edges, 1 top and
        // right, 2 bottom and right, 3 bottom and left.
        int[][] sides = {{1, 0, 0, 1}, {1, 1, 0, 0}, {0, 1, 1, 0}, {0, 0, 1, 1},
                         {1, 0, 0, 0}, {0, 1, 0, 0}, {0, 0, 1, 0}, {0, 0, 0, 1}, {0, 0, 0, 0}};
        Lay.Anim box = lay.anim(BOX);
        for (int[] s : sides) {
            box.frame(Lay.fl(1, st.img('b', tile(t, s)), 0, 0));
        }
        lay.anim(BUTTON).frame(Lay.fl(1, st.img('b', Art.shape(st.v(95), st.v(96), 0x9CCC65, Art.ROUND)), 0, 0))
                .frame(Lay.fl(1, st.img('b', Art.shape(st.v(95), st.v(96), 0x558B2F, Art.ROUND)), 0, 0));

        lay.menu(10).mosaic(RESET, 1, exitH, resetX, 0)
                .item(HITS, 0, 0, 0, 0)
                .item(DECOR, 0, 0, 0, 0)
                .item(EXIT, 1, exitH, 0, 0)
                .item(KEYBOARD, 0, 0, 0, 0)
                .item(ICON, 0, 0, 0, 0)
                .item(BOX, 0, 0, 0, 0)
                .item(BUTTON, 0, 0, 0, 0)
                .text(1, 158, st.sc(16), top, 24, 2, 255)
                .text(4, 157, st.W / 2, st.sc(6), 17, 0, 255); // Loader moves it by -correctStageX
    }

    /**
     * The keyboard, drawn at ((W-v303)/2, H-v304). Frame 0 only places the keys (A..Z, delete,
     * DONE, girl, boy); 1 is the panel with both sex buttons, 2/3 mark boy/girl, 4 a key cap,
     * 5 the DONE cap, 6 the popup over a held key.
     */
    static void keyboard(Stage st, Lay lay) {
        // At stage 10 the keys fit the panel. Nine keys per row end at 8 + 8*48 + 44 = 436 <= 448,
        // and three rows end at 48 + 2*48 + 44 = 188 <= 196.
        int kw = st.sc(448), kh = st.sc(196);
        int key = st.sc(44), step = st.sc(48), pad = st.sc(8);
        int rowH = st.sc(32), sexW = st.sc(64), doneW = st.sc(72);
        // At stage 10 the top row is boy at 224, girl at 296 and DONE at 368. DONE ends at 440,
        // inside the 448-wide panel.
        int boyX = st.sc(224), girlX = boyX + sexW + pad, doneX = girlX + sexW + pad;
        int popW = key + st.sc(8), popH = st.sc(56), font = MapShop.fontHeight(st, 4);
        st.v(303, kw);
        st.v(304, kh);
        st.v(305, pad);
        st.v(306, pad);
        st.v(307, st.sc(208));
        st.v(308, rowH);
        // These are centring offsets for a letter in a key cap and in the popup. At stage 10 var
        // 309 is 22 and var 310 is (44 - font) / 2.
        st.v(309, key / 2);
        st.v(310, (key - font) / 2);
        st.v(311, st.sc(4));
        st.v(312, popH + st.sc(4));
        st.v(313, -key / 2);
        st.v(314, popH + st.sc(4) - (popH - font) / 2);
        st.v(315, st.sc(14));
        st.v(316, pad + (rowH - font) / 2);

        // Hit box order is the key number: 0-26 are the letters and delete, 27 is DONE, 28 is
        // girl, 29 is boy.
        int[][] keys = new int[30][];
        for (int i = 0; i < 27; i++) {
            // Nine keys per row, with i % 9 as the column and i / 9 as the row. Key 10 at stage 10
            // is at (56, 96).
            keys[i] = lay.hit(pad + (i % 9) * step, st.sc(48) + (i / 9) * step, key, key);
        }
        keys[27] = lay.hit(doneX, pad, doneW, rowH);
        keys[28] = lay.hit(girlX, pad, sexW, rowH);
        keys[29] = lay.hit(boyX, pad, sexW, rowH);
        lay.anim(KEYBOARD).frame(keys)
                .frame(Lay.fl(1, st.img('b', Art.shape(kw, kh, 0xB0BEC5, Art.ROUND)), 0, 0),
                       Lay.fl(1, st.img('b', Art.shape(sexW, rowH, 0x90A4AE, Art.ROUND, "BOY")), boyX, pad),
                       Lay.fl(1, st.img('b', Art.shape(sexW, rowH, 0x90A4AE, Art.ROUND, "GIRL")), girlX, pad))
                .frame(Lay.fl(1, st.img('b', Art.shape(sexW, rowH, 0x42A5F5, Art.ROUND, "BOY")), boyX, pad))
                .frame(Lay.fl(1, st.img('b', Art.shape(sexW, rowH, 0xF48FB1, Art.ROUND, "GIRL")), girlX, pad))
                .frame(Lay.fl(1, st.img('b', Art.shape(key, key, 0xFAFAFA, Art.ROUND)), 0, 0))
                .frame(Lay.fl(1, st.img('b', Art.shape(doneW, rowH, 0x43A047, Art.ROUND, "DONE")), 0, 0))
                .frame(Lay.fl(1, st.img('b', Art.shape(popW, popH, 0xFFF59D, Art.ROUND)), 0, 0));
    }

    /** A t x t box tile in the dialog colour with a border on the sides given as {top, right, bottom, left}. */
    static BufferedImage tile(int t, int[] s) {
        BufferedImage im = new BufferedImage(t, t, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(0xFFF3D6));
        g.fillRect(0, 0, t, t);
        g.setColor(new Color(0x8D6E63));
        // The border is a quarter of the tile, but at least 1 pixel so tiny tiles still show it. A
        // 16-pixel tile gets a 4-pixel border.
        int b = Math.max(1, t / 4);
        if (s[0] == 1) g.fillRect(0, 0, t, b);
        if (s[1] == 1) g.fillRect(t - b, 0, b, t);
        if (s[2] == 1) g.fillRect(0, t - b, t, b);
        if (s[3] == 1) g.fillRect(0, 0, b, t);
        g.dispose();
        return im;
    }
}
