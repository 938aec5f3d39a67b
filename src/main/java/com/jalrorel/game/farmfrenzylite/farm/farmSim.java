/*
 * Runs one farm level: a per-frame tick moves animals toward grass or random cells, grows
 * products, runs workshops, moves bears and pays out the truck, then checks the level's targets
 * and one-time lessons. Touches are first turned from screen into layout coordinates and go, in
 * priority order, to products, bears and then the farm places; the sale screen and dialogs take
 * touches before the farm does. draw() advances one tick whenever no dialog or pause blocks play,
 * so the simulation runs at the drawing rate. Fixed-size record arrays with live counts hold
 * animals, products and bears, and getGameData and the byte[] constructor save and restore the
 * same fields in the same order.
 */
package com.jalrorel.game.farmfrenzylite.farm;

import com.jalrorel.game.farmfrenzylite.DataBuffer;
import com.jalrorel.game.farmfrenzylite.IntTable;
import com.jalrorel.game.farmfrenzylite.UI.Graphics;
import com.jalrorel.game.farmfrenzylite.UI.Loader;
import com.jalrorel.game.farmfrenzylite.UI.SoundManager;
import com.jalrorel.game.farmfrenzylite.game;

/**
 * One level being played. The farm lies in the layout coordinates of st{S}_a.l (drawn at x - csX);
 * dialogs are centred on the screen. One tick = one frame (game.MILLIS_PER_TICK) while nothing is
 * open. Animals eat grass grown from the well's water and lay products; tapped products go to the
 * warehouse; workshops turn one input into their product; the truck sells what the sale screen
 * loads; bears come at the level's bear times and are caged by taps.
 */
public class farmSim {
    // a.l animations
    static final int A_PLACE = 0, A_BACK = 1, A_GRASS = 2, A_WELL = 3, A_HOUSE = 4, A_TRUCK = 5, A_FABRIC = 6,
            A_ANIMAL = 7, A_PROD = 8, A_BEAR = 9, A_CAGE = 10, A_BUTTON = 11, A_PANEL = 12, A_BOX = 13;
    // flakes of A_PLACE: frame 0 top-left corners (and hit boxes), frame 1 bottom-right corners
    public static final int P_MENU = 0, P_TARGET = 1, P_BUY = 2, P_WELL = 5, P_HOUSE = 6, P_TRUCK = 7, P_SITE = 8,
            P_FIELD = 14;
    // farm texts
    static final int T_GOALS = 161, T_MENU = 162, T_WIN = 167, T_MEDAL = 168, T_TIME = 171, T_COINS = 172,
            T_SELL = 173, T_GO = 174, T_BACK = 175, T_BUILD = 176, T_PROD = 177, T_LEVEL = 191, T_GOLDTIME = 192,
            T_TRUCK = 193;
    // pool effects
    static final int SND_GRASS = 15, SND_COLLECT = 2, SND_DEATH = 0, SND_BEAR = 5, SND_CAGE = 7, SND_CAGED = 9,
            SND_TRUCK = 10, SND_FABRIC = 11, SND_TARGET = 12, SND_NO = 3;

    /**
     * Coins charged for animal type k, bought through place P_BUY + k; the type is also the offset
     * from game.PROD_DUCK in target and text ids.
     */
    public static final int[] PRICE_ANIMAL = {20, 80, 150};
    /**
     * Ticks an animal of each type lives on a full meal; below half it counts as hungry, so a duck
     * (300) turns hungry under 150.
     */
    static final int[] FOOD = {300, 400, 500};
    /**
     * Ticks of non-hungry time an animal needs before it lays its product; the counter only grows
     * while the animal is fed.
     */
    static final int[] LAY = {100, 150, 200};
    /**
     * Product laid by each animal type, used as an index into store, made and PRICE_PROD.
     */
    static final int[] LAY_PROD = {game.PROD_EGG, game.PROD_WOOL, game.PROD_MILK};
    /**
     * Coins per item of each product type, paid when a loaded truck's countdown reaches zero.
     */
    public static final int[] PRICE_PROD = {30, 60, 60, 120, 90, 180, 10, 25, 40, 150};
    static final int[] FABRIC_IN = {game.PROD_EGG, game.PROD_MAYO, game.PROD_WOOL, game.PROD_STRINGS,
            game.PROD_MILK, game.PROD_BUTTER};
    static final int[] FABRIC_TIME = {80, 120, 100, 150, 120, 180};
    public static final int[] PRICE_FABRIC = {80, 120, 200, 300, 250, 400};
    /**
     * Coins for one well refill, which always fills the well back to wellSize().
     */
    public static final int PRICE_WATER = 10;
    /**
     * Lifetimes in ticks; a caged bear product gets twice PROD_LIFE.
     */
    static final int PROD_LIFE = 150, BEAR_LIFE = 300;
    /**
     * Lengths of animals, prods and bears; the counts animalN, prodN and bearN must stay within
     * them.
     */
    static final int MAX_ANIMAL = 30, MAX_PROD = 40, MAX_BEAR = 8;
    // animal record: type, x, y, target x, target y, food, lay; product: type, x, y, life;
    // bear: x, y, target x, target y, taps, life
    static final int AT = 0, AX = 1, AY = 2, ATX = 3, ATY = 4, AFOOD = 5, ALAY = 6;

    public int level;
    public Object[] obj;
    public boolean isInfoStart, isInfoTarget, isMenuGame, isDrawSale, toMap;
    /**
     * -1 means none: no lesson open, no lesson text laid out, no end screen yet.
     */
    public int isLesson = -1, strN = -1, isEndGame = -1;
    /**
     * resultGame holds medal, seconds, reward, coins, best medal, reward plus coins and reward
     * again, as built in finish().
     */
    public int[] lessonOkRect, resultGame;
    /**
     * Milliseconds of play, advanced only by tick(), so paused and dialog time is not counted.
     */
    public long currentTime;

