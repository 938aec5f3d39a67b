/*
 * Starts the game full-screen with a GameView as its only content and forwards pause and resume to
 * it. Static helpers let other code end the process or open one of three string-resource URLs
 * through the last created activity.
 */
package com.jalrorel.game.farmfrenzylite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class main extends Activity
{
	private static main instance = null;
	
	private static GameView gameView = null;

	private boolean isPause;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Remove the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Remove the topmost notification bar
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// openURL reads resources and starts activities through this reference, so it needs
		// onCreate to have run.
		instance = this;
		gameView = new GameView(this);
		setContentView(gameView);

		gameView.requestFocus();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
		gameView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume after onCreate is not forwarded; only a resume that follows an
		// onPause reaches the game view.
		if(isPause) {
			gameView.onResume();
			isPause = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public static void exit() {
		System.exit(0);
	}

	public static void openURL(final int toBuy) {
		
		String url_more = instance.getResources().getString(R.string.mg_more);
		String buy_url = instance.getResources().getString(R.string.mg_url_buy);
		String sms_url = instance.getResources().getString(R.string.mg_url_buy_sms);
		
		Thread openUrl = new Thread() {
			public void run() {
				try {
					
					Uri uri; 
					
					// 0 selects mg_more, 1 selects mg_url_buy, and any other value selects
					// mg_url_buy_sms.
					if(toBuy == 0)
						uri = Uri.parse(url_more);
					else if (toBuy == 1)
						uri = Uri.parse(buy_url);
					else 
						uri = Uri.parse(sms_url);
					
					// Any failure, such as no app to handle the VIEW intent, is swallowed in this
					// thread.
					instance.startActivity(new Intent("android.intent.action.VIEW", uri));
				} catch (Exception e) {
				}
			}
		};
		openUrl.start();
	}
}
