/*
 * Loads a stage's binary layout blob and its image packs, then draws screens from that blob:
 * collections (single bitmaps), mosaics (fixed groups of pieces), multi-frame animations, boxes,
 * menu screens and level objects. init reads RM data named after game.STAGE into the static data
 * array, picks the image packs for the mode, decodes them into colBuf, and reads eight offset
 * tables into ptr; every draw or query method must run after init. Those methods move the shared
 * cursor index to a ptr offset, read fixed-size big-endian records, and put index back so they can
 * nest. The class also smooths a camera position into velocityX/velocityY, wraps text, and
 * supplies integer geometry helpers for touch hit tests and angles.
 */
package com.jalrorel.game.farmfrenzylite.UI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalrorel.game.farmfrenzylite.DataBuffer;
import com.jalrorel.game.farmfrenzylite.IntTable;
import com.jalrorel.game.farmfrenzylite.game;

public class Loader {

	public static final int	MAX_FINGER = 30;

	/**
	 * Static, so every Loader reads the blob loaded by the most recent init; clear drops it unless
	 * images are cached.
	 */
	private static byte[] data;

	/**
	 * Ten pack slots, each holding the decoded bitmaps of one resource file; static, so packs
	 * outlive the Loader that loaded them and are shared by later ones.
	 */
	private static Bitmap[][] colBuf = new Bitmap[10][];
	/**
	 * Offset tables read by init: ptr[0] collection records of 9 bytes, ptr[1] mosaics, ptr[2]
	 * animations, ptr[4] menu items and level objects, ptr[5][0] the level size.
	 */
	public int[][] ptr = new int[8][];
	/**
	 * Step in animCow, advanced once each time drawItemMenu reaches item 5 of menu 2.
	 */
	private int animCowN = 0;

	/**
	 * Level size read in init for the game, map and shop modes; calcVelocity clamps the camera
	 * with it.
	 */
	public static int widthLevel;
	public static int heightLevel;
	// cosine * 100 for angles 0..179 degrees
	private static final int[] acosdata = {100, 100, 99, 99, 99, 99, 99, 99, 99, 98, 98, 98, 97, 97, 97, 96, 96, 95, 95, 94, 93, 93, 92, 92, 91, 90, 89, 89, 88, 87, 86, 85, 84, 83, 82, 81, 80, 79, 78, 77, 76, 75, 74, 73, 71, 70, 69, 68, 66, 65, 64, 62, 61, 60, 58, 57, 55, 54, 53, 51, 50, 48, 46, 45, 43, 42, 40, 39, 37, 35, 34, 32, 30, 29, 27, 25, 24, 22, 20, 19, 17, 15, 13, 12, 10, 8, 7, 5, 3, 1, 0, -1, -3, -5, -6, -8, -10, -12, -13, -15, -17, -18, -20, -22, -24, -25, -27, -29, -30, -32, -34, -35, -37, -38, -40, -42, -43, -45, -46, -48, -49, -51, -52, -54, -55, -57, -58, -60, -61, -62, -64, -65, -66, -68, -69, -70, -71, -73, -74, -75, -76, -77, -78, -79, -80, -81, -82, -83, -84, -85, -86, -87, -88, -89, -89, -90, -91, -91, -92, -93, -93, -94, -95, -95, -96, -96, -96, -97, -97, -98, -98, -98, -99, -99, -99, -99, -99, -99, -99, -100};

	/**
	 * Eight x/y offsets that run out to {22, 9} and back the same way, so repeated steps loop
	 * smoothly.
	 */
	private static final int[][] animCow = {{0, 9}, {4, 5}, {11, 0}, {18, 5}, {22, 9}, {18, 5}, {11, 0}, {4, 5}};

	private static final int STEP_DIRECT = 0;

	/**
	 * Zero disables clipping; a positive value cuts drawing at y == isCut, a negative one cuts it
	 * at x == -isCut.
	 */
	public static int isCut = 0;
	private static final int FOCUS_ALIGN = 0;
	public static final int FOCUS_CENTER = 0;
	public static final int FOCUS_LEFT = 1;
	public static final int FOCUS_RIGHT = 2;
	/**
	 * Single buffer reused by getData, so each call overwrites what the previous call returned.
	 */
	private static int[] getdata = null;
	/**
	 * Added to the animation number in drawAnimation and getPosFromAnimation, but not in
	 * downTouch.
	 */
	public static int cc = 0;

	/**
	 * Next frame to show for each animation slot of the current menu item or level; reset by init
	 * and whenever another menu item is drawn.
	 */
	private int[] cadrAnim = new int[160];

	private int lastItem = -1;
	private int widthText, heightText;
	public int[][] map_point;

	/**
	 * Makes drawItemMenu read the ten trailing key bytes once after each change of menu item;
	 * key[8] is a target menu (255 for none) and key[9] its countdown.
	 */
	private boolean isKey = true;
	public int[] key = new int[10];

	public int velocityX = 0;
	public int velocityY = 0;

	private int focusX = 0, focusY = 0;
	private int focusWidth = 0, focusHeight = 0;
	private int focusSlow = 0;
	private int focusType = 0;
	private int focusNewX = 0, focusNewY = 0;
	private int currentSlowDirect = 0, newSlowDirect = 0;
	private int index;

	public Loader() {
		map_point = new int[7][2];
		widthText = 0;
		heightText = 0;
	}

	public Loader(String name, int type) {
		this();
		init(name, type);
	}

