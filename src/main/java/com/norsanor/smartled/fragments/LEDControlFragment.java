/*
 * Drives a Bluetooth LED lamp from one screen: buttons and a color wheel become text commands sent
 * through a BluetoothSet, and response codes arrive in mHandler, which is also given to the
 * ReturnDataThread, to update the button images. onCreateView wires things in order: it installs a
 * crash reporter, inflates and binds the views, starts the reader thread, creates the BluetoothSet
 * and hands it and mHandler to the application-wide BluetoothSetSession, then restores the saved
 * melody choice. The color wheel listener is attached only after layout has reported the heights
 * of the top bar, center area and wheel, because its geometry is computed from them. The static
 * handler and getmBlueSet let other code connect, disconnect and reach the same BluetoothSet.
 */
package com.norsanor.smartled.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsanor.bluetooth.BluetoothService;
import com.norsanor.bluetooth.BluetoothSet;
import com.norsanor.bluetooth.BluetoothSetSession;
import com.norsanor.bluetooth.ColorPickerView;
import com.norsanor.smartbulb.R;
import com.norsanor.smartled.common.Command;
import com.norsanor.smartled.utils.ReturnDataThread;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * LED控制界面
 */
public class LEDControlFragment extends Fragment implements
        View.OnClickListener {

	private View mLedControl;
	private Activity mActivity;

	private BluetoothSetSession mBluetoothSetSession = null;
	/**
	 * Static so getmBlueSet can return it without an instance; each onCreateView replaces it with
	 * a new BluetoothSet bound to that view's imgBluetooth.
	 */
	private static BluetoothSet mBluetoothSet = null;
	/**
	 * Preferences file "melody"; key melodystate holds 1, 2, 3 or 4 for melody 1, 2, 3 or none,
	 * written in onClick and read in onCreateView.
	 */
	private SharedPreferences melodySP;

	private ImageView imgBluetooth;// 开启蓝牙

	private ImageButton vp_ledcontrol_imgbtn_melody1;
	private ImageButton vp_ledcontrol_imgbtn_melody2;
	private ImageButton vp_ledcontrol_imgbtn_melody3;
	private ImageButton vp_ledcontrol_imgbtn_melody_none;
	private ImageButton liang_jian;
	private ImageButton liang_jia;
	private ImageButton xiao_jian;
	private ImageButton xiao_jia;
	private ImageButton LEDSwitchLeft;
	private ImageButton LEDSwitchRight;
	private ImageButton send_danse;
	private ImageButton send_auto_led;
	private ColorPickerView colorview;
	private LinearLayout toplinear;
	private LinearLayout centerlinear;
	private TextView text;
    /**
     * Each message carries a device address in obj, which must be non-null for toString; arg1 of 0
     * connects through BluetoothSet's static ConnectDevices, and any other value disconnects that
     * address.
     */
    public static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            String address = msg.obj.toString();
            if (msg.arg1 == 0) {
                BluetoothSet.ConnectDevices(address);
            } else {
                BluetoothSet.disconnect(address);
            }
        }
    };


	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();

		setError();

		mLedControl = inflater.inflate(R.layout.fragment_viewpager_ledcontrol,
				null);
		// The layout was inflated with a null root, so it has no params of its own; they are set
		// here to the full screen width and height in pixels.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mLedControl.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels,
				dm.heightPixels));
		// Runs before mBluetoothSet exists; this works because the set is used only from click and
		// color callbacks, which fire after onCreateView returns.
		addWidGet();
		// 获取蓝牙相关的实体
		mBluetoothSet = new BluetoothSet(mActivity, imgBluetooth);
		
		// 取得传回来的单例对象
		mBluetoothSetSession = (BluetoothSetSession) mActivity

		.getApplication();
		// The session keeps this fragment's set and mHandler, so code holding the application
		// object reaches the same instances.
		mBluetoothSetSession.setBluetoothSet(mBluetoothSet);

		mBluetoothSetSession.setHandler(mHandler);
		// When SPP is unsupported the activity is finished, but the rest of this method still runs
		// and returns the view.
		if (!mBluetoothSet.isSupported()) {
			Toast.makeText(mActivity, "Bluetooth SPP Not Supported!",
					Toast.LENGTH_SHORT).show();
			mActivity.finish();

		} else {
			mBluetoothSet.openBluetooth();
		}
		melodySP = getActivity().getSharedPreferences("melody", Context.MODE_PRIVATE);
		// Default 4 selects the "none" button when nothing is saved; a value outside 1 to 4 hits
		// default and keeps the highlight addWidGet already placed on "none".
		int melody = melodySP.getInt("melodystate", 4);
		switch (melody) {
		case 1:
			defaultmelody(vp_ledcontrol_imgbtn_melody1);
			break;
		case 2:
			defaultmelody(vp_ledcontrol_imgbtn_melody2);
			break;
		case 3:
			defaultmelody(vp_ledcontrol_imgbtn_melody3);
			break;
		case 4:
			defaultmelody(vp_ledcontrol_imgbtn_melody_none);
			break;

		default:
			break;
		}


		return mLedControl;
	}

    public static BluetoothSet getmBlueSet() {

        return mBluetoothSet;
    }
    public BluetoothSetSession getmBluetoothSetSession() {
        return mBluetoothSetSession;
    }
	public void addWidGet(){
		LEDSwitchLeft = (ImageButton) mLedControl
				.findViewById(R.id.LEDSwitch_Left);
		LEDSwitchRight = (ImageButton) mLedControl
				.findViewById(R.id.LEDSwitch_Right);
		toplinear = (LinearLayout) mLedControl
				.findViewById(R.id.toplinear);
		centerlinear = (LinearLayout) mLedControl
				.findViewById(R.id.centerlinear);
		imgBluetooth = (ImageView) mLedControl
				.findViewById(R.id.vp_ledcontrol_imgbtn_bluetooth);
		text = (TextView) mLedControl
				.findViewById(R.id.text);
		// Shows the connected icon only if the service already reports STATE_CONNECTED; otherwise
		// the layout's own image stays.
		if(BluetoothService.getState() == BluetoothService.STATE_CONNECTED){
			imgBluetooth.setBackgroundResource(R.drawable.btn_bluetooth_on_normal);
		}

		vp_ledcontrol_imgbtn_melody1 = (ImageButton) mLedControl
				.findViewById(R.id.vp_ledcontrol_imgbtn_melody1);
		vp_ledcontrol_imgbtn_melody2 = (ImageButton) mLedControl
				.findViewById(R.id.vp_ledcontrol_imgbtn_melody2);
		vp_ledcontrol_imgbtn_melody3 = (ImageButton) mLedControl
				.findViewById(R.id.vp_ledcontrol_imgbtn_melody3);
		vp_ledcontrol_imgbtn_melody_none = (ImageButton) mLedControl
				.findViewById(R.id.vp_ledcontrol_imgbtn_melody_none);
		liang_jian = (ImageButton) mLedControl
				.findViewById(R.id.liang_jian);
		liang_jia = (ImageButton) mLedControl
				.findViewById(R.id.liang_jia);
		xiao_jian = (ImageButton) mLedControl
				.findViewById(R.id.xiao_jian);
		xiao_jia = (ImageButton) mLedControl
				.findViewById(R.id.xiao_jia);
		send_danse = (ImageButton) mLedControl
				.findViewById(R.id.send_danse);
		send_auto_led = (ImageButton) mLedControl
				.findViewById(R.id.send_auto_led);
		colorview = (ColorPickerView) mLedControl
				.findViewById(R.id.colorview);
		
		
		liang_jian.setOnClickListener(this);
		liang_jia.setOnClickListener(this);
		xiao_jian.setOnClickListener(this);
		xiao_jia.setOnClickListener(this);
		send_danse.setOnClickListener(this);
		send_auto_led.setOnClickListener(this);
		vp_ledcontrol_imgbtn_melody1.setOnClickListener(this);
		vp_ledcontrol_imgbtn_melody2.setOnClickListener(this);
		vp_ledcontrol_imgbtn_melody3.setOnClickListener(this);
		vp_ledcontrol_imgbtn_melody_none.setOnClickListener(this);
		imgBluetooth.setOnClickListener(this);
		LEDSwitchLeft.setOnClickListener(this);
		LEDSwitchRight.setOnClickListener(this);
		// Provisional highlight; onCreateView replaces it from the saved preference once the views
		// are bound.
		defaultmelody(vp_ledcontrol_imgbtn_melody_none);
		// A new reader thread starts on every onCreateView and stops in onDestroyView. mHandler is
		// a field initializer, so it is already set by the time this runs.
		returnThread = new ReturnDataThread(mHandler);
		returnThread.start();
		// These calls only register listeners; the heights arrive later, on layout, in whatever
		// order the callbacks fire.
		getH(toplinear);
		getH(centerlinear);
		getH(colorview);
		}
	// 依次记录测量到的三个View的高度
	int firstViewHeight = 0;
	/**
	 * Slots are filled in order of callback arrival, not per view; a slot counts as empty while it
	 * is 0, so a view measured at height 0 leaves its slot open for the next callback.
	 */
	int secondViewHeight = 0;
	int thirdViewHeight = 0;
	/**
	 * Registers a one-time layout listener that stores view's height in the first empty slot. The
	 * callback that fills the third slot reads the screen height, attaches the color listener to
	 * colorview and sets the wheel centre. Once all three slots are nonzero, further callbacks
	 * match no branch and do nothing.
	 */
	public void getH(final View view) {
		/**
		 * 测量View大小
		 */
		ViewTreeObserver vto2 = view.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				// Removed first so each getH call yields a single callback even though layout
				// passes repeat.
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				Log.e("", "view.getWidth()=" + view.getWidth());
				Log.e("", "view.getHeight()=" + view.getHeight());
				if(firstViewHeight == 0){
					firstViewHeight = view.getHeight();
				}else if(secondViewHeight == 0){
					secondViewHeight = view.getHeight();
				}else if(thirdViewHeight == 0){
					thirdViewHeight = view.getHeight();
					/**
					 * 获取屏幕高
					 */
					DisplayMetrics dm = new DisplayMetrics();
					mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
					Log.e("", "all="+dm.heightPixels);   
					Log.e("", "a="+firstViewHeight);   
					Log.e("", "b="+secondViewHeight); 
					Log.e("", "c="+thirdViewHeight); 
					// Attached only here, so no color is sent until all three heights are known.
					colorview.setColorChangedListener(new ColorPickerView.onColorChangedListener() {//监听颜色变化的监听函数
	
						// Arguments arrive as red, blue, green, while Color.rgb takes red, green,
						// blue, which is why the order differs on the next line.
						public void colorChanged(int red, int blue, int green) {
		
							// While a send sequence is running this is false, and further color
							// changes are dropped. A failed send accepts changes again.
							if(returnState){
								text.setTextColor(Color.rgb(red, green, blue));//给头文设置颜色
								String strRed = String.valueOf(red);
								// Pads to three digits by prefixing "00" and keeping the last
								// three characters: 7 gives "007", 45 gives "0045" then "045";
								// values of three digits are used as is.
								if (strRed.length() < 3) {
									strRed = "00" + strRed;
									strRed = strRed.substring(strRed.length() - 3);
								}
								String strBlue = String.valueOf(blue);
								if (strBlue.length() < 3) {
									strBlue = "00" + strBlue;
									strBlue = strBlue
											.substring(strBlue.length() - 3);
								}
								String strGreen = String.valueOf(green);
								if (strGreen.length() < 3) {
									strGreen = "00" + strGreen;
									strGreen = strGreen.substring(
											strGreen.length() - 3);
								}
								returnState = false;
								try {
									Log.e("","------------------------------------------------------");
									Log.e("颜色值","Color:red=" + strRed + "  blue="
											+ strBlue + "  green="
											+ strGreen);
									// Channels go red, green, blue, each value followed by " \r",
									// with pauses of 10, 10 and 20 ms; the sleeps block whichever
									// thread delivers the color events.
									mBluetoothSet.sendMessages(Command.REDCOMMAND + strRed
											+ " \r");
									Thread.sleep(10);
									mBluetoothSet.sendMessages(Command.GREENCOMMAND + strGreen
											+ " \r");
									Thread.sleep(10);
									mBluetoothSet.sendMessages(Command.BLUECOMMAND + strBlue
											+ " \r");
									Thread.sleep(20);
									returnState = true;
	
								} catch (Exception e) {
									// Logs the three channel values in hexadecimal together with
									// the exception text.
									Log.e("Color",
											"Color:red="
													+ Integer.toHexString(red)
													+ "  blue="
													+ Integer.toHexString(blue)
													+ "   green="
													+ Integer.toHexString(green)
													+ e.toString());
									returnState = true;
								}
							}
						}
					}, dm.heightPixels-(firstViewHeight+(secondViewHeight-thirdViewHeight)/2)-thirdViewHeight);
					// With r = screen − 2×first − second, this equals (screen − r)/2 + r; for
					// 1920, 200, 1200: r = 320, (1920 − 320)/2 + 320 = 1120. Centre X is half the
					// wheel height, 500 for 1000.
					colorview.setCentreY((dm.heightPixels - (dm.heightPixels - firstViewHeight*2 - secondViewHeight))/2+(dm.heightPixels - firstViewHeight*2 - secondViewHeight));
					colorview.setCentreX(thirdViewHeight/2);
					
				}
				return;
			}
		});

	}
	// 高亮选中的旋律按钮
	public void defaultmelody(ImageButton imageBtn) {
		// Clears all four first so exactly one melody button shows as selected, even when imageBtn
		// is already the highlighted one.
		vp_ledcontrol_imgbtn_melody1
				.setBackgroundResource(R.drawable.btn_moledy_off_normal);
		vp_ledcontrol_imgbtn_melody2
				.setBackgroundResource(R.drawable.btn_moledy_off_normal);
		vp_ledcontrol_imgbtn_melody3
				.setBackgroundResource(R.drawable.btn_moledy_off_normal);
		vp_ledcontrol_imgbtn_melody_none
				.setBackgroundResource(R.drawable.btn_moledy_off_normal);
		imageBtn.setBackgroundResource(R.drawable.btn_moledy_on_selected);
	}


	private void OpenDevicesList() {

		// Opens the system Bluetooth settings screen instead of an in-app list.
		Intent mIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		mActivity.startActivity(mIntent);


	}
	private ReturnDataThread returnThread;
	/**
	 * Guard for the color callback: set false while a three-channel send runs, true again when it
	 * ends.
	 */
	private boolean returnState = true;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the reader thread started in addWidGet; the next onCreateView starts a fresh one.
		returnThread.cancel();
	}
	@Override
	public void onClick(View v) {
		// An editor is created on every click but committed only by the four melody cases.
		SharedPreferences.Editor editor = melodySP.edit();
		switch (v.getId()) {
		case R.id.vp_ledcontrol_imgbtn_bluetooth:
			// Re-registers the height listeners; they record only into slots still at 0, so once
			// all three heights are known they change nothing.
			getH(toplinear);
			getH(centerlinear);
			getH(colorview);
			OpenDevicesList();
			break;
		case R.id.vp_ledcontrol_imgbtn_melody1:
			// Each melody case sends its flashing command, shows single and auto as off,
			// highlights its button and saves 1, 2, 3 or 4 with commit, which writes
			// synchronously.
			mBluetoothSet.sendMessage(Command.FLASHING_LED1);
			send_danse
					.setImageResource(R.drawable.btn_light_normal);
			send_auto_led
					.setImageResource(R.drawable.btn_color_off_normal);
			defaultmelody(vp_ledcontrol_imgbtn_melody1);
			editor.putInt("melodystate", 1);
			editor.commit();
			break;
		case R.id.vp_ledcontrol_imgbtn_melody2:
			mBluetoothSet.sendMessage(Command.FLASHING_LED2);
			send_danse
					.setImageResource(R.drawable.btn_light_normal);
			send_auto_led
					.setImageResource(R.drawable.btn_color_off_normal);
			defaultmelody(vp_ledcontrol_imgbtn_melody2);
			editor.putInt("melodystate", 2);
			editor.commit();
			break;
		case R.id.vp_ledcontrol_imgbtn_melody3:
			mBluetoothSet.sendMessage(Command.FLASHING_LED3);
			send_danse
					.setImageResource(R.drawable.btn_light_normal);
			send_auto_led
					.setImageResource(R.drawable.btn_color_off_normal);
			defaultmelody(vp_ledcontrol_imgbtn_melody3);
			editor.putInt("melodystate", 3);
			editor.commit();
			break;
		case R.id.vp_ledcontrol_imgbtn_melody_none:
			mBluetoothSet.sendMessage(Command.FLASHING_LED4);
			send_danse
					.setImageResource(R.drawable.btn_light_normal);
			send_auto_led
					.setImageResource(R.drawable.btn_color_off_normal);
			defaultmelody(vp_ledcontrol_imgbtn_melody_none);
			editor.putInt("melodystate", 4);
			editor.commit();
			break;
		case R.id.LEDSwitch_Left:
			mBluetoothSet.sendMessage(Command.OPENLED);
			break;
		case R.id.LEDSwitch_Right:
			mBluetoothSet.sendMessage(Command.CLOSELED);
			break;
		case R.id.send_danse:
			try {
				// Single-color mode first selects the "none" melody on the device and in the UI,
				// without saving it, then sets all three channels to 255, with 10 ms sleeps on the
				// main thread between sends.
				mBluetoothSet.sendMessage(Command.FLASHING_LED4);
				defaultmelody(vp_ledcontrol_imgbtn_melody_none);
				Log.e("","------------------------------------------------------");
				Thread.sleep(10);
				mBluetoothSet.sendMessage(Command.REDCOMMAND + "255\r");
				Thread.sleep(10);
				mBluetoothSet.sendMessage(Command.GREENCOMMAND + "255\r");
				Thread.sleep(10);
				mBluetoothSet.sendMessage(Command.BLUECOMMAND + "255\r");


				send_danse
						.setImageResource(R.drawable.btn_light_on_normal);
				send_auto_led
						.setImageResource(R.drawable.btn_color_off_normal);
			} catch (Exception e) {
				Log.e("Color", "Color:" + e.toString());
			}
			break;
		case R.id.send_auto_led:
			// Auto mode only switches the two mode icons; the melody highlight is left as it was.
			mBluetoothSet.sendMessage(Command.AUTO_LED);
			send_auto_led
					.setImageResource(R.drawable.btn_color_off_selected);
			send_danse
					.setImageResource(R.drawable.btn_light_normal);
			break;
		case R.id.liang_jian:
			// Brightness and effect steps only send a command; their replies are just logged in
			// mHandler.
			mBluetoothSet.sendMessage(Command.REDUCE_LAMP_LED);
			break;
			case R.id.liang_jia:
				mBluetoothSet.sendMessage(Command.ADD_LAMP_LED);
				break;
		case R.id.xiao_jian:
			mBluetoothSet.sendMessage(Command.REDUCE_EFFECT_LED);
			break;
		case R.id.xiao_jia:
			mBluetoothSet.sendMessage(Command.ADD_EFFECT_LED);
			break;

		}
	}
	/**
	 * Runs on the Looper of the thread that constructs the fragment. The auto, single and flashing
	 * cases touch views, so that thread must be the main thread. The four flashing replies mirror
	 * melody 1, 2, 3 and none reported by the device, without saving them.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {// 根据不同消息进行不同的处理。
				case ReturnDataThread.RESPONSE_CLOSELED:
					Log.e("", "lampState:true");
					// A close reply sets lampState true and an open reply sets it false; nothing
					// in this class reads it.
					lampState = true;
					break;
				case ReturnDataThread.RESPONSE_OPENLED:
					Log.e("", "lampState:false");
					lampState = false;
					break;
				case ReturnDataThread.RESPONSE_ADD_LAMP_LED:
					Log.e("", "加亮");
					break;
				case ReturnDataThread.RESPONSE_REDUCE_LAMP_LED:
					Log.e("", "減亮");
					break;
				case ReturnDataThread.RESPONSE_ADD_EFFECT_LED:
					Log.e("", "加效果");
					break;
				case ReturnDataThread.RESPONSE_REDUCE_EFFECT_LED:
					Log.e("", "減效果");
					break;
				case ReturnDataThread.RESPONSE_AUTO_LED:
					// Auto and single replies set the same icons as the matching buttons in
					// onClick, so the icons follow the mode the device reports whether or not the
					// change started here.
					send_auto_led.setImageResource(R.drawable.btn_color_off_selected);
					send_danse.setImageResource(R.drawable.btn_light_normal);
					break;
				case ReturnDataThread.RESPONSE_SINGLE_LED:
					send_danse.setImageResource(R.drawable.btn_light_on_normal);
					send_auto_led.setImageResource(R.drawable.btn_color_off_normal);
					break;
				case ReturnDataThread.RESPONSE_RANDOM_LED:
					break;
				case ReturnDataThread.RESPONSE_UNRANDOM_LED:
					break;
				case ReturnDataThread.RESPONSE_FLASHING_LED1:
					send_danse
							.setImageResource(R.drawable.btn_light_normal);
					send_auto_led
							.setImageResource(R.drawable.btn_color_off_normal);
					defaultmelody(vp_ledcontrol_imgbtn_melody1);
					break;
				case ReturnDataThread.RESPONSE_FLASHING_LED2:
					send_danse
							.setImageResource(R.drawable.btn_light_normal);
					send_auto_led
							.setImageResource(R.drawable.btn_color_off_normal);
					defaultmelody(vp_ledcontrol_imgbtn_melody2);
					break;
				case ReturnDataThread.RESPONSE_FLASHING_LED3:
					send_danse
							.setImageResource(R.drawable.btn_light_normal);
					send_auto_led
							.setImageResource(R.drawable.btn_color_off_normal);
					defaultmelody(vp_ledcontrol_imgbtn_melody3);
					break;
				case ReturnDataThread.RESPONSE_FLASHING_LED4://返回无旋律
					Log.i("返回无旋律", "无旋律");
					send_danse
							.setImageResource(R.drawable.btn_light_normal);
					send_auto_led
							.setImageResource(R.drawable.btn_color_off_normal);
					defaultmelody(vp_ledcontrol_imgbtn_melody_none);
					break;

				case ReturnDataThread.RESPONSE_OPEN_POWER:
					Log.e("首页开机成功", "lampState:false");
					// Power replies set MenuFragment's static deskState: false after power on,
					// true after power off.
					MenuFragment.deskState = false;
					break;
				case ReturnDataThread.RESPONSE_CLOSE_POWER:
					Log.e("首页关机成功", "lampState:true");
					MenuFragment.deskState = true;
					break;
				case ReturnDataThread.RESPONSE_OTHER:
					break;
				default:
					// Codes without a case are logged as plain numbers.
					Log.i("接收的返回值", "" + msg.what);
					break;
			}
		}
	};
	public boolean lampState = false;

	public void setError() {
		// Replaces the default handler for every thread in the process, again on each
		// onCreateView. It opens an email composer with the SDK level, model and stack trace,
		// finishes the activity and ends the process, as the default handler would.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					ex.printStackTrace(pw);
					// Each part ends in a newline so the mail body shows SDK level, model and
					// stack trace on separate lines.
					String versionCode = Build.VERSION.SDK_INT+"\n";
					String model = Build.MODEL+"\n";
					String info = sw.toString();
					Intent sendIntent=new Intent(Intent.ACTION_SENDTO);
					sendIntent.setData(Uri.parse("mailto:bugreport@mail.example"));
					sendIntent.putExtra(Intent.EXTRA_SUBJECT,"bug report");
			sendIntent.putExtra(Intent.EXTRA_TEXT,"Version code is "+versionCode+"Model is "+model+info);
					mActivity.startActivity(sendIntent);
					mActivity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}
}