    game g;
    /**
     * info is the level row (targets at 23..30, medal times at 19 and 21, rewards at 18, 20 and
     * 22, start coins at 11, start ducks at 6); bearTime lists bear arrivals in seconds; shop
     * holds the upgrade levels that size the well, house and truck and set the cage taps.
     */
    int[] info, bearTime, shop;
    /**
     * truckTime counts ticks until the truck pays out; 0 means it is at the farm and can be
     * loaded.
     */
    public int coins, water, truckTime;
    /**
     * One byte per field cell, row by row, holding the grass level 0..3; 0 means bare.
     */
    public byte[] grass;
    /**
     * Per product type: store is in the warehouse, load is on the truck, made counts all ever
     * collected and drives the product targets.
     */
    public int[] store = new int[10], load = new int[10], made = new int[10];
    public int[][] animals = new int[MAX_ANIMAL][], prods = new int[MAX_PROD][], bears = new int[MAX_BEAR][];
    public int animalN, prodN, bearN;
    /**
     * nextBear indexes bearTime; the other counters and the flags below feed the end-of-level
     * awards and statistics.
     */
    private int nextBear, deaths, bearsCome, bearsCaught;
    private boolean lessonShown, bought, houseFull, soldBear, crowd, paused;
    /**
     * done[k] latches once target k is met and is never cleared, so a target stays met even if its
     * value later drops.
     */
    public boolean[] done = new boolean[4];

    private Loader loader;
    /**
     * Per farm place, the layout top-left (place) and bottom-right (placeEnd) corners.
     */
    public int[][] place, placeEnd;
    /**
     * U is the grass cell size and the farm's unit of length; P is the product size, three
     * quarters of U; fx, fy is the field's top-left corner.
     */
    private int U, P, cols, rows, fx, fy;
    /**
     * Button and cell rectangles as {x, y, width, height} in screen coordinates, built once by
     * initLayout.
     */
    public int[] okRect, yesRect, noRect, goRect, backRect;
    public int[][] menuRect, saleRect;

    /**
     * Starts a new level; initLayout must run before the grass array is sized from cols and rows
     * and before ducks are placed, and the six upgrade objects take their start values from
     * info[0..5].
     */
    public farmSim(game g, int level, int[] infoLevel, int[] bearTime, int[] shop) {
        this.g = g;
        this.level = level;
        info = infoLevel;
        this.bearTime = bearTime;
        this.shop = shop;
        initLayout();
        game.isPay = -1;
        obj = new Object[6];
        for (int i = 0; i < 6; i++) {
            obj[i] = new upgrade(this, info[i]);
        }
        coins = info[11];
        water = wellSize();
        grass = new byte[cols * rows];
        for (int i = 0; i < info[6]; i++) {
            // info[6] ducks (type 0) are placed on random cells; nothing here checks this count
            // against MAX_ANIMAL.
            addAnimal(0);
        }
        // Play stays stopped behind the start dialog until startGame() is called.
        isInfoStart = true;
        g.sound(game.SOUND_GAMEMUSIC_A + game.soundGame);
    }

    /** Resumes what getGameData wrote, in the in-game menu it was saved from (Continue starts the music). */
    public farmSim(game g, byte[] gameData) {
        // Reads in exactly the order getGameData writes; any change to one side must be made to
        // the other.
        this.g = g;
        DataBuffer db = new DataBuffer(gameData);
        level = db.readInt();
        info = db.readIntArray();
        bearTime = db.readIntArray();
        // A bear list may come back as null; an empty array keeps the arrival check in tick() from
        // failing.
        if (bearTime == null) bearTime = new int[0];
        shop = db.readIntArray();
        // The layout is rebuilt from the current tables rather than saved, so rectangles follow
        // the present screen size.
        initLayout();
        game.isPay = -1;
        currentTime = db.readLong();
        coins = db.readInt();
        water = db.readInt();
        truckTime = db.readInt();
        nextBear = db.readInt();
        deaths = db.readInt();
        bearsCome = db.readInt();
        bearsCaught = db.readInt();
        // Bit layout matches getGameData: 1 start dialog, 2 lesson shown, 4 animal bought, 8 house
        // full, 16 bear sold, 32 ten or more animals, then 64, 128, 256 and 512 for done[0..3].
        int flags = db.readInt();
        grass = db.readArray();
        store = db.readIntArray();
        load = db.readIntArray();
        made = db.readIntArray();
        obj = new Object[6];
        for (int i = 0; i < 6; i++) {
            // Each upgrade is created with -1 and then gets its saved type, price and work
            // progress.
            upgrade u = new upgrade(this, -1);
            u.type = db.readInt();
            u.price = db.readInt();
            u.work = db.readInt();
            obj[i] = u;
        }
        animalN = readList(db, animals);
        prodN = readList(db, prods);
        bearN = readList(db, bears);
        isInfoStart = (flags & 1) != 0;
        lessonShown = (flags & 2) != 0;
        bought = (flags & 4) != 0;
        houseFull = (flags & 8) != 0;
        soldBear = (flags & 16) != 0;
        crowd = (flags & 32) != 0;
        for (int i = 0; i < 4; i++) {
            done[i] = (flags & (64 << i)) != 0;
        }
        // paused is not saved, so a resumed game always opens in the in-game menu.
        isMenuGame = true;
    }

    public byte[] getGameData() {
        DataBuffer db = new DataBuffer(4096);
        db.write(level);
        db.write(info);
        db.write(bearTime);
        db.write(shop);
        db.write(currentTime);
        db.write(coins);
        db.write(water);
        db.write(truckTime);
        db.write(nextBear);
        db.write(deaths);
        db.write(bearsCome);
        db.write(bearsCaught);
        // The bits must agree with the decoding in the byte[] constructor.
        int flags = (isInfoStart ? 1 : 0) | (lessonShown ? 2 : 0) | (bought ? 4 : 0) | (houseFull ? 8 : 0)
                | (soldBear ? 16 : 0) | (crowd ? 32 : 0);
        for (int i = 0; i < 4; i++) {
            if (done[i]) flags |= 64 << i;
        }
        db.write(flags);
        db.write(grass);
        db.write(store);
        db.write(load);
        db.write(made);
        for (int i = 0; i < 6; i++) {
            upgrade u = (upgrade) obj[i];
            db.write(u.type);
            db.write(u.price);
            db.write(u.work);
        }
        writeList(db, animals, animalN);
        writeList(db, prods, prodN);
        writeList(db, bears, bearN);
        return db.getData();
    }

    /**
     * Writes the live count and then each of the first n records; slots past n are ignored.
     */
    private static void writeList(DataBuffer db, int[][] list, int n) {
        db.write(n);
        for (int i = 0; i < n; i++) {
            db.write(list[i]);
        }
    }

    /**
     * Fills the front of list in place with the saved records and returns their count, which must
     * not exceed the list's length.
     */
    private static int readList(DataBuffer db, int[][] list) {
        int n = db.readInt();
        for (int i = 0; i < n; i++) {
            list[i] = db.readIntArray();
        }
        return n;
    }

