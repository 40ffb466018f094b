/*
 * Shows a splash screen that fades in over 2000 ms, starting MusicPlayerService first. A
 * background thread sleeps 2000 ms and then sends an empty message. The handler on the main thread
 * answers it by opening MainActivity and finishing the splash, so Back cannot return to it.
 */
package com.norsanor.smartled.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.norsanor.smartbulb.R;
import com.norsanor.smartled.service.MusicPlayerService;

public class SplashActivity extends Activity {
	private LinearLayout llytSplash;
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread; any message at all triggers navigation.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			goToMainUI();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(getApplicationContext(),MusicPlayerService.class);
		startService(intent);
		setContentView(R.layout.splash);
		llytSplash = (LinearLayout) findViewById(R.id.llyt_splash);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(2000);
		llytSplash.startAnimation(alphaAnimation);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					sleep(2000);
				    handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
			
			}
		}.start();
	}
	private void goToMainUI(){
		Intent intent = new Intent(SplashActivity.this,MainActivity.class);	
		SplashActivity.this.startActivity(intent);
		SplashActivity.this.finish();
	}
	
}
