/*
 * Plays the device's audio files of at least 150 seconds through its own MediaPlayer, for a caller
 * that holds an instance and drives it. getMusicData must run first, since play and the next and
 * previous methods index into the list it fills. play either resumes the loaded song or loads one
 * by index, and its completion listener moves on through playNextMusic. playNextMusic and
 * playPreviousMusic also highlight the new row in the adapter given to setAdapter. isPlaying and
 * currentPlayingIndex record the state for the caller.
 */
package com.norsanor.smartled.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.norsanor.smartled.adapter.MusicAdapter;
import com.norsanor.smartled.vo.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放音乐的辅助类
 *
 */
public class MusicService {
	private Context context;
	/**
	 * One player per instance, reset and reused for every song.
	 */
	private MediaPlayer player = new MediaPlayer();
	private List<Music> musicList;
	private MusicAdapter adapter;
	private AudioManager audioManager;
	//是否正在播放
	private boolean isPlaying = false;
	//当前播放的音乐下标
	private int currentPlayingIndex = 0;
	// 构造方法
	public MusicService(Context context) {
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public MusicAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(MusicAdapter adapter) {
		this.adapter = adapter;
	}

	// 获取歌曲数据
	public List<Music> getMusicData() {
		musicList = new ArrayList<Music>();
		ContentResolver contentResolver = context.getContentResolver();
		if (contentResolver != null) {
			Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
			// A null cursor returns null rather than the empty list, so callers must check for it.
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				do {
					long timeLength = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
					// 150000 ms is two and a half minutes: a 149000 ms file is dropped.
					if (timeLength >= 1000 * 150) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
						String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
						String singer = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
						String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
						long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
						String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
						String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
						Music m = new Music(id, title, singer, album, url, size, timeLength, name);
						musicList.add(m);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return musicList;
	}
	
	/**
	 * A position above 0, such as 42000 from getCurrentPosition on a paused song, resumes the
	 * loaded song and ignores musicIndex. A position of 0 or less loads the song at musicIndex.
	 * Both paths set the button background.
	 */
	public void play(int musicIndex,int position,View imgbtnPlayOrPause,int bgImageRes) throws Exception {
		if(position>0){
			player.start();
			imgbtnPlayOrPause.setBackgroundResource(bgImageRes);
			isPlaying = true;
		}else{
			currentPlayingIndex = musicIndex;
			// reset() puts the player back in idle, where setDataSource is allowed. A bad index or
			// a load failure throws to the caller.
			player.reset();
			player.setDataSource(musicList.get(musicIndex).getUrl());
			player.prepare();
			imgbtnPlayOrPause.setBackgroundResource(bgImageRes);
			// 音乐装载完毕
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					player.start();
					isPlaying = true;
				}
			});
			
			// 音乐播放完毕
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				// Reads the field, so the next song follows whichever index was played last.
				public void onCompletion(MediaPlayer mp) {
					playNextMusic(currentPlayingIndex);
				}
			});
		}
		
	}

	/**
	 * Same steps as the method above without touching a view; playNextMusic and playPreviousMusic
	 * use this one.
	 */
	public void play(final int musicIndex,int position) throws Exception {
		if(position>0){
			player.start();
			isPlaying = true;
		}else{
			currentPlayingIndex = musicIndex;
			player.reset();
			player.setDataSource(musicList.get(musicIndex).getUrl());
			player.prepare();
			// 音乐装载完毕
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					player.start();
					isPlaying = true;
				}
			});
			
			// 音乐播放完毕
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					Log.i("歌曲播放完毕", "歌曲播放完毕");
					playNextMusic(currentPlayingIndex);
				}
			});
		}
		
	}

	/**
	 * Acts only while isPlaying is true, so a second call does nothing. The flag is kept by this
	 * class, not read from the player.
	 */
	public void pause(View imgbtnPlayOrPause,int bgImageRes) {
		if (isPlaying && player != null) {
			player.pause();
			imgbtnPlayOrPause.setBackgroundResource(bgImageRes);
			isPlaying = false;
		}
	}

	// 下一首
	public void playNextMusic(int currentPlayingIndex) {
		// Starts from the argument, not the field. With 10 songs, index 9 wraps to 0. With an
		// empty list the index becomes 0, play throws, and the toast is shown.
		this.currentPlayingIndex = currentPlayingIndex;
		if (++this.currentPlayingIndex >= musicList.size()) {
			this.currentPlayingIndex = 0;
		}
		try {
			adapter.setSelectedItemPosition(this.currentPlayingIndex);
			// ListView界面刷新
			adapter.notifyDataSetInvalidated();
			play(this.currentPlayingIndex,0);
		} catch (Exception e) {
			// Any failure, including a bad index or a file that cannot be loaded, shows a short
			// toast instead of throwing.
			Toast.makeText(context, "歌曲不存在", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	// 上一首
	public void playPreviousMusic(int currentPlayingIndex) {
		this.currentPlayingIndex = currentPlayingIndex;
		// With 10 songs, index 0 wraps to 9. With an empty list the index becomes -1, play throws,
		// and the toast is shown.
		if (--this.currentPlayingIndex < 0) {
			this.currentPlayingIndex = musicList.size() - 1;
		}
		try {
			adapter.setSelectedItemPosition(this.currentPlayingIndex);
			// ListView界面刷新
			adapter.notifyDataSetInvalidated();
			play(this.currentPlayingIndex,0);
		} catch (Exception e) {
			Toast.makeText(context, "歌曲不存在", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	//音量增大
	public void increaseVolume() {
		// adjustVolume changes the stream that is active at the time; flags 0 asks for no volume
		// UI.
		audioManager.adjustVolume(AudioManager.ADJUST_RAISE, 0);
	}
	
	//音量减小
	public void decreaseVolume() {
		audioManager.adjustVolume(AudioManager.ADJUST_LOWER, 0);
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * The value returned here can be passed back to play as position to resume.
	 */
	public int getCurrentPosition(){
		return player.getCurrentPosition();
	}
}
