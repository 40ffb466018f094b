package com.norsanor.smartled.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsanor.bluetooth.Bulb;
import com.norsanor.smartbulb.R;
import com.norsanor.smartbulb.Start;
import com.norsanor.smartled.activity.MainActivity;
import com.norsanor.smartled.service.MusicPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MusicControlFragmentTest {
	// Shown songs have the paths /s0../s3 in list order.
	static final Object[][] SONGS = { { 1, "Intro", "Ann", "A", 9, "/x", "x", 30000, "a" },
			{ 2, "Alpha", "<unknown>", "A", 9, "/s0", "0", 90000, "b" }, { 3, "Beta", "Bea", "A", 9, "/s1", "1", 240000, "c" },
			{ 4, "Gamma", "Gus", "A", 9, "/s2", "2", 60000, "d" }, { 5, "Delta", "Dee", "A", 9, "/s3", "3", 240000, "e" } };
	static List<Uri> deleted = new ArrayList<Uri>();

	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "title", "artist", "album", "_size", "_data",
					"_display_name", "duration", "title_key" });
			for (Object[] row : SONGS) c.addRow(row);
			return c;
		}
		public int delete(Uri u, String s, String[] a) { deleted.add(u); return 1; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		public String getType(Uri u) { return null; }
	}

	MainActivity main;
	ListView list;

	@Before
	public void openMusicPage() throws Exception {
		deleted.clear();
		MusicPlayerService.mPlayer = new MediaPlayer();
		MusicPlayerService.current = 1;
		MusicPlayerService.status = 1;
		MusicPlayerService.playmode = 0;
		Robolectric.setupContentProvider(Media.class, "media");
		for (Object[] row : SONGS)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) row[5]),
					new ShadowMediaPlayer.MediaInfo((Integer) row[7], 0));
		main = (MainActivity) Start.launch();
		main.findViewById(R.id.menu_music).performClick();
		Bulb.idle();
		list = (ListView) main.findViewById(R.id.vp_music_lv_musicList);
	}

	void touch(int id) {
		View v = main.findViewById(id);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Bulb.idle();
	}

	void tap(ListView l, int row) {
		l.performItemClick(l.getChildAt(row), row, row);
		Bulb.idle();
	}

	void longPress(int row) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
	}

	void menu(int row) {
		touch(R.id.vp_music_menu);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.processing_file),
				((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
		tap((ListView) ((ViewGroup) d.findViewById(R.id.dialog_content)).getChildAt(0), row);
	}

	void end() {
		shadowOf(MusicPlayerService.mPlayer).invokeCompletionListener();
		Bulb.idle();
	}

	void assertPlays(int song) {
		assertEquals(song, MusicPlayerService.current);
		assertTrue(MusicPlayerService.mPlayer.isPlaying());
		assertEquals(DataSource.toDataSource("/s" + song), shadowOf(MusicPlayerService.mPlayer).getDataSource());
		assertEquals(song, highlighted());
	}

	int highlighted() {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.vp_music_tv_songTitle)).getCurrentTextColor() == main
					.getResources().getColor(R.color.orange)) return i;
		}
		return -1;
	}

	String text(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsSongsOfAMinuteOrMoreWithTheCurrentHighlighted() {
		assertEquals(4, list.getChildCount());
		String[][] shown = { { "Alpha", "" }, { "Beta", "Bea" }, { "Gamma", "Gus" }, { "Delta", "Dee" } };
		for (int i = 0; i < 4; i++) {
			assertEquals(shown[i][0], text(i, R.id.vp_music_tv_songTitle));
			assertEquals(shown[i][1], text(i, R.id.vp_music_tv_singer));
		}
		assertEquals(1, highlighted());
	}

	@Test
	public void playButtonStartsPausesAndResumesTheCurrentSong() {
		touch(R.id.vp_music_imgbtn_playOrPause);
		assertEquals(3, MusicPlayerService.status);
		assertPlays(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		touch(R.id.vp_music_imgbtn_playOrPause);
		assertEquals(2, MusicPlayerService.status);
		assertFalse(MusicPlayerService.mPlayer.isPlaying());
		touch(R.id.vp_music_imgbtn_playOrPause);
		assertEquals(3, MusicPlayerService.status);
		assertPlays(1);
		assertTrue(MusicPlayerService.mPlayer.getCurrentPosition() >= 10000);
	}

	void call(int state) {
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (w.intentFilter.hasAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
				shadowOf((TelephonyManager) w.context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		main.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		Bulb.idle();
	}

	@Test
	public void aCallPausesTheSongAndItsEndResumesIt() {
		touch(R.id.vp_music_imgbtn_playOrPause);
		call(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(MusicPlayerService.mPlayer.isPlaying());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertPlays(1);
	}

	@Test
	public void aSongThatFailedToLoadIsLoadedAgainByPlay() {
		tap(list, 0);
		ShadowMediaPlayer.addException(DataSource.toDataSource("/s1"), new IOException("no card"));
		touch(R.id.vp_music_imgbtn_nextSong);
		assertEquals(1, MusicPlayerService.status);
		ShadowMediaPlayer.resetStaticState();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/s1"), new ShadowMediaPlayer.MediaInfo(240000, 0));
		touch(R.id.vp_music_imgbtn_playOrPause);
		assertPlays(1);
	}

	@Test
	public void rowTapPlaysItAndNextPreviousStepAndWrapWhilePlaying() {
		touch(R.id.vp_music_imgbtn_nextSong);
		assertEquals(1, MusicPlayerService.current);
		assertFalse(MusicPlayerService.mPlayer.isPlaying());
		tap(list, 3);
		assertPlays(3);
		touch(R.id.vp_music_imgbtn_nextSong);
		assertPlays(0);
		touch(R.id.vp_music_imgbtn_nextSong);
		assertPlays(1);
		touch(R.id.vp_music_imgbtn_previousSong);
		assertPlays(0);
		touch(R.id.vp_music_imgbtn_previousSong);
		assertPlays(3);
	}

	@Test
	public void menuModesDecideWhatFollowsAnEndedSong() {
		menu(3);
		assertEquals(2, MusicPlayerService.playmode);
		for (int song : new int[] { 0, 3 }) {
			tap(list, song);
			end();
			assertPlays(song);
		}
		menu(2);
		assertEquals(1, MusicPlayerService.playmode);
		Set<Integer> seen = new HashSet<Integer>();
		boolean leap = false;
		for (int n = 0; n < 40; n++) {
			int was = MusicPlayerService.current;
			end();
			assertPlays(MusicPlayerService.current);
			seen.add(MusicPlayerService.current);
			leap |= MusicPlayerService.current != (was + 1) % 4;
		}
		assertTrue(seen.size() > 1 && leap);
		menu(1);
		assertEquals(0, MusicPlayerService.playmode);
		tap(list, 3);
		end();
		assertPlays(0);
		menu(3);
		touch(R.id.vp_music_imgbtn_nextSong);
		assertPlays(1);
	}

	@Test
	public void menuDeleteRemovesTheTappedSong() {
		tap(list, 1);
		menu(4);
		assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 3), deleted.get(0));
		assertEquals(1, deleted.size());
		assertEquals(3, list.getChildCount());
		assertEquals("Gamma", text(1, R.id.vp_music_tv_songTitle));
	}

	@Test
	public void modeChoicesNeedNoRow() {
		longPress(3);
		menu(4);
		int[] toasts = { R.string.orderplay, R.string.randomplay, R.string.singlecycle };
		for (int mode = 2; mode >= 0; mode--) {
			menu(mode + 1);
			assertEquals(mode, MusicPlayerService.playmode);
			assertEquals(main.getString(toasts[mode]), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void deleteKeepsTheCurrentSongOrARowThatExists() {
		tap(list, 2);
		longPress(0);
		menu(4);
		assertEquals(1, MusicPlayerService.current);
		assertEquals(1, highlighted());
		tap(list, 2);
		menu(4);
		assertEquals(1, MusicPlayerService.current);
		assertEquals(1, highlighted());
		touch(R.id.vp_music_imgbtn_nextSong);
		assertEquals(0, MusicPlayerService.current);
		assertEquals(DataSource.toDataSource("/s1"), shadowOf(MusicPlayerService.mPlayer).getDataSource());
	}
}