	/**
	 * The resource name is "st" + STAGE + "_" + name, so stage 3 and name "m" read "st3_m".
	 */
	public void init(String name, int type) {
		clear();
		data = readData("st" + Integer.toString(game.STAGE) + "_" + name, -1);

		index = 0;

		// The first header byte goes into game.mode and is replaced by type straight away; the
		// second byte says how many header bytes follow and are skipped, so bytes {x, 3, ...}
		// leave index at 5.
		game.mode = (byte) getByte();
		int n = getByte();
		game.mode = type;

		index += n;
		// Each list holds pack numbers by slot, with -1 for an unused slot; modes not listed keep
		// ten zeros, which ask only for pack 0.
		game.imgName = new int[10];
		if (type == game.MODE_VIP) {
			game.imgName = new int[]{-1, 2, -1, 5};
		} else if (type == game.MODE_MENU) {
			game.imgName = new int[]{-1, 1, 2, -1};
		} else if (type == game.MODE_GAME) {
			game.imgName = new int[]{-1, -1, 4, 5};
		} else if (type == game.MODE_MAP) {
			game.imgName = new int[]{-1, 2, 6, -1};
		} else if (type == game.MODE_AWARD) {
			game.imgName = new int[]{-1, -1, 2, 3};
		} else if (type == game.MODE_SHOP || type == game.MODE_HELP) {
			game.imgName = new int[]{-1, 2, 4, -1};
		}

		loadImg(game.imgName);

		// Each table is one count byte (so at most 255 entries) followed by that many 16-bit
		// offsets.
		for (int j = 0; j < ptr.length; j++) {
			ptr[j] = new int[getByte()];
			for (int i = 0; i < ptr[j].length; i++) {
				ptr[j][i] = getInt();
			}
		}

		// game.mode now equals type, so only the game, map and shop screens jump to ptr[5][0] for
		// the level width and height.
		if (game.mode != game.MODE_MENU
				&& game.mode != game.MODE_HELP && game.mode != game.MODE_VIP && game.mode != game.MODE_AWARD) {
			index = ptr[5][0];

			widthLevel = getInt();
			heightLevel = getInt();
		}

		for (int i = 0; i < cadrAnim.length; i++) {
			cadrAnim[i] = 0;
		}
	}