    /**
     * Farm places come from a.l anim 0 (frame 0 top-left, frame 1 bottom-right); the grass cell,
     * the field size and the wide button width from IntTable 321-324. Dialog boxes use the dialog
     * vars of the map (90-97, 230).
     */
    private void initLayout() {
        // The place corners are in layout coordinates; dialogs below are centred on the screen and
        // are not shifted by correctStageX.
        loader = g.loader;
        place = loader.getPosFromAnimation(A_PLACE, 0, 0, 0);
        placeEnd = loader.getPosFromAnimation(A_PLACE, 1, 0, 0);
        U = IntTable.var(321);
        // For example U = 32 gives a product size P of 24.
        P = U * 3 / 4;
        cols = IntTable.var(322);
        rows = IntTable.var(323);
        fx = place[P_FIELD][0];
        fy = place[P_FIELD][1];
        int bw = IntTable.var(95);
        int bh = IntTable.var(96);
        int[] box = boxPos(IntTable.var(90), dialogHeight());
        // Dialog buttons sit var 94 above the box's bottom edge.
        int by = box[1] + dialogHeight() - IntTable.var(94);
        // The OK button is centred across the dialog width; YES and NO use fixed left offsets from
        // the box.
        okRect = new int[]{box[0] + ((IntTable.var(90) - bw) >> 1), by, bw, bh};
        yesRect = new int[]{box[0] + IntTable.var(92), by, bw, bh};
        noRect = new int[]{box[0] + IntTable.var(93), by, bw, bh};
        box = boxPos(IntTable.var(90), menuHeight());
        menuRect = new int[4][];
        for (int i = 0; i < 4; i++) {
            // Four menu buttons of the wide width, centred, each row bh plus a quarter lower; with
            // bh = 32 and border t they start at t + 40, t + 80, t + 120 and t + 160 below the box
            // top.
            menuRect[i] = new int[]{box[0] + ((IntTable.var(90) - IntTable.var(324)) >> 1),
                    box[1] + IntTable.var(230) + (i + 1) * (bh + (bh >> 2)), IntTable.var(324), bh};
        }
        int dx = saleWidth();
        box = boxPos(dx, saleHeight());
        saleRect = new int[10][];
        // Two columns of five product cells fill the sale box inside its border; product i goes to
        // column i / 5 and row i % 5, with one U of space kept above the first row for the title.
        int cw = (dx - 2 * IntTable.var(230)) >> 1;
        for (int i = 0; i < 10; i++) {
            saleRect[i] = new int[]{box[0] + IntTable.var(230) + (i / 5) * cw,
                    box[1] + IntTable.var(230) + U + (i % 5) * (U + (U >> 2)), cw, U};
        }
        by = box[1] + saleHeight() - IntTable.var(94);
        // GO and BACK sit either side of the box centre, each an eighth of the button width away
        // from it.
        goRect = new int[]{box[0] + (dx >> 1) - bw - (bw >> 3), by, bw, bh};
        backRect = new int[]{box[0] + (dx >> 1) + (bw >> 3), by, bw, bh};
    }

    /**
     * Rounds d up to a whole number of border tiles; with d = 100 and t = 16, (100 + 15) / 16 = 7
     * gives 112.
     */
    private static int roundBox(int d) {
        int t = IntTable.var(230);
        return (d + t - 1) / t * t;
    }

    private int dialogHeight() {
        return roundBox(IntTable.var(230) * 2 + 6 * U + IntTable.var(94));
    }

    private int menuHeight() {
        return roundBox(IntTable.var(230) * 2 + 5 * (IntTable.var(96) + (IntTable.var(96) >> 2)));
    }

    private int saleWidth() {
        // The sale box is at most twice the dialog width and at least one border tile narrower
        // than the screen on each side, rounded down to whole tiles.
        return Math.min(game.Width - 2 * IntTable.var(230), IntTable.var(90) * 2) / IntTable.var(230)
                * IntTable.var(230);
    }

    private int saleHeight() {
        return roundBox(IntTable.var(230) * 2 + 8 * U + (U >> 1) + IntTable.var(94));
    }

    /** Top-left of a centred box, as Loader.drawBox places it. */
    private static int[] boxPos(int dx, int dy) {
        // Integer centring; an odd spare width leaves the extra pixel on the right or bottom.
        return new int[]{(game.Width - dx) / 2, (game.Height - dy) / 2};
    }

    private int wellSize() {
        // Upgrade level shop[8] adds five units of water; level 2 gives 15.
        return 5 + 5 * shop[8];
    }

    private int houseSize() {
        return 8 + 4 * shop[6];
    }

    private int truckSize() {
        return 6 + 3 * shop[7];
    }

    private int cageTaps() {
        // Each shop[9] level removes one tap, but at least one tap is always needed; level 4 and
        // above all give 1.
        return Math.max(1, 5 - shop[9]);
    }

    /**
     * Items in the warehouse; items loaded on the truck are not counted, which frees house space
     * while a sale is loaded.
     */
    public int used() {
        int n = 0;
        for (int i = 0; i < 10; i++) {
            n += store[i];
        }
        return n;
    }

    /**
     * Play runs only while no dialog, sale screen, lesson, build offer or result is open and the
     * game is not paused.
     */
    private boolean isRun() {
        return !paused && !isInfoStart && !isInfoTarget && !isMenuGame && !isDrawSale && isLesson == -1
                && game.isPay == -1 && resultGame == null;
    }

    public void startGame() {
        isInfoStart = false;
        paused = false;
    }

    public void pause(boolean p) {
        paused = p;
    }

    /** The app leaves the screen: the clock stops and the in-game menu is shown. */
    public void setPause() {
        paused = true;
        // The menu is not forced over the start dialog or the result screen, which keep their own
        // buttons.
        if (resultGame == null && !isInfoStart) isMenuGame = true;
    }

    ///////////
    /////////// SIMULATION
    ///////////

    void addAnimal(int type) {
        // An animal starts on a random cell with its target equal to its position, so its first
        // tick picks a new random target; the caller must keep animalN below MAX_ANIMAL.
        int[] a = new int[7];
        a[AT] = type;
        a[AX] = a[ATX] = fx + game.getRandom(cols) * U;
        a[AY] = a[ATY] = fy + game.getRandom(rows) * U;
        a[AFOOD] = FOOD[type];
        animals[animalN++] = a;
    }

    /**
     * A new product is dropped without notice when all MAX_PROD slots are in use.
     */
    void addProd(int type, int x, int y, int life) {
        if (prodN < MAX_PROD) {
            prods[prodN++] = new int[]{type, x, y, life};
        }
    }

