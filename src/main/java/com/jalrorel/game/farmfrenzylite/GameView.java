/*
 * Hosts the game on a SurfaceView and drives it from one render thread, Animation. That thread
 * builds the game object, paints it, calls its handleEvent and sleeps to hold a frame period of
 * about 100 ms. Key and touch events from the UI thread are forwarded to the game, and touch moves
 * share a lock with the paint step, so they never run in the middle of a frame. Surface, pause and
 * focus callbacks set flags that park the loop, and ending the loop through exit or detach ends
 * the process.
 */
package com.jalrorel.game.farmfrenzylite;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalrorel.game.farmfrenzylite.UI.RM;

import java.util.concurrent.Semaphore;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * There is a single permit, so a second Animation that starts waits until the first has left
	 * guardedRun.
	 */
	private final static Semaphore semaphore = new Semaphore(1);
	private Context context;

	private SurfaceHolder holder;
	private Animation anim = null;
	/**
	 * Screen size in pixels from the display metrics, read in init and passed to the game
	 * constructor.
	 */
	public static int width;
	public static int height;
    int oldX,oldY;

	public GameView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		holder = getHolder();
		holder.addCallback(this);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;

		anim = new Animation();
		anim.start();

		setFocusable(true);
		setFocusableInTouchMode(true);
	}

    public void exit()
    {
        anim.exit();
    }

    private int abs(int x)
    {
        return (x<0 ? -x:x);
    }

    private final Object lock = new Object();

    public boolean dispatchTouchEvent(final MotionEvent event) {
        {
            int curX = (int)event.getX();
            int curY = (int)event.getY();

            if (event.getAction() == MotionEvent.ACTION_MOVE)
            {
            	int d = 10;
                // Moves shorter than 10 pixels on both axes are dropped. oldX and oldY only
                // advance when a move is passed on, so small steps add up until one crosses the
                // threshold.
                if (abs(curX - oldX) >= d || abs(curY - oldY) >= d) {
                    synchronized(lock) {
                        try {
                            anim.doTouch(event);
                            // Waiting releases lock so the render thread can paint. That thread
                            // notifies after the frame, or the wait ends after one second, so each
                            // forwarded move is paced to roughly one frame.
                            lock.wait(1000);
                        } catch (InterruptedException ignored) {
                        }

                        oldX = curX; oldY = curY;
                    }
                }
            } else {
                // Down, up and other actions are always passed on, and they reset the reference
                // point for later moves.
                oldX = curX; oldY = curY;
                anim.doTouch(event);
            }
        }

        return true;
    }    

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		anim.doKeyDown(keyCode, msg);
		return true;
	}
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		anim.doKeyUp(keyCode, msg);
		return true;
	}


	public void surfaceCreated(SurfaceHolder holder) {
		anim.surfaceCreated();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	public void surfaceDestroyed(SurfaceHolder holder) {
		anim.surfaceDestroyed();
	}

	public void onPause() {
		anim.onPause();
	}

	public void onResume() {
		anim.onResume();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		anim.onWindowFocusChanged(hasFocus);
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		anim.requestExitAndWait();
	}

	class Animation extends Thread {
		private game gm;

		private boolean isPause;
		private boolean hasFocus;
		private boolean hasSurface;
		private boolean isRun = true;

		private static final long period = 100;
		private static final boolean maxSpeed = false;
		private static final boolean showFPS = false;
		
		public Animation() {
			RM.getRM(context);		
		}

		public void run() {
			try {
				try {
					// Acquired before the game is built and released in finally, even if the loop
					// throws.
					semaphore.acquire();
				}
				catch (InterruptedException ex) {
					return;
				}
				try {
					guardedRun();
				} catch (InterruptedException ignored) {
				}
			} finally {
				semaphore.release();
				// A loop ended by exit or requestExitAndWait takes the whole process down.
				if(!isRun) {
					System.exit(0);
				}
			}
		}
		private void guardedRun() throws InterruptedException {
			gm = new game(context,width, height);

			while(isRun) {
				long dt; 
				
				dt = System.currentTimeMillis();
				synchronized(this) {
					// The game gets hideNotify once before parking and showNotify once on waking,
					// unless the wake was for an exit.
					if(needToWait()) {
						gm.hideNotify();
						while(needToWait()) {
							wait();
						}
						if(isRun) {
							gm.showNotify();
						}

					}
					if(!isRun) {
						break;
					}
				}

				Canvas c=null;
              	synchronized(lock)
              	{
                    try {
                        c = holder.lockCanvas(null);
                        gm.paint(c);
                        gm.handleEvent();
                    }
                    finally {
                        // The canvas is posted only if one was obtained, even when paint or
                        // handleEvent throws.
                        if (c != null) {
                            holder.unlockCanvasAndPost(c);
                        }
                    }
                    // Wakes a touch dispatch that is waiting in dispatchTouchEvent, if there is
                    // one.
                    lock.notify();
                }


				Thread.yield();

				dt = System.currentTimeMillis() - dt;
				// Sleeps for the rest of the 100 ms period, but at least 20 ms: 30 ms of work
				// gives 70 ms of sleep, and 90 ms of work gives 20.
				long dt2 = period - dt;
				try {
					if(dt2 < 20) {
						sleep(20);
					} else {
						sleep(dt2);
					}
				} catch (InterruptedException ignore) {}
			}
	
		}
		private boolean needToWait() {
			// Parks while paused, unfocused or without a surface, but never once an exit is
			// requested, so exit can always bring the loop out.
			return (isPause || !hasFocus || !hasSurface) && isRun;
		}
		public void surfaceCreated() {
			synchronized(this) {
				hasSurface = true;
				notify();
			}
		}
		public void surfaceDestroyed() {
			synchronized(this) {
				hasSurface = false;
				notify();
			}
		}
		public void onPause() {
			synchronized(this) {
				isPause = true;
			}
		}
		public void onResume() {
			synchronized(this) {
				isPause = false;
				notify();
			}
		}
		public void onWindowFocusChanged(boolean hasFocus) {
			synchronized(this) {
				this.hasFocus = hasFocus;
				if(this.hasFocus) {
					notify();
				}
			}
		}
		public void requestExitAndWait() {
			// Don't call this from Animation thread or it will be a self join deadlock
			// It is called on other thread
			synchronized(this) {
				isRun = false;
				notify();
			}
			try {
				join();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}    

		public void exit()
		{
			synchronized(this) {
				isRun = false;
				notify();
			}
		}

		public boolean doTouch(MotionEvent event) {
			// gm is created on the Animation thread; a touch that arrives before that is dropped.
			return (gm != null ? gm.doTouch(event) : false);
		}
		public boolean doKeyDown(int keyCode, KeyEvent msg) {
			return (gm != null ? gm.doKeyDown(keyCode, msg) : false);
		}
		public boolean doKeyUp(int keyCode, KeyEvent msg) {
			return (gm != null ? gm.doKeyUp(keyCode, msg) : false);
		}	
	}
}
