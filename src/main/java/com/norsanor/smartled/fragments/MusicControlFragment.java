/*
 * Music page that shows the playlist and the playback buttons, working mainly on static state in
 * MusicPlayerService: musicList, mPlayer, current, playmode, mode_current, audioManager and
 * musicAdapter. Playback is driven by broadcasting Constant action intents (play, next, previous,
 * jump), while this fragment moves the highlighted row in the adapter itself. Buttons react to
 * touch: press down shows a pressed image, and release sends the command and restores the image. A
 * long press on a row stores its index in num, and the menu button opens an options dialog whose
 * play and delete entries act on that row. mPlayer must already exist before onCreateView, since
 * addWidGet calls isPlaying on it.
 */
package com.norsanor.smartled.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsanor.smartbulb.R;
import com.norsanor.smartled.adapter.MusicAdapter;
import com.norsanor.smartled.service.MusicPlayerService;
import com.norsanor.smartled.tools.CustomDialog;
import com.norsanor.smartled.utils.Constant;
import com.norsanor.smartled.vo.Music;

import java.io.File;
import java.util.List;
import java.util.Random;

/**
 * 音乐播放模块
 */
public class MusicControlFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener {

	private View mMusicControl;

	private ListView lvMusicList;
	private ImageButton imgbtnIncreaseVolume, imgbtnPrevious, imgbtnPlayOrPause;
	private ImageButton imgbtnNext, imgbtnDecreaseVolume;
	private ImageButton vp_music_menu;
	private TextView tvMenu;
	private Context mContext;
	private Activity mActivity;