    /**
     * Shifts later records down so order, and therefore draw order, is kept. Callers pass the
     * count before decrementing it (n-- as the argument) and walk the list backwards so the shift
     * never skips a record.
     */
    private static void remove(int[][] list, int i, int n) {
        for (int k = i; k < n - 1; k++) {
            list[k] = list[k + 1];
        }
        list[n - 1] = null;
    }

    private int cell(int x, int y) {
        // Row-major index of the cell holding (x, y); the point must lie inside the field or the
        // index falls outside grass.
        return ((y - fy) / U) * cols + (x - fx) / U;
    }

    /** The grass cell nearest to (x, y), or -1 when the field has none. */
    private int nearGrass(int x, int y) {
        int best = -1;
        int bestD = Integer.MAX_VALUE;
        for (int i = 0; i < grass.length; i++) {
            if (grass[i] > 0) {
                // Manhattan distance to the cell's top-left corner; on equal distance the lower
                // index wins because only a strictly smaller distance replaces the best.
                int d = Math.abs(fx + (i % cols) * U - x) + Math.abs(fy + (i / cols) * U - y);
                if (d < bestD) {
                    bestD = d;
                    best = i;
                }
            }
        }
        return best;
    }

    private void randomTarget(int[] r, int tx, int ty) {
        // Aligns to a cell corner, so an animal or bear that reaches its target stands exactly on
        // one cell.
        r[tx] = fx + game.getRandom(cols) * U;
        r[ty] = fy + game.getRandom(rows) * U;
    }

    /** One frame of play. */
    void tick() {
        currentTime += game.MILLIS_PER_TICK;
        // bearTime is in seconds; at most one bear arrives per tick, and nextBear advances even
        // when all bear slots are full, so that bear is skipped.
        if (nextBear < bearTime.length && currentTime >= bearTime[nextBear] * 1000L) {
            nextBear++;
            if (bearN < MAX_BEAR) {
                int[] b = new int[6];
                // A bear enters at the field's left edge on a random row and heads for a random
                // cell.
                b[0] = fx;
                b[1] = fy + game.getRandom(rows) * U;
                randomTarget(b, 2, 3);
                b[5] = BEAR_LIFE;
                bears[bearN++] = b;
                bearsCome++;
                g.addSound(SND_BEAR);
                SoundManager.vibrate(game.TIME_VIBRATE);
            }
        }
        int speed = Math.max(1, U / 8);
        // Walking backwards lets a starved animal be removed without skipping the next one.
        for (int i = animalN - 1; i >= 0; i--) {
            int[] a = animals[i];
            if (--a[AFOOD] <= 0) {
                remove(animals, i, animalN--);
                deaths++;
                g.addSound(SND_DEATH);
                SoundManager.vibrate(game.TIME_VIBRATE);
                continue;
            }
            // Hungry animals stop laying and seek grass; a duck with FOOD 300 lays every 100 fed
            // ticks only while it has 150 or more food left.
            boolean hungry = a[AFOOD] < FOOD[a[AT]] / 2;
            if (!hungry && ++a[ALAY] >= LAY[a[AT]]) {
                a[ALAY] = 0;
                // The product is centred in the animal's cell: with U = 32 and P = 24 it is offset
                // 4 pixels.
                addProd(LAY_PROD[a[AT]], a[AX] + ((U - P) >> 1), a[AY] + ((U - P) >> 1), PROD_LIFE);
            }
            if (hungry) {
                // The target is re-aimed at the nearest grass every tick, so an animal changes
                // course when closer grass appears or its target is eaten.
                int c = nearGrass(a[AX], a[AY]);
                if (c != -1) {
                    a[ATX] = fx + (c % cols) * U;
                    a[ATY] = fy + (c / cols) * U;
                }
            }
            if (a[AX] == a[ATX] && a[AY] == a[ATY]) {
                int c = cell(a[AX], a[AY]);
                // Eating takes one grass level and refills food to the full amount for the type;
                // an animal that is not hungry or finds bare ground wanders to a random cell.
                if (hungry && grass[c] > 0) {
                    grass[c]--;
                    a[AFOOD] = FOOD[a[AT]];
                } else {
                    randomTarget(a, ATX, ATY);
                }
            } else {
                a[AX] = game.slowEffect(a[AX], a[ATX], speed);
                a[AY] = game.slowEffect(a[AY], a[ATY], speed);
            }
        }
        for (int i = 0; i < 6; i++) {
            upgrade u = (upgrade) obj[i];
            // Each workshop ticks at its site, shifted left of it by a product width plus 2, with
            // the shop level of its own type; an empty site (type below 0) uses shop[0].
            u.tick(place[P_SITE + i][0] - P - 2, place[P_SITE + i][1], shop[u.type < 0 ? 0 : u.type]);
        }
        for (int i = prodN - 1; i >= 0; i--) {
            if (--prods[i][3] <= 0) remove(prods, i, prodN--);
        }
        for (int i = bearN - 1; i >= 0; i--) {
            int[] b = bears[i];
            if (--b[5] <= 0) {
                remove(bears, i, bearN--);
                continue;
            }
            // A bear standing on its target clears that cell's grass completely and picks a new
            // target; it moves at U / 12, slower than animals at U / 8.
            if (b[0] == b[2] && b[1] == b[3]) {
                grass[cell(b[0], b[1])] = 0;
                randomTarget(b, 2, 3);
            } else {
                b[0] = game.slowEffect(b[0], b[2], Math.max(1, U / 12));
                b[1] = game.slowEffect(b[1], b[3], Math.max(1, U / 12));
            }
        }
        // The pay-out happens on the tick the countdown reaches zero: every loaded item is paid at
        // PRICE_PROD and the truck is emptied.
        if (truckTime > 0 && --truckTime == 0) {
            for (int i = 0; i < 10; i++) {
                coins += load[i] * PRICE_PROD[i];
                load[i] = 0;
            }
            g.sound(game.SOUND_MONEY);
        }
        testTarget();
        // Lessons are skipped once the level has ended so none opens over the result screen.
        if (resultGame == null) testLesson();
    }

    /** Targets are (type, count) pairs of the row: products collected, animals owned, or coins. */
    public int getTargetValue(int type) {
        // Product types below 10 count items collected; money counts current coins; any other type
        // counts live animals of type minus PROD_DUCK.
        if (type < 10) return made[type];
        if (type == game.PROD_MONEY) return coins;
        int n = 0;
        for (int i = 0; i < animalN; i++) {
            if (animals[i][AT] == type - game.PROD_DUCK) n++;
        }
        return n;
    }