	/**
	 * Only when images are not cached, a pack used in a slot last time is released once that slot
	 * becomes -1; the list is then remembered and each requested pack loads, and a failing pack is
	 * skipped.
	 */
	public void loadImg(int[] imgName) {

		if (!game.isCacheImg) {
			if (game.imgNameOld != null) {
				int l = imgName.length;
				for (int i = 0; i < l; i++) {
					if (imgName[i] == -1) {
						if (game.imgNameOld[i] != -1) {
							colBuf[game.imgNameOld[i]] = null;
						}
					}

				}
			}
			System.gc();
		}

		game.imgNameOld = imgName.clone();

		for (int i = 0; i < imgName.length; i++) {
			if (imgName[i] != -1) {
				try {
					loadImgPak(imgName[i]);
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * A slot that is already filled is not reloaded. Pack 2 of stage 3 reads "st3_c.res", since
	 * the letter is 'a' plus the pack number. The file holds a short image count, one int offset
	 * per image, and at each offset an encoded image array handed to BitmapFactory.
	 */
	private void loadImgPak(int pakNum) {
		if (colBuf[pakNum] == null) {

			String names = "st" + Integer.toString(game.STAGE) + "_" + (char) (pakNum + 97) + ".res";

			try {
				byte[] data = RM.get(names);
				DataBuffer db=new DataBuffer(data);
				
				short imgN = db.readShort();
				
				colBuf[pakNum] = new  Bitmap[imgN];
				
				int[] offs=new int[imgN]; 

				for (int i = 0; i < imgN; i++) {
					offs[i]= db.readInt();
				}
				for (int i = 0; i < imgN; i++) {
					db.setPos(offs[i]);
					byte[] img = db.readBigArray();
					colBuf[pakNum][i] = BitmapFactory.decodeByteArray(img, 0, img.length);
				}
			
			} catch (Exception ex) {
			}
		}
	}

	public void clear() {
		if (!game.isCacheImg) {
			data = null;
			System.gc();
		}
	}

	/**
	 * Left-pads with zeros and never truncates: addZero(7, 2) gives "07", addZero(123, 2) gives
	 * "123".
	 */
	public static String addZero(long num, int len) {
		String ret = Long.toString(num);
		String add = "";
		if (ret.length() < len) {
			for (int i = 0; i < len - ret.length(); i++) {
				add += "0";
			}
		}
		return add + ret;
	}

	/**
	 * Milliseconds to "mm:ss" with no hour field: 125000 gives "02:05" and 6000000 gives "100:00".
	 */
	public static String getTime(long time) {
		int all = (int) (time / 1000);
		int min = all / 60;
		int sec = all - min * 60;
		return addZero(min, 2) + ":" + addZero(sec, 2);
	}

	public byte[] readData(String name, int max) {

		return RM.get(name);

	}

	/**
	 * Unsigned byte at the cursor, 0..255; it moves the cursor on by one and throws when index
	 * passes the end of data.
	 */
	private int getByte() {
		return data[index++] & 0xff;
	}

	private int getInt() {
		// Big-endian unsigned 16-bit value: bytes 0x01, 0x2C give 300.
		return (getByte() << 8) + getByte();
	}

	/**
	 * Reads a 7-byte placement: id, type, height, x, y. Type 1 measures y from the bottom, so with
	 * game.Height 480, height 50 and y 10 the result y is 420.
	 */
	private int[] getData() {
		if (getdata == null) {
			getdata = new int[3];
		}
		getdata[0] = getByte();
		int type = getByte();
		int height = getInt();
		getdata[1] = getInt();
		getdata[2] = getInt();
		if (type == 1) {
			getdata[2] = game.Height - height - getdata[2];
		}
		return getdata;
	}

	public void drawCollection(Graphics g, int col, int num, int x, int y) {
		drawCollection(g, col, num, x, y, -1, -1);
	}

	/**
	 * Collection 0 draws nothing. The logical collection number becomes a pack slot per mode,
	 * matching the lists chosen in init, e.g. in the game mode 2 uses pack 4 and 3 uses pack 5.
	 */
	public void drawCollection(Graphics g, int col, int num, int x, int y, int lX, int lY) {
		if (col != 0) {
			int pack = col;
			if (game.mode == game.MODE_GAME) {
				if (col == 2) {
					pack = 4;
				} else if (col == 3) {
					pack = 5;
				}
			} else if (game.mode == game.MODE_MAP) {
				if (col == 1) {
					pack = 2;
				} else if (col == 2) {
					pack = 6;
				}
			} else if (game.mode == game.MODE_SHOP) {
				if (col == 1) {
					pack = 2;
				} else if (col == 2) {
					pack = 4;
				}
			} else if (game.mode == game.MODE_HELP) {
				if (col == 1) {
					pack = 2;
				} else if (col == 3) {
					pack = 4;
				}
			}

			g.drawImage(colBuf[pack][num], x, y, 20);
		}
	}

	/**
	 * Looks up the width and height in the 9-byte record at ptr[0][col] + num * 9, then cuts them
	 * to the isCut line. With isCut 300, y 280 and height 40 only 20 rows show; with isCut -200, x
	 * 190 and width 30 only 10 columns show; a piece starting on or past the line is skipped.
	 */
	public void drawCollectionClip(Graphics g, int col, int num, int x, int y, int lX, int lY) {
		if (col != 0) {
			int restore = index;
			index = ptr[0][col] + num * 9;
			getByte();
			getInt();
			getInt();
			int sDX = getInt();
			int sDY = getInt();
			index = restore;

			if (isCut != 0) {
				if (isCut > 0) {
					if (y >= isCut) {
						return;
					}
					if (y + sDY > isCut) {
						sDY = isCut - y;
					}
				} else {
					if (x >= -isCut) {
						return;
					}
					if (x + sDX > -isCut) {
						sDX = -isCut - x;
					}
				}
			}

			int pack = col;
			if (game.mode == game.MODE_GAME) {
				if (col == 2) {
					pack = 4;
				} else if (col == 3) {
					pack = 5;
				}
			} else if (game.mode == game.MODE_MAP) {
				if (col == 1) {
					pack = 2;
				} else if (col == 2) {
					pack = 6;
				}
			} else if (game.mode == game.MODE_SHOP) {
				if (col == 1) {
					pack = 2;
				} else if (col == 2) {
					pack = 4;
				}
			} else if (game.mode == game.MODE_HELP) {
				if (col == 1) {
					pack = 2;
				} else if (col == 3) {
					pack = 4;
				}
			}


			g.setClip(x, y, sDX, sDY);
			g.drawImage(colBuf[pack][num], x, y, 20);
			g.restore();

		}
	}

	/**
	 * A mosaic record is a count byte and then 7 bytes per piece (collection, number, x, y); the x
	 * and y given shift every piece.
	 */
	public void drawMosaic(Graphics g, int num, int x, int y) {
		int restore = index;
		index = ptr[1][num];
		int n = getByte();
		for (int i = 0; i < n; i++) {
			int sCol = getByte();
			int sNum = getInt();
			int sX = getInt() + x;
			int sY = getInt() + y;
			drawCollection(g, sCol, sNum, sX, sY);
		}
		index = restore;
	}

	/**
	 * correctY is dy modulo the step IntTable.var(230); with a step of 20, dy 110 and game.Height
	 * 480 the top is (480 - 110 + 5) / 2 = 187, shifting an uneven box down by half its remainder.
	 */
	public int[] drawBox(Graphics g, int dx, int dy, String caption, int num, int type) {
		int[] ret = new int[2];

		int correctY = (dy - IntTable.var(230) * (dy / IntTable.var(230)));

		ret[0] = (game.Width - dx) / 2;
		ret[1] = (game.Height - dy + (correctY >> 1)) / 2;

		drawBoxFree(g, dx, dy, caption, num, type, ret);

		return ret;
	}

	/**
	 * Frames 0 to 3 are the corners (type 1 uses frames 9 and 10 for the top two), 4 and 6 the top
	 * and bottom edges, 7 and 5 the left and right edges and 8 the fill, each placed on a grid of
	 * the step IntTable.var(230).
	 */
	public int[] drawBoxFree(Graphics g, int dx, int dy, String caption, int num, int type, int[] ret) {

		int correctY = (dy - IntTable.var(230) * (dy / IntTable.var(230)));

		int nn = 0;
		if (type == 1) {
			nn = 9;
		}

		drawAnimation(g, num, nn, ret[0], ret[1]);
		drawAnimation(g, num, 1 + nn, ret[0] + dx - IntTable.var(230), ret[1]);
		drawAnimation(g, num, 2, ret[0] + dx - IntTable.var(230), ret[1] + dy - IntTable.var(230));
		drawAnimation(g, num, 3, ret[0], ret[1] + dy - IntTable.var(230));

		int i;

		int tx = dx / IntTable.var(230) - 2;
		for (i = 0; i < tx; i++) {
			drawAnimation(g, num, 4, ret[0] + (i + 1) * IntTable.var(230), ret[1]);
			drawAnimation(g, num, 6, ret[0] + (i + 1) * IntTable.var(230), ret[1] + dy - IntTable.var(230));
		}

		// When dy is not a multiple of the step one more row is drawn, overlapping the bottom edge
		// instead of leaving a gap: step 20 and dy 110 give 4 inner rows at 20..80 and the bottom
		// corners at 90.
		int ty = (dy / IntTable.var(230)) - 2;
		if (correctY != 0) {
			ty++;
		}
		for (i = 0; i < ty; i++) {
			drawAnimation(g, num, 7, ret[0], ret[1] + (i + 1) * IntTable.var(230));
			drawAnimation(g, num, 5, ret[0] + dx - IntTable.var(230), ret[1] + (i + 1) * IntTable.var(230));
		}

		for (i = 0; i < tx; i++) {
			for (int j = 0; j < ty; j++) {
				drawAnimation(g, num, 8, ret[0] + (i + 1) * IntTable.var(230), ret[1] + (j + 1) * IntTable.var(230));
			}
		}

		if (caption != null) {
			drawAnimation(g, 36, game.isSmallCaption ? 1 : 0, ret[0] + ((dx - IntTable.var(237)) >> 1), ret[1] - 12);
			game.imgFnt[0].drawString(g, caption, ret[0] + (dx >> 1), ret[1] - 8, 17);
		}

		return ret;

	}

	public int drawAnimation(Graphics g, int num, int cadr, int x, int y) {
		return drawAnimation(g, num, cadr, x, y, -1, -1);
	}

	public int drawAnimation(Graphics g, int num, int cadr, int x, int y, int lX, int lY) {
		return drawAnimation(g, num, cadr, x, y, -1, -1, -1);
	}

	/**
	 * An animation record holds a frame count, one skipped byte, 3 bytes per frame (16-bit first
	 * piece index, piece count) and then 7-byte pieces, so a frame's pieces start at base + 2 +
	 * count * 3 + first * 7. A frame number out of range falls back to 0, and allFlakes other than
	 * -1 caps how many pieces draw.
	 */
	public int drawAnimation(Graphics g, int num, int cadr, int x, int y, int lX, int lY, int allFlakes) {

		num += cc;
		int restore = index;
		index = ptr[2][num];
		int cadrAll = getByte();
		if (cadr >= cadrAll) {
			cadr = 0;
		}

		int ind = index + cadr * 3 + 1;

		// The piece count is read as a signed byte, so values above 127 come out negative and draw
		// nothing.
		int flakesN = data[ind + 2];
		if (allFlakes != -1) {
			if (allFlakes < flakesN) {
				flakesN = allFlakes;
			}
		}
		index = ptr[2][num] + 2 + cadrAll * 3 + ((((data[ind] & 0xff) << 8) + (data[ind + 1] & 0xff))) * 7;

		for (int i = 0; i < flakesN; i++) {
			int sCol = getByte();
			int sNum = getInt();
			int sX = getInt() + x;
			int sY = getInt() + y;

			if (isCut != 0) {
				drawCollectionClip(g, sCol, sNum, sX, sY, lX, lY);
			} else {

				drawCollection(g, sCol, sNum, sX, sY, lX, lY);
			}

		}

		index = restore;

		// Returns the next frame and wraps: with 4 frames, frame 1 returns 2 and frame 3 returns
		// 0.
		cadrAll--;

		if (cadrAll <= cadr) {
			cadr = 0;
		} else {
			cadr++;
		}

		return cadr;
	}

	public int downTouch(int num, int xx, int yy) {
		return downTouch(num, 0, xx, yy);
	}

	/**
	 * Rectangles are {left, top, right, bottom}; {0,0,10,10} and {5,5,20,20} give {5,5,10,10}, and
	 * an empty or edge-only overlap gives null.
	 */
	public static int[] intersect(int[] r1, int[] r2) {
		int[] ret = new int[4];
		if (r1[0] < r2[0]) {
			ret[0] = r2[0];
		} else {
			ret[0] = r1[0];
		}
		if (r1[1] < r2[1]) {
			ret[1] = r2[1];
		} else {
			ret[1] = r1[1];
		}
		if (r1[2] > r2[2]) {
			ret[2] = r2[2];
		} else {
			ret[2] = r1[2];
		}
		if (r1[3] > r2[3]) {
			ret[3] = r2[3];
		} else {
			ret[3] = r1[3];
		}

		if ((ret[0] < ret[2]) && (ret[1] < ret[3])) {
			return ret;
		} else {
			return null;
		}
	}

	public static int getArea(int[] r) {
		return (r[2] - r[0]) * (r[3] - r[1]);
	}

	/**
	 * A square centred on the point whose half-side is size / 2, or 15 when size is zero or less.
	 */
	public static int[] getTouchRect(int x, int y, int size) {
		int i = 15;
		if (size > 0) {
			i = size >> 1;
		}
		return new int[]{x - i, y - i, x + i, y + i};
	}

	public int downTouch(int num, int cadr, int xx, int yy) {
		return downTouch(num, cadr, xx, yy, 0);

	}

	/**
	 * Hit-tests the raw piece positions of one frame against the 30-pixel touch square, with no cc
	 * offset and no frame range check. ds shrinks each piece rectangle on every side (a negative
	 * ds grows it). The score is the share of the piece that is covered, times 65536 and 100: a
	 * 40x40 piece with 600 pixels covered scores 2457600. The highest score wins, ties keep the
	 * first piece, and -1 means no hit; a failing piece is skipped.
	 */
	public int downTouch(int num, int cadr, int xx, int yy, int ds) {

		int restore = index;
		index = ptr[2][num];

		int cadrAll = getByte();

		int ind = index + cadr * 3 + 1;
		int flakesN = data[ind + 2];
		index = ptr[2][num] + 2 + cadrAll * 3 + ((((data[ind] & 0xff) << 8) + (data[ind + 1] & 0xff))) * 7;

		int[] downBox = getTouchRect(xx, yy, 0);
		int[] r = new int[4];
		int maxS = 0;

		int id = -1;

		for (int i = 0; i < flakesN; i++) {
			try {
				int sCol = getByte();
				int sNum = getInt();

				int x = getInt();
				int y = getInt();

				int[] size = getSizeColl(sCol, sNum);

				// On menus 6 and 11, piece 1 of the first menu animation is tested at a fixed
				// distance from the bottom of the screen instead of its recorded y.
				if ((game.numMenu == 6 || game.numMenu == 11) && ((game.animModel[0] == num) && (i == 1))) {
					y = game.Height - IntTable.var(80);
				}

				r[0] = x + ds;
				r[1] = y + ds;
				r[2] = x - ds + size[0];
				r[3] = y - ds + size[1];

				int[] inter = intersect(r, downBox);
				if (inter != null) {
					int rS = getArea(r);
					int interS = getArea(inter);
					if (interS > 0) {
						long s = ((interS * 65536L) / rS) * 100L;
						if (s > maxS) {
							maxS = (int) s;
							id = i;
						}
					}
				}

			} catch (Exception ex) {
			}
		}

		index = restore;

		return id;
	}

	/**
	 * Boxes here are {x, y, width, height}, not the corner form used by intersect; the point hits
	 * if any of three squares centred on it, sized from IntTable, overlaps the box.
	 */
	public static boolean collisionRect(int x, int y, int[] box) {

		if (collision(box, new int[]{x - IntTable.var(209), y - IntTable.var(209), IntTable.var(210), IntTable.var(210)})) {
			return true;
		}

		if (collision(box, new int[]{x - IntTable.var(210), y - IntTable.var(210), IntTable.var(211), IntTable.var(211)})) {
			return true;
		}

		if (collision(box, new int[]{x - IntTable.var(211), y - IntTable.var(211), IntTable.var(212), IntTable.var(212)})) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the absolute top-left of each piece in the frame, using the same cc offset and frame
	 * fallback as drawAnimation.
	 */
	public int[][] getPosFromAnimation(int nums, int cadr, int x, int y) {
		int num = nums + cc;

		int restore = index;
		index = ptr[2][num];

		int cadrAll = getByte();

		if (cadr >= cadrAll) {
			cadr = 0;
		}

		int ind = index + cadr * 3 + 1;

		int flakesN = data[ind + 2];
		index = ptr[2][num] + 2 + cadrAll * 3 + ((((data[ind] & 0xff) << 8) + (data[ind + 1] & 0xff))) * 7;

		int[][] ret = new int[flakesN][2];

		for (int i = 0; i < flakesN; i++) {
			getByte();
			getInt();
			int sX = getInt() + x;
			int sY = getInt() + y;
			ret[i][0] = sX;
			ret[i][1] = sY;
		}

		index = restore;

		return ret;

	}

	/**
	 * Overlap holds on an axis when the distance between centres is below the sum of half-sizes:
	 * {0,0,10,10} and {8,0,10,10} have centres 8 apart against 10, so x overlaps. Edges that only
	 * touch do not collide, and >> 1 drops the odd pixel of each size.
	 */
	public static boolean collision(int[] red, int[] blue) {
		int AxisActual;
		int AxisCalc;

		AxisActual = (red[0] + (red[2] >> 1)) - (blue[0] + (blue[2] >> 1));
		if (AxisActual < 0) {
			AxisActual = -AxisActual;
		}

		AxisCalc = (red[2] >> 1) + (blue[2] >> 1);

		if (AxisCalc <= AxisActual) {
			return false;
		}

		AxisActual = (red[1] + (red[3] >> 1)) - (blue[1] + (blue[3] >> 1));
		if (AxisActual < 0) {
			AxisActual = -AxisActual;
		}

		AxisCalc = (red[3] >> 1) + (blue[3] >> 1);
		if (AxisCalc > AxisActual) {
			return true;
		}
		return false;
	}

	public int[] getSizeColl(int col, int num) {
		int restore = index;

		index = ptr[0][col] + num * 9;

		getByte();
		getInt();
		getInt();
		int sDX = getInt();
		int sDY = getInt();

		index = restore;

		return new int[]{sDX, sDY};

	}

	/**
	 * Text narrower than carry draws as one line and returns 1. Otherwise it wraps at spaces, or
	 * at any character when option 2 equals 9, and returns the line count: "aa bb cc" where only
	 * "aa bb" fits draws "aa bb", then "cc", and returns 2. Text with no space in word mode draws
	 * on one line.
	 */
	public int drawBlockText(Graphics g, String s, int font, int x, int y, int ancor, int carry, int stringF) {

		boolean isDirect = false;

		if (game.isOption[2] == 9) {
			isDirect = true;
		}

		ImageFont fnt = game.imgFnt[font];

		if (fnt.stringWidth(s) < carry) {
			fnt.drawString(g, s, x, y, ancor);
		} else {

			if ((s.indexOf(" ", 0) != -1) || isDirect) {
				boolean flag = false;
				int index = 0;
				int h = 0;
				int n = 0;
				int max = 0;

				int sub = 1;
				if (isDirect) {
					sub = 0;
				}

				while (true) {
					int indexOld = index;
					if (isDirect) {
						if (index >= s.length()) {
							index = s.length();
							flag = true;
							n++;
						} else {
							index++;
						}
					} else {
						index = s.indexOf(" ", index);
						if (index == -1) {
							index = s.length();
							flag = true;
							n++;
						}
					}

					String ss = s.substring(0, index);

					int ww = fnt.stringWidth(ss);

					// Once the line grows past carry, the text before the last break is drawn and
					// wrapping continues from there; a first word wider than carry keeps its line.
					if (ww > carry && indexOld > 0) {
						fnt.drawString(g, s.substring(0, indexOld - sub), x, y + h, ancor);
						if (max < ww) {
							max = ww;
						}
						s = s.substring(indexOld, s.length());
						h += fnt.getHeight() + fnt.baseline + stringF;
						if (isDirect) {
							h += 4;
						}
						n++;
						// Set to -1 so that the index++ below restarts the scan at 0 in the
						// shortened string.
						index = -1;
					} else if (flag) {
						fnt.drawString(g, s.substring(0, index), x, y + h, ancor);
						if (s.substring(0, index).indexOf(" ") == -1) {
							n--;
						}
						widthText = carry;
						heightText = fnt.getHeight() + h;
						return n;
					}
					index++;
				}
			} else {
				fnt.drawString(g, s, x, y, ancor);
			}
		}
		return 1;
	}

	/**
	 * A menu record holds a mosaic count and 7-byte placements, an animation count and placements,
	 * a text count and 10-byte text entries, then ten key bytes; the fixed item numbers below
	 * adjust single items of particular menus.
	 */
	public void drawItemMenu(Graphics g, int num) {

		int restore = index;
		index = ptr[4][num];

		int mosN = getByte();
		int i, j;
		for (i = 0; i < mosN; i++) {

			int[] data = getData();

			drawMosaic(g, data[0], data[1], data[2]);
		}

		int animN = getByte();
		if (lastItem != num) {
			for (i = 0; i < cadrAnim.length; i++) {
				cadrAnim[i] = 0;
			}
			lastItem = num;
			isKey = true;
		}

		map_point = new int[animN][2];

		for (i = 0; i < animN; i++) {

			int[] data = getData();

			int current = cadrAnim[i];
			
			// On menu 0 a touched entry maps to item touch_flash + 11, so touch_flash 2 highlights
			// item 13; menu 2 uses the fixed table 0→6, 1→8, 2→11, 3→7, 4→12.
			if (game.touch_flash != -1) {
				if (game.touch_flashDown == -1
						&& num == 0) {
					game.touch_flashDown = game.touch_flash + 11;
				}

				if (num == 2) {
					if (game.touch_flash == 0) {
						game.touch_flashDown = 6;
					}
					if (game.touch_flash == 1) {
						game.touch_flashDown = 8;
					}
					if (game.touch_flash == 2) {
						game.touch_flashDown = 11;
					}
					if (game.touch_flash == 3) {
						game.touch_flashDown = 7;
					}
					if (game.touch_flash == 4) {
						game.touch_flashDown = 12;
					}
				}
			}

			if (((num == 0) && ((i >= 11) && (i <= 15)))
					|| ((num == 4) && (i == 3))
					|| ((num == 5) && (i == 3))
					|| ((num == 6) && (i == 3))
					|| ((num == 8) && (i == 3))
					|| ((num == 9) && (i == 3))) {
				current = 0;
				if (game.touch_flashDown == i) {
					current = 1;
				}
			}

			if (((num == 2) && ((i >= 6) && (i <= 8) || (i >= 11)))) {
				current = 6;
				if (game.touch_flashDown == i) {
					current = 7;
				}
			}

			boolean isVis = true;

			if (((num == 1) && ((i == 3)))
					|| ((num == 2) && ((i == 3)))
					|| ((num == 3) && ((i == 3)))
					|| (((num == 4) || (num == 5) || (num == 8) || (num == 9)) && ((i == 3)))
					|| ((num == 6) && ((i == 9)))) {
				if (game.touch_flash == 101) {
					current = 1;
				} else {
					current = 0;
				}
			}

			if ((num == 1) && ((i == 4) || (i == 5))
					|| (num == 2) && ((i > 3) && (i < 5))
					|| (num == 6) && ((i == 1) || (i == 4) || (i == 8))) {
				isVis = false;

			}

			if (((num == 2) && ((i > 3) && (i < 9) || (i >= 11)) && game.isSelectLanguage)) {
				isVis = false;
			}

			if (((num == 2) && ((i == 5)))) {
				animCowN++;
				if (animCowN >= animCow.length) {
					animCowN = 0;
				}
				isVis = false;
			}

			if (num == 0) {
				if (i == 1) {
					current = 0;
				}
				if ((i >= 11) && game.openMenu[i - 11] != 4) {
					isVis = false;
				}
			}

			int xx = data[1];

			// Some items shift by correctStageX twice; on menu 0, item 6 moves twice and item 2
			// not at all.
			if (num == 0) {
				if (i != 2) {
					xx -= game.correctStageX;
				}

				if (i == 6) {
					xx -= game.correctStageX;
				}
			} else if (num == 1 || num == 2 || num == 3) {
				if (i != 1) {
					xx -= game.correctStageX;
				}
				if ((i == 2) || (i == 3)) {
					xx -= game.correctStageX;
				}
			}

			if (num == 6) {
				if ((i >= 3) && (i <= 9)) {
					xx -= game.correctStageX;
				}

				if ((i == 3) || (i == 9)) {
					xx -= game.correctStageX;
				}
			}

			if (((num == 4) || (num == 5) || (num == 8) || (num == 9))) {
				if (i >= 2) {
					xx -= game.correctStageX;
				}

				if ((i == 3) || (i == 2)) {
					xx -= game.correctStageX;
				}
			}

			if ((num == 10) && (i == 1)) {
				xx -= game.correctStageX << 1;
			}

			if (num == 10) {
				if (i == 2) {
					if (game.isButtonMain == 0) {
						current = 1;
					} else {
						current = 0;
					}
				}

				// Items 3 and 4 of menu 10 only report their animation numbers into game and are
				// not drawn.
				if (i >= 3) {

					if (i == 3) {
						game.animKeyboard = data[0];
					}
					if (i == 4) {
						game.animIcon = data[0];
					}
					isVis = false;
				}
			}

			if (isVis) {
				cadrAnim[i] = drawAnimation(g, data[0], current, xx, data[2]);
			}

			// For items 11 and up, openMenu values 1 to 3 draw frame value + 1; value 4 shows the
			// normal item on menu 0.
			if (((i >= 11) && (game.openMenu[i - 11] != 0)) && (game.openMenu[i - 11] < 4)) {
				cadrAnim[i] = drawAnimation(g, data[0], game.openMenu[i - 11] + 1, xx, data[2]);
			}

			if ((num == 0) && (i == 1)) {

				if (game.isMoreGames) {
					drawAnimation(g, data[0], 3,
							game.flyBallonRect[0], game.flyBallonRect[1]);

					game.imgFnt[1].drawString(g, game.text_all[145],
							game.flyBallonRect[0] + (game.flyBallonRect[2] >> 1),
							game.flyBallonRect[1] + IntTable.var(69), 17);
				}

				drawAnimation(g, data[0], game.isOption[2] != 0 ? 2 : 1, data[1] - game.correctStageX, IntTable.var(65));
			}

			if ((num == 2) && (i == 5) && !game.isSelectLanguage) {

				// The animation walks along animCow from the item's place; frame isOption[2] + 3
				// is overlaid with frame 0 when option 0 or 3 is off, and with frames 1 and 2
				// alternating on isFlash when option 1 is 0.
				xx = (animCow[animCowN][0] + data[1]) - game.correctStageX;
				int yy = animCow[animCowN][1] + data[2];
				cadrAnim[i] = drawAnimation(g, data[0], game.isOption[2] + 3,
						xx,
						yy);

				if (game.isOption[0] == 0 || game.isOption[3] == 0) {
					drawAnimation(g, data[0], 0,
							xx,
							yy);
				}

				if (game.isOption[1] == 0) {
					drawAnimation(g, data[0], (game.isFlash % 2) + 1,
							xx,
							yy);
				}
			}

			// The array is remade only when the item's animation count changes, and holds each
			// slot's animation number; downTouch reads slot 0.
			if ((game.animModel == null) || ((game.animModel != null) && (game.animModel.length != animN))) {
				game.animModel = new int[animN];
			}

			game.animModel[i] = data[0];

		}

		int textN = getByte();

		for (i = 0; i < textN; i++) {
			int font = getByte();
			int id = getByte();
			int posX = getInt();
			int posY = getInt();
			int ancor = getByte();
			int typeF = getByte();
			int widthF = getByte();

			int heightF = getByte();

			// Width codes 255, 250 and 247 mean wrap widths 1000, 300 and 275.
			if (widthF == 255) {
				widthF = 1000;
			}

			if (widthF == 250) {
				widthF = 300;
			}

			if (widthF == 247) {
				widthF = 275;
			}

			// typeF 3 to 5 count y from the bottom, 1 and 4 count x from the centre, 2 and 5 count
			// x from the right: typeF 5 with posX 20, posY 30 on an 800x480 screen draws at 780,
			// 450.
			if (typeF >= 3) {
				posY = game.Height - posY;
			}

			if ((typeF == 1) || (typeF == 4)) {
				posX += game.Width >> 1;
			}
			if ((typeF == 2) || (typeF == 5)) {
				posX = game.Width - posX;
			}

			int stringF = -1;

			boolean isVis = true;

			String txt = game.text_all[id];

			int addX = 0;
			int addY = 0;

			if (num == 2) {
				if (i == 1) {
					txt = game.text_all[50 + game.isOption[2]];
				} else {
					if (i == 4) {
						// 1 - option + 114 picks text 114 when the option is 1 and 115 when it is
						// 0.
						txt = txt + " " + game.text_all[1 - game.isOption[0] + 114];
					} else if (i == 3) {
						txt = txt + " " + game.text_all[1 - game.isOption[1] + 114];
					} else if (i == 2) {
						txt = txt + " " + game.text_all[1 - game.isOption[3] + 114];
					}
				}

				if (((game.STAGE == 11) || (game.STAGE == 6))
						&& !game.isSelectLanguage && i != 0) {
					addX -= game.correctStageX;
				}
			}

			if (((num == 2) && (i > 0) && (game.isSelectLanguage))
					|| ((num == 1) && (i == 0))) {
				isVis = false;
			}

			if (num == 6) {
				if (i == 0) {
					txt = game.text_all[120 + game.selectVIP];
				} else {
					if (i == 1) {
						txt = game.text_all[127 + game.selectVIP];

					} else {
						if (i == 2) {
							if (game.accessVIP[game.selectVIP] == 0) {
								isVis = false;
							}

							if (game.accessVIP[game.selectVIP] == 2) {
								txt = game.text_all[135];
							}
						} else if (i == 4) {
							txt = txt + " " + Integer.toString(game.cardVIP[1]);
							if ((game.accessVIP[game.selectVIP] != 2) || ((game.accessVIP[game.selectVIP] == 2) && (game.selectVIP < 4))) {
								isVis = false;
							}
						}
					}
				}

				if (i <= 4) {
					addX = -game.correctStageX;
				}
			}

			if (num == 0) {
				if (game.openMenu[i] != 4) {
					isVis = false;
				}
			}

			if (((num == 3) || (num == 10)) && (i != 0)) {
				addX = -game.correctStageX;
			}

			if (((num == 4) || (num == 5)) && (game.STAGE == 10)) {
				stringF -= 4;
			}

			if (i != 0) {
				if ((num == 4) || (num == 5) || (num == 8) || (num == 9)) {
					addX = -game.correctStageX;
				}
			}

			if ((num == 2) && (i == 1) && game.isOption[2] == 9) {
				txt = "a";
			}

			if ((num == 2) && (i == 5)) {
				txt = game.PROFILE[game.currentProfile].name;
			}

			// The font flag is forced on only for text 1 of menu 10 and put back after that entry.
			boolean old = game.IMAGE_FONT;
			if ((num == 10) && (i == 1)) {
				font = 4;
				game.IMAGE_FONT = true;
			}

			if (isVis) {
				drawBlockText(g, txt, font, posX + addX, posY + addY, ancor, widthF, stringF);
			}

			game.IMAGE_FONT = old;
		}

		if (isKey) {
			for (i = 0; i < 10; i++) {
				key[i] = getByte();
			}
			isKey = false;
		}

		// Each call counts key[9] down once; when it reaches zero game.numMenu switches to key[8],
		// so key[9] of 30 switches after 30 draws.
		if (key[8] != 255) {
			key[9]--;
			if (key[9] <= 0) {
				game.numMenu = key[8];
			}
		}

		index = restore;

	}

	/**
	 * Draws mosaic 0 moved by the camera, then each level object whose condition byte for num is
	 * 1; each object has an animation byte, x, y and ten condition bytes, so num must be 0..9.
	 */
	public void drawLevel(Graphics g, int num, int xx, int yy) {
		int restore = index;
		drawMosaic(g, 0, -xx, -yy);
		index = ptr[4][0];

		int animN = getByte();
		for (int i = 0; i < animN; i++) {

			int animLvl = getByte();
			int X = getInt();
			int Y = getInt();
			byte condition = data[index + num];
			index += 10;

			int cadr = cadrAnim[i];

			if (condition == 1) {
				cadrAnim[i] = drawAnimation(g, animLvl, cadr, X - xx, Y - yy);
			}

		}

		index = restore;
	}

	// //////////////////////////////camera
	public void initFocus(int x, int y) {
		focusNewX = x;
		focusNewY = y;

		focusX = x;
		focusY = y;
	}

	/**
	 * With focusSlow 0 the camera snaps to the point; otherwise only the target moves and
	 * calcVelocity closes the gap.
	 */
	public void setFocus(int x, int y, int direct) {
		if (focusSlow == 0) {
			focusNewX = focusX = x;
			focusNewY = focusY = y;
		} else {
			focusNewX = x;
			focusNewY = y;
		}

		if (focusType != direct) {
			focusType = direct;

			if (focusType == FOCUS_CENTER) {
				newSlowDirect = (game.Width - focusWidth) >> 1;
			} else if (focusType == FOCUS_LEFT) {
				newSlowDirect = (game.Width - FOCUS_ALIGN - focusWidth);
			} else if (focusType == FOCUS_RIGHT) {
				newSlowDirect = FOCUS_ALIGN;
			}
		}

	}

	/**
	 * Setting focusType here means a later setFocus with the same type does not recompute
	 * newSlowDirect.
	 */
	public void setParamFocus(int width, int height, int slow, int type) {
		focusWidth = width;
		focusHeight = height;
		focusSlow = slow;
		focusType = type;
	}

	
	/**
	 * Moves b toward a by at most step: b 10, a 25, step 4 gives 14; from 23 it gives 25.
	 */
	public static int slowEffect(int b, int a, int step) {
		if (a == b) {
			return a;
		} else if (a > b) {
			if (a > b + step) {
				return b + step;
			} else {
				return a;
			}
		} else if (a < b) {
			if (a < b - step) {
				return b - step;
			} else {
				return a;
			}
		}
		return a;
	}

	public void calcVelocity() {
		if (currentSlowDirect != newSlowDirect) {
			currentSlowDirect = slowEffect(currentSlowDirect, newSlowDirect, STEP_DIRECT);
		}

		if (focusX != focusNewX) {
			focusX = slowEffect(focusX, focusNewX, focusSlow);
		}
		// Places focusX half of (Width - focusWidth) from the left edge and clamps to the level:
		// Width 800, focusWidth 40, focusX 1000 gives 620, cut to 400 when widthLevel is 1200.
		velocityX = focusX - ((game.Width - FOCUS_ALIGN - focusWidth) >> 1);
		if (velocityX < 0) {
			velocityX = 0;
		}
		if (velocityX > widthLevel - game.Width) {
			velocityX = widthLevel - game.Width;
		}

		if (focusY != focusNewY) {
			focusY = slowEffect(focusY, focusNewY, focusSlow);
		}
		velocityY = focusY - ((game.Height - FOCUS_ALIGN - focusHeight) >> 1);

		if (velocityY < 0) {
			velocityY = 0;
		}
		if (velocityY > heightLevel - game.Height) {
			velocityY = heightLevel - game.Height;
		}


		// A level smaller than the screen is centred with a negative offset: widthLevel 600 on 800
		// gives -100.
		if (widthLevel < game.Width) {
			velocityX = (widthLevel - game.Width) >> 1;
		}
		if (heightLevel < game.Height) {
			velocityY = (heightLevel - game.Height) >> 1;
		}

	}

	/**
	 * Returns the point step/all of the way from B to A, so step 0 gives B and step == all gives
	 * A; division truncates and all must not be zero.
	 */
	public int[] getLinePos(int xA, int yA, int xB, int yB, int all, int step) {
		int[] ret = {((xA - xB) * step / all) + xB, ((yA - yB) * step / all) + yB};
		return ret;
	}

	/**
	 * The table descends, so this returns the first angle whose entry and the next bracket p; p
	 * outside -100..100 gives 0.
	 */
	private static int acos(int p) {
		for (int i = 0; i < 179; i++) {
			if (acosdata[i] >= p && acosdata[i + 1] <= p) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Integer square root by Newton steps, rounding down: 10 goes 10, 5, 3 and returns 3; zero or
	 * negative input gives 0.
	 */
	public static int sqrt(int L) {
		int rslt = L;
		int div = L;
		if (L > 0) {
			while (true) {
				div = (L / div + div) >> 1;
				if (rslt <= div) {
					return rslt;
				} else {
					rslt = div;
				}
			}
		}
		return 0;
	}

	/**
	 * Degrees from the leftward vector (-100, 0) to (x - ax, y - ay), from 0 to 359; a positive y
	 * difference gives 360 minus the angle. A point straight left gives 0, and equal points give
	 * 0.
	 */
	public static int getAngle(int ax, int ay, int x, int y) {

		int alpha;

		if (ax == x && ay == y) {
			alpha = 0;
		} else {
			int xA = -100, yA = 0;
			int xB = x - ax, yB = y - ay;

			int ff = 100 * (xA * xB + yA * yB) / (sqrt(xA * xA + yA * yA) * sqrt(xB * xB + yB * yB));

			alpha = acos(ff);

			if (xA * yB + yA * xB < 0) {
				alpha = 360 - alpha;
			}
		}

		return alpha;
	}

	/**
	 * True when every character is in the allowed set, so an empty string returns true.
	 */
	public static boolean testStringNumbers(String s) {
		String ts = "0123456789K/[]$:X+a";
		int l = s.length();
		for (int i = 0; i < l; i++) {
			if (ts.indexOf(s.charAt(i)) < 0) {
				return false;
			}
		}
		return true;
	}
}