	private List<Music> musicList;
	private MusicAdapter adapter;
	private View rootview;
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = this.getActivity();
		mContext = getActivity();
		mMusicControl = inflater.inflate(
				R.layout.fragment_viewpager_musiccontrol, null);
		// 获得屏幕宽高
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Sizes the page to the full screen in pixels, taken from the resource display metrics.
		mMusicControl.setLayoutParams(new LinearLayout.LayoutParams(
				dm.widthPixels, dm.heightPixels));
		addWidGet();
		return mMusicControl;
	}

	public void addWidGet() {
		
		// Assignment copies the reference, so the fragment and the service share one list object.
		musicList = MusicPlayerService.musicList;
		lvMusicList = (ListView) mMusicControl
				.findViewById(R.id.vp_music_lv_musicList);
		adapter = new MusicAdapter(mContext, musicList,
				R.layout.fragment_viewpager_musiccontrol_listview_item);
		// Puts this adapter into the service's static field, replacing any adapter stored there
		// earlier.
		MusicPlayerService.musicAdapter = adapter;
		lvMusicList.setAdapter(adapter);
		adapter.setSelectedItemPosition(MusicPlayerService.current);// 自动获得焦点
		lvMusicList.setOnItemClickListener(this);
		lvMusicList.setOnItemLongClickListener(this);

		imgbtnPlayOrPause = (ImageButton) mMusicControl
				.findViewById(R.id.vp_music_imgbtn_playOrPause);
		// Touch listeners are used instead of click listeners so press and release can swap images
		// separately; onTouch returns true and so consumes every event.
		imgbtnPlayOrPause.setOnTouchListener(this);
		imgbtnPrevious = (ImageButton) mMusicControl
				.findViewById(R.id.vp_music_imgbtn_previousSong);
		imgbtnPrevious.setOnTouchListener(this);
		imgbtnNext = (ImageButton) mMusicControl
				.findViewById(R.id.vp_music_imgbtn_nextSong);
		imgbtnNext.setOnTouchListener(this);
		imgbtnIncreaseVolume = (ImageButton) mMusicControl
				.findViewById(R.id.vp_music_imgbtn_increaseVolume);
		imgbtnIncreaseVolume.setOnTouchListener(this);
		imgbtnDecreaseVolume = (ImageButton) mMusicControl
				.findViewById(R.id.vp_music_imgbtn_decreaseVolume);
		imgbtnDecreaseVolume.setOnTouchListener(this);
		vp_music_menu = (ImageButton) mMusicControl
				.findViewById(R.id.vp_music_menu);
		vp_music_menu.setOnTouchListener(this);

		// The icon reflects whether the player is running at the moment the view is built.
		if (MusicPlayerService.mPlayer.isPlaying()) {
			imgbtnPlayOrPause
					.setBackgroundResource(R.drawable.icon_musicplay_on_normal);
		} else {
			imgbtnPlayOrPause
					.setBackgroundResource(R.drawable.icon_musicplay_off_normal);
		}
	}

	// 获取屏幕Point
	public static int[] getScreen(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// The metrics already count pixels, so 720 x 1280 stays 720 x 1280 at any density.
		int widthPixels = outMetrics.widthPixels;
		int heightPixels = outMetrics.heightPixels;
		int[] size = new int[] { widthPixels, heightPixels };
		return size;
	}

	// 获得拓展名
	public static String getSuffix(String str) {
		int point = str.lastIndexOf('.');
		int length = str.length();
		if (point != -1) {
			return str.substring(point + 1, length).toUpperCase();
		} else {
			return str;
		}
	}

	/**
	 * Row the options dialog acts on; it starts at 0 and is set by both a plain click and a long
	 * click.
	 */
	private int num = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stores the chosen index in the shared current before broadcasting ACTION_JUMP, which is
		// sent here without the "position" extra that goplay adds.
		MusicPlayerService.current = position;

		try {
			num = position;
			adapter.setSelectedItemPosition(position);
			adapter.notifyDataSetInvalidated();
			mActivity.sendBroadcast(new Intent(Constant.ACTION_JUMP));
			imgbtnPlayOrPause
					.setBackgroundResource(R.drawable.icon_musicplay_on_normal);

		} catch (Exception e) {

			e.printStackTrace();
			Log.e("!!!!!!!!!!!!!!!!!!!", "音乐文件不存在" + e.toString());
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Only ACTION_DOWN and ACTION_UP change anything; moves and other actions are ignored.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.vp_music_imgbtn_playOrPause:
				if (MusicPlayerService.mPlayer.isPlaying()) {
					imgbtnPlayOrPause
							.setBackgroundResource(R.drawable.icon_musicplay_on_selected);
				} else {
					imgbtnPlayOrPause
							.setBackgroundResource(R.drawable.icon_musicplay_off_selected);
				}
				break;
			case R.id.vp_music_imgbtn_previousSong:
				imgbtnPrevious
						.setBackgroundResource(R.drawable.icon_music_pre_selected);
				break;
			case R.id.vp_music_imgbtn_nextSong:
				imgbtnNext
						.setBackgroundResource(R.drawable.icon_music_next_selected);
				break;
			case R.id.vp_music_imgbtn_increaseVolume:
				imgbtnIncreaseVolume
						.setBackgroundResource(R.drawable.icon_musicvoice_big_selected);
				break;
			case R.id.vp_music_imgbtn_decreaseVolume:
				imgbtnDecreaseVolume
						.setBackgroundResource(R.drawable.icon_musicvoice_small_selected);
				break;
			// The options dialog opens on press down, not on release, and the menu button has no
			// ACTION_UP case.
			case R.id.vp_music_menu:
				SongItemDialog();
				break;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.vp_music_imgbtn_playOrPause:
				// Both branches broadcast the same ACTION_PLAY; they differ only in the icon,
				// which is chosen from the player state before the broadcast.
				if (MusicPlayerService.mPlayer.isPlaying()) {
					imgbtnPlayOrPause
							.setBackgroundResource(R.drawable.icon_musicplay_off_normal);
					mActivity.sendBroadcast(new Intent(
							Constant.ACTION_PLAY));
				} else {
					try {
						imgbtnPlayOrPause
								.setBackgroundResource(R.drawable.icon_musicplay_on_normal);
						mActivity.sendBroadcast(new Intent(
								Constant.ACTION_PLAY));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.vp_music_imgbtn_previousSong:
				if (MusicPlayerService.mPlayer.isPlaying()) {
					// The song the service goes back to in modes 0 and 2, wrapping as it does.
					int song = MusicPlayerService.current == 0 ? musicList.size() - 1 : MusicPlayerService.current - 1;
					// In mode 1 the broadcast goes out first, then a new random index in 0 to
					// size-1 is stored in the shared current and highlighted; nextInt throws
					// IllegalArgumentException on an empty list.
					if (MusicPlayerService.playmode == 1) {
						imgbtnPrevious
								.setBackgroundResource(R.drawable.icon_music_pre_normal);
						mActivity.sendBroadcast(new Intent(
								Constant.ACTION_PREVIOUS));
						adapter.setSelectedItemPosition(MusicPlayerService.current - 1);
						MusicPlayerService.current = new Random().nextInt(musicList.size());
						adapter.setSelectedItemPosition(MusicPlayerService.current);
						adapter.notifyDataSetChanged();// 通知数据有所改变
						lvMusicList.setSelection(MusicPlayerService.current);
					} else if (MusicPlayerService.playmode == 2) {
						imgbtnPrevious
								.setBackgroundResource(R.drawable.icon_music_pre_normal);
						mActivity.sendBroadcast(new Intent(
								Constant.ACTION_PREVIOUS));
						adapter.setSelectedItemPosition(song);
						adapter.notifyDataSetChanged();// 通知数据有所改变
						lvMusicList.setSelection(song);
					}else {
						imgbtnPrevious
								.setBackgroundResource(R.drawable.icon_music_pre_normal);
						mActivity.sendBroadcast(new Intent(
								Constant.ACTION_PREVIOUS));
						adapter.setSelectedItemPosition(song);
						adapter.notifyDataSetChanged();// 通知数据有所改变
						lvMusicList.setSelection(song);
					}
					
				}
				else{
					// When nothing is playing, no broadcast is sent and only the button image is
					// restored.
					imgbtnPrevious.setBackgroundResource(R.drawable.icon_music_pre_normal);
				}
				break;
			case R.id.vp_music_imgbtn_nextSong:
				if (MusicPlayerService.mPlayer.isPlaying()) {
					// Wraps to the first row: with five songs and current 4 this gives 0,
					// otherwise current + 1, e.g. 2 gives 3.
					int song = MusicPlayerService.current == musicList.size() - 1 ? 0 : MusicPlayerService.current + 1;
					if (MusicPlayerService.playmode == 1) {
						imgbtnNext
								.setBackgroundResource(R.drawable.icon_music_next_normal);
						mActivity.sendBroadcast(new Intent(
								Constant.ACTION_NEXT));
						adapter.setSelectedItemPosition(MusicPlayerService.current + 1);
						MusicPlayerService.current = new Random().nextInt(musicList.size());
						adapter.setSelectedItemPosition(MusicPlayerService.current);
						adapter.notifyDataSetChanged();// 通知数据有所改变
						lvMusicList.setSelection(MusicPlayerService.current);
						
					} else if (MusicPlayerService.playmode == 2) {
						imgbtnNext.setBackgroundResource(R.drawable.icon_music_next_normal);
						mActivity.sendBroadcast(new Intent(
								Constant.ACTION_NEXT));
						adapter.setSelectedItemPosition(song);
						adapter.notifyDataSetChanged();// 通知数据有所改变
						lvMusicList.setSelection(song);
					}else{
						imgbtnNext.setBackgroundResource(R.drawable.icon_music_next_normal);
						mActivity.sendBroadcast(new Intent(
								Constant.ACTION_NEXT));
						adapter.setSelectedItemPosition(song);
						adapter.notifyDataSetChanged();// 通知数据有所改变
						lvMusicList.setSelection(song);
					}
				}
				else{
					imgbtnNext.setBackgroundResource(R.drawable.icon_music_next_normal);
				}
				break;
			case R.id.vp_music_imgbtn_increaseVolume:
				// Flags 0 change the volume by one step without showing any volume UI;
				// audioManager is read from the service and must be set.
				MusicPlayerService.audioManager
						.adjustVolume(AudioManager.ADJUST_RAISE, 0);
				imgbtnIncreaseVolume
						.setBackgroundResource(R.drawable.icon_musicvoice_big_normal);
				break;
			case R.id.vp_music_imgbtn_decreaseVolume:
				MusicPlayerService.audioManager
						.adjustVolume(AudioManager.ADJUST_LOWER, 0);
				imgbtnDecreaseVolume
						.setBackgroundResource(R.drawable.icon_musicvoice_small_normal);
				break;
			}
		}
		return true;
	}

	/**
	 * Unlike onItemClick, the jump broadcast here carries the row index as the "position" extra,
	 * and the row is highlighted after sending.
	 */
	public void goplay(int num) {
		Intent intent = new Intent(Constant.ACTION_JUMP);
		intent.putExtra("position", num);
		mActivity.sendBroadcast(intent);
		
		adapter.setSelectedItemPosition(num);
        adapter.notifyDataSetInvalidated();
	}

	private void SongItemDialog() {
		// The order of these strings fixes the meaning of position in the click handler below: 0
		// play, 1 order, 2 random, 3 single cycle, 4 delete.
		final String[] menustring = new String[] {
				getResources().getString(R.string.playmusic),
				getResources().getString(R.string.orderplay),
				getResources().getString(R.string.randomplay),
				getResources().getString(R.string.singlecycle),
				getResources().getString(R.string.deletesong) };
		ListView menulist = new ListView(mContext);
		// A cache color hint of 0 is fully transparent.
		menulist.setCacheColorHint(0);
		menulist.setDividerHeight(1);
		menulist.setAdapter(new ArrayAdapter<String>(mContext,
				R.layout.dialog_menu_item, R.id.text1, menustring));
		// The width is half of the screen's width in pixels, for example 720 / 2 = 360.
		menulist.setLayoutParams(new LinearLayout.LayoutParams(
				getScreen(mContext)[0] / 2, LinearLayout.LayoutParams.WRAP_CONTENT));

		final CustomDialog xfdialog = new CustomDialog.Builder(mContext)
				.setTitle(getResources().getString(R.string.processing_file))
				.setView(menulist).create();
		xfdialog.show();
		menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The dialog closes before the action runs, so it is already gone if the
					// action then throws.
					xfdialog.cancel();
					xfdialog.dismiss();
					// Only play and delete read the row, so they alone fail into the catch if num is
					// past the end of the list.
					final Music music = position == 0 || position == 4 ? musicList.get(num) : null;
					if (position == 0) {// 播放音乐
						MusicPlayerService.current = num;
						goplay(num);
						imgbtnPlayOrPause.setBackgroundResource(R.drawable.icon_musicplay_on_normal);
					} else if (position == 1) {//     顺序播放
						// Play modes are stored as plain integers in the service: 0 in order, 1
						// random, 2 single cycle.
						MusicPlayerService.playmode = 0;
						Toast.makeText(
								mActivity,
								getResources()
										.getString(R.string.orderplay), Toast.LENGTH_SHORT)
								.show();

					} else if (position == 2) {//       随机播放
						MusicPlayerService.playmode = 1;
						Toast.makeText(
								mActivity,
								getResources().getString(
										R.string.randomplay), Toast.LENGTH_SHORT).show();
					} else if (position == 3) {//   单曲循环
						MusicPlayerService.playmode = 2;
						// Single cycle also records the song current at the moment the mode is
						// chosen.
						MusicPlayerService.mode_current = MusicPlayerService.current;
						Toast.makeText(
								mActivity,
								getResources().getString(
										R.string.singlecycle), Toast.LENGTH_SHORT).show();
					}

					else if (position == 4) {//     删除音乐
						// Deletes the MediaStore row by the song's id, then the file at its path;
						// both results are ignored, and any exception falls to the catch below.
						mActivity
								.getContentResolver()
								.delete(ContentUris.withAppendedId(
										MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
										music.getId()), null, null);
						new File(music.getUrl()).delete();
						adapter.remove(num);
						// current and the highlight keep naming the current song; where that song is
						// the one deleted, the row now in its place, or the new last row.
						if (num < MusicPlayerService.current || MusicPlayerService.current == musicList.size()) {
							// Example: with current 3, deleting row 1 gives 2; deleting row 4 of
							// five while current is 4 leaves four rows, so current equals the size
							// and drops to 3.
							MusicPlayerService.current--;
						}
						adapter.setSelectedItemPosition(MusicPlayerService.current);
						
					}
				} catch (Exception e) {
					// Every failure in the dialog actions ends here and is logged at info level
					// without being rethrown.
					Log.i("异常信息", "" + e.toString());
				}
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// A long press only records the row for the options dialog; returning false leaves the
		// long press unhandled.
		num = position;
		return false;

	}

}