    private void testTarget() {
        boolean all = true;
        for (int k = 0; k < 4; k++) {
            // Targets are (type, count) pairs at info[23 + 2k] and info[24 + 2k]; a negative type
            // marks an unused slot.
            int type = info[23 + 2 * k];
            if (type < 0 || done[k]) continue;
            if (getTargetValue(type) >= info[24 + 2 * k]) {
                done[k] = true;
                g.addSound(SND_TARGET);
            } else {
                all = false;
            }
        }
        // The level ends once every used target is met; when all four slots are unused, all stays
        // true and the first tick ends the level.
        if (all) finish();
    }

    /** Medal by time: 3 gold within the row's gold time, 2 silver within its silver time, else 1. */
    public static int getMedal(int[] info, long time) {
        // With info[19] = 120 and info[21] = 180, a time of 150000 ms gives 150 seconds and a
        // silver medal (2).
        int sec = (int) (time / 1000);
        return (sec <= info[19]) ? 3 : (sec <= info[21]) ? 2 : 1;
    }

    private void finish() {
        int m = getMedal(info, currentTime);
        // Medal 3, 2 and 1 take their reward from info[18], info[20] and info[22].
        int reward = info[24 - 2 * m];
        resultGame = new int[]{m, (int) (currentTime / 1000), reward, coins,
                Math.max(m, game.levelState[level]), reward + coins, reward};
        isEndGame = 0;
        if (deaths == 0) game.fullStatistic[game.STAT_NODEATHANIMAL]++;
        if (bearsCome > 0 && !soldBear) game.fullStatistic[game.STAT_NOBUYBEAR]++;
        g.soundStop();
        // The gold medal plays SOUND_GOLDGAME itself; silver and bronze play the next two sounds.
        g.sound(game.SOUND_GOLDGAME + 3 - m);
    }

    /** Shows lesson n (text 82+n) once per profile. */
    private boolean lesson(int n, boolean cond) {
        // game.lessons marks lessons already shown, so each lesson appears once; strN and
        // lessonOkRect are cleared so draw lays out the new text and sets the button.
        if (cond && game.lessons[n] == 0) {
            game.lessons[n] = 1;
            isLesson = n;
            strN = -1;
            lessonOkRect = null;
            lessonShown = true;
            return true;
        }
        return false;
    }

    private void testLesson() {
        if (isLesson != -1) return;
        boolean animalTarget = false, caged = false, hungry = false, work = false, site = false;
        for (int k = 0; k < 4; k++) {
            animalTarget |= info[23 + 2 * k] >= game.PROD_DUCK && info[23 + 2 * k] <= game.PROD_COW;
        }
        for (int i = 0; i < prodN; i++) {
            caged |= prods[i][0] == game.PROD_BEAR;
        }
        for (int i = 0; i < animalN; i++) {
            hungry |= animals[i][AFOOD] < FOOD[animals[i][AT]] / 2;
        }
        for (int i = 0; i < 6; i++) {
            upgrade u = (upgrade) obj[i];
            work |= u.type >= 0 && u.price == 0;
            site |= u.type >= 0 && u.price > 0;
        }
        // The || chain stops at the first lesson whose condition holds and that is still unseen,
        // so at most one opens per tick and the order sets priority; lesson 0 opens on the first
        // tick.
        if (lesson(0, true) || lesson(5, animalTarget) || lesson(7, work) || lesson(8, site)
                || lesson(1, prodN > 0) || lesson(4, hungry) || lesson(3, used() > 0) || lesson(9, bearN > 0)
                || lesson(10, caged) || lesson(11, currentTime >= 20000) || lesson(12, truckTime > 0)) {
            return;
        }
    }

    ///////////
    /////////// INPUT
    ///////////

    private static boolean inBox(int x, int y, int bx, int by, int s, int m) {
        // Tests a square of side s at (bx, by) widened by m on every side; a product at (100, 50)
        // with P = 24 and m = 10 accepts x from 90 up to but not including 134.
        return x >= bx - m && x < bx + s + m && y >= by - m && y < by + s + m;
    }

    private boolean hit(int x, int y, int[] r) {
        return r != null && g.testClick(x, y, r);
    }

    /**
     * type 0 is the in-game menu and returns the row touched; 3 is the lesson OK; 4 accepts any
     * touch; 5 is the build offer and returns 201 for yes and 200 for no; anything else tests the
     * OK button.
     */
    public int clickMenu(int x, int y, int type) {
        if (type == 0) {
            for (int i = 0; i < 4; i++) {
                if (hit(x, y, menuRect[i])) return i;
            }
            return -1;
        } else if (type == 3) {
            // lessonOkRect is set only when the lesson is drawn, so a touch before the first draw
            // of the lesson returns -1.
            return hit(x, y, lessonOkRect) ? 0 : -1;
        } else if (type == 4) {
            return 0;
        } else if (type == 5) {
            if (hit(x, y, yesRect)) return 201;
            if (hit(x, y, noRect)) return 200;
            return -1;
        }
        return hit(x, y, okRect) ? 0 : -1;
    }

