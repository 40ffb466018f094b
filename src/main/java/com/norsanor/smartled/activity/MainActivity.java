/*
 * Hosts the app's main screen: a sliding left menu beside a content pane that holds either the LED
 * or the music control fragment. On first creation it installs both fragments; after recreation it
 * restores the content fragment from the saved bundle under the key "mContent". Each onCreate also
 * writes "melodystate" 4 into the "melody" preferences, starts LEDServices after raising its
 * static state flag, and launches an UpdateSpreadThread. Menu picks swap the content or open other
 * screens. A second Back press within two seconds writes 0 to "melodystate", clears the flag,
 * stops the service and finishes.
 */
package com.norsanor.smartled.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.norsanor.bluetooth.LEDServices;
import com.norsanor.bluetooth.ModeControlActivity;
import com.norsanor.bluetooth.UpdateSpreadThread;
import com.norsanor.smartbulb.R;
import com.norsanor.smartled.fragments.LEDControlFragment;
import com.norsanor.smartled.fragments.MenuFragment;
import com.norsanor.smartled.fragments.MusicControlFragment;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MainActivity extends SlidingFragmentActivity implements MenuFragment.SLMenuListOnItemClickListener{
	/**
	 * Current content fragment; onSaveInstanceState and the restore branch of onCreate must use
	 * the same "mContent" key.
	 */
	private Fragment mContent;

	private SlidingMenu mSlidingMenu;
	protected MenuFragment mFrag;
	/**
	 * Opened in onCreate and used again by onKeyDown, so onKeyDown relies on onCreate having run
	 * first.
	 */
	private SharedPreferences melodySP=null;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.frame_content);
		setBehindContentView(R.layout.frame_left_menu);
		
		if (savedInstanceState == null) { //保证只被加载一次
			// The content fragment and the menu fragment go in separate transactions, one per
			// container.
			mContent = new LEDControlFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.content, mContent);
			fragmentTransaction.commit();
			
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mFrag = new MenuFragment();
			mFrag.SetContext(this);
			t.replace(R.id.left_menu, mFrag);
			t.commit();
		} else {
			// On recreation the fragment manager has already rebuilt both fragments, so they are
			// looked up instead of created; SetContext is not called on this path.
			mContent = this.getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
			mFrag = (MenuFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.left_menu);
		}
		
		// 获取SlidingMenu对象
		mSlidingMenu = getSlidingMenu();

		mSlidingMenu.setMode(SlidingMenu.LEFT);//设置SlidingMenu从左侧滑出
		mSlidingMenu.setShadowDrawable(R.drawable.drawer_shadow); //设置SlidingMenu外部的阴影Drawable资源

		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);//设置SlidingMenu外部的阴影Drawable宽度
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// This sits outside the savedInstanceState check, so 4 is written on every creation,
		// rotations included, and is later overwritten with 0 only on the double-Back exit.
		melodySP=this.getSharedPreferences("melody", MODE_PRIVATE);
		SharedPreferences.Editor edit=melodySP.edit();
		edit.putInt("melodystate", 4);
		edit.commit();
		// Despite its name, bindService only starts the service; nothing binds to it.
		bindService();
		// A new thread starts on every onCreate, including recreations.
		new Thread(new UpdateSpreadThread(this)).start();
		
	}
	/**
	 * Installs a process-wide default handler for uncaught exceptions. It writes the stack trace,
	 * the platform API level and the device model into a mail intent, opens it with startActivity
	 * and then finishes this activity.
	 */
	public void setError() {
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				StringWriter writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
			    ex.printStackTrace(printWriter);
			    // SDK_INT is the platform API level, not the app's own version code.
			    String versionCode = Build.VERSION.SDK_INT + "\n";
			    String model = android.os.Build.MODEL + "\n";
			    String e = writer.toString();
			    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
			    sendIntent.setData(Uri.parse("mailto:bugreport@example.com"));
			    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "bug report");
			    sendIntent.putExtra(Intent.EXTRA_TEXT, "Version code is " + versionCode + "Model is " + model + e);
			    startActivity(sendIntent);
			    finish();
			}
		});
	}
	/**
	 * The static flag is raised before the service starts; onKeyDown clears it again before
	 * stopping the service.
	 */
	private void bindService(){
		LEDServices.state=true;
		Intent intent=new Intent(MainActivity.this,LEDServices.class);//意图
		startService(intent);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// 点击ActionBar的Home时,触发此事件
			toggle();//切换SlidingMenu的显示与隐藏
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	@SuppressLint("NewApi")
	@Override
	public void selectItem(int position, String title) {
		// Positions 0 and 1 replace the content. Positions 2 and 3 open other screens and return
		// early, leaving the menu open and the content unchanged. Any other position keeps the
		// current mContent, so it is committed again and the title changes.
		switch (position) {
		case 0:
			mContent = new LEDControlFragment();
			break;
		case 1:
			mContent = new MusicControlFragment();
			break;
		case 2:
			Intent mIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		  	startActivity(mIntent);
		  	return;
		case 3:
			Intent modeIntent=new Intent(this,ModeControlActivity.class);
			startActivity(modeIntent);
			return;
		default:
			break;
		}
		Log.e("aaaa","aaaaaaaaa");
		// Stays non-null after the switch unless it was null before, as can happen if a restore
		// found no saved fragment.
		if (mContent != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content, mContent)
					.commit();

			this.setTitle(title);
			// 收起菜单
			mSlidingMenu.showContent();
		} else {
			Log.e("MainActivity", "Error in creating fragment");
		}
	}
	/**
	 * Starting at 0 makes the first Back press always show the toast, because the current time
	 * minus 0 is far above 2000.
	 */
	private long exitTime=0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			// If a press at time t shows the toast, a second press at t+1500 exits, because 1500
			// is not above 2000. A press at t+2500 shows the toast again and resets the timer.
			if((System.currentTimeMillis()-exitTime)>2000){
				Toast.makeText(MainActivity.this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
				exitTime=System.currentTimeMillis();
			}else{
				SharedPreferences.Editor edit=melodySP.edit();
				edit.putInt("melodystate", 0);
				edit.commit();
				LEDServices.state=false;
				Intent intent=new Intent(MainActivity.this,LEDServices.class);//意图
				stopService(intent);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
