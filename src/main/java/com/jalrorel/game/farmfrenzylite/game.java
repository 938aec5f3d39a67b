/*
 * Drives every screen of the farm game on one canvas: a logo run, title and option menus, a
 * profile screen with an on-screen keyboard, the 48-level world map, the upgrade shop, the VIP and
 * award screens, and the running level held in a farmSim. paintUI is the frame loop. It raises the
 * isFlash tick, passes the touch stored by pointerPressed/pointerReleased through pressedCalc and
 * releasedCalc, then draws by mode and numMenu. pressedCalc only finds the item under the finger
 * and stores its code in touch_flash for highlighting; releasedCalc acts on that code and clears
 * it. Screens change through toMenu, initMap, initShop and initLevel, which drop the cached
 * ImgBuffer, and most of them pass a MODE_ constant to loader.init. Progress lives in shared
 * arrays (levelState, shopInfo, awardGame, VIP data, money) that save and load write per profile
 * in one fixed field order.
 */
package com.jalrorel.game.farmfrenzylite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.jalrorel.game.farmfrenzylite.UI.Graphics;
import com.jalrorel.game.farmfrenzylite.UI.ImageFont;
import com.jalrorel.game.farmfrenzylite.UI.Loader;
import com.jalrorel.game.farmfrenzylite.UI.RM;
import com.jalrorel.game.farmfrenzylite.UI.ScreenCanvas;
import com.jalrorel.game.farmfrenzylite.UI.SoundManager;
import com.jalrorel.game.farmfrenzylite.UI.SoundPoolManager;
import com.jalrorel.game.farmfrenzylite.UI.StringManager;
import com.jalrorel.game.farmfrenzylite.farm.farmSim;
import com.jalrorel.game.farmfrenzylite.farm.profile;
import com.jalrorel.game.farmfrenzylite.farm.upgrade;

import java.util.Random;

public class game extends ScreenCanvas {

    //ID a - игровой экран m - главное меню b - карта мира с магрузкой c - магазин

    public static final String CONFIGNAME = "farm";
    /**
     * Directory that saveData, loadData and loadOld join with file names; the profile list and
     * every profile's progress file are kept here.
     */
    public static final String CONFIGPATH = "/sdcard/NorthGames/FarmFrenzy/";
    /**
     * Extension of files written by saveData. loadData also looks for the same name ending in
     * ".cfg" and, if it finds one, unprotects it and sets needConvert so loadProfile rewrites it
     * in this format.
     */
    public static final String CONFIGEXT = ".dat";
    /**
     * Record store name that loadOld reads when no ".cfg" file is present.
     */
    public static final String RSNAME = "farm370";
    /**
     * Base name of the profile list file; saveData appends "lite" in demo mode, so the demo list
     * is stored as "proflite".
     */
    public static final String PROFILENAME = "prof";

    public static final int MILLIS_PER_TICK = 100;
    /**
     * Passed to SoundManager.vibrate whenever a press lands on an item, that is whenever
     * touch_flash ends up other than -1.
     */
    public static final int TIME_VIBRATE = 30;

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ------------------- play sound -------------------
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final int SOUND_TITLE = 0;
    /**
     * The SOUND_ values index soundNames and loop when sound() hands them to the music player.
     * SOUND_GAMEMUSIC_A plus soundGame (0 to 2) picks one of three game tracks. SOUND_MONEY never
     * reaches the player and is played as effect 16 of the sound pool instead.
     */
    public static final int SOUND_AWARD = 1;
    public static final int SOUND_GOLDGAME = 2;
    public static final int SOUND_SILVERGAME = 3;
    public static final int SOUND_GOODGAME = 4;
    public static final int SOUND_GAMEMUSIC_A = 5;
    public static final int SOUND_GAMEMUSIC_B = 6;
    public static final int SOUND_GAMEMUSIC_C = 7;
    public static final int SOUND_MONEY = 8;

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static Random rnd = new Random(System.currentTimeMillis());

    /**
     * The MODE_ values go to loader.init and are compared with mode in paintUI, pressedCalc,
     * releasedCalc and hideNotify. MODE_START is only the starting value of mode; paintUI has no
     * branch for it, so nothing is drawn until toMenu(7) sets MODE_MENU.
     */
    public static final byte MODE_MENU = 0;
    public static final byte MODE_GAME = 1;
    public static final byte MODE_START = 2;
    public static final byte MODE_MAP = 3;
    public static final byte MODE_SHOP = 4;
    public static final byte MODE_HELP = 5;
    public static final byte MODE_VIP = 6;
    public static final byte MODE_AWARD = 7;

    public static Context context;
    public SoundManager soundManager;
    public SoundPoolManager soundPool;

    public static int current_level = 10;

    public static final int L0 = 0;
    public static final int H0 = L0 + 0;
    public static final int H1 = L0 + 1;
    public static final int H2 = L0 + 2;
    public static final int H3 = L0 + 3;
    public static final int H4 = L0 + 4;
    public static final int H5 = L0 + 5;

    public static final int L1 = 10;
    public static final int L2 = 20;
    public static final int L3 = 30;
    public static final int L4 = 40;
    public static final int L5 = 50;

    public static final int PROD_EMPTY = -1;
    public static final int PROD_MAYO = 0;
    public static final int PROD_CAKE = 1;
    public static final int PROD_STRINGS = 2;
    public static final int PROD_TEXTILE = 3;
    public static final int PROD_BUTTER = 4;
    public static final int PROD_CHEESE = 5;
    public static final int PROD_EGG = 6;
    public static final int PROD_WOOL = 7;
    public static final int PROD_MILK = 8;
    public static final int PROD_BEAR = 9;
    public static final int PROD_DUCK = 10;
    public static final int PROD_SHEEP = 11;
    public static final int PROD_COW = 12;
    public static final int PROD_MONEY = 13;

    public static final byte STAT_GETPRODUCT = 0;
    public static final byte STAT_BUYANIMAL = 1;
    public static final byte STAT_PICKUPBEAR = 2;
    public static final byte STAT_NOBUYBEAR = 3;
    public static final byte STAT_NODEATHANIMAL = 4;

    /**
     * Button type codes kept in column 4 of buttonMain and read by drawFarmOS to pick icons.
     * releasedButtonMain acts on the row index instead, which works because initFarmOS always adds
     * exit, bag, edit and new as rows 0 to 3 before any profile buttons.
     */
    public static final int FARMOS_EXIT = 0;
    public static final int FARMOS_BAG = 1;
    public static final int FARMOS_EDIT = 2;
    public static final int FARMOS_NEW = 3;
    public static final int FARMOS_PROFILE = 4;

    /**
     * Eighteen award codes, 0 to 17, the same count as the entries of awardGame and the cells
     * drawn by drawAward.
     */
    public static final byte AWARD_GETNULL = 0;
    public static final byte AWARD_LONGTIME = 1;
    public static final byte AWARD_COMPLETELEVEL = 2;
    public static final byte AWARD_ALLAWARD = 3;
    public static final byte AWARD_BUYANIMAL100 = 4;
    public static final byte AWARD_BEAROFF = 5;
    public static final byte AWARD_ALLGOLD = 6;
    public static final byte AWARD_MILLION = 7;
    public static final byte AWARD_NOTIP = 8;
    public static final byte AWARD_BEARNOBUY = 9;
    public static final byte AWARD_BEAR100 = 10;
    public static final byte AWARD_SEVENBEAR = 11;
    public static final byte AWARD_ALLSHOP = 12;
    public static final byte AWARD_GETPRODUCT500 = 13;
    public static final byte AWARD_NODEATHANIMAL = 14;
    public static final byte AWARD_HOUSEFULL = 15;
    public static final byte AWARD_FRIENDFLY = 16;
    public static final byte AWARD_ECO = 17;

    /**
     * Texts of the current language, filled by loadStrings and read by fixed index throughout the
     * class.
     */
    public static String[] text_all;
    public static final int COLOR_BACKROUND = 0xFF8DD5F7;
    public static final int COLOR_BLACK = 0xFF000000;
    public static final int COLOR_BLUE = 0xFF0049A0;
    public static final int COLOR_VIP = 0xFF5ABAE7;

    public static int[] animModel;
    public static String MG_URL;

    // ---------------- font ----------------
    public static boolean IMAGE_FONT = true;
    /**
     * Five image fonts loaded by getFont from the folder of the current STAGE; index 0 is used for
     * titles and 1 for most labels.
     */
    public static ImageFont[] imgFnt = new ImageFont[5];
    //Системные переменные
    public static int animKeyboard = 0;
    public static int animIcon = 0;

    public static boolean isSmallCaption = false;

    public static boolean flag_alert = true;
    public static boolean isExit = false;
    public static int mode = MODE_START;

    /**
     * Card values for VIP items 4 to 6; buyShops copies ANIMAL_CARD[object-4] into cardVIP[1].
     */
    public static final int[] ANIMAL_CARD = new int[]{500, 700, 1000};

    /**
     * -1 means none. drawMap alternates this level's marker frame with isFlash%2, and leaving the
     * map for the shop, VIP or title resets it.
     */
    public static int levelComplete = -1; //показывать последний пройденный уровень
    public static boolean isStartGame = false;
    /**
     * Code of the item under the finger, set by pressedCalc and consumed by releasedCalc; -1 means
     * none. Small numbers are items of the current screen, 100 plus a level index a map marker,
     * 101 the back button on screens other than the map, 150 plus i a language, 200, 201 and 202
     * the no, yes and market buttons of dialogs, and 300 a lesson OK button. Drawing code compares
     * it to pick pressed frames.
     */
    public static int touch_flash = -1; //касание
    public static int touch_flashDown = -1;
    /**
     * True while the language list is open in options (numMenu 2); pressedCalc tests langRect
     * first, and releasedCalc skips the sound, vibration and effect toggles.
     */
    public static boolean isSelectLanguage = false;

    /**
     * Triangle wave 0 to 4 and back over eight frames, used by ampltude to make the lesson pointer
     * wobble.
     */
    public static final int[] ACT = new int[]{
        0, 1, 2, 3, 4, 3, 2, 1
    };
    /**
     * Five opening counters for the title entries, raised by openingMenu up to 4 and reset to
     * zeros whenever the title is entered again.
     */
    public static int[] openMenu;

    /**
     * Total frames of the logo run, set to LOGO_NUM*LOGO_TIME in toMenu(7) and compared with
     * isFlash in drawLogo.
     */
    private static int allTimeLogo = -1;

    int[] anim_posY;
    int[] anim_posX;

    public static int isLesson = -1;

    /**
     * X of the balloon on the title screen: it moves flyDX per frame and jumps back to -150 once
     * past Width.
     */
    public static int flyBallon = -150;
    public static int flyDX = 2;
    public static boolean isBuyFullVersion = false;
    //configuration
    public static byte[] isOption = new byte[]{
        0, 0, 1, 0
    };
    /**
     * Forced to true in init. In demo mode save files get a "lite" suffix, map levels 8 and up
     * open the purchase dialog instead of the level dialog, text 8 is replaced by text 156, and
     * award 2 is drawn with frame 36.
     */
    public static boolean isDemo = true;

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ------------------ animation ------------------
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final byte ANIM_AWARDFLASH = 0;
    public static final byte ANIM_AWARDFLY = 1;
    public static final byte ANIM_MONEYFLY = 2;

    /**
     * Serialized state of an interrupted level from FarmSim.getGameData. While non-null the map
     * shows the resume dialog instead of level info, and initLevel(-1, ...) rebuilds farmSim from
     * it; save writes it last, and it is cleared when a level ends or the player declines to
     * resume.
     */
    private static byte[] gameData;
    public static int[] imgName;
    public static int[] imgNameOld;
    public static boolean isCacheImg;
    public static boolean isVIP;
    private static boolean isGAG;
    public static boolean isMoreGames;
    public static boolean isUsedImgBuffer;
    public static boolean downExit;

    /**
     * Offsets that centre stage-sized art on this screen, computed in init as half the gap between
     * table sizes and Width or Height; menu and shop touch points are shifted by them before hit
     * tests so they line up with the drawn art.
     */
    public static int correctStageX;
    public static int correctStageY;
    /**
     * 1 for the three stage and screen size pairs checked in init, else 0; passed as the second
     * argument to downTouch and getPosFromAnimation for the map arrows and lesson positions, so
     * those screens read another layout.
     */
    public static int correctStageTouch;
    /**
     * Index into FarmSim.obj of an upgrade waiting in a pay dialog, -1 when none. While set, game
     * presses go to clickMenu(x,y,5); a release with any code of 200 or more closes the dialog,
     * and 201 first calls setUpgrade.
     */
    public static int isPay;

    /**
     * Award whose cell drawAward shakes and whose text it prints, -1 for none. Set by tapping an
     * award cell or at the end of an ANIM_AWARDFLASH, and cleared when a flash starts.
     */
    public static int flashAward = -1;

    /**
     * Square back button of side IntTable.var(256) in the bottom-right corner; tested in the shop
     * and on menus 1 to 6, 8 and 9, where a hit gives code 101.
     */
    public static int[] backRect;

    /**
     * Points read in initMap from animation 8; entries 3 to 6 place the four scroll arrows that
     * drawMap draws.
     */
    public static int[][] posMapDirectTwo;

    /**
     * Hit box of the flying balloon: x follows flyBallon each frame, the other values come from
     * the table.
     */
    public static int[] flyBallonRect;
    public static int[][] lessonPos;
    public static int numMenu;

    /**
     * Map level indices, one per shop 0 to 5. Once a listed level is finished or open,
     * getAccessLevel unlocks the matching shop. Shops 6 to 9 already start unlocked in
     * initNewGame.
     */
    private static final int[] accessLevelShop = new int[]{
       2, 3, 7, 24, 34, 37
    };
    //мемоизация
    public static int[][] ptAward = null;
    public static int[][] ptShop = null;
    /**
     * Frame counter raised once per paintUI while drawing is on. Blink phases come from it
     * (isFlash%2, %4, %8, %9) and the logo frame from isFlash/LOGO_TIME; nothing resets it.
     */
    public static int isFlash = 0;
    /**
     * Base frame of each of the 12 map houses; drawMapStatic adds the house's getUnderConstruction
     * value (0, 1 or 2), so house 1 with three finished levels uses frame 3 + 1 = 4.
     */
    private static final int[] typeHouse = new int[]{
        0,3,6,0,3,6,3,0,6,0,0,9
    };
    /**
     * Maps a production shop level 0 to 5 to the frame offset of its machine picture in
     * drawFabric; levels 4 and 5 share offset 4.
     */
    private static int [] TYPE_LEVEL = new int[]{
        0,1,2,3,4,4
    };
    /**
     * Four map level indices per house. A house shows its fence and building once at least two of
     * its four levels have a non-zero levelState, and moves up one build stage per further
     * finished level.
     */
    private static int[][] construction = new int[][]{
        {1,2,3,4},
        {5,6,7,8},
        {9,10,11,12},
        {6, 14, 15, 16},
        {16, 17, 36, 37},
        {19,25,29,30},
        {25,29,24,23},
        {23,22,21,20},
        {32,33,34,35},
        {35,38,39,40},
        {26,45,40,44},
        {42,43,46,47}
    };
    /**
     * Adjacency list of the 48 map levels: entry i lists the levels joined to level i.
     * getAccessLevel opens each unplayed neighbour of a finished level, so finishing level 3 opens
     * 2, 4 and 9.
     */
    public static int[][] grafMap = new int[][]{
        {1},
        {0,2},
        {1,3},
        {2,4,9},
        {3,5},
        {4,6},
        {5,7,13},
        {6,8},
        {7},
        {3,10},
        {9,11},
        {10,12},
        {11},
        {6,14},
        {13,15},
        {14,16},
        {15,17},
        {16,18},
        {17,19},
        {18,25},
        {21},
        {20,22},
        {21,23,26},
        {22,24},
        {23,25},
        {19,24,29},
        {22,27},
        {26,28},
        {27,31},
        {25,30},
        {29},
        {28,32,36},
        {31,33},
        {32,34},
        {33,35},
        {34,38},
        {31,37},
        {36},
        {35,39},
        {38,40},
        {39,41,44},
        {40,42},
        {41,43},
        {42,46},
        {40,45},
        {44},
        {43,47},
        {46}
    };