    public void click(int x, int y) {
        if (isDrawSale) {
            clickSale(x, y);
            return;
        }
        if (!isRun()) return;
        // Farm records are in layout coordinates, so the screen point is shifted by the stage
        // offsets before testing them.
        int rx = x + game.correctStageX;
        int ry = y - game.correctStageY;
        // Products are tested from last to first, so the one drawn on top is taken; a tap on a
        // product never reaches a bear or place below it.
        for (int i = prodN - 1; i >= 0; i--) {
            if (inBox(rx, ry, prods[i][1], prods[i][2], P, U / 3)) {
                // A full warehouse refuses the product, leaves it on the farm and opens lesson 13
                // once.
                if (used() >= houseSize()) {
                    g.addSound(SND_NO);
                    lesson(13, true);
                    return;
                }
                store[prods[i][0]]++;
                made[prods[i][0]]++;
                game.fullStatistic[game.STAT_GETPRODUCT]++;
                if (used() >= houseSize()) houseFull = true;
                remove(prods, i, prodN--);
                g.addSound(SND_COLLECT);
                return;
            }
        }
        for (int i = bearN - 1; i >= 0; i--) {
            int[] b = bears[i];
            if (inBox(rx, ry, b[0], b[1], U, U / 3)) {
                g.addSound(SND_CAGE);
                // Each tap adds one to the bear's count; reaching cageTaps() turns it into a caged
                // bear product at the same spot with twice the normal life.
                if (++b[4] >= cageTaps()) {
                    addProd(game.PROD_BEAR, b[0], b[1], PROD_LIFE * 2);
                    remove(bears, i, bearN--);
                    bearsCaught++;
                    game.fullStatistic[game.STAT_PICKUPBEAR]++;
                    g.addSound(SND_CAGED);
                }
                return;
            }
        }
        int t = loader.downTouch(A_PLACE, 0, rx, ry);
        if (t == P_MENU) {
            g.soundStop();
            isMenuGame = true;
        } else if (t == P_TARGET) {
            isInfoTarget = true;
        } else if (t >= P_BUY && t < P_BUY + 3) {
            int k = t - P_BUY;
            if (coins >= PRICE_ANIMAL[k] && animalN < MAX_ANIMAL) {
                coins -= PRICE_ANIMAL[k];
                addAnimal(k);
                bought = true;
                crowd |= animalN >= 10;
                game.fullStatistic[game.STAT_BUYANIMAL]++;
                g.sound(game.SOUND_MONEY);
            } else {
                g.addSound(SND_NO);
            }
        } else if (t == P_WELL) {
            if (water < wellSize() && coins >= PRICE_WATER) {
                coins -= PRICE_WATER;
                water = wellSize();
                g.sound(game.SOUND_MONEY);
            } else {
                g.addSound(SND_NO);
            }
        } else if (t == P_HOUSE || t == P_TRUCK) {
            // The sale screen opens from the house or the truck only while the truck is at the
            // farm.
            if (truckTime == 0) {
                isDrawSale = true;
            } else {
                g.addSound(SND_NO);
            }
        } else if (t >= P_SITE && t < P_SITE + 6) {
            upgrade u = (upgrade) obj[t - P_SITE];
            // Only a site with a workshop type and a price still to pay opens the build offer; a
            // built workshop ignores taps.
            if (u.type >= 0 && u.price > 0) game.isPay = t - P_SITE;
        } else if (t == P_FIELD) {
            // The touch is clamped into the field before the cell is computed, since the field's
            // hit box may be slightly larger than its cells.
            int c = cell(Math.max(fx, Math.min(rx, fx + cols * U - 1)), Math.max(fy, Math.min(ry, fy + rows * U - 1)));
            if (water == 0) {
                g.addSound(SND_NO);
                lesson(2, true);
            } else if (grass[c] < 3) {
                grass[c] = 3;
                water--;
                g.addSound(SND_GRASS);
            }
        }
    }

    /** Sale screen: a product cell loads one item on the truck, Go sends it, Back unloads. */
    private void clickSale(int x, int y) {
        // n is the number of items already on the truck, checked against truckSize() before each
        // load.
        int n = 0;
        for (int i = 0; i < 10; i++) {
            n += load[i];
        }
        for (int i = 0; i < 10; i++) {
            if (hit(x, y, saleRect[i])) {
                // Each tap moves one item from the warehouse to the truck; a tap on an empty
                // product or with a full truck does nothing but still ends the touch.
                if (store[i] > 0 && n < truckSize()) {
                    store[i]--;
                    load[i]++;
                    g.addSound(SND_COLLECT);
                }
                return;
            }
        }
        if (hit(x, y, goRect) && n > 0) {
            // Trip length in ticks falls by 20 per truck upgrade level with a floor of 70: level 2
            // gives 110, level 4 or more gives 70.
            truckTime = Math.max(70, 150 - 20 * shop[7]);
            // Sending a caged bear marks the level as sold-bear, which blocks the no-sale bear
            // award and statistic.
            soldBear |= load[game.PROD_BEAR] > 0;
            isDrawSale = false;
            g.addSound(SND_TRUCK);
        } else if (hit(x, y, backRect)) {
            // BACK returns every loaded item to the warehouse and closes the sale screen; GO with
            // an empty truck does nothing.
            for (int i = 0; i < 10; i++) {
                store[i] += load[i];
                load[i] = 0;
            }
            isDrawSale = false;
        }
    }

    /**
     * Awards earned by this result (called after game has stored it). At most five are added:
     * game.java queues two animations per award in a queue of ten.
     */
    public void testAward(boolean b) {
        // One flag per award id, true when the condition is met by this result or by the profile's
        // totals.
        boolean[] c = new boolean[18];
        int[] st = game.fullStatistic;
        boolean all = true, gold = true, shopAll = true;
        // The all-levels and all-gold awards look at 48 level states; each shop entry counts as
        // complete when its first value reaches its second.
        for (int i = 0; i < 48; i++) {
            all &= game.levelState[i] != 0;
            gold &= game.levelState[i] == 3;
        }
        for (int i = 0; i < 10; i++) {
            shopAll &= g.shopInfo[i][0] >= g.shopInfo[i][1];
        }
        c[game.AWARD_GETNULL] = resultGame[3] == 0;
        c[game.AWARD_LONGTIME] = game.PROFILE[game.currentProfile].time >= 3600000L;
        c[game.AWARD_COMPLETELEVEL] = all;
        c[game.AWARD_BUYANIMAL100] = st[game.STAT_BUYANIMAL] >= 100;
        c[game.AWARD_BEAROFF] = st[game.STAT_PICKUPBEAR] >= 1;
        c[game.AWARD_ALLGOLD] = gold;
        c[game.AWARD_MILLION] = g.moneyGame + g.bankGame >= 1000000;
        c[game.AWARD_NOTIP] = !lessonShown;
        c[game.AWARD_BEARNOBUY] = bearsCome > 0 && !soldBear;
        c[game.AWARD_BEAR100] = st[game.STAT_PICKUPBEAR] >= 100;
        c[game.AWARD_SEVENBEAR] = bearsCaught >= 7;
        c[game.AWARD_ALLSHOP] = shopAll;
        c[game.AWARD_GETPRODUCT500] = st[game.STAT_GETPRODUCT] >= 500;
        c[game.AWARD_NODEATHANIMAL] = deaths == 0;
        c[game.AWARD_HOUSEFULL] = houseFull;
        c[game.AWARD_FRIENDFLY] = crowd;
        c[game.AWARD_ECO] = !bought;
        c[game.AWARD_ALLAWARD] = true;
        for (int i = 0; i < 18; i++) {
            // The all-awards award holds when every other award is either met now or already
            // owned.
            if (i != game.AWARD_ALLAWARD) c[game.AWARD_ALLAWARD] &= c[i] || game.awardGame[i] == 1;
        }
        int n = 0;
        // Awards are added in id order, skipping those already owned or already queued, and stop
        // after five.
        for (int i = 0; i < 18 && n < 5; i++) {
            if (c[i] && game.awardGame[i] != 1 && !g.isTestAward(i)) {
                g.addAward(i);
                n++;
            }
        }
    }

