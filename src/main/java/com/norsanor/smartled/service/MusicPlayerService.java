/*
 * Plays the device's audio files of at least one minute through one shared static MediaPlayer,
 * driven by broadcasts. onCreate loads the song list from MediaStore and registers two receivers.
 * One turns the play, next, previous and jump actions into a play or pause toggle, next(),
 * previous() and play(). The other pauses for calls and resumes when the call ends. Playback state
 * lives in public static fields: play() reads current and playmode and writes status and totalms.
 * The completion listener moves on with next() and updates musicAdapter.
 */
package com.norsanor.smartled.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.norsanor.smartled.adapter.MusicAdapter;
import com.norsanor.smartled.utils.Constant;
import com.norsanor.smartled.vo.Music;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 音乐播放服务
 */
public class MusicPlayerService extends Service {
	/**
	 * One player for the class; play() resets and reuses it for each song, and both receivers
	 * pause and resume it.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	private MusicReceiver musicReceiver;
	private Music nowplaymusic;
	private boolean isjump = false;
	private PhoneStatRec phoneStatRec;
	/**
	 * Set only by the completion listener and cleared by play() or by the random branch of next()
	 * and previous(). In mode 1 it makes them pick a random song, and in mode 2 it makes play()
	 * replay the song.
	 */
	private boolean isCompletion = false;
	/**
	 * Replaced by getMusicData in onCreate and left empty when the query finds no rows; play()
	 * checks for null and empty.
	 */
	public static List<Music> musicList;
	//当前正在播放的歌曲
	public static int current = 0;
	//当前播放状态 1=没有播放,2=播放暂停,3=正在播放
	public static int status = 1;
	/**
	 * 0 plays in order. 1 is random: a song that ends goes on to one chosen at random, and next
	 * and previous play the current song, which the music page has already chosen at random. 2 is
	 * single cycle: a song that ends plays again.
	 */
	public static int playmode = 0;
	public static int nowcurr = 0;
	//总的时间
	public static int totalms = 0;
	public static int mode_current =0;
	/**
	 * The completion listener calls this adapter, so it has to be set before any song ends.
	 */
	public static MusicAdapter musicAdapter ;
	public static AudioManager audioManager ;
	// 获取歌曲数据
	public void getMusicData() {
		musicList = new ArrayList<Music>();
		ContentResolver contentResolver = getContentResolver();
		if (contentResolver != null) {
			// A null projection fetches all columns; rows come sorted by TITLE_KEY, which fixes
			// what each index in current refers to.
			Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// DURATION is in milliseconds: a 59000 ms file is dropped and a 60000 ms file
					// is kept.
					long timeLength = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
					//过滤掉小于一分钟的音频文件
					if (timeLength >= 1000 * 60) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
						String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
						String singer = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
						// The placeholder artist text is shown as an empty string.
						if("<unknown>".equals(singer)){
							singer="";
						}
						String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
						long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
						String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
						String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
						Music m = new Music(id, title, singer, album, url, size, timeLength, name);
						musicList.add(m);
					}
				} while (cursor.moveToNext());
			}
			// Reached even when the query returned no rows, so the cursor is closed in both cases.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// 播放
	private void play() {
		if (musicList != null && musicList.size() > 0) {
			//单曲循环时播放完毕后回到当前歌曲
			if (playmode == 2) {
				// The completion listener calls next(), which in this mode advances current;
				// stepping back here undoes that. With 5 songs and current 4, next() sets 0 and
				// this line sets 4 again.
				if(isCompletion){
					current = current == 0 ? musicList.size() - 1 : current - 1;
				}
			}
			// An ending seen in another mode must not step a later single-cycle play back.
			isCompletion = false;
			nowplaymusic = musicList.get(current);
			Log.i("music", current+"当前播放的歌曲");
			isjump = false;
			// If loading fails, the error is only logged, status says nothing plays and totalms
			// keeps its old value.
			status = 1;
			try {
				// reset() returns the player to idle, the only state where setDataSource is
				// allowed, whatever the last song left behind.
				mPlayer.reset();
				mPlayer.setDataSource(nowplaymusic.getUrl());
				// prepare() loads synchronously, so the caller's thread waits until the file is
				// ready.
				mPlayer.prepare();
				mPlayer.start();
				status = 3;
				totalms = mPlayer.getDuration();
				// Set again on each play, replacing the previous listener.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						isCompletion = true;
						next();
						musicAdapter.setSelectedItemPosition(current);
						// ListView界面刷新
						musicAdapter.notifyDataSetInvalidated();
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 上一首
	private void previous() {
			if(playmode==1&&isCompletion){
				Random rand = new Random();
				// nextInt gives 0 to size-1 and can pick the song that just ended.
				current = rand.nextInt(musicList.size());
				isCompletion = false;
				play();
			}else if(playmode==1){
				play();
			}else{
				if (musicList != null && musicList.size() > 0) {
					// Wraps from the first song to the last: with 5 songs, 0 becomes 4.
					if (current == 0) {
						current = musicList.size() - 1;
					} else {
						current = current - 1;
					}
					play();
				}
			}
	}

	// 下一首
	private void next() {
			if(playmode==1&&isCompletion){
				Random rand = new Random();
				current = rand.nextInt(musicList.size());
				isCompletion = false;
				play();
			}else if(playmode==1){
				play();
			}else{
				if (musicList != null && musicList.size() > 0) {
					// Wraps from the last song to the first: with 5 songs, 4 becomes 0.
					if (current == musicList.size() - 1) {
						current = 0;
					} else {
						current = current + 1;
					}
					play();
				}
			}
	}

	// 跳跃到指定的音乐位置
	private void jump(int position) {
		Log.i("test", musicList.size()+"--position"+position);
		if (musicList != null && musicList.size() > 0) {
			current = position;
			isjump = true;
			play();
	}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		System.out.println("MusicPlayerService:onCreate...............");
		// 获取歌曲数据
		getMusicData();
		audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
		musicReceiver = new MusicReceiver();
		IntentFilter musicFilter = new IntentFilter();
		musicFilter.addAction(Constant.ACTION_PLAY);
		musicFilter.addAction(Constant.ACTION_PREVIOUS);
		musicFilter.addAction(Constant.ACTION_NEXT);
		musicFilter.addAction(Constant.ACTION_JUMP);
		// Registered in code, so the receivers exist only until onDestroy unregisters them, and
		// they run on the main thread.
		registerReceiver(musicReceiver, musicFilter);
		//来电和呼出的广播接收者
		phoneStatRec = new PhoneStatRec();
		IntentFilter phoneStatFilter = new IntentFilter();
		phoneStatFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		registerReceiver(phoneStatRec, phoneStatFilter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(musicReceiver);
		unregisterReceiver(phoneStatRec);
	}
	
	private class MusicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent){
			String action = intent.getAction();
			if (Constant.ACTION_PLAY.equals(action)) {
				// status picks the action: 1 loads and starts the current song, 2 resumes, 3
				// pauses. Two play broadcasts during playback pause the song and then resume it.
				switch(status){
				case 1:
					play();
					break;
				case 2:
					mPlayer.start();
					status = 3;
					break;
				case 3:
					mPlayer.pause();
					status = 2;
					break;
				}
			} else if (Constant.ACTION_NEXT.equals(action)) {
				// play() sets status: 3 once the song plays, 1 when it cannot be loaded.
				next();
			} else if (Constant.ACTION_PREVIOUS.equals(action)) {
				previous();
			} else if (Constant.ACTION_JUMP.equals(action)) {
				// Plays whatever index current already holds and reads no extra from the intent,
				// so current has to be set before the broadcast.
				isjump = true;
				play();
			} 
		}
	}
	
	
	/**
	 * 来电和去电时停止音乐
	 *
	 */
	private class PhoneStatRec extends BroadcastReceiver {
		// Set when a call paused the music, so the end of the call resumes it.
		private boolean isringpause = false;
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取电话管理对象
			TelephonyManager mTelManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
			// 获取电话拨打状态
			int callState = mTelManager.getCallState();
			switch (callState) {
				case TelephonyManager.CALL_STATE_IDLE:
					// 通话结束
					Log.e("", "通话结束");
					// Resumes only music that a call paused, so a song the user paused stays
					// paused.
					if (mPlayer != null && isringpause) {
						mPlayer.start();
						isringpause = false;
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING :
					//来电话暂停音乐
					if (mPlayer != null && mPlayer.isPlaying()) {
						// status is not changed, so it still reads 3 while a call holds the music
						// paused.
						mPlayer.pause();
						isringpause = true;
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK :
					//去电话暂停音乐
					if (mPlayer != null && mPlayer.isPlaying()) {
						mPlayer.pause();
						isringpause = true;
					}
					break;
			}
		}	
	}
}