    /**
     * Level setup rows indexed by level number. initLevel copies a row into infoLevel and shuffles
     * its first six values; getNeedLevelHouse reads columns 12 to 17 as the level each of shops 0
     * to 5 must reach before the level may start. The whole row is handed to farmSim.
     */
    public static int[][] balans = new int[][]{
        {-1,-1,-1,-1,-1,-1,2,0,0,0,0,170,0,0,0,0,0,0,30,60,20,120,10,6,4,-1,0,-1,0,-1,0},
        {-1,-1,-1,-1,-1,-1,2,0,0,0,0,190,0,0,0,0,0,0,70,180,30,240,10,6,10,10,5,-1,0,-1,0},
        {-1,0,-1,-1,-1,-1,3,0,0,0,0,190,1,0,0,0,0,0,100,180,50,240,30,0,4,13,300,-1,0,-1,0},
        {-1,-1,-1,10,-1,-1,1,0,0,0,0,290,2,0,0,0,0,0,150,210,50,300,20,0,10,10,2,13,500,-1,0},
        {-1,20,-1,1,-1,-1,2,0,0,0,0,190,0,1,0,0,0,0,170,150,130,240,30,1,3,10,6,-1,0,-1,0},
        {-1,10,-1,0,-1,11,1,0,0,0,0,240,0,2,0,0,0,0,250,270,150,330,50,0,15,1,12,10,5,-1,0},
        {-1,20,-1,-1,21,-1,3,0,0,0,0,290,3,3,0,0,0,0,350,240,150,340,50,6,30,0,10,11,1,-1,0},
        {-1,0,-1,1,-1,-1,0,1,0,0,1,20,3,3,0,0,0,0,175,170,75,240,25,1,2,10,7,-1,0,-1,0},
        {21,0,-1,1,20,-1,0,0,0,0,1,220,3,3,0,0,0,0,175,150,75,240,25,11,1,-1,0,-1,0,-1,0},
        {-1,0,-1,0,-1,-1,6,0,0,0,0,40,2,0,0,0,0,0,50,180,50,270,25,6,20,0,5,10,8,-1,0}
    };

    /**
     * Price of the next upgrade for each shop, indexed by its current level shopInfo[i][0]. Row
     * lengths match the maximum levels set in initNewGame (5 for shops 0 to 5, then 4, 4, 3, 4),
     * and no price is looked up once a shop is at its maximum. Shop 0 at level 2 costs 130.
     */
    public static int[][] shopUpgrade = new int[][]{
        {100, 120, 130, 140, 150},
        {120, 130, 140, 150, 160},
        {1000, 1200, 1300, 1400, 1500},
        {1200, 1300, 1400, 1500, 1600},
        {10000, 12000, 13000, 14000, 15000},
        {12000, 13000, 14000, 15000, 16000},
        {200, 400, 800, 8000},
        {150, 300, 2000, 1000},
        {100, 500, 5000},
        {100, 500, 2000, 15000}
    };
    private String version = "";

    /**
     * Frame sequence of the running animal on the map, one entry per frame in drawGag. Entries 4
     * to 9 are frame 5, the only frames in which a tap on it is accepted; the run ends when
     * rollIndex reaches 12.
     */
    int[] anim_r = new int[]{1, 2, 3, 4, 5, 5, 5, 5, 5, 5, 6, 7, 8};
    private int rollIndex = 0;
    /**
     * Vertical bounce offsets for the selected profile icon, indexed by isFlash%8.
     */
    private static int[] JUMPCOW = new int[]{
        0, 2, 4, 2, 0, -2, -4, -2
    };
    /**
     * Row of buttonMain under the current press on the profile screen, -1 when none; releasedCalc
     * acts on it and resets it.
     */
    public static int isButtonMain = -1;

    private int xxKeyboard;
    private int yyKeyboard;
    /**
     * Profile screen buttons, one row each: x, y, width, height, FARMOS_ type and profile index
     * (-1 for the fixed ones). 15 rows hold the four fixed buttons plus the up to ten profiles the
     * new button allows.
     */
    private int[][] buttonMain;
    private int buttonN;
    /**
     * Bonus won by tapping the running animal: 10, or 100 for the glass variant. While set,
     * drawGag shows frame 0; it returns to -1 when the run ends.
     */
    private int isClickGAG_ACT = -1;
    private int animN;
    /**
     * Queue of up to 10 effects. Only anim[0] is played, and deleteAnim shifts the rest forward;
     * animN is the number queued.
     */
    public int[][] anim;
    private boolean isKeyboard = false;
    private int targetPlayer;
    private int sexPlayer;
    private String inputText = "";
    private int isDeleteProfile = -1;

    public Loader loader;
    public Bitmap ImgBuffer;
    public static int currentProfile;
    public static profile[] PROFILE;

    private int stepShop;
    public Bitmap[] logoImg;
    public static int LANG_NUM;
    public static int LOGO_NUM;
    public static int LOGO_TIME;
    private int selectLevelForGame = -1;
    private int endGame = 0;
    private int posShopButtonA;
    private int posShopButtonB;
    private int[] accessShop = null;
    /**
     * Time the compass (map code 0) was pressed, or -1 when the last press was elsewhere;
     * releasedCalc compares it with the release time to read a short or long press.
     */
    private long lenTime = -1;

    /**
     * Expected press lengths on the compass: 0 for a press under 500 ms, 1 for a longer one. Nine
     * matching presses in a row call setCheat.
     */
    private int[] cheatCode = new int[]{
      0,0,0,1,1,1,0,0,0
    };
    private int cheatCodeN = 0;
    /**
     * Set once setCheat runs; from then on save writes nothing, so the unlocked state stays out of
     * the profile file. initNewGame clears it.
     */
    private boolean isCheat = false;
    private int posVIPButtonA;
    private int posVIPButtonB;
    /**
     * Per shop: current level, maximum level, and a visibility value that is 0 while the shop is
     * locked and set to the maximum when getAccessLevel unlocks it.
     */
    public byte[][] shopInfo = new byte[10][3];
    /**
     * Per map level from getAccessLevel: 0 hidden, the finished level's levelState, or 4 for an
     * open level not yet played. Only entries above 0 take taps.
     */
    private int[] accessPoint = null;
    /**
     * Frames of the compass opening animation played so far. initMap sets 12 (no animation), and
     * pressing a scroll arrow sets 0 so drawMap plays frames 0 to 11 again.
     */
    private int compasRun = 0;
    public static int saveVelocityX;
    public static int saveVelocityY;
    public static byte[] chooseVIP;
    public static byte[] lessons;
    public static int selectVIP;
    /**
     * Direction of the held scroll arrow, -1 when none: 0 and 2 lower and raise velocityX, 1 and 3
     * lower and raise velocityY. mapN is the step, 8 at the press and 4 more each frame, so the
     * map moves 8, then 12, then 16.
     */
    private int directMove = -1;
    /**
     * moneyGame is spent in the shop and gets resultGame[5] after a level; bankGame collects
     * resultGame[6] and the bonus from tapping the running animal. Both are saved per profile.
     */
    public int bankGame = 0;
    public int moneyGame = 0;

    private int mapN;
    private int[] mapNoRect;
    private int[] mapYesRect;
    public static int[][] posMap;
    public static int[][] posMapHouse;
    private int[][] langRect;
    /**
     * One byte per map level: 0 for unplayed, else resultGame[4] of the last finish.
     * getAccessLevel and getUnderConstruction treat any non-zero value as finished.
     */
    public static byte[] levelState;
    public static int[] fullStatistic;
    private int currentAwardN;
    public static int soundGame;
    private farmSim FarmSim;
    /**
     * Award codes earned in the finished level, filled by addAward and counted by currentAwardN;
     * holds 40.
     */
    private int[] currentAward = new int[40];
    int[] pos = new int[2];
    /**
     * SOUND_ index that hideNotify stores so showNotify can restart it, -1 for none.
     */
    private int lastSound = -1;

    private int[] mapMarketRect;

    /**
     * One flag per award, 1 once earned; set when an ANIM_AWARDFLY reaches its cell.
     */
    public static byte[] awardGame;
    /**
     * Seven VIP items: 0 locked, 1 buyable, 2 bought. buyShops makes item 1 or 3 buyable when item
     * 0 or 2 is bought.
     */
    public static byte[] accessVIP;

    /**
     * Animal card from VIP items 4 to 6: the card kind (object minus 4, -1 before any purchase),
     * its value from ANIMAL_CARD, and whether it is selected.
     */
    public static int[] cardVIP;

    /**
     * Line count of the open lesson text; -1 makes drawLesson measure it again on its next frame.
     */
    private int strN = -1;
    /**
     * Setup row of the level being played: a copy of a balans row with its first six values
     * shuffled. Saved with the profile, so a restart or a resume uses the same order.
     */
    private int[] infoLevel;
    /**
     * State of the level dialog: -1 before its first frame, 1 when every shop meets the level's
     * needs, 0 otherwise.
     */
    private int isEntryGame;
    /**
     * Hit box of the OK button in an open lesson, built on its first draw. While it is non-null,
     * shop and map taps only reach the lesson, and releasing on code 300 clears it.
     */
    private int[] lessonOkRect;

    /**
     * Stops all sound and, if a level is running, pauses the simulation; hideNotify calls this
     * when the app goes to the background.
     */
    public void setPause(){
        soundStop();
        if(FarmSim!=null){
            FarmSim.setPause();
        }
    }

    /**
     * Snapshots the running level into gameData and writes the profile; with no level running
     * nothing is saved.
     */
    public void savedGame(){
        if(FarmSim!=null){
            gameData = FarmSim.getGameData();
            save();
        }
    }

    /**
     * Turns IMAGE_FONT off for language 9 only, then reads that language's text file: LEN_TEXT
     * gives the count and keys T0, T1 and on fill text_all. Any exception is swallowed, which can
     * leave text_all null or partly filled.
     */
    private void loadStrings(int lang){
            try{
                IMAGE_FONT = (lang != 9);
                text_all = null;
                String language = "/t"+Integer.toString(lang)+".txt";
                StringManager firstFileProp = new StringManager(language,true);
                final int len = firstFileProp.getProperty("LEN_TEXT",0);
                text_all = new String[len];
                for (int i = 0 ; i < text_all.length; ++i){
                    text_all[i] = firstFileProp.getProperty("T"+Integer.toString(i));
                }
                if(isDemo){
                    text_all[8] = text_all[156];
                }
                // Adds the version to the freshly loaded array. init sets version only after its
                // first loadStrings, so at start-up init adds the suffix itself.
                text_all[152] += version;
            }catch(Exception e){
            }
    }


    /**
     * Unlocks everything at once: all 48 levels set to state 3, all 18 awards, every lesson marked
     * seen and 200002 coins, then rebuilds the map so the new markers and houses appear.
     * releasedCalc sets isCheat right after, so none of it is saved.
     */
    private void setCheat(){
        for(int i = 0;i<48;i++){
            levelState[i] = 3;
        }
        for(int i = 0;i<18;i++){
            awardGame[i] = 1;
        }
        for(int i = 0;i<lessons.length;i++){
            lessons[i] = 1;
        }
        moneyGame = 200002;
        ImgBuffer = null;
        initMap(false);
        accessShop = null;
    }

    /**
     * Fresh progress for a new or reset profile; callers save afterwards, so the new file starts
     * from these values. PROFILE and isOption are left alone.
     */
    private void initNewGame(){
        levelState = new byte[48];
        // Items 0, 2 and 4 start buyable; buyShops opens 1 and 3 when 0 and 2 are bought.
        accessVIP = new byte[]{
            1,0,1,0,1,0,0
        };
        chooseVIP = new byte[]{
            0,0,0,0,0,0,0
        };
        cardVIP = new int[]{
            -1,0,0
        };
        // Every shop starts at level 0. Shops 0 to 5 can rise to level 5 and stay hidden until
        // getAccessLevel unlocks them; shops 6 to 9 already carry their maximum in the third
        // column, so they show from the start.
        shopInfo = new byte[][]{
            {0,5,0},
            {0,5,0},
            {0,5,0},
            {0,5,0},
            {0,5,0},
            {0,5,0},
            {0,4,4},
            {0,4,4},
            {0,3,3},
            {0,4,4}
        };
        awardGame = new byte[18];
        lessons = new byte[32];
        bankGame = 0;
        moneyGame = 0;
        isCheat = false;
        gameData = null;
        fullStatistic = new int[10];
    }

    /**
     * Drops the running level and the current profile's progress, writes the fresh state to that
     * profile's file and returns to the title; the profile list is kept.
     */
    public void resetGame(){
        FarmSim = null;
        gameData = null;
        System.gc();
        initNewGame();
        accessShop = null;
        save();
        toMenu(0);
    }