    ///////////
    /////////// DRAW
    ///////////

    private static void text(Graphics gr, int font, String s, int x, int y, int anchor) {
        game.imgFnt[font].drawString(gr, s, x, y, anchor);
    }

    private void button(Graphics gr, int frame, int[] r, int id, String s) {
        // The pressed look is the next frame, shown while touch_flash matches the button's id; ids
        // -2 are used for buttons never shown pressed.
        loader.drawAnimation(gr, A_BUTTON, frame + ((game.touch_flash == id) ? 1 : 0), r[0], r[1]);
        // The label is horizontally centred on the button and lowered by var 165.
        text(gr, 1, s, r[0] + (r[2] >> 1), r[1] + IntTable.var(165), 17);
    }

    /** A target line: icon, name and count (and progress and a tick when isProgress). */
    private void drawTarget(Graphics gr, int k, int x, int y, boolean isProgress) {
        int type = info[23 + 2 * k];
        int count = info[24 + 2 * k];
        loader.drawAnimation(gr, A_PROD, type, x, y);
        String s = game.text_all[T_PROD + type] + " " + count;
        if (isProgress) {
            // The count shown is capped at the target, so 7 of 5 reads 5/5.
            s = game.text_all[T_PROD + type] + " " + Math.min(getTargetValue(type), count) + "/" + count;
            if (done[k]) loader.drawAnimation(gr, A_PANEL, 2, x, y);
        }
        text(gr, 3, s, x + U, y, 20);
    }

    public void draw(Graphics gr) {
        // Ticking here ties one simulation step to each drawn frame.
        if (isRun()) tick();
        int cx = game.correctStageX;
        loader.drawAnimation(gr, A_BACK, 0, -cx, 0);
        for (int i = 0; i < grass.length; i++) {
            // Grass levels 1..3 use frames 0..2; bare cells are not drawn.
            if (grass[i] > 0) loader.drawAnimation(gr, A_GRASS, grass[i] - 1, fx + (i % cols) * U - cx, fy + (i / cols) * U);
        }
        int[] p = place[P_WELL];
        int w = placeEnd[P_WELL][0] - p[0];
        loader.drawAnimation(gr, A_WELL, (water == 0) ? 1 : 0, p[0] - cx, p[1]);
        text(gr, 3, water + "/" + wellSize(), p[0] + (w >> 1) - cx, placeEnd[P_WELL][1] - U * 2 / 3, 17);
        p = place[P_HOUSE];
        loader.drawAnimation(gr, A_HOUSE, (used() >= houseSize()) ? 1 : 0, p[0] - cx, p[1]);
        text(gr, 3, used() + "/" + houseSize(), p[0] + (w >> 1) - cx, placeEnd[P_HOUSE][1] - U * 2 / 3, 17);
        p = place[P_TRUCK];
        loader.drawAnimation(gr, A_TRUCK, (truckTime > 0) ? 1 : 0, p[0] - cx, p[1]);
        if (truckTime > 0) text(gr, 3, Loader.getTime(truckTime * game.MILLIS_PER_TICK), p[0] + (w >> 1) - cx, placeEnd[P_TRUCK][1] - U * 2 / 3, 17);
        for (int i = 0; i < 6; i++) {
            upgrade u = (upgrade) obj[i];
            p = place[P_SITE + i];
            if (u.type < 0) continue;
            // An unbought site shows frame 12 with its price; a bought workshop shows its type,
            // plus 6 while it is working.
            loader.drawAnimation(gr, A_FABRIC, (u.price > 0) ? 12 : u.type + ((u.work > 0) ? 6 : 0), p[0] - cx, p[1]);
            if (u.price > 0) text(gr, 3, "" + u.price, p[0] + (w >> 1) - cx, placeEnd[P_SITE + i][1] - U * 2 / 3, 17);
        }
        for (int i = 0; i < prodN; i++) {
            // A product with 30 or fewer ticks left blinks, drawn only on even isFlash values.
            if (prods[i][3] > 30 || (game.isFlash & 1) == 0) loader.drawAnimation(gr, A_PROD, prods[i][0], prods[i][1] - cx, prods[i][2]);
        }
        for (int i = 0; i < animalN; i++) {
            int[] a = animals[i];
            boolean hungry = a[AFOOD] < FOOD[a[AT]] / 2;
            // A hungry animal uses frames 3..5; one below a sixth of its food also blinks.
            if (a[AFOOD] > FOOD[a[AT]] / 6 || (game.isFlash & 1) == 0) loader.drawAnimation(gr, A_ANIMAL, a[AT] + (hungry ? 3 : 0), a[AX] - cx, a[AY]);
        }
        for (int i = 0; i < bearN; i++) {
            int[] b = bears[i];
            loader.drawAnimation(gr, A_BEAR, 0, b[0] - cx, b[1]);
            // The cage frame grows with the taps made: with 5 taps needed, 2 taps give frame 1 and
            // 4 give frame 3.
            if (b[4] > 0) loader.drawAnimation(gr, A_CAGE, b[4] * 4 / cageTaps(), b[0] - cx, b[1]);
        }
        // top bar: menu, coins, clock, targets
        p = place[P_MENU];
        loader.drawAnimation(gr, A_BUTTON, 0, p[0] - cx, p[1]);
        text(gr, 1, game.text_all[T_MENU], ((p[0] + placeEnd[P_MENU][0]) >> 1) - cx, p[1] + 2, 17);
        int x = placeEnd[P_MENU][0] + (U >> 2) - cx;
        loader.drawAnimation(gr, A_PROD, game.PROD_MONEY, x, p[1] + 2);
        text(gr, 3, "" + coins, x + U, p[1] + 2, 20);
        text(gr, 3, Loader.getTime(currentTime), place[P_TARGET][0] - (U >> 2) - cx, p[1] + 2, 8);
        p = place[P_TARGET];
        loader.drawAnimation(gr, A_PANEL, 0, p[0] - cx, p[1]);
        // The target panel is split into four equal columns, one per target slot; unused slots
        // leave their column empty.
        int tw = (placeEnd[P_TARGET][0] - p[0]) >> 2;
        for (int k = 0; k < 4; k++) {
            int type = info[23 + 2 * k];
            if (type < 0) continue;
            x = p[0] + k * tw + 2 - cx;
            loader.drawAnimation(gr, A_PROD, type, x, p[1] + 2);
            if (done[k]) loader.drawAnimation(gr, A_PANEL, 2, x, p[1] + 2);
            text(gr, 3, Math.min(getTargetValue(type), info[24 + 2 * k]) + "/" + info[24 + 2 * k], x + P + 2, p[1] + 2, 20);
        }
        for (int k = 0; k < 3; k++) {
            p = place[P_BUY + k];
            // Buy buttons use frame 2 + k when affordable and the shared frame 5 otherwise.
            loader.drawAnimation(gr, A_BUTTON, (coins >= PRICE_ANIMAL[k]) ? 2 + k : 5, p[0] - cx, p[1]);
            text(gr, 3, game.text_all[T_PROD + game.PROD_DUCK + k] + " " + PRICE_ANIMAL[k],
                    ((p[0] + placeEnd[P_BUY + k][0]) >> 1) - cx, p[1] + (U >> 2), 17);
        }
        drawDialogs(gr);
    }

    /**
     * Dialogs are drawn in a fixed order, so a later one covers an earlier one when several flags
     * are set at once.
     */
    private void drawDialogs(Graphics gr) {
        int dx = IntTable.var(90);
        int dy = dialogHeight();
        int t = IntTable.var(230);
        if (isInfoStart || isInfoTarget) {
            int[] b = loader.drawBox(gr, dx, dy, null, A_BOX, 0);
            String s = isInfoStart ? game.text_all[T_LEVEL] + " " + (level + 1) : game.text_all[T_GOALS];
            text(gr, 1, s, b[0] + (dx >> 1), b[1] + t, 17);
            for (int k = 0; k < 4; k++) {
                if (info[23 + 2 * k] >= 0) drawTarget(gr, k, b[0] + t, b[1] + t + (k + 1) * U, isInfoTarget);
            }
            if (isInfoStart) {
                text(gr, 3, game.text_all[T_GOLDTIME] + " " + Loader.getTime(info[19] * 1000L), b[0] + (dx >> 1), b[1] + t + 5 * U, 17);
                button(gr, 8, okRect, 0, game.text_all[5]);
            }
        }
        if (isLesson != -1) {
            int[] b = loader.drawBox(gr, dx, dy, null, A_BOX, 0);
            // strN keeps the value returned by laying out the lesson text; setting lessonOkRect
            // here enables the OK test in clickMenu type 3.
            strN = loader.drawBlockText(gr, game.text_all[82 + isLesson], 1, b[0] + (dx >> 1), b[1] + t, 17, dx - 2 * t, 0);
            lessonOkRect = okRect;
            button(gr, 8, okRect, 0, game.text_all[5]);
        }
        if (game.isPay != -1) {
            upgrade u = (upgrade) obj[game.isPay];
            int[] b = loader.drawBox(gr, dx, dy, null, A_BOX, 0);
            // Workshop names are texts 34 onwards, indexed by the site's workshop type.
            loader.drawBlockText(gr, game.text_all[T_BUILD] + " " + game.text_all[34 + u.type] + ": " + u.price, 1,
                    b[0] + (dx >> 1), b[1] + t, 17, dx - 2 * t, 0);
            button(gr, 8, yesRect, 201, game.text_all[115]);
            button(gr, 8, noRect, 200, game.text_all[114]);
        }
        if (isDrawSale) {
            int sx = saleWidth();
            int[] b = loader.drawBox(gr, sx, saleHeight(), null, A_BOX, 0);
            text(gr, 1, game.text_all[T_SELL], b[0] + (sx >> 1), b[1] + t, 17);
            int n = 0, sum = 0;
            for (int i = 0; i < 10; i++) {
                int[] r = saleRect[i];
                loader.drawAnimation(gr, A_PROD, i, r[0], r[1]);
                // Each product cell shows the warehouse count, with the loaded count in brackets
                // when some are on the truck.
                text(gr, 3, game.text_all[T_PROD + i] + " " + store[i] + ((load[i] > 0) ? " (" + load[i] + ")" : ""), r[0] + U, r[1], 20);
                n += load[i];
                sum += load[i] * PRICE_PROD[i];
            }
            // The summary line shows the truck load against its size and the coins the load will
            // bring.
            text(gr, 3, game.text_all[T_TRUCK] + " " + n + "/" + truckSize() + "  +" + sum, b[0] + (sx >> 1), saleRect[4][1] + U + (U >> 2), 17);
            button(gr, 8, goRect, -2, game.text_all[T_GO]);
            button(gr, 8, backRect, -2, game.text_all[T_BACK]);
        }
        if (isEndGame == 0 && resultGame != null) {
            int[] b = loader.drawBox(gr, dx, dy, null, A_BOX, 0);
            text(gr, 1, game.text_all[T_WIN], b[0] + (dx >> 1), b[1] + t, 17);
            // Medals 3, 2 and 1 use panel frames 3, 4 and 5, and medal texts T_MEDAL to T_MEDAL +
            // 2.
            loader.drawAnimation(gr, A_PANEL, 6 - resultGame[0], b[0] + t, b[1] + t + U + (U >> 1));
            int x = b[0] + t + 3 * U;
            text(gr, 1, game.text_all[T_MEDAL + 3 - resultGame[0]], x, b[1] + t + U + (U >> 1), 20);
            text(gr, 3, game.text_all[T_TIME] + " " + Loader.getTime(resultGame[1] * 1000L), x, b[1] + t + 3 * U, 20);
            text(gr, 3, game.text_all[T_COINS] + " +" + resultGame[5], x, b[1] + t + 4 * U, 20);
            button(gr, 8, okRect, 0, game.text_all[5]);
        }
        if (isMenuGame) {
            int[] b = loader.drawBox(gr, dx, menuHeight(), null, A_BOX, 0);
            text(gr, 1, game.text_all[T_MENU], b[0] + (dx >> 1), b[1] + t, 17);
            for (int i = 0; i < 4; i++) {
                // The four menu rows use button frame 6 with texts T_MENU + 1 to T_MENU + 4 and
                // their index as the pressed-look id.
                button(gr, 6, menuRect[i], i, game.text_all[T_MENU + 1 + i]);
            }
        }
    }
}