    /**
     * Runs once from the constructor. Order matters: IntTable must be loaded before any
     * IntTable.var call, loadProfile must fill PROFILE and currentProfile before load reads that
     * profile, and load must set isOption before loadStrings uses its language index. An exception
     * in that block is printed, and the setup after it still runs.
     */
    private void init(){
        loader = new Loader();
        try{
            MG_URL = "http://www.google.com";
            String all_inttab = "stage"+Integer.toString(STAGE)+".d";
            IntTable.setData(RM.get(all_inttab));
            anim_posY = new int[]{IntTable.var(292),IntTable.var(293)};
            anim_posX = new int[]{IntTable.var(294),IntTable.var(295)};
            // Half the amount by which the stage art is wider than the screen: a table width of
            // 480 on a 400-wide screen gives 40.
            correctStageX =  ((IntTable.var(208)-Width)>>1);
            correctStageY = (Height-IntTable.var(72));
            correctStageY = (correctStageY )>>1;

            correctStageTouch = 0;
            // These three stage and screen pairs read the alternative layouts of their touch data.
            if ( (STAGE == 10 && Height == 320) || (STAGE == 6 && Width == 400)
               || (STAGE == 11 && Width == 854)
               ) correctStageTouch = 1;

            /////загрузка профилей
            loadProfile();
            load();
            // The language comes from the profile just loaded, so texts match the player's saved
            // choice.
            loadStrings(isOption[2]);
            //load sound
            initSound("SOUND_PRIORITY",soundNames);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Random starting game track; initLevel advances it before each new level.
        soundGame = getRandom(3);
        getFont();
        anim = new int[10][];
        animN = 0;
        selectVIP = 0;
        isPay = -1;
        openMenu = new int[5];
        downExit = false;
        flyBallonRect = new int[]{flyBallon,IntTable.var(66),IntTable.var(67),IntTable.var(68)};
        backRect = new int[]{
            Width-IntTable.var(256),Height-IntTable.var(256),IntTable.var(256),IntTable.var(256)
        };
        // isOption holds sound (index 0) and vibration (1), where 0 means on, then the language
        // (2), then sound effects (3), where 1 mutes them in addSound. This replaces the SoundIsOn
        // value set in initSound.
        SoundManager.SoundIsOn = (isOption[0]==0);
        SoundManager.VibraIsOn = (isOption[1]==0);

        // Keyboard is centred horizontally and placed IntTable.var(304) above the bottom edge.
        xxKeyboard = (Width-IntTable.var(303))>>1;
        yyKeyboard = Height-IntTable.var(304);

        LANG_NUM = 9;
        LOGO_NUM = 3;
        LOGO_TIME = 30;
        // Stage 11 draws everything straight to the screen each frame; the other stages cache
        // static backgrounds in ImgBuffer.
        isCacheImg = (STAGE != 11);
        isVIP = false;
        isMoreGames = true;
        isUsedImgBuffer = (STAGE != 11);

        isDemo = true;

        isGAG = true;

        version = " 1.4.2";
        text_all[152] += version;

        if(isDemo){
          text_all[8] = text_all[156];
        }
        // Starts the logo run, which sets mode to MODE_MENU and turns drawing on.
        toMenu(7);
    }

    /**
     * Opens the five title entries one after another. Each call raises the first zero counter to 1
     * and stops, while every earlier counter below 4 also rises, so from all zeros the calls give
     * 10000, 21000, 32100, 43210 and on. After eight calls all five are 4 and paintUI stops
     * calling.
     */
    private void openingMenu(){
        for(int i = 0;i<openMenu.length;i++){
            if(openMenu[i]==0){
                openMenu[i]++;
                break;
            }else if(openMenu[i]<4){
                openMenu[i]++;
            }
        }
    }

    /**
     * The menu number picks the loader set: 4, 6 and 1 load the menu file in help, VIP and award
     * mode, 7 starts the logos, and 0 loads the title and its music. Menu 10 (profiles) rebuilds
     * its buttons. Drawing is halted and the cached buffer dropped while this runs, and start()
     * resumes drawing at the end.
     */
    private void toMenu(int num){
        stop();
        ImgBuffer = null;
        System.gc();
        if(num==4) loader.init("m.n",MODE_HELP);
        else if (num==6) loader.init("m.n",MODE_VIP);
        else if (num==1) loader.init("m.n",MODE_AWARD);
        else if(num==7){
            // Three logos of 30 frames each: drawLogo switches to the title after 90 frames.
            allTimeLogo = LOGO_NUM*LOGO_TIME;
            mode = MODE_MENU;
            loadLogo();
        }else if(num==0){
            loader.init("m.n",MODE_MENU);
            sound(SOUND_TITLE );
        }
        numMenu = num;
        endGame = 0;
        // The profile screen rebuilds its buttons, which also closes the keyboard and resets
        // dialog boxes.
        if(numMenu==10) initFarmOS();
        if(num==0) {
            openMenu = new int[5];
        }
        start();
    }

    /**
     * Moves b toward a by at most step, and lands on a once within range: b=100, a=80, step=4
     * gives 96. The sliding buttons call it every frame.
     */
    public static int slowEffect(int b,int a,int step){
        if(a==b) return a;
        else if(a>b) return (a>b+step)?(b+step):a;
        else if(a<b) return (a<b-step)?(b-step):a;
        else return a;
    }

    /**
     * Builds the per-level state map from levelState and grafMap: each finished level keeps its
     * own state, and each unplayed neighbour becomes 4 (open). Then shops tied to a shown level
     * are unlocked, and level 0 is open until played. With only level 0 finished at state 2, level
     * 0 gets 2 and level 1 gets 4.
     */
    private int[] getAccessLevel(){
        int[] accessPoint = new int[48];
        for(int i =0;i<48;i++){
            if(levelState[i]!=0){
                accessPoint[i] = levelState[i];
                for(int j = 0;j<grafMap[i].length;j++){
                    if(levelState[grafMap[i][j]]==0) accessPoint[grafMap[i][j]] = 4;
                }
            }
        }
        // Unlocks shop j by copying its maximum level into column 2, only if it is still 0; the
        // change reaches the file with the next save.
        for( int i =0;i<48;i++){
            if(accessPoint[i]!=0){
                for(int j = 0;j<accessLevelShop.length;j++){
                    if(accessLevelShop[j]==i && shopInfo[j][2]==0)shopInfo[j][2]=shopInfo[j][1];
                }
            }
        }
        if(levelState[0]==0) accessPoint[0] = 4;
        return accessPoint;
    }


    /**
     * For each house, the count of its four construction levels that are finished, minus 2: -2 to
     * 2. A value of 0 or more means the house is shown and also picks its frame; three finished
     * levels give 1.
     */
    private int[] getUnderConstruction(){
        int[]ret = new int[12];
        for(int i = 0;i<12;i++){
            int k = 0;
            for(int j = 0;j<4;j++){
                k+=levelState[construction[i][j]]==0?0:1;
            }
            ret[i] = k-2;
        }
        return ret;
    }

    /**
     * Draws the parts of the map that change only between visits: background, fences of shown
     * houses, houses at their build stage, and the overlay layers on top. Called with 0, 0 to fill
     * ImgBuffer, or with the negated scroll when drawing straight to the screen.
     */
    private void drawMapStatic(Graphics dg,int x, int y){
        loader.drawLevel(dg,0,-x,-y);
        int[] uc = getUnderConstruction();
        for(int i = 0;i<12;i++){//Ограждение
            if(uc[i]>=0) loader.drawAnimation(dg,11,i+1,x,y);
        }
        loader.drawAnimation(dg,11,0,x,y);

        for(int i = 0;i<12;i++){//Дома
            if(uc[i]>=0) loader.drawAnimation(dg,4, uc[i]+typeHouse[i],posMapHouse[i][0]+x,posMapHouse[i][1]+y);
        }
        loader.drawAnimation(dg,10,0,x,y);
        loader.drawAnimation(dg,11,13,x,y);
    }

    /**
     * Draws one map frame: static art (cached or direct), level markers, sliding shop and VIP
     * buttons, the running animal, menu button, scroll arrows, compass, and last whichever dialog
     * is open. Needs accessPoint, posMap and the other values set by initMap.
     */
    public void drawMap(Graphics g){
        if(isUsedImgBuffer){
            if(ImgBuffer == null){
                // The whole map goes once into a buffer the size of the level, which is then
                // blitted at the scroll offset each frame; initMap, initShop, initLevel and toMenu
                // drop it so it is rebuilt.
                ImgBuffer = Bitmap.createBitmap(Loader.widthLevel, Loader.heightLevel, Bitmap.Config.RGB_565);
                Canvas c = new Canvas(ImgBuffer);
                Graphics dg = new Graphics(c);
                drawMapStatic(dg,0,0);
            }
            g.drawImage(ImgBuffer,-loader.velocityX,-loader.velocityY, 0);
        }else{
            drawMapStatic(g,-loader.velocityX,-loader.velocityY);
        }
        // levels
        for(int i =0;i<48;i++){
            if(accessPoint[i]!=0){
                int ss = (i==levelComplete)?(isFlash%2):0;// if new level, to flash
                // Marker frame is state*2-1, one less on the flash phase, or 8 while pressed: a
                // level with state 3 uses 5, alternating with 4 when it is levelComplete, and an
                // open level (4) uses 7.
                int cc = accessPoint[i]*2 - 1 - ss;
                if(touch_flash-100==i) cc = 8;
                loader.drawAnimation(g,2,cc,posMap[i][0]-loader.velocityX,posMap[i][1]-loader.velocityY);
            }
        }
        // shop
        posShopButtonB = slowEffect(posShopButtonB,posShopButtonA,stepShop);
        loader.drawAnimation(g,7,(touch_flash==1)?1:0,IntTable.var(52),posShopButtonB);
        imgFnt[1].drawString(g, text_all[117],IntTable.var(52)+IntTable.var(54),posShopButtonB+IntTable.var(55),17);


        // VIP button appears only when isVIP is on and level 2 is finished; drawing it raises
        // stepShop by 2 per frame, so both slides speed up.
        if(isVIP && levelState[2]!=0){
            posVIPButtonB = slowEffect(posVIPButtonB,posVIPButtonA,stepShop);
            loader.drawAnimation(g,15,(touch_flash==7)?1:0,Width-IntTable.var(63),posVIPButtonB);
            loader.drawAnimation(g,15,(isFlash%9)+2,Width-IntTable.var(63),posVIPButtonB);
            stepShop+=2;
        }
        if(isGAG&&gagNumber!=-1){
            drawGag(g,gagNumber);
        }

        // menu button
        loader.drawAnimation(g,0,0,0,0);
        int xx = 0;
        if (STAGE == 6 || STAGE == 11) xx = Width-IntTable.var(286);
        loader.drawAnimation(g,18,0,xx,Height-IntTable.var(73));
        // draw arrow
        isVisArrow = new int[4];
        if(loader.velocityX!=0) isVisArrow[0] = 1;
        if(loader.velocityY!=0) isVisArrow[1] = 1;
        if(loader.velocityX<Loader.widthLevel-Width) isVisArrow[2] = 1;
        if(loader.velocityY<Loader.heightLevel-Height) isVisArrow[3] = 1;
        for(int i = 0;i<4;i++){
            if(isVisArrow[i]==1){
                int anim = ((isFlash%4)>>1);
                if(directMove==i) anim=0;
                loader.drawAnimation(g,9,(i<<1)+anim,posMapDirectTwo[i+3][0],posMapDirectTwo[i+3][1]);
            }
        }
        // opening compase
        int compas;
        // A pressed compass starts from frame 12; compasRun adds 0 to 11 while the opening plays.
        if(touch_flash==0){
            compas = 12;
        }else compas = 0;
        if(compasRun<12){
            compas+=compasRun;
            compasRun++;
        }
        loader.drawAnimation(g,5,compas,0,0);

        loader.drawAnimation(g,6,(touch_flash==2)?1:0,Width-IntTable.var(50),Height-IntTable.var(51));


        // The resume dialog takes precedence over the level dialog when both apply.
        if(gameData != null){
            drawSavedGame(g);
        }else if(selectLevelForGame!=-1){
            drawInfoLevel(g,selectLevelForGame);
        }


    }

    private int gagNumber = -1;
    private int isClickGAG = -1;

    /**
     * Draws the animal that runs in at a screen edge. n encodes the edge n/2 (0 placed from the
     * right edge, 1 from the left, 2 from the bottom) and the slot n%2, with 100 added for the
     * glass variant, which draws an extra layer 10 frames further on. n=103 gives edge 1, slot 1,
     * glass.
     */
    private void drawGag(Graphics g, int n){
        int nn = n;
        boolean isGlass = false;
        if(n>=100){
            nn-=100;
            isGlass = true;
        }
        int type = nn/2;
        int pos = nn-(type<<1);
        // isClickGAG carries the encoded n only while the frame is 5, so pressedCalc rewards a tap
        // only then.
        int frame = anim_r[rollIndex++];
        if(frame==5){
            isClickGAG = (type<<1)+pos+((isGlass)?100:0);
        }else{
            isClickGAG = -1;
        }
        // After a successful tap the animal stays on frame 0 until its run ends.
        if(isClickGAG_ACT!=-1){
            frame = 0;
        }
            if(type==0) {
                loader.drawAnimation(g,type+19,frame,Width-IntTable.var(289),anim_posY[pos]);
                if(isGlass) loader.drawAnimation(g,type+19,frame+10,Width-IntTable.var(289),anim_posY[pos]);
            }
            else if(type==1) {
                loader.drawAnimation(g,type+19,frame,IntTable.var(290),anim_posY[pos]);
                if(isGlass) loader.drawAnimation(g,type+19,frame+10,IntTable.var(290),anim_posY[pos]);
            }
            else if(type==2){
                loader.drawAnimation(g,type+19,frame,anim_posX[pos],Height-IntTable.var(291));
                if(isGlass) loader.drawAnimation(g,type+19,frame+10,anim_posX[pos],Height-IntTable.var(291));
            }
            // At rollIndex 12 the run ends: the animal and the tap bonus are cleared, so paintUI
            // may start a new one.
            if(rollIndex>=anim_r.length-1){
                rollIndex = 0;
                gagNumber = -1;
                isClickGAG_ACT = -1;
            }
    }



    /**
     * Offer to unlock the full game with three buttons: no (200), one labelled SMS (201) and a
     * market button (202), whose x offset depends on STAGE.
     */
    private void drawBuyFullVersion(Graphics g){
        int dx = IntTable.var(90);
        int dy = IntTable.var(91);
        int cx = (Width-dx)>>1;
        int cy = (Height-dy)>>1;
        loader.drawBox(g,dx,dy,null,13,0);

        int xx = 82;
        if(STAGE == 11) xx = 100;
        else if(STAGE == 6) xx = 65;
        strN = loader.drawBlockText(g, text_all[155], 0, cx+(dx>>1), cy+IntTable.var(235),17,IntTable.var(284),0);
        // Button boxes are cached; initMap, initFarmOS and picking a level reset them, since
        // several dialogs share these fields with different layouts.
        if(mapYesRect==null){
            mapYesRect = new int[]{
                IntTable.var(92)+cx,cy+dy-IntTable.var(94),IntTable.var(95),IntTable.var(96)
            };
        }
        if(mapNoRect==null){
            mapNoRect = new int[]{
                IntTable.var(93)+cx,cy+dy-IntTable.var(94),IntTable.var(95),IntTable.var(96)
            };
        }
        if(mapMarketRect==null){
            mapMarketRect = new int[]{
                IntTable.var(92)+cx+xx,cy+dy-IntTable.var(94),IntTable.var(95),IntTable.var(96)
            };
        }
        loader.drawAnimation(g,14,1+((touch_flash==200)?1:0),mapNoRect[0],mapNoRect[1]);
        loader.drawAnimation(g,14,1+((touch_flash==201)?1:0),mapYesRect[0],mapYesRect[1]);
        loader.drawAnimation(g,14,1+((touch_flash==202)?1:0),mapMarketRect[0],mapMarketRect[1]);
        loader.drawAnimation(g,14,4,mapMarketRect[0],mapMarketRect[1]);
        imgFnt[1].drawString(g,text_all[114],mapNoRect[0]+IntTable.var(97),mapNoRect[1]+IntTable.var(165),17);
        imgFnt[1].drawString(g,"SMS",mapYesRect[0]+IntTable.var(97),mapYesRect[1]+IntTable.var(165),17);
    }

    ///////////
    /////////// LESSON
    ///////////


    public static int[] ampltude(int fl,int quadrant){
            int r = ACT[(fl%8)] * 2;
            if(quadrant==0||quadrant==3) return new int[]{r,r};
            else return new int[]{-r,r};
    }

    /**
     * Draws a lesson box beside a point from animation 17, with an OK button and a wobbling
     * pointer. With isType false it shows lesson text num+82; with true it is the shop requirement
     * notice, whose text names the shop and the level still needed from badLevel.
     */
    private void drawLesson(Graphics g,int num,boolean isType){
        int pp = 0;
        if(STAGE == 10) pp = -2;
        int p1 = 13; // lesson
        int p2 = 14;
        String txt = text_all[num+82];
        if(isType){
            p1 = 15;
            p2 = 18;
            // isLesson is badLevel[1]+34 here, so num-34 is the shop index and texts from 138 on
            // hold one phrase per shop.
            txt = text_all[137]+" "+text_all[num-34+138]+" "+Integer.toString(badLevel[0])+" "+text_all[144];
        }

        if(lessonPos==null){
            lessonPos = loader.getPosFromAnimation(17,correctStageTouch,0,0);
        }
        // The first frame draws the text far off screen only to count its lines; strN keeps the
        // count until the lesson changes.
        if(strN==-1){
            strN = loader.drawBlockText(g, txt, 1, 10000, 1000,17,IntTable.var(201),0);
        }


        // Box height grows by IntTable.var(199) per line but never drops below IntTable.var(283).
        int dy = ((strN)*IntTable.var(199))+ IntTable.var(200);
        if(dy<IntTable.var(283)){
            dy = IntTable.var(283);
        }

        int xx = lessonPos[num][0];
        int yy = lessonPos[num][1];

        // The box goes on the side of the point that faces the screen centre, and negative corners
        // are clamped to 0.
        int[] pos = getQuadrant(xx,yy,IntTable.var(198),dy);
        xx = pos[3];
        yy = pos[4];
        if(pos[0]<0) pos[0] = 0;
        if(pos[1]<0) pos[1] = 0;
        if(isType){

            g.setColor(COLOR_BLUE);
            g.fillRect(pos[0]+IntTable.var(236),pos[1]+IntTable.var(236),IntTable.var(198)-(IntTable.var(236)<<1),dy-(IntTable.var(236)<<1));

        }

        loader.drawBoxFree(g,IntTable.var(198),dy,null,p1,1,pos);
        loader.drawBlockText(g, txt, 1, pos[0]+(IntTable.var(198)>>1), pos[1]+IntTable.var(285),17,IntTable.var(201),pp);
        int xxOK = pos[0]+((IntTable.var(198)-IntTable.var(95))>>1);
        int yyOK = pos[1]+dy-IntTable.var(204);

        // Built on the first frame only; pressedCalc tests it, and releasedCalc clears it to close
        // the lesson.
        if(lessonOkRect==null){
                lessonOkRect = new int[]{
                    xxOK,yyOK,IntTable.var(95),IntTable.var(96)
                };
        }

        loader.drawAnimation(g,p2,1+((touch_flash==-1)?0:1),xxOK,yyOK);

        int xxx = 0;
        if(STAGE == 6) xxx=5;
        imgFnt[1].drawString(g,text_all[5],pos[0]+(IntTable.var(198)>>1)+xxx,yyOK+IntTable.var(205),17);
        int[] amp = ampltude(isFlash,pos[2]);

        loader.drawAnimation(g,16,pos[2],xx+amp[0],yy+amp[1]);
    }

    /**
     * Finds the screen quarter of x, y (1 added for the right half, 2 for the lower half) and
     * returns the box corner, the quadrant and the pointer point. In quadrant 0 the box goes right
     * of and below the point; right-half points shift it left, lower-half points put it dy above.
     * A point in the lower left gives quadrant 2, with the box ending at a pointer moved
     * IntTable.var(203) up.
     */
    public int[] getQuadrant(int x,int y, int dx, int dy){
        int quadrant = 0;
        if(x>(Width>>1)) ++quadrant;
        if(y>(Height>>1)) quadrant+=2;
        int[] pos = null;
        if(quadrant==0) pos = new int[]{
            x+IntTable.var(202),y+IntTable.var(202),0,x,y
        };
        else if(quadrant==1){
            int i = x-IntTable.var(203);
            pos = new int[]{
                i-IntTable.var(201),y+IntTable.var(202),1,i,y
            };
        }
        else if(quadrant==2) {
            int i = y-IntTable.var(203);
            pos = new int[]{
                x+IntTable.var(202),i-dy,2,x,i
            };
        }
        else if(quadrant==3){
            int i = x-IntTable.var(203);
            int i1 = y-IntTable.var(203);
            pos = new int[]{
                i-IntTable.var(201),i1-dy,3,i,i1
            };
        }
        return pos;
    }

    private int[] badLevel;
    /**
     * Dialog for a chosen map level. It lists each shop the level needs with the required level
     * and a met or unmet mark, and greys the yes button when a shop falls short. badLevel keeps
     * the last unmet need, which releasedCalc turns into a shop notice.
     */
    private void drawInfoLevel(Graphics g,int level){
        int nLine = 0;
        int[] ac = null;
        if(listStart == null){
            listStart = getNeedLevelHouse(level);
        }
        // The dialog's first frame restarts the timer that testLesson reads.
        if(isEntryGame==-1){
            timeLesson = System.currentTimeMillis();
        }
        isEntryGame = 1;//1 -Можно играть
        if(listStart!=null){
            nLine = listStart.length;
            ac = new int[nLine];
            for(int i = 0;i<nLine;++i){
                // A need is met when the shop's current level is at least the required one;
                // needing shop 1 at 3 with shopInfo[1][0] equal to 2 fails.
                if(shopInfo[listStart[i][1]][0]>=listStart[i][0]){
                    ac[i] = 1;
                }else{
                    ac[i] = 0;
                    isEntryGame = 0;
                    badLevel = listStart[i];
                }
            }
        }
        int dx = IntTable.var(90);
        int dy = IntTable.var(91)+IntTable.var(81)*nLine;
        int cx = (Width-dx)>>1;
        int cy = (Height-dy)>>1;
        loader.drawBox(g,dx,dy,null,13,0);
        if(nLine>0){
            for(int i=0;i<nLine;++i){
                int yy = i*IntTable.var(81);
                loader.drawAnimation(g,14,0,cx+IntTable.var(82),cy+IntTable.var(83)+yy);
                loader.drawAnimation(g,12,ac[i],cx+IntTable.var(84),cy+IntTable.var(85)+yy);
                imgFnt[1].drawString(g,Integer.toString(listStart[i][0]), cx+IntTable.var(86), cy+IntTable.var(87)+yy, 17);
                imgFnt[1].drawString(g,text_all[listStart[i][1]+34],cx+IntTable.var(88), cy+IntTable.var(89)+yy, 20);
            }
        }
        imgFnt[0].drawString(g,text_all[44],cx+(dx>>1), cy+IntTable.var(235), 17);
        if(mapYesRect==null){
            mapYesRect = new int[]{
                IntTable.var(92)+cx,cy+dy-IntTable.var(94),IntTable.var(95),IntTable.var(96)
            };
        }
        if(mapNoRect==null){
            mapNoRect = new int[]{
                IntTable.var(93)+cx,cy+dy-IntTable.var(94),IntTable.var(95),IntTable.var(96)
            };
        }
        loader.drawAnimation(g,14,1+((touch_flash==200)?1:0),mapNoRect[0],mapNoRect[1]);
        // An unmet need shows the yes button in frame 3, but it still takes taps; releasedCalc
        // then opens the shop instead of the level.
        if(isEntryGame==1){
            loader.drawAnimation(g,14,1+((touch_flash==201)?1:0),mapYesRect[0],mapYesRect[1]);
        }else if(isEntryGame==0){
            loader.drawAnimation(g,14,3,mapYesRect[0],mapYesRect[1]);
        }
        imgFnt[1].drawString(g,text_all[114],mapNoRect[0]+IntTable.var(97),mapNoRect[1]+IntTable.var(165),17);
        imgFnt[1].drawString(g,text_all[115],mapYesRect[0]+IntTable.var(97),mapYesRect[1]+IntTable.var(165),17);
    }

    /**
     * Shows logo isFlash/30 centred on black; once allTimeLogo frames have passed it switches to
     * the title and drops the logo images.
     */
    public void drawLogo(Graphics g){

        g.setColor(COLOR_BLACK);
        g.fillRect(0, 0, Width, Height);
        int cadr = isFlash/LOGO_TIME;
        if(isFlash>=allTimeLogo){
            toMenu(0);
            logoImg = null;
            System.gc();
            sound(SOUND_TITLE );
        }else{
            g.drawImage(logoImg[cadr], (Width-logoImg[cadr].getWidth())>>1, (Height-logoImg[cadr].getHeight())>>1, 0);
        }
    }

    /**
     * Rebuilds the profile screen from scratch: resets keyboard and dialog boxes, adds the four
     * fixed buttons as rows 0 to 3, then one button per profile.
     */
    public void initFarmOS(){
        isButtonMain = -1;
        buttonMain = null;
        isKeyboard = false;
        mapYesRect=null;
        mapNoRect=null;
        addButtonMain(FARMOS_EXIT);
        addButtonMain(FARMOS_BAG);
        addButtonMain(FARMOS_EDIT);
        addButtonMain(FARMOS_NEW);
        for(int i = 0;i<PROFILE.length;i++){
            // Profiles fill columns of IntTable.var(319) rows spaced by IntTable.var(301); with 4
            // rows, profile 5 lands in column 1, row 1.
            int x = IntTable.var(302)+IntTable.var(301)*(i/IntTable.var(319));
            int y = IntTable.var(302)+(i%IntTable.var(319))*IntTable.var(301);
            addButtonMain(FARMOS_PROFILE,x,y,i);
        }
    }

    /**
     * Draws the profile screen icons from row 1 on, so the exit button gets none. Profile buttons
     * show the icon picked by the profile's sex field with the name below; the selected one
     * bounces with JUMPCOW and gets an extra overlay. Text is drawn with the image font forced on,
     * and the earlier setting is restored.
     */
    public void drawFarmOS(Graphics g){
            boolean old = IMAGE_FONT;
            for(int i = 1;i<buttonN;i++){
                String str = "";
                int anim = -1;
                if(buttonMain[i][4]==FARMOS_BAG){
                    anim = 4;
                }else if(buttonMain[i][4]==FARMOS_EDIT){
                    anim = 5;
                }else if(buttonMain[i][4]==FARMOS_NEW){
                    anim = 3;
                }else if(buttonMain[i][4]==FARMOS_PROFILE){
                    anim = PROFILE[buttonMain[i][5]].sex;
                    str =  PROFILE[buttonMain[i][5]].name;
                }
                int yy = 0;
                if (currentProfile== buttonMain[i][5]){
                    yy = JUMPCOW[isFlash%8];
                }
                if(anim!=-1) loader.drawAnimation(g,animIcon,anim,buttonMain[i][0],buttonMain[i][1]+yy);
                if(str.length()>0){
                    if (currentProfile== buttonMain[i][5]){
                        loader.drawAnimation(g,animIcon,2,buttonMain[i][0],buttonMain[i][1]+yy);
                    }
                    IMAGE_FONT = true;
                    imgFnt[1].drawString(g,str,buttonMain[i][0]+(IntTable.var(296)>>1),buttonMain[i][1]+IntTable.var(296)+5,17);
                }
                IMAGE_FONT = true;
                imgFnt[1].drawString(g,Loader.getTime(PROFILE[currentProfile].time/60L),Width - IntTable.var(317),Height- IntTable.var(318),24);
                if(isKeyboard){
                    drawKeyboard(g);
                }
                if(isDeleteProfile!=-1){
                    drawDeleteProfile(g);
                }
                IMAGE_FONT = old;
            }
    }

    /**
     * Confirm dialog for deleting the current profile; pressedCalc sets codes 200 and 201 on its
     * buttons.
     */
    public void drawDeleteProfile(Graphics g){
        int cx = (Width-IntTable.var(161))>>1;
        int cy = (Height-IntTable.var(162))>>1;

        loader.drawBox(g,IntTable.var(161),IntTable.var(162),null,animModel[5],0);
        if(mapYesRect==null){
            mapYesRect = new int[]{
                IntTable.var(92)+cx,IntTable.var(162)+cy-IntTable.var(94),IntTable.var(95),IntTable.var(96)
            };
        }
        if(mapNoRect==null){
            mapNoRect = new int[]{
                IntTable.var(188)+cx,IntTable.var(162)+cy-IntTable.var(94),IntTable.var(95),IntTable.var(96)
            };
        }
        loader.drawAnimation(g,animModel[6],(touch_flash==200)?1:0,mapNoRect[0],mapNoRect[1]);
        loader.drawAnimation(g,animModel[6],(touch_flash==201)?1:0,mapYesRect[0],mapYesRect[1]);

        loader.drawBlockText(g, text_all[160], 0, cx+(IntTable.var(161)>>1), cy+ IntTable.var(163),17,IntTable.var(320),0);
        imgFnt[1].drawString(g,text_all[114],mapNoRect[0]+IntTable.var(97),mapNoRect[1]+IntTable.var(165),17);
        imgFnt[1].drawString(g,text_all[115],mapYesRect[0]+IntTable.var(97),mapYesRect[1]+IntTable.var(165),17);
    }

    private void addButtonMain(int type){
        addButtonMain(type,0,0,0);
    }

    /**
     * Appends a button row, allocating the 15-row table and resetting the count when it is null.
     * Fixed buttons get screen positions: exit at the bottom left; bag, edit and new stacked up
     * the right edge one IntTable.var(301) apart. Profile buttons take x, y and their profile
     * index.
     */
    private void addButtonMain(int type,int x,int y,int button){
        if(buttonMain==null){
            isButtonMain = -1;
            buttonMain = new int[15][6];
            buttonN = 0;
        }
        buttonMain[buttonN][2] = IntTable.var(296);
        buttonMain[buttonN][3] = IntTable.var(296);
        buttonMain[buttonN][4] = type;
        buttonMain[buttonN][5] = -1;
        if(type==FARMOS_EXIT){
            buttonMain[buttonN][0] = 0;
            buttonMain[buttonN][1] = Height - IntTable.var(298);
            buttonMain[buttonN][2] = IntTable.var(297);
            buttonMain[buttonN][3] = IntTable.var(298);
        }else if(type==FARMOS_BAG){
            buttonMain[buttonN][0] = Width-IntTable.var(299);
            buttonMain[buttonN][1] = Height - IntTable.var(300);
        }else if(type==FARMOS_EDIT){
            buttonMain[buttonN][0] = Width-IntTable.var(299);
            buttonMain[buttonN][1] = Height - IntTable.var(300)-IntTable.var(301);
        }else if(type==FARMOS_NEW){
            buttonMain[buttonN][0] = Width-IntTable.var(299);
            buttonMain[buttonN][1] = Height-IntTable.var(300)-(IntTable.var(301)<<1);
        }else{
            buttonMain[buttonN][0] = x;
            buttonMain[buttonN][1] = y;
            buttonMain[buttonN][5] = button;
        }
        buttonN++;
    }

    /**
     * Stores the first row whose box contains the point; nothing changes when no button is hit.
     */
    public void pressedButtonMain(int x,int y){
        if(buttonMain != null){
            for(int i = 0;i<buttonN;i++){
                if(testClick(x,y,buttonMain[i])){
                    isButtonMain = i;
                    return;
                }
            }
        }
    }

    /**
     * Acts on a released profile screen button. Another profile's button saves the current one,
     * loads the chosen one with its language and records it as current. Row 0 returns to options;
     * row 1 opens delete for the current profile when at least two exist; row 2 edits its name and
     * sex; row 3 opens the keyboard for a new profile while fewer than ten exist.
     */
    public void releasedButtonMain(int num){
        if(buttonMain[num][5]!=-1 && buttonMain[num][5]!=currentProfile){
            save(); ///save current
            accessShop = null;
            currentProfile = buttonMain[num][5];
            load();
            loadStrings(isOption[2]);
            saveProfile();
        }else if(num==0){
            toMenu(2);
        }else if(num == 1 && PROFILE.length>1){
            isDeleteProfile = currentProfile;
        }else if(num == 2){
            targetPlayer = currentProfile;
            inputText = PROFILE[targetPlayer].name;
            sexPlayer = PROFILE[targetPlayer].sex;
            isKeyboard = true;
        }else if(num==3 && PROFILE.length<10){
            inputText = "PLAYER";
            sexPlayer = 0;
            isKeyboard = true;
            targetPlayer = -1;
            accessShop = null;
        }
    }
    private static int[][] posKeyBoard;

    /**
     * Draws the keyboard background and its 28 keys: 26 letters A to Z, one more key, and key 27
     * in its own frame with no letter. Key positions are read once, relative to the keyboard
     * corner.
     */
    public void drawKeyboardStatic(Graphics g){
         if(posKeyBoard==null){
               posKeyBoard =   loader.getPosFromAnimation(animKeyboard,0,xxKeyboard,yyKeyboard);
         }
      loader.drawAnimation(g,animKeyboard,1,xxKeyboard,yyKeyboard);
      g.setColor(COLOR_VIP);
      g.fillRect(xxKeyboard+IntTable.var(305),yyKeyboard+IntTable.var(306),IntTable.var(307),IntTable.var(308));
      boolean old = IMAGE_FONT;

         for(int i = 0;i<28;i++){
             loader.drawAnimation(g,animKeyboard,(i==27)?5:4,posKeyBoard[i][0],posKeyBoard[i][1]);
             if(i!=27){
                 String leter = ""+((char)('A'+i));
                 IMAGE_FONT = true;
                 imgFnt[4].drawString(g,leter,posKeyBoard[i][0]+IntTable.var(309),posKeyBoard[i][1]+IntTable.var(310),17);
             }
         }
        IMAGE_FONT = old;
    }

    /**
     * Draws the keyboard parts that change: sex choice, the typed name with a cursor blinking
     * every 4 frames while under 8 letters, and an enlarged copy of the letter being pressed. The
     * static part is redrawn here only when no buffer holds it.
     */
    public void drawKeyboard(Graphics g){
        if(!isUsedImgBuffer || ImgBuffer==null){
           drawKeyboardStatic(g);
        }
      loader.drawAnimation(g,animKeyboard,2+sexPlayer,xxKeyboard,yyKeyboard);

      String c = "";
      if(inputText.length()<8){
          if((isFlash%8)<4) c="";
          else c="_";
      }

         boolean old = IMAGE_FONT;
         IMAGE_FONT = true;
         imgFnt[4].drawString(g,inputText+c,xxKeyboard+IntTable.var(315),yyKeyboard+IntTable.var(316),20);

         if(posSymbol!=-1 && posSymbol<26){
             IMAGE_FONT = true;
             String leter = ""+((char)('A'+posSymbol));
             loader.drawAnimation(g,animKeyboard,6,posKeyBoard[posSymbol][0]-IntTable.var(311),posKeyBoard[posSymbol][1]-IntTable.var(312));
             imgFnt[4].drawString(g,leter,posKeyBoard[posSymbol][0]-IntTable.var(313),posKeyBoard[posSymbol][1]-IntTable.var(314),17);
         }

        IMAGE_FONT = old;
    }

    /**
     * Asks whether to resume the saved level; releasedCalc resumes on 201 through initLevel(-1,
     * false) and discards gameData on 200.
     */
    public void drawSavedGame(Graphics g){
        int cx = (Width-IntTable.var(161))>>1;
        int cy = (Height-IntTable.var(162))>>1;
        loader.drawBox(g,IntTable.var(161),IntTable.var(162),null,13,0);
        if(mapYesRect==null){
            mapYesRect = new int[]{
                IntTable.var(92)+cx,IntTable.var(162)+cy-IntTable.var(94),IntTable.var(95),IntTable.var(96)
            };
        }
        if(mapNoRect==null){
            mapNoRect = new int[]{
                IntTable.var(188)+cx,IntTable.var(162)+cy-IntTable.var(94),IntTable.var(95),IntTable.var(96)
            };
        }
        loader.drawAnimation(g,14,1+((touch_flash==200)?1:0),mapNoRect[0],mapNoRect[1]);
        loader.drawAnimation(g,14,1+((touch_flash==201)?1:0),mapYesRect[0],mapYesRect[1]);

        loader.drawBlockText(g, text_all[60], 0, cx+(IntTable.var(161)>>1), cy+ IntTable.var(163),17,IntTable.var(164),0);
        imgFnt[1].drawString(g,text_all[114],mapNoRect[0]+IntTable.var(97),mapNoRect[1]+IntTable.var(165),17);
        imgFnt[1].drawString(g,text_all[115],mapYesRect[0]+IntTable.var(97),mapYesRect[1]+IntTable.var(165),17);

    }

    /**
     * Language list of LANG_NUM buttons with codes 150 plus index. Boxes are built once: fewer
     * than 9 are stacked in a computed column, otherwise positions come from an animation. Names
     * use the image font, and the font setting is then reset for the current language.
     */
    public void drawSelectLanguage(Graphics g){
        int dy = IntTable.var(180)+LANG_NUM*IntTable.var(181);
        int cx = (Width-IntTable.var(179))>>1;
        int cy = ((Height-dy)>>1)+IntTable.var(183);
        if(langRect==null){
            langRect = new int[LANG_NUM][];
            if(LANG_NUM<9){
                for(int i = 0;i<LANG_NUM;i++){
                    langRect[i] = new int[]{
                        ((IntTable.var(179)-IntTable.var(182))>>1)+cx,IntTable.var(181)*i+cy+IntTable.var(184),IntTable.var(182),IntTable.var(183)
                    };
                }
            }else{
                int[][] tempPos = loader.getPosFromAnimation(animModel[9],0,-correctStageX,correctStageY);
                for(int i = 0;i<LANG_NUM;i++){
                    langRect[i] = new int[]{
                        tempPos[i][0],tempPos[i][1],IntTable.var(182),IntTable.var(183)
                    };
                }
            }
        }
        for(int i = 0;i<LANG_NUM;i++){
            loader.drawAnimation(g,animModel[4],(touch_flash==(150+i))?1:0,langRect[i][0],langRect[i][1]);
            String text = text_all[50+i];
            if(i==9) text = "a";
            IMAGE_FONT = true;
            imgFnt[IntTable.var(213)].drawString(g,text,langRect[i][0]+(IntTable.var(182)>>1),langRect[i][1]+IntTable.var(185),17);


        }
        IMAGE_FONT = (isOption[2]!=9);
    }

    /**
     * Shop screen. The background, menu art and title go once into a screen-sized buffer; each
     * frame then draws every unlocked shop, the coins and the back button.
     */
    public void drawShop(Graphics g){
        if(ptShop==null){
            ptShop = loader.getPosFromAnimation(3,0,-correctStageX,correctStageY);
        }
        if(isUsedImgBuffer){

            if(ImgBuffer == null){
                ImgBuffer = Bitmap.createBitmap(Width, Height, Bitmap.Config.RGB_565);
                Canvas c = new Canvas(ImgBuffer);
                Graphics dg = new Graphics(c);
                dg.setColor(COLOR_BACKROUND);
                dg.fillRect(0, 0, Width, Height);

                 // draw backround
                loader.drawLevel(dg,0,correctStageX,-correctStageY);
                loader.drawAnimation(dg,0,0,0,0);
                int xx = 0;
                if(STAGE == 6 || STAGE == 11) xx = Width-IntTable.var(286);
                loader.drawAnimation(dg,5,0,xx,Height-IntTable.var(73));
                if(STAGE!=10){
                    loader.drawAnimation(dg,1,0,(Width-IntTable.var(147))>>1,0);
                }
                imgFnt[0].drawString(dg,text_all[117],Width>>1,ptShop[51][1],17);
            }
            g.drawImage(ImgBuffer,0,0, 0);
        }else{
            g.setColor(COLOR_BACKROUND);
            g.fillRect(0, 0, Width, Height);

             // draw backround
            loader.drawLevel(g,0,correctStageX,-correctStageY);
            loader.drawAnimation(g,0,0,0,0);
            int xx = 0;
            if(STAGE == 6 || STAGE == 11) xx = Width-IntTable.var(286);
            loader.drawAnimation(g,5,0,xx,Height-IntTable.var(73));
            if(STAGE!=10){
                loader.drawAnimation(g,1,0,(Width-IntTable.var(147))>>1,0);
            }
            imgFnt[0].drawString(g,text_all[117],Width>>1,ptShop[51][1],17);
        }
        // Shop button codes: -1 hidden (not unlocked), 0 at max level, 1 too expensive, 2 can buy.
        // The codes are cached until accessShop is cleared, which happens after a purchase, a
        // profile switch, delete or reset, or a game result.
        if(accessShop==null){
            // Shop 0 unlocked at level 2 of 5 with 125 coins: its price shopUpgrade[0][2] is 130,
            // so the code is 1 and the button is greyed.
            accessShop = new int[10];
            for(int i = 0;i<10;i++){
                if(shopInfo[i][2] == 0) accessShop[i] = -1;
                else if(shopInfo[i][0]==shopInfo[i][1]) accessShop[i] = 0;
                else if(shopUpgrade[i][shopInfo[i][0]]<=moneyGame) accessShop[i] = 2;
                else accessShop[i] = 1;
            }
        }
        for(int i = 0;i<10;i++){
            if(accessShop[i]>=0) drawFabric(g,i,accessShop[i]);
        }

        imgFnt[1].drawString(g, Integer.toString(moneyGame) , ptShop[50][0], ptShop[50][1], 3);
        loader.drawAnimation(g,19,(touch_flash==101)?1:0,Width-IntTable.var(50),Height-IntTable.var(51));

    }

    /**
     * Draws one shop: its building frame, current level, the machine frame for shops 0 to 5, its
     * name and the price button. Shop n uses points ptShop[n*5] to ptShop[n*5+4].
     */
    private void drawFabric(Graphics g,int n,int accessButton){
        int flash;
        if(n==touch_flash) flash = 1;
        else flash = 0;
        int type;
        if (n<6) type = 4;
        else  type = n;
        int nn = shopInfo[n][0];
        // At maximum level the previous level's picture is shown: shop 2 at level 5 of 5 uses nn=4
        // and frame 2*21+4*4+1 = 59.
        if(shopInfo[n][0]!=0 && shopInfo[n][0]==shopInfo[n][1]){
            nn = shopInfo[n][0]-1;
        }
        int fabric = 0;
        if(n<6){
            fabric = (n*5)+TYPE_LEVEL[shopInfo[n][0]];
        }
        int lvl = nn+1;

        // Shops 6 and up use frame level+1, or the row length at maximum, and shop 6 multiplies by
        // 4, so shop 6 at level 1 uses frame 8.
        if(n<6) lvl = (n*21)+nn*4+1;
        else{
            if (accessButton==0) lvl = shopUpgrade[n].length;
            if(n==6) lvl*=4;
        }
        int ind = n*5;
        boolean isVis  = true;
        if((STAGE==10 || STAGE==6) && (type==7 || type==8)) isVis = false;
        if(isVis)loader.drawAnimation(g,type,lvl,ptShop[ind][0],ptShop[ind][1]);
        loader.drawAnimation(g,12,0,ptShop[ind+1][0],ptShop[ind+1][1]);
        imgFnt[1].drawString(g, Integer.toString(shopInfo[n][0]), ptShop[ind+1][0]+IntTable.var(231), ptShop[ind+1][1]+IntTable.var(232), 6);
        if(n<6)loader.drawAnimation(g,13,fabric,ptShop[ind+4][0],ptShop[ind+4][1]);
        imgFnt[1].drawString(g,text_all[n+34],ptShop[ind+3][0],ptShop[ind+3][1],17);
        // The price is printed only for codes 1 and 2; code 0 means maximum level, where
        // shopUpgrade has no entry for the current level.
        if(accessButton>=1){
            if(accessButton==1){
                loader.drawAnimation(g,10,2,ptShop[ind+2][0],ptShop[ind+2][1]);
            }else if(accessButton==2){
                loader.drawAnimation(g,10,flash,ptShop[ind+2][0],ptShop[ind+2][1]);
            }
            imgFnt[1].drawString(g, Integer.toString(shopUpgrade[n][shopInfo[n][0]]), ptShop[ind+2][0]+IntTable.var(233), ptShop[ind+2][1]+IntTable.var(234), 6);
        }else if(accessButton!=0){
            loader.drawAnimation(g,10,2,ptShop[ind+2][0],ptShop[ind+2][1]);
        }
    }

    /**
     * Draws the 18 award cells with earned ones overlaid, the frame, and the text of flashAward.
     * The text is first drawn off screen to count lines and moves down by IntTable.var(46) when it
     * fits on one.
     */
    private void drawAward(Graphics g){
        if(ptAward==null){
            ptAward = loader.getPosFromAnimation(animModel[0],(isVIP)?0:1,-correctStageX,correctStageY);
        }
        for(int i = 0;i<18;i++){
            int xx = 0;
            int yy = 0;
            if(flashAward==i){
                // The selected cell jitters by 0 to 2 on each axis every frame.
                xx = getRandom(3);
                yy = getRandom(3);
            }
            loader.drawAnimation(g,animModel[5],i,ptAward[i][0]+xx,ptAward[i][1]+yy);
            if(awardGame[i] == 1){
                int awd = i+18;
                if(isDemo && awd==20){//Если демо то не паказываем 1-ю
                    awd = 36;
                }
                loader.drawAnimation(g,animModel[5],awd,ptAward[i][0]+xx,ptAward[i][1]+yy);
            }
        }
        loader.drawAnimation(g,animModel[4],0,ptAward[18][0],ptAward[18][1]);
        int addY = 0;
        String txt = "";
        if(flashAward!=-1){
            txt = text_all[flashAward+6];
        }
        int st = loader.drawBlockText(g, txt, 1, 0, 1000, 17, IntTable.var(166),0);
        if(st==1){
            addY = IntTable.var(46);
        }
        loader.drawBlockText(g,  txt, 1, ptAward[19][0], ptAward[19][1]+addY, 17, IntTable.var(166),0);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ---------------------- system input -----------------------
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static int[] pressedPos = null;
    /**
     * Touch handlers only store the latest coordinates; paintUI handles them at the start of the
     * next frame, so a press and a release in one frame are both seen, but repeated presses
     * collapse to the last.
     */
    public static int[] releasedPos = null;
    @Override
    protected void pointerPressed(int x, int y){
        pressedPos = new int[]{x,y};
    }

    @Override
    protected void pointerReleased(int x, int y){
       releasedPos = new int[]{x,y};
    }

    private int[] isVisArrow = new int[4];

    /**
     * Handles a press: finds the item under it, stores its code in touch_flash and vibrates,
     * without acting on it. The keyboard and each mode have their own order of checks, and
     * exceptions are dropped silently.
     */
    private void pressedCalc(int x, int y){
        try{
            if(isKeyboard){
                posSymbol = loader.downTouch(animKeyboard,0,x-xxKeyboard,y-yyKeyboard,8);
            }else{
                if(mode == MODE_GAME){
                    // Game dialogs take presses in this order; with none open the tap goes
                    // straight to the farm simulation.
                    if(FarmSim.isInfoTarget){
                        touch_flash = FarmSim.clickMenu(x,y,4);
                    }else if(FarmSim.isInfoStart){
                        touch_flash = FarmSim.clickMenu(x,y,1);
                    }else if(FarmSim.isEndGame == 0){
                        touch_flash = FarmSim.clickMenu(x,y,2);
                    }else if(FarmSim.isMenuGame){
                        touch_flash = FarmSim.clickMenu(x,y,0);
                    }else if(FarmSim.isLesson != -1){
                        touch_flash = FarmSim.clickMenu(x,y,3);
                    }else if(isPay != -1){
                        touch_flash = FarmSim.clickMenu(x,y,5);
                    }else{
                        FarmSim.click(x,y);
                    }
                }else if(mode == MODE_SHOP){
                    // An open lesson blocks the shop: only its OK button (300) reacts.
                    if(lessonOkRect!=null){
                        if(testClick(x,y,lessonOkRect)) touch_flash = 300;
                        return;
                    }
                    if(testClick(x,y,backRect)){
                        touch_flash = 101;
                        return;
                    }
                    if(touch_flash == -1){
                        // Shop items are hit-tested in stage coordinates and only when no code is
                        // set yet.
                        touch_flash = loader.downTouch(2,correctStageX+x,y-correctStageY);
                    }
                }else if(mode == MODE_MAP){
                    // tap on the running animal gives a money bonus
                    if(isClickGAG != -1){
                        // A tap on the running animal in its active frames pays 10 or 100 into
                        // bankGame, queues a flying amount, plays effect 13 and skips every other
                        // check.
                        int ss = 0;
                        if(STAGE == 6 && Width == 400) ss = 1;
                        int touch_duck = loader.downTouch(22,ss,x,y);
                        int nn = isClickGAG;
                        if(nn>=100) nn -= 100;
                        if(touch_duck == nn){
                            isClickGAG_ACT = (isClickGAG>=100)?100:10;
                            addAnimation(new int[]{ANIM_MONEYFLY,x,y,isClickGAG_ACT});
                            addSound(13);
                            bankGame += isClickGAG_ACT;
                            return;
                        }
                    }
                    if(lessonOkRect!=null){
                        if(testClick(x,y,lessonOkRect)) touch_flash = 300;
                        return;
                    }
                    // While a level, purchase or resume dialog is open only its buttons react.
                    if(selectLevelForGame!=-1 || isBuyFullVersion || gameData!=null){
                        if(testClick(x,y,mapNoRect)) touch_flash = 200;
                        if(testClick(x,y,mapYesRect)) touch_flash = 201;
                        if(mapMarketRect!=null && testClick(x,y,mapMarketRect)) touch_flash = 202;
                        if(touch_flash != -1) SoundManager.vibrate(TIME_VIBRATE);
                        return;
                    }
                    if(touch_flash == -1){
                        // A compass press records the time so releasedCalc can measure it.
                        touch_flash = loader.downTouch(8,correctStageTouch,x,y);
                        lenTime = -1;
                        if(touch_flash == 0){
                            lenTime = System.currentTimeMillis();
                            return;
                        }
                    }
                    // Codes 3 to 6 are the arrows; one starts scrolling only if that arrow is
                    // shown, and restarts the compass animation.
                    if(touch_flash>2 && touch_flash<7 && isVisArrow[touch_flash-3]==1){
                        directMove = touch_flash-3;
                        mapN = 8;
                        compasRun = 0;
                    }
                    if(touch_flash == -1){
                        // Markers are hit in map coordinates (screen plus scroll), and only
                        // reachable levels give 100 plus their index.
                        int mapTouch = loader.downTouch(1,loader.velocityX+x,loader.velocityY+y);
                        if(mapTouch!=-1 && accessPoint[mapTouch]>0){
                            touch_flash = mapTouch+100;
                        }
                    }
                }else if(mode == MODE_MENU || mode == MODE_HELP || mode == MODE_VIP || mode == MODE_AWARD){
                    // The logo run ignores touches.
                    if(numMenu == 7){
                        return;
                    }
                    // Profile screen: the delete dialog takes the press first, then the buttons; a
                    // button hit ends the handling.
                    if(numMenu == 10){
                        if(isDeleteProfile != -1){
                            if(testClick(x,y,mapNoRect)) touch_flash = 200;
                            if(testClick(x,y,mapYesRect)) touch_flash = 201;
                            if(touch_flash != -1) SoundManager.vibrate(TIME_VIBRATE);
                            return;
                        }
                        pressedButtonMain(x,y);
                        if(isButtonMain != -1) return;
                    }
                    // Tapping the balloon on the title calls toMoreGames at once.
                    if(numMenu == 0 && isMoreGames && testClick(x,y,flyBallonRect)){
                        toMoreGames();
                        return;
                    }
                    if(numMenu == 2 && isSelectLanguage && touch_flash == -1){
                        for(int i = 0;i<LANG_NUM;i++){
                            if(testClick(x,y,langRect[i])){
                                touch_flash = i+150;
                                break;
                            }
                        }
                    }
                    int addX = 0;
                    int addY = 0;
                    // Screens drawn in stage coordinates need the same offsets for hit tests;
                    // options use a bottom-aligned offset.
                    if(numMenu == 1 || numMenu == 6 || numMenu == 4 || numMenu == 5 || numMenu == 8 || numMenu == 9){
                        addX = correctStageX;
                        addY = correctStageY;
                    }else if(numMenu == 2){
                        addY = Height-IntTable.var(72);
                    }
                    if(touch_flash == -1){
                        if(numMenu == 1){
                            touch_flash = loader.downTouch(animModel[0],(isVIP)?0:1,x+addX,y-addY);
                        }else{
                            touch_flash = loader.downTouch(animModel[0],x+addX,y-addY);
                        }
                    }
                    // The back button overrides any other code on these menus.
                    if((numMenu == 1 || numMenu == 2 || numMenu == 3 || numMenu == 4 || numMenu == 5 || numMenu == 6
                            || numMenu == 8 || numMenu == 9) && testClick(x,y,backRect)){
                        touch_flash = 101;
                    }
                    // On the award screen any code below 18, -1 included, becomes the shown award,
                    // and a hit plays the money sound.
                    if(numMenu == 1 && touch_flash < 18){
                        flashAward = touch_flash;
                        if(touch_flash != -1) sound(SOUND_MONEY);
                    }
                }
                if(touch_flash != -1){
                    SoundManager.vibrate(TIME_VIBRATE);
                }
            }
        }catch(Exception e){
        }
    }

    public boolean testClick(int downX, int downY, int[] rect){
        return Loader.collisionRect(downX,downY,rect);
    }

    /**
     * Draws the VIP screen in two passes around the menu art: first the panel and the sliding buy
     * or choose button, then the selected item with a locked overlay (0), a blinking bought
     * overlay (2), and frame 10 when chosen.
     */
    private void drawVIP(Graphics g,boolean isUp){
        if(!isUp){
            g.setColor(COLOR_VIP);
            g.fillRect(IntTable.var(76)-correctStageX,IntTable.var(77),IntTable.var(78),IntTable.var(79));
            posBuyButtonB = slowEffect(posBuyButtonB,posBuyButtonA,stepShop);
            stepShop +=2;

            loader.drawAnimation(g,animModel[1],(touch_flash==1)?1:0,IntTable.var(52),posBuyButtonB);
            String text = text_all[118];
            if(accessVIP[selectVIP]==2) text = text_all[134];
            imgFnt[1].drawString(g,text,IntTable.var(52)+IntTable.var(228),posBuyButtonB+IntTable.var(229),17);
        }else{
            int xx = IntTable.var(74)-correctStageX;

            loader.drawAnimation(g,animModel[4],0,xx ,IntTable.var(75));
            loader.drawAnimation(g,animModel[8],selectVIP,xx,IntTable.var(75));
            if(accessVIP[selectVIP]==0){
                  loader.drawAnimation(g,animModel[4],1,xx ,IntTable.var(75));
            }else if(accessVIP[selectVIP]==2){
                  loader.drawAnimation(g,animModel[4],2+(isFlash%8),xx ,IntTable.var(75));
            }
            if(chooseVIP[selectVIP]==1){
                  loader.drawAnimation(g,animModel[4],10,xx ,IntTable.var(75));
            }
        }
    }

    private int posBuyButtonA;
    private int posBuyButtonB;
    /**
     * Sets where the buy button slides: up to its spot when the item is buyable or bought, down
     * below the shop button position when locked. Positions reset only when the target changes, so
     * paging between two buyable items does not restart the slide.
     */
    private void initButtonBuy(boolean isMoveUp){
        stepShop = 4;
        if(isMoveUp){
            if(posBuyButtonA!=Height-IntTable.var(53)){
                posBuyButtonA=Height-IntTable.var(53);
                posBuyButtonB = posShopButtonA+45;
            }
        }else{
            if(posBuyButtonA!=posShopButtonA+45){
                posBuyButtonB = Height-IntTable.var(53);
                posBuyButtonA = posShopButtonA+45;
            }
        }
    }

    /**
     * Marks VIP item object as bought and saves. Items 0 and 2 also open 1 and 3; items 4 to 6 set
     * the animal card, so object 5 gives card 1 worth 700, selected.
     */
    private void buyShops(int object){
        sound(SOUND_MONEY);
        accessVIP[object] = 2;
        if(object==0 || object==2) accessVIP[object+1] = 1;
        if(object>=4){
            cardVIP[0] = object-4;
            cardVIP[1] = ANIMAL_CARD[cardVIP[0]];
            cardVIP[2] = 1;
        }
        save();
    }

        /**
         * Toggles whether VIP item object is in use. Items 0/1 and 2/3 are pairs where choosing
         * one clears the other; for cards the choice is copied into cardVIP[2].
         */
        private void chooseShops(int object){
        if(object==0 || object==2) chooseVIP[object+1] = 0;
        if(object==1 || object==3) chooseVIP[object-1] = 0;
        chooseVIP[object] = (byte)(1-chooseVIP[object]);
        if(object>=4) cardVIP[2] = chooseVIP[object];
        save();
    }


    /**
     * Acts on the release of the press that pressedCalc recorded. The keyboard, delete dialog and
     * profile buttons come first; otherwise the compass timing is checked, then touch_flash is
     * acted on by mode and menu and cleared.
     */
    private void releasedCalc(int x, int y){

        directMove = -1;
        if(isKeyboard){
          // Keys 0 to 25 add a letter up to 8, 26 removes the last letter, 28 and 29 set sexPlayer
          // to 1 and 0, and 27 accepts a non-empty name. Accepting creates a profile when
          // targetPlayer is -1, else renames that profile.
          if(posSymbol!=-1 && posSymbol<26  && inputText.length()<8){
              inputText+=((char)('A'+posSymbol));
          }else if(posSymbol == 26&& inputText.length()>0){
              inputText = inputText.substring(0,inputText.length()-1);
          }else if(posSymbol == 28){
              sexPlayer = 1;
          }else if(posSymbol == 29){
              sexPlayer = 0;
          }else if(posSymbol == 27  && inputText.length()>0){//DONE
            isKeyboard = false;
            ImgBuffer = null;
             if(targetPlayer==-1){
                 addProfile(inputText, sexPlayer);
                 initFarmOS();
                 isKeyboard = false;
             }else{
                 PROFILE[targetPlayer].name = inputText;
                 PROFILE[targetPlayer].sex = (byte) sexPlayer;
                 saveProfile();
                 initFarmOS();
                 isKeyboard = false;
             }
          }
          posSymbol = -1;
        }else if(isDeleteProfile != -1){
             if(touch_flash == 201){
                 deleteProfile(isDeleteProfile);
             }
            touch_flash = -1;

            initFarmOS();
            isDeleteProfile = -1;
        }else
            if(isButtonMain!=-1){
                releasedButtonMain(isButtonMain);
                isButtonMain = -1;
            }else{
                // long and short presses on the compass form a hidden code
                if(lenTime!=-1&&!isCheat){
                    // A wrong press length resets the count to 0, and a release of any press made
                    // elsewhere also resets it.
                    int morze = 1;/// --
                    if(System.currentTimeMillis()-lenTime < 500) morze = 0;/// .
                    if(cheatCode[cheatCodeN]==morze){
                        ++cheatCodeN;

                    }
                    else cheatCodeN = 0;
                    if(cheatCodeN==cheatCode.length){
                        cheatCodeN = 0;
                        setCheat();
                        isCheat = true;
                    }
                }else{
                    cheatCodeN = 0;
                }
                if(touch_flash != -1){
                    // In-game menu codes: 0 resumes music and play, 1 restarts the same level with
                    // its stored setup, 2 saves and opens help, 3 saves and returns to the title.
                    if(mode == MODE_GAME){
                          if(FarmSim.isMenuGame){
                              if(touch_flash == 0){
                                  soundStop();
                                  sound(SOUND_GAMEMUSIC_A+soundGame);
                                  FarmSim.isMenuGame = false;
                                  FarmSim.pause(false);
                              }else if(touch_flash==1){//Заново
                                  int level = FarmSim.level;
                                  initLevel(level,false);
                              }else if(touch_flash==2){
                                savedGame();
                                FarmSim = null;
                                soundStop();
                                sound(SOUND_TITLE);
                                toMenu(4);
                              }else if(touch_flash==3){
                                  gameData = FarmSim.getGameData();
                                  save();
                                  FarmSim = null;
                                  soundStop();
                                  sound(SOUND_TITLE );
                                  toMenu(0);
                              }

                        } else if(isPay!=-1 && touch_flash>=200){//Объект требующий плату
                            if(touch_flash == 201){
                                 ((upgrade)FarmSim.obj[isPay]).setUpgrade();
                            }
                            isPay = -1;
                            FarmSim.pause(false);
                        }else if(FarmSim.isInfoStart){
                            FarmSim.startGame();
                        }else if(FarmSim.isEndGame == 0){
                            soundStop();
                            gameData = null;
                            save();
                            FarmSim.toMap = true;
                        }else if(FarmSim.isLesson!=-1){
                            FarmSim.strN = -1;
                            FarmSim.isLesson = -1;
                            FarmSim.lessonOkRect = null;
                            save();
                            if(!FarmSim.isDrawSale){
                               FarmSim.pause(false);
                            }

                        }else if(FarmSim.isInfoTarget){
                            FarmSim.isInfoTarget = false;
                            FarmSim.pause(false);
                        }
                        touch_flash = -1;
                    }else if(mode != MODE_MENU && mode != MODE_HELP && mode != MODE_VIP && mode != MODE_AWARD){
                        if(mode == MODE_MAP){
                                    // Purchase dialog: any dialog code closes it; 201 and 202
                                    // start the two purchase routes.
                                    if(isBuyFullVersion && touch_flash>=200){
                                        isBuyFullVersion = false;
                                        if(touch_flash == 201) buyFullVersion();
                                        if(touch_flash == 202) buyFullVersionMarket();
                                        touch_flash = -1;
                                        return;
                                    }
                                if(lessonOkRect!=null){
                                    if(touch_flash == 300){
                                        touch_flash = -1;
                                        lessonOkRect = null;
                                        isLesson = -1;
                                    }
                                    return;
                                }
                                // Resume dialog: 200 discards the saved level, 201 resumes it.
                                if(gameData!=null){
                                 if(touch_flash == 200){//Отмена
                                    touch_flash = -1;
                                    gameData=null;
                                    save();
                                    return;
                                 }
                                 if(touch_flash==201){//Да
                                    initLevel(-1,false);
                                    touch_flash =-1;
                                 }
                                  return;
                                }
                                // Level dialog: 200 closes it; 201 starts the level when every
                                // need is met, and otherwise opens the shop with a notice about
                                // the missing shop.
                                if(selectLevelForGame!=-1){
                                 if(touch_flash == 200){
                                        selectLevelForGame=-1;
                                        listStart = null;
                                }
                                 if(touch_flash == 201){
                                        soundStop();
                                        if(isEntryGame==1){
                                            initLevel(selectLevelForGame, true);
                                        }
                                        else {
                                            strN = -1;
                                            levelComplete = -1;

                                            isLesson = badLevel[1]+34;
                                            initShop();
                                        }
                                }
                                touch_flash = -1;
                                return;
                                }
                                directMove = -1;
                                // Map buttons: 2 goes to the title, 1 to the shop, 7 to VIP when
                                // that button is shown.
                                if(touch_flash==2) {
                                    levelComplete = -1;
                                    toMenu(0);
                                }else if(touch_flash==1) {
                                    levelComplete = -1;
                                    soundStop();
                                    initShop();
                                }else if(touch_flash==7 && isVIP && levelState[2]!=0){
                                    levelComplete = -1;
                                    initVIP();
                                }else if(selectLevelForGame==-1&& touch_flash>=100) {
                                    int num = touch_flash-100;
                                    // Demo builds stop at level 8: later markers open the purchase
                                    // dialog.
                                    if(num>=8 && isDemo) isBuyFullVersion = true;
                                    else {
                                        selectLevelForGame = num;
                                        isEntryGame = -1;
                                    }
                                    mapYesRect=null;
                                    mapNoRect=null;
                                }
                        }else if(mode == MODE_SHOP){
                                if(lessonOkRect!=null){
                                    if(touch_flash == 300){
                                        touch_flash = -1;
                                        lessonOkRect = null;
                                        isLesson = -1;
                                    }
                                    return;
                                }
                          // Only code 2 (affordable) buys; the back button returns to the map with
                          // title music.
                          if(touch_flash != -1 && touch_flash<10  && accessShop[touch_flash] == 2){
                              buyShop(touch_flash);
                          }
                          if(touch_flash ==101){
                                initMap(false);
                                soundStop();
                                sound(SOUND_TITLE );
                              }
                        }
                    }else if(numMenu == 0){
                            // Title menu: start (carried out in paintUI through isStartGame),
                            // options, awards, menu 3 and exit.
                            if(touch_flash == 0){
                                isStartGame = true;
                            }
                            else if(touch_flash==1){
                                isSelectLanguage = false;
                                numMenu = 2;
                            }
                            else if(touch_flash==2){
                                flashAward = -1;
                                soundStop();
                                toMenu(1);
                            }
                            else if(touch_flash==3){
                                numMenu = 3;
                            }
                            else if(touch_flash==4) isExit = true;
                    }else if(numMenu == 1){
                         // Leaving the award screen waits until the animation queue is empty.
                         // After a level with awards it goes to the map centred on the newest open
                         // level; otherwise to the title, reloading its images.
                         if(touch_flash == 101 && animN==0){
                              if(currentAwardN>0){
                                  currentAwardN = 0;
                                  initMap(true);
                                  soundStop();
                                  sound(SOUND_TITLE );
                              }else{
                                  numMenu = 0;
                                  openMenu = new int[5];
                                  loader.loadImg(new int[]{
                                      -1,1,2,-1
                                  });
                                  soundStop();
                                  sound(SOUND_TITLE );
                              }
                         }
                    }else if(numMenu == 2){
                        // Options: choosing a language reloads texts and saves; 0 opens the list;
                        // 1 to 3 toggle sound, vibration and effects and save; 4 opens profiles.
                        if(touch_flash>=150){
                            isOption[2] = (byte)(touch_flash-150);
                            loadStrings(isOption[2]);
                            save();
                            touch_flash = -1;
                            isSelectLanguage = false;
                        }
                        if(touch_flash == 101){
                            toMenu(0);
                            openMenu = new int[5];
                        }
                        if(touch_flash == 0 && LANG_NUM>1){
                            isSelectLanguage = true;
                        }
                        if(!isSelectLanguage){
                            if(touch_flash == 1){
                                isOption[0] = (byte)(1-isOption[0]);
                                SoundManager.SoundIsOn = (isOption[0]==0);
                                if(SoundManager.SoundIsOn){
                                    sound(SOUND_TITLE );
                                }else{
                                    soundStop();
                                }
                                save();
                            }else if(touch_flash == 2){
                                isOption[1] = (byte)(1-isOption[1]);
                                SoundManager.VibraIsOn = (isOption[1]==0);
                                save();
                            }else if(touch_flash == 3){
                                isOption[3] = (byte)(1-isOption[3]);
                                save();
                            }else if(touch_flash == 4){
                                toMenu(10);
                            }
                        }
                    }else if(numMenu == 3){
                        if(touch_flash == 101){
                            toMenu(0);
                            openMenu = new int[5];
                        }
                    }else if(numMenu != 4 && numMenu != 5 && numMenu != 8 && numMenu != 9){
                        if(numMenu == 6){
                            if(touch_flash == 1 && accessVIP[selectVIP] == 1){
                                buyShops(selectVIP);
                            }
                            // buyShops has just set the item to 2, so this check also passes on
                            // the same tap and a fresh purchase is chosen at once.
                            if(touch_flash == 1 && accessVIP[selectVIP] == 2){
                                chooseShops(selectVIP);
                            }
                            if(touch_flash == 2){
                                // Paging wraps over the seven items.
                                selectVIP++;
                                if(selectVIP>6) selectVIP = 0;
                                initButtonBuy(accessVIP[selectVIP]>0);
                            }else if(touch_flash == 3){
                                selectVIP--;
                                if(selectVIP<0) selectVIP = 6;
                                initButtonBuy(accessVIP[selectVIP]>0);
                            }
                            // Returning restores the map scroll saved by initVIP.
                            if(touch_flash == 101){
                                initMap(false);
                                soundStop();
                                sound(SOUND_TITLE );
                                loader.velocityX = saveVelocityX;
                                loader.velocityY = saveVelocityY;
                            }
                        }else if(numMenu == 10){
                            // Codes of the profile screen art: 1 returns to options, 0 resets the
                            // current profile.
                            if(touch_flash == 1){
                                toMenu(2);
                            }else if(touch_flash == 0){
                                resetGame();
                            }
                        }
                    }else{
                        // Help pages: back resumes the level through initLevel(-1, false); code 0
                        // turns the page, through four pages on stage 6 and two elsewhere.
                        if(touch_flash == 101){
                            initLevel(-1,false);
                            touch_flash = -1;
                        }
                        if(touch_flash == 0){
                            if(STAGE == 6){
                                if(numMenu == 4) numMenu = 5;
                                else if(numMenu == 5) numMenu = 8;
                                else if(numMenu == 8) numMenu = 9;
                                else if(numMenu == 9) numMenu = 4;
                            }else if(numMenu == 4){
                                numMenu = 5;
                            }else if(numMenu == 5){
                                numMenu = 4;
                            }
                        }
                    }
                    touch_flashDown = -1;
                    touch_flash = -1;
                }
            }
    }

     /**
      * Pays the price of the current level, raises the level and saves; releasedCalc calls it only
      * for code 2, so moneyGame covers the price. Shop 0 at level 2 costs 130 and ends at level 3.
      */
     private void buyShop(int num){
        sound(SOUND_MONEY);
        moneyGame-=shopUpgrade[num][shopInfo[num][0]];
        shopInfo[num][0]++;
        save();
        accessShop = null;
    }

    /**
     * Loads the five image fonts for this stage with IMAGE_FONT forced on, then sets it back by
     * language (off only for 9).
     */
    private void getFont(){
        IMAGE_FONT = true;
        for (int i=0; i < imgFnt.length;i++){
           imgFnt[i] = new ImageFont();
           imgFnt[i].init("/st"+Integer.toString(STAGE)+"/f"+Integer.toString(i)+"/",false);
           imgFnt[i].defaultFont = false;
        }
        IMAGE_FONT = (isOption[2]!=9);
    }


    /**
     * Dragging matters only on the keyboard, where the pressed key follows the finger.
     */
    @Override
    protected void pointerDragged(int x, int y){
        if(isKeyboard){
            posSymbol = loader.downTouch(animKeyboard,0,x-xxKeyboard,y-yyKeyboard,8);
        }
      }

    /**
     * Saves progress before handing over to main.exit.
     */
    public void exit(){
        save();
        main.exit();
    }

    /**
     * Drawing switch; paintUI does nothing while it is false. stop and start bracket screen
     * changes in toMenu and startGameMap.
     */
    public static boolean isStart;
    private void start(){
        isStart =true;
    }

    private void stop(){
        isStart = false;
    }

    /**
     * Writes the current profile's progress in the fixed order that load and loadOld read back; a
     * field added here must be read at the same position there. Skipped while isCheat is set.
     */
    private void save(){
        if(!isCheat){
            DataBuffer db = new DataBuffer(6192);
            db.write(isOption);
            db.write(levelState);
            db.write(awardGame);
            db.write(lessons);
            db.write(accessVIP);
            db.write(chooseVIP);
            db.write(bankGame);
            db.write(moneyGame);
            db.write(cardVIP);
            db.write(infoLevel);
            for(int i = 0;i<10;++i){
                db.write(shopInfo[i]);
            }
            db.write(fullStatistic);
            db.write(gameData);
            saveData(PROFILE[currentProfile].ID,db.getData());
        }
    }

    /**
     * Adds "lite" to the name in demo mode and writes the bytes under the .dat extension.
     */
    private void saveData(String name,byte[] tmp){
        String s =  (isDemo)? name+"lite":name;
        RM.writeFile(CONFIGPATH,s+CONFIGEXT,tmp);
    }

    /**
     * Reads name.dat; if it is missing, reads name.cfg, unprotects it and sets needConvert so
     * loadProfile rewrites the files as .dat. Returns null when neither file exists.
     */
    private byte[] loadData(String name){
        boolean unprotect = false;
        byte[] data;
        data = RM.readFile(CONFIGPATH, name+CONFIGEXT);
        if(data == null){
            data = RM.readFile(CONFIGPATH, name+".cfg");
            if(data != null){
                unprotect = true;
                needConvert = true;
            }
        }
        return (unprotect)?(RM.unprotectData(data)):(data);
    }

    /**
     * Appends a profile and makes it current with fresh progress. With existing profiles, the
     * current one is saved first, before currentProfile moves; then the list and the new profile's
     * file are written.
     */
    private void addProfile(String name,int sex){
        if(PROFILE!=null){
            int n = PROFILE.length;
            profile[] temp = new profile[n+1];
            for(int i = 0;i<PROFILE.length;i++){
                temp[i] = PROFILE[i];
            }
            temp[n] = new profile(name,sex);
            PROFILE = temp;
            save();
            currentProfile = n;
            initNewGame();
        }else{
            PROFILE = new profile[1];
            PROFILE[0] = new profile(name,sex);
            currentProfile = 0;
            initNewGame();
        }
        saveProfile();
        save();
    }

    /**
     * Removes profile num, selects profile 0, saves the list, and loads profile 0's progress and
     * language.
     */
    private void deleteProfile(int num){
        int n = PROFILE.length;
        profile[] temp = new profile[n-1];
        for(int i=0,k=0;i<n;i++){
            if(i!=num){
                temp[k++] = PROFILE[i];
            }
        }
        PROFILE = temp;
        currentProfile = 0;
        accessShop = null;
        saveProfile();
        load();
        loadStrings(isOption[2]);
    }

    /**
     * Builds PROFILE from the profile list file. Demo builds read the lite list; full builds read
     * their own and fall back to the lite one, which they then import. Missing data, or a read
     * that throws, leaves one profile named "PLAYER".
     */
    private void loadProfile(){
        boolean lite = false;
        byte[] data;
        if(isDemo){
            data = loadData(PROFILENAME+"lite");
        }else{
            data = loadData(PROFILENAME);
            if(data == null){
                data = loadData(PROFILENAME+"lite");
                if(data != null){
                    lite = true;
                }
            }
        }
        if(data==null){
            addProfile("PLAYER",0);
        }else{
            try{
                DataBuffer db = new DataBuffer(data);
                // List layout: profile count and current index as single bytes, then one array per
                // profile.
                int n = db.readByte();
                currentProfile = db.readByte();
                PROFILE = new profile[n];
                for(int i = 0;i<n;i++){
                    PROFILE[i] = new profile(db.readArray());
                }
                // Full build on lite data: for each profile the lite file is loaded (isDemo is
                // briefly true so load picks that name), award 2 is cleared, and it is saved under
                // the full name.
                if(lite){
                    saveProfile();
                    int tmp = currentProfile;
                    for(int i = 0;i<n;i++){
                        currentProfile = i;
                        isDemo = true;
                        boolean s = load();
                        importFromLite();
                        isDemo = false;
                        if(s) save();
                    }
                    currentProfile = tmp;
                    needConvert = false;
                }else if(needConvert){
                    saveProfile();
                    int tmp = currentProfile;
                    for(int i = 0;i<n;i++){
                        currentProfile = i;
                        if(load()){
                           save();
                        }
                    }
                    currentProfile = tmp;
                    needConvert = false;
                }
            }catch(Exception e){
                PROFILE = null;
                addProfile("PLAYER",0);
                needConvert = false;
            }
        }
    }
    /**
     * Writes the list in the layout loadProfile reads; the count is stored in one byte.
     */
    private void saveProfile(){
        DataBuffer db = new DataBuffer(2192);
        db.write((byte)PROFILE.length);
        db.write((byte)currentProfile);
        for(int i = 0;i<PROFILE.length;i++){
            db.write(PROFILE[i].info());
        }
        saveData(PROFILENAME,db.getData());
    }

    /**
     * Set by loadData when it reads a .cfg file; loadProfile rewrites every profile and then
     * clears it.
     */
    private boolean needConvert;

    /**
     * Award 2 is the one demo builds draw with frame 36 instead of its own, so it is reset when
     * lite progress is imported.
     */
    private void importFromLite(){
        awardGame[2] = 0;
    }

    /**
     * Reads progress from older storage: a .cfg file (unprotected) or the record store, with full
     * builds falling back to the lite .cfg and clearing award 2 from it. Under 10 bytes starts a
     * fresh game. The field order matches save.
     */
    private boolean loadOld(){
        byte[] data = null;
        boolean check = false;
        String name = CONFIGNAME;
        byte[] fileData;
        if(isDemo){
            name+="lite";
            fileData = RM.readFile(CONFIGPATH, name+".cfg");
            if(fileData==null){
               data = RM.readStore(RSNAME);
            }else{
               data = RM.unprotectData(fileData);
            }
        }else{
            fileData = RM.readFile(CONFIGPATH, name+".cfg");
            if(fileData==null){
                byte[] dataC = RM.readStore(RSNAME);
                if(dataC == null){
                    name+="lite";
                    fileData = RM.readFile(CONFIGPATH, name+".cfg");
                    if(fileData!=null){
                        data = RM.unprotectData(fileData);
                        check = true;
                    }
                }else{
                    data = RM.readStore(RSNAME);
                }
            }else{
                data = RM.unprotectData(fileData);
            }
        }


        if(data==null || data.length<10){
             initNewGame();
             return false;
        }
        DataBuffer db = new DataBuffer(data);
        isOption = db.readArray();//Конфигурация
        levelState = db.readArray();//Состояние пройдененного уровня
        awardGame = db.readArray();//Состояние наград
        lessons = db.readArray();//Уроки
        accessVIP = db.readArray();//Доступность VIP животных
        chooseVIP = db.readArray();//Выбранность VIP животных
        bankGame = db.readInt();//На вкладе
        moneyGame = db.readInt();//На руках
        cardVIP = db.readIntArray();
        infoLevel = db.readIntArray();
        if(check) importFromLite();
        for(int i = 0;i<10;++i){
            shopInfo[i] = db.readArray();//Состояние апгрейдов
        }
        fullStatistic = db.readIntArray();
        gameData = db.readArray();

        return true;
    }

    /**
     * Reads the current profile's file into the progress fields and returns true. A missing file
     * or one under 10 bytes returns false and leaves every field as it was.
     */
    private  boolean load(){
        String name = PROFILE[currentProfile].ID;
        if(isDemo){
            name+="lite";
        }
        byte[] data = loadData(name);
        if(data==null || data.length<10){
             return false;
        }
        DataBuffer db = new DataBuffer(data);
        isOption = db.readArray();//Конфигурация
        levelState = db.readArray();//Состояние пройдененного уровня
        awardGame = db.readArray();//Состояние наград
        lessons = db.readArray();//Уроки
        accessVIP = db.readArray();//Доступность VIP животных
        chooseVIP = db.readArray();//Выбранность VIP животных
        bankGame = db.readInt();//На вкладе
        moneyGame = db.readInt();//На руках
        cardVIP = db.readIntArray();
        infoLevel = db.readIntArray();
        for(int i = 0;i<10;++i){
            shopInfo[i] = db.readArray();//Состояние апгрейдов
        }
        fullStatistic = db.readIntArray();
        gameData = db.readArray();
        return true;
    }

    /**
     * Switches from the title to the map with drawing halted while the map loads.
     */
    private void startGameMap(){
        stop();
        loader.clear();
        initMap(true);
        start();
    }

    /**
     * Lists the shops a level needs from columns 12 to 17 of its balans row, as pairs of required
     * level and shop index, or null when none. Row 6 has 3 in columns 12 and 13, giving
     * {{3,0},{3,1}}; row 0 gives null.
     */
    private int[][] getNeedLevelHouse(int level){
        int[][] temp = new int[5][2];
        int n = 0;
        for(int i = 0;i<6;++i){
            if(balans[level][i+12]!=0){
                temp[n][0] = balans[level][i+12];
                temp[n++][1] = i;
            }
        }
        if(n!=0){
            int[][] ret = new int[n][2];
            for(int i = 0;i<n;++i){
                ret[i][0] = temp[i][0];
                ret[i][1] = temp[i][1];
            }
            return ret;
        }else{
            return null;
        }
    }

    /**
     * Saves the map scroll for the way back and starts the buy button sliding up before the VIP
     * menu opens.
     */
    private void initVIP(){
        soundStop();
        saveVelocityX = loader.velocityX;
        saveVelocityY = loader.velocityY;
        initButtonBuy(true);
        toMenu(6);
    }

    /**
     * Opens the shop directly through loader.init, without the stop and start of toMenu.
     */
    private void initShop(){
        ImgBuffer = null;
        System.gc();
        loader.init("c.l",MODE_SHOP);
    }

    /**
     * Loads the map and resets its state: running animal, cached buffer, dialog boxes, button
     * slides and level access. With isNewPoint the view moves to the first open level.
     */
    private void initMap(boolean isNewPoint){
        gagNumber= -1;
        isClickGAG = -1;
        ImgBuffer = null;
        System.gc();
        endGame = 0;
        loader.init("b.l",MODE_MAP);
        if(posMap == null){
            posMap = loader.getPosFromAnimation(1,0,0,0);
        }
        if(posMapHouse == null){
            posMapHouse = loader.getPosFromAnimation(3,0,0,0);
        }
        posShopButtonA = Height-IntTable.var(53);
        posShopButtonB = posShopButtonA+40;
        //
        posVIPButtonA = IntTable.var(64);
        posVIPButtonB = posVIPButtonA-40;
        //
        stepShop = 4;
        compasRun = 12;
        posMapDirectTwo = loader.getPosFromAnimation(8,correctStageTouch,0,0);
        accessPoint = getAccessLevel();
        // The first open level becomes the focus; 40 is used when no level is open.
        int posCurrent = 40;
        for(int i =0;i<accessPoint.length;i++){
            if(accessPoint[i]==4){
                posCurrent = i;
                break;
            }
        }
        // setParamFocus gets 40, 40 while centring on the point and Width, Height at the end of
        // initMap.
        if(isNewPoint){
            ImgBuffer = null;
            loader.setParamFocus(40,40,0,Loader.FOCUS_CENTER);
            loader.setFocus(posMap[posCurrent][0],posMap[posCurrent][1],Loader.FOCUS_CENTER);
            loader.calcVelocity();
        }
        mapYesRect=null;
        mapNoRect=null;
        selectLevelForGame = -1;
        listStart = null;
        timeLesson = System.currentTimeMillis();
        loader.setParamFocus(Width,Height,0,Loader.FOCUS_CENTER);
    }

    /**
     * Starts a level. With a level number, or with no saved game, it builds a new farmSim from
     * infoLevel, making a new shuffled infoLevel when flag is set or none exists; with -1 and a
     * saved game it restores from gameData.
     */
    private void initLevel(int level, boolean flag){
        ImgBuffer = null;
        System.gc();
        soundStop();
        endGame = 0;
        if(level!=-1||gameData==null){
            if(flag||infoLevel==null){
                if(level!=-1){
                    // Each new level moves on to the next of the three game tracks.
                    if(++soundGame>2) soundGame = 0;
                    infoLevel = new int[balans[level].length];
                    for(int i = 0;i<balans[level].length;++i){
                        infoLevel[i] = balans[level][i] ;
                    }
                    // Twenty random swaps among the first six values give each new play its own
                    // order.
                    for(int i = 0;i<20;++i){
                        int a = getRandom(6);
                        int b = getRandom(6);
                        int t = infoLevel[a];
                        infoLevel[a] = infoLevel[b];
                        infoLevel[b] = t;
                    }
                    loader.init("a.l",MODE_GAME);
                }
            }
            // farmSim receives each shop's current level, not the whole shop table.
            int[] shop = new int[shopInfo.length];
            for(int i = 0;i<shopInfo.length;i++){
                shop[i] = shopInfo[i][0];
            }
            FarmSim = new farmSim(this,level,infoLevel,getBearTime(level),shop);
        }else{
            loader.init("a.l",MODE_GAME);
            FarmSim = new farmSim(this,gameData);
        }

    }

    /**
     * Reads b.d: a table of 2-byte offsets at level*2, and at that offset a count byte followed by
     * that many 2-byte values; level 3 reads its offset at byte 6.
     */
    private int[] getBearTime(int level){
        byte[] data = loader.readData("b.d",2048);
        DataBuffer db = new DataBuffer(data);
        db.ptr = level<<1;
        db.ptr = db.readShort();
        int size = db.read();
        int[] ret = new int[size];
        for(int i = 0;i<size;++i){
            ret[i] = db.readShort();
        }
        data = null;
        return ret;
    }

    /**
     * Flips a negative random int to positive and takes it modulo n; paintUI and the running
     * animal use it for small ranges.
     */
    public static int getRandom(int n) {
            int number = rnd.nextInt();
            if (number <= 0) number = -number;
            return number % n;
    }

    private String[] soundNames = new String[]{
            "/s/0",//Menu
            "/s/1",//Сбор трофея
            "/s/2",//Золотой
            "/s/3",
            "/s/4",//Хороший
            "/s/5",//Игра 1
            "/s/6",//Игра 2
            "/s/7",
            "/s/8"//Монетки
    };

    /**
     * Play argument per SOUND_ index for the music player: 1000 for the title and the three game
     * tracks, 0 for the rest.
     */
    private int[] loop = new int[]{
      1000,0,0,0,0,1000,1000,1000,0
    };

    /**
     * Creates the effect pool and the music player, then lets showNotify prepare the pool; init
     * replaces SoundIsOn right after.
     */
    private void initSound(String soundPriority,String[] soundNames){
        soundPool = new SoundPoolManager(context,oggNames,oggLength);
        soundPool.setEnabled(true);
        soundManager = new SoundManager(context,soundNames);
        SoundManager.SoundIsOn = true;
        showNotify();
    }

    public void soundStop(){
        soundManager.stop();
        soundPool.stopAll();
    }

    /**
     * The money sound goes to the pool as effect 16, everything else to the music player.
     */
    public void sound(int index) {
        if(index==SOUND_MONEY){
            addSound(16);
        }else{
            soundManager.play(index, loop[index]);
        }
    }

    private String[] oggNames = new String[]{
            "/sn/0",
            "/sn/1",
            "/sn/2",
            "/sn/3",
            "/sn/4",
            "/sn/5",
            "/sn/6",
            "/sn/7",
            "/sn/8",
            "/sn/9",
            "/sn/10",
            "/sn/11",
            "/sn/12",
            "/sn/13",
            "/sn/14",
            "/sn/15",
            "/sn/16"
    };

    private int[] oggLength = new int[]{
      2000,
      5000,
      500,
      2000,
      2000,
      2000,
      2000,
      1000,
      1000,
      2000,
      2000,
      2000,
      3000,
      3000,
      4000,
      300,
      1500
    };

    /**
     * Effects are muted when option 3 is 1.
     */
    public void addSound(int index){
        if(isOption[3]!=1){
            soundPool.play(index);
        }
    }

    public void changeVolume(boolean up){
        if(soundManager!=null)soundManager.changeVolume(up);
        if(soundPool!=null)soundPool.changeVolume(up);
    }

    public void playDestroy(){
        if(soundManager != null) {
            soundManager.stop();
            soundManager.destroy();
            soundManager = null;
            System.gc();
        }else{
            soundPool.release();
        }
    }


    /**
     * Adds an award to the list shown after the level; the list holds 40 and is cleared when the
     * award screen is left.
     */
    public void addAward(int type){
        currentAward[currentAwardN++] = type;
    }

    /**
     * True when the award is already in this level's list.
     */
    public boolean isTestAward(int type){
        for(int i = 0; i < currentAwardN; i++){
            if(currentAward[i]==type) return true;
        }
        return false;
    }

    /**
     * Plays the head of the animation queue. Its first frame sets it up: a flash plays the award
     * sound and clears flashAward, and a fly works out its step count. Later frames draw it and
     * remove it when its counter reaches 0.
     */
    private void drawAnimationTrack (Graphics g){
        if(animN!=0 ){
            if(anim[0][1]==0){
                anim[0][1] = 1;
                if(anim[0][0]==ANIM_AWARDFLASH){
                    flashAward = -1;
                    sound(SOUND_AWARD);
                }else if(anim[0][0]==ANIM_AWARDFLY){
                    int xx = ptAward[anim[0][2]][0]-anim[0][4];
                    int yy = ptAward[anim[0][2]][1]-anim[0][5];
                    // Loader.sqrt of the squared distance to the cell, divided by 10, sets the
                    // number of steps.
                    anim[0][3] = (Loader.sqrt(xx*xx+yy*yy))/10;
                    anim[0][6] = anim[0][3];
                }
            }
            if(anim[0][1]==1){
                if(anim[0][0]==ANIM_AWARDFLASH){
                    --anim[0][3];
                    int awd = anim[0][2]+18;
                    if(isDemo && awd==20){//Если демо то не паказываем 1-ю
                        awd = 36;
                    }
                    // Visible when the counter mod 4 is 2 or 3, so two frames on and two off; at
                    // the end the cell becomes flashAward.
                    if ((anim[0][3]%4)>1) loader.drawAnimation(g,animModel[5],awd,anim[0][4],anim[0][5]);
                    if(anim[0][3]==0){
                        flashAward = anim[0][2];
                        deleteAnim();
                    }
                }else if(anim[0][0]==ANIM_AWARDFLY){
                    --anim[0][3];
                    int awd = anim[0][2]+18;
                    if(isDemo && awd==20){//Если демо то не паказываем 1-ю
                        awd = 36;
                    }
                    // The position comes from loader.getLinePos between the centre start and the
                    // cell by remaining steps; on arrival the award is stored and saved.
                    pos = loader.getLinePos(anim[0][4],anim[0][5],ptAward[anim[0][2]][0],ptAward[anim[0][2]][1],anim[0][6],anim[0][3]);
                    loader.drawAnimation(g,animModel[5],awd,pos[0],pos[1]);
                    if(anim[0][3]==0){
                        awardGame[anim[0][2]] = 1;
                        save();
                        deleteAnim();
                    }
                } else if(anim[0][0]==ANIM_MONEYFLY){
                    // The amount rises 2*speed per frame while speed drops from 9 to 0, 90 in all
                    // over ten frames, and drifts toward the screen's vertical centre line.
                    imgFnt[0].drawString(g, "+"+Integer.toString(anim[0][4]), anim[0][2], anim[0][3],17 );
                    anim[0][6]--;
                    anim[0][3] -= anim[0][6]<<1;
                    anim[0][2] += ((anim[0][2] > (Width>>1))?(-anim[0][6]):anim[0][6]);
                    if(anim[0][6] == 0)deleteAnim();
                }
            }
        }
    }

    /**
     * Queues an effect as a 10-slot array: [0] type, [1] 0 until first drawn. A flash stores the
     * award, its frame count and the centre; a fly the award and the centre start; money x, y, the
     * amount and 10 as its speed.
     */
    public void addAnimation(int[] param){
        int t[] = new int[10];
        t[0] = param[0];
        t[1] = 0;
        if(param[0]==ANIM_AWARDFLASH){
            t[2] = param[1];//number award
            t[3] = param[2];//animation num,
            // The shift applies after the subtraction, so this is (Width-40)>>1: 220 on a 480-wide
            // screen.
            t[4] = Width-40>>1;
            t[5] = Height-40>>1;
        }else if(param[0]==ANIM_AWARDFLY){
            t[2] = param[1];//number awrad
            t[4] = Width-40>>1;
            t[5] = Height-40>>1;
        } else if(param[0]==ANIM_MONEYFLY){
            t[2] = param[1];
            t[3] = param[2];
            t[4]= param[3];
            t[6] = 10;
        }
        anim[animN] = t;
        ++animN;
    }

    /**
     * Drops the head and shifts the rest forward.
     */
    private void deleteAnim(){
        if(animN!=0){
            for(int i = 0;i<animN-1;++i){
                anim[i] = anim[i+1];
            }
            --animN;
        }
    }


    private long timeLesson;

    private int[][] listStart;
    /**
     * Opens lesson num, marks it seen, restarts the lesson timer, forces the text to be measured
     * again and saves.
     */
    public void setLesson(int num){
        isLesson = num;
        lessons[num] = 1;
        timeLesson = System.currentTimeMillis();
        strN = -1;
        save();
    }

    /**
     * Starts one map hint when none is open, timed from timeLesson: lesson 6 a second after level
     * 0 is finished, 15 after five seconds with no level dialog once 16 has been seen, and 16 a
     * second after a level dialog shows an unmet need. setLesson marks each as seen, so each is
     * shown once.
     */
    private void testLesson(){
        if(isLesson==-1){
            int time = (int)(System.currentTimeMillis()-timeLesson);
            if(lessons[6]==0 && time>1000 && levelState[0]>0){
                setLesson(6);
            }else if(lessons[15]==0 && lessons[16]==1 && time>5000 && selectLevelForGame==-1){
                setLesson(15);
            }else if(lessons[16]==0 && time>1000 && selectLevelForGame>-1
                        && isEntryGame==0){
                setLesson(16);
            }
        }
    }


    private int posSymbol = -1;

    /**
     * Both purchase buttons pass a fixed index to main.openURL.
     */
    private void buyFullVersion(){
        main.openURL(2);
    }

    private void buyFullVersionMarket(){
        main.openURL(1);
    }

    /**
     * Prepares the effect pool and restarts the music stored by hideNotify.
     */
    public void showNotify(){
        if(soundPool!=null)soundPool.init();
        if(lastSound!=-1){
            sound(lastSound);
            lastSound = -1;
        }
    }
    /**
     * Stores title music only for the title, menus 2 to 5 and the map, then pauses and releases
     * the pool.
     */
    public void hideNotify(){
       lastSound = -1;
       if((mode == MODE_MENU && (numMenu == 0 || (numMenu >= 2 && numMenu <= 5)))
           || mode == MODE_MAP){
            lastSound = SOUND_TITLE ;
       }
       setPause();
       soundPool.release();
    }

    /**
     * Loads LOGO_NUM logo images for this stage; an image that fails to load leaves its slot null.
     */
    private void loadLogo(){
        logoImg = new Bitmap[LOGO_NUM];
        for(int i = 0;i<LOGO_NUM;i++){
            try{
                String names = "/img/st"+Integer.toString(STAGE)+"_l"+Integer.toString(i)+".png";
                logoImg[i] = RM.getImage(names);
            }catch(Exception e){

            }
        }
    }

    private void toMoreGames(){
        if(isMoreGames) main.openURL(0);
    }

    /**
     * Volume keys change both music and effect volume; every key reports true.
     */
    public boolean doKeyDown(int keyCode, KeyEvent msg){
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            changeVolume(true);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            changeVolume(false);
        }
        return true;
    }

    public boolean doKeyUp(int keyCode, KeyEvent msg){
        return true;
    }




    /**
     * Drawing is off before init; toMenu(7) at the end of init turns it on.
     */
    public game(Context ctx,int width,int height){
        super(width,height);
        context = ctx;
        stop();
        init();
    }

    /**
     * Frame loop. The stored press and release are handled before drawing, then the screen is
     * drawn by mode; exceptions while drawing are printed, and the next frame runs as usual.
     */
    @Override
    public void paintUI(Graphics g){
        if(isStart) {
            ++isFlash;

            if(pressedPos != null){
                pressedCalc(pressedPos[0],pressedPos[1]);
                pressedPos = null;
            }
            if(releasedPos!=null){
                releasedCalc(releasedPos[0],releasedPos[1]);
                releasedPos = null;
            }


            if(isExit){
                exit();
            } else {
            try{
                if(mode == MODE_SHOP){
                    drawShop(g);
                    if(isLesson!=-1){
                        drawLesson(g,isLesson,true);
                    }
                } else if (mode == MODE_MAP){
                    drawMap(g);
                    drawAnimationTrack (g);
                    // While the purchase dialog is open, the map skips scrolling, the running
                    // animal and lessons.
                    if(isBuyFullVersion){
                         drawBuyFullVersion(g);
                        return;
                    }
                    // Scrolls by mapN and grows it by 4 for the next frame; setFocus and
                    // calcVelocity apply the new offset.
                    if(directMove!=-1){
                        if(directMove==0){
                            loader.velocityX -=mapN;
                        }else if(directMove==1){
                            loader.velocityY -=mapN;
                        }else if(directMove==2){
                            loader.velocityX +=mapN;
                        }else if(directMove==3){
                            loader.velocityY +=mapN;
                        }
                        mapN +=4;
                        loader.setFocus(loader.velocityX,loader.velocityY,Loader.FOCUS_CENTER);
                        loader.calcVelocity();
                    }

                    // On every 20th frame with no animal out, a one-in-three chance starts one on
                    // a random edge and slot, one time in five as the glass variant.
                    if(isGAG && gagNumber==-1 && isFlash%20==0 && getRandom(3)==2){
                        gagNumber = getRandom(6);
                        if(getRandom(5)==2) gagNumber +=100;
                    }
                    testLesson();
                    // A lesson hides the running animal; on stage 6, lesson 16 uses the
                    // requirement-style box.
                    if(isLesson!=-1){
                        gagNumber = -1;
                        boolean z= (STAGE==6 && isLesson==16);
                        drawLesson(g,isLesson,z);
                    }
                    return;
                } else if(mode == MODE_MENU || mode ==MODE_HELP || mode == MODE_VIP || mode == MODE_AWARD){
                    if(numMenu==7){
                         drawLogo(g);
                    }else{
                    if(numMenu==0){
                        // Title entries start opening after 20 frames, and the balloon crosses the
                        // screen by flyDX and restarts at -150.
                        if (isFlash>20 && openMenu[4]!=4){
                           this.openingMenu();
                        }
                        flyBallon += flyDX;
                        if(flyBallon>Width){
                            flyBallon = -150;
                        }
                        flyBallonRect[0] = flyBallon;
                    }
                    if(numMenu==6) drawVIP(g,false);
                    // Menu 3 and the profile keyboard use cached full-screen backgrounds; the
                    // keyboard one also holds the profile icons and keys.
                    if(numMenu == 3 && isUsedImgBuffer){
                        if(ImgBuffer == null){
                            ImgBuffer = Bitmap.createBitmap(Width, Height, Bitmap.Config.RGB_565);
                            Canvas c = new Canvas(ImgBuffer);
                            Graphics dg = new Graphics(c);
                            dg.setColor(COLOR_BACKROUND);
                            dg.fillRect(0, 0, Width, Height);
                            loader.drawItemMenu(dg,numMenu);
                            }
                        g.drawImage(ImgBuffer,0,0, 0);
                    }else if(numMenu == 10 && isKeyboard && isUsedImgBuffer){
                        if(ImgBuffer == null){
                            ImgBuffer = Bitmap.createBitmap(Width, Height, Bitmap.Config.RGB_565);
                            Canvas c = new Canvas(ImgBuffer);
                            Graphics dg = new Graphics(c);
                            dg.setColor(COLOR_BACKROUND);
                            dg.fillRect(0, 0, Width, Height);
                            loader.drawItemMenu(dg,numMenu);
                            drawFarmOS(dg);
                            drawKeyboardStatic(dg);
                        }
                        g.drawImage(ImgBuffer,0,0, 0);
                    }else{
                        g.setColor(COLOR_BACKROUND);
                        g.fillRect(0, 0, Width, Height);
                        loader.drawItemMenu(g,numMenu);
                    }
                    if(numMenu==6) drawVIP(g,true);
                    else if(numMenu==1){
                        drawAward(g);
                        drawAnimationTrack (g);
                    }else if(numMenu==2){
                        if(isSelectLanguage) drawSelectLanguage(g);
                    }else if(numMenu==10){
                        if(isKeyboard && isUsedImgBuffer)drawKeyboard(g);
                        else drawFarmOS(g);
                    }
                    //---------------------------
                    if(isStartGame){
                      if(levelState[0]== 0 && gameData == null){
                          isStartGame = false;
                          initLevel(0,true);
                      }else{
                          isStartGame = false;
                          startGameMap();
                      }
                    }
                    }
                }else if(mode == MODE_GAME){
                    FarmSim.draw(g);
                    // Once farmSim sets toMap after a result, the play time, result state and both
                    // money amounts are applied, awards are checked, the shop cache is dropped and
                    // the profile list is saved.
                    if(FarmSim.toMap){
                        ImgBuffer = null;
                        if(FarmSim.resultGame!=null){
                            soundStop();
                            PROFILE[currentProfile].time += FarmSim.currentTime;
                            levelComplete = FarmSim.level;
                            bankGame += FarmSim.resultGame[6];
                            moneyGame+=FarmSim.resultGame[5];
                            levelState[FarmSim.level] = (byte)FarmSim.resultGame[4];
                            FarmSim.isEndGame = 1;
                            FarmSim.testAward(false);
                            accessShop = null;
                            saveProfile();
                            // Each new award queues a 20-step flash and then a fly, and the award
                            // screen plays them before it can be left.
                            if(currentAwardN>0){
                                for(int i = 0;i<currentAwardN;i++){
                                    int[] t = new int[3];
                                    t[0] = ANIM_AWARDFLASH;
                                    t[1] = currentAward[i];
                                    t[2] = 20;
                                    addAnimation(t);
                                    t = new int[2];
                                    t[0] = ANIM_AWARDFLY;
                                    t[1] = currentAward[i];
                                    addAnimation(t);
                                }
                                FarmSim = null;
                                save();
                                toMenu(1);
                                return;
                            }
                        }
                        // Without awards, or without a result, it saves and returns to the map
                        // centred on the newest open level.
                        FarmSim = null;
                        save();
                        sound(SOUND_TITLE );
                        initMap(true);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            }

        }
    }


}
