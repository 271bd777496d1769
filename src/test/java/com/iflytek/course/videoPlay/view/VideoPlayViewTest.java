/*
 * Robolectric tests of VideoPlayView, driven through VideoPlayActivity. The shadow MediaPlayer
 * stands in for playback, and LocalServer receives the progress uploads. Each test opens the
 * Activity with a BeanVideoInfo whose upload URL points at the server, then steps the main looper
 * with runUntil or advance. Assertions read widget state by id, the shadow player's position and
 * source, the latest toast, and the requests the server recorded.
 */
package com.iflytek.course.videoPlay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cd.playvideo.R;
import com.iflytek.LocalServer;
import com.iflytek.course.videoPlay.VideoPlayActivity;
import com.iflytek.course.videoPlay.bean.BeanVideoInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayViewTest {

	/**
	 * Only this path and the switch test's url get media info, so the error test's missing path
	 * has none.
	 */
	private static final String PATH = "http://127.0.0.1/course/1.mp4";

	@Rule
	public final LocalServer server = new LocalServer();
	private VideoPlayActivity activity;
	private VideoPlayView view;
	private MediaPlayer player;

	@Before
	public void setUp() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(60000, 50));
		// Each new MediaPlayer replaces the field, so after a replay or a switch it points at the
		// newest player.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
	}

	/** Starts the Activity as the app does, with the stored length in seconds. */
	private void open(String path, int length) {
		BeanVideoInfo info = new BeanVideoInfo();
		info.setLength(length);
		info.setCellId("c1");
		info.setUserId("u1");
		// Progress uploads go to the local server's /progress and are read back with
		// server.take().
		info.setUploaderUrl(server.url("/progress"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
				.putExtra("videoInfo", info).putExtra("videoPath", path);
		activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
		view = activity.findViewById(R.id.videoPlayView);
	}

	/** Runs main-looper tasks one at a time (the view's refresh loop never lets idle() return). */
	private void runUntil(BooleanSupplier done) {
		// Runs at most 200 tasks, then asserts, so a condition that is never met fails instead of
		// hanging.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(done.getAsBoolean());
	}

	private void openAndPlay(int length) {
		open(PATH, length);
		runUntil(() -> view.returnVideoIsplaying());
	}

	private void advance(long ms) {
		// The clock is moved first so delayed tasks become due, then five tasks are run to let
		// them update the labels and bars.
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		for (int i = 0; i < 5; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
	}

	private int visibility(int id) {
		return view.findViewById(id).getVisibility();
	}

	private String text(int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private int playIcon() {
		// Compares the drawable's resource id to tell the play_lit and pause icons apart.
		return shadowOf(((ImageButton) view.findViewById(R.id.imgbtn_playbtn)).getDrawable()).getCreatedFromResId();
	}

	private void drag(int seekBarId, int progress) {
		SeekBar bar = view.findViewById(seekBarId);
		// Calls the bar's listener directly with fromUser true, as a real drag would; setProgress
		// would pass false and be ignored.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
	}

	@Test
	public void playsFromTheStoredLengthAndFollowsThePosition() {
		// A stored length of 10 seconds is expected to start playback at 10000 ms.
		open(PATH, 10);
		assertEquals(View.VISIBLE, visibility(R.id.videoLoading));
		runUntil(() -> view.returnVideoIsplaying());
		// The bar's max equals the 60000 ms duration, so progress is in milliseconds.
		assertEquals(60000, ((SeekBar) view.findViewById(R.id.skb_video_seekbar)).getMax());
		assertTrue(view.findViewById(R.id.imgbtn_playbtn).isEnabled());
		assertEquals(View.GONE, visibility(R.id.videoLoading));
		assertEquals(10000, player.getCurrentPosition());
		// 10000 + 2000 ms gives "00:12" against a total of "01:00", and bar progress 12000.
		advance(2000);
		assertEquals("00:12", text(R.id.tv_current_time));
		assertEquals("01:00", text(R.id.tv_total_time));
		assertEquals(12000, ((SeekBar) view.findViewById(R.id.skb_video_seekbar)).getProgress());
	}

	@Test
	public void emptyPathShowsAToastAndNoLoading() {
		// An empty path shows the "cannot play" toast and leaves the loading layer hidden.
		open("", 0);
		assertEquals("该视频无法播放", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, visibility(R.id.videoLoading));
	}

	@Test
	public void sourceThatCannotBeOpenedShowsTheErrorToast() {
		// A path with no media info must end in the parse-error toast with loading hidden.
		open("http://127.0.0.1/course/missing.mp4", 0);
		assertEquals("该视频解析出错！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, visibility(R.id.videoLoading));
	}

	@Test
	public void playButtonPausesAndResumes() {
		openAndPlay(0);
		// A pause shows the play_lit icon, the dim overlay and the centre play button; a second
		// click reverses all three.
		view.findViewById(R.id.imgbtn_playbtn).performClick();
		assertFalse(view.returnVideoIsplaying());
		assertEquals(R.drawable.play_lit, playIcon());
		assertEquals(View.VISIBLE, visibility(R.id.v_pauseFullView));
		assertEquals(View.VISIBLE, visibility(R.id.icon_center_play_bt));
		view.findViewById(R.id.imgbtn_playbtn).performClick();
		assertTrue(view.returnVideoIsplaying());
		assertEquals(R.drawable.pause, playIcon());
		assertEquals(View.GONE, visibility(R.id.v_pauseFullView));
		assertEquals(View.GONE, visibility(R.id.icon_center_play_bt));
	}

	@Test
	public void centrePlayPlaysOrSetsTheVideoUpAgainAfterCompletion() {
		openAndPlay(10);
		// After a pause, the centre button resumes playback.
		view.videoPause();
		view.findViewById(R.id.icon_center_play_bt).performClick();
		assertTrue(view.returnVideoIsplaying());
		// Running 60000 ms from the 10 s start passes the end, so completion follows.
		advance(60000);
		runUntil(() -> view.returnIsComplete());
		MediaPlayer finished = player;
		// After completion the centre button resets the bar to 0 and builds a new MediaPlayer that
		// starts at 0, not at the stored 10 s, and clears the completion flag.
		view.findViewById(R.id.icon_center_play_bt).performClick();
		assertEquals(0, ((SeekBar) view.findViewById(R.id.skb_video_seekbar)).getProgress());
		runUntil(() -> view.returnVideoIsplaying());
		assertNotSame(finished, player);
		assertEquals(0, player.getCurrentPosition());
		assertFalse(view.returnIsComplete());
	}

	@Test
	public void tapShowsTheBarsUntilFiveSecondsAfterTheLastTap() throws Exception {
		open(PATH, 0);
		// A tap on the centre area shows the bars. A second tap at about 3 s restarts the
		// five-second hide, so at about 6 s, past five seconds from the first tap, they must still
		// show.
		view.findViewById(R.id.rl_video_center_view).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.videoHeader));
		Thread.sleep(3000);
		view.findViewById(R.id.rl_video_center_view).performClick();
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, visibility(R.id.videoHeader));
		// Polls for up to about 6 s in 100 ms steps until the header hides; the console must hide
		// with it.
		for (int i = 0; i < 60 && visibility(R.id.videoHeader) != View.GONE; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, visibility(R.id.videoHeader));
		assertEquals(View.GONE, visibility(R.id.videoConsole));
	}

	@Test
	public void volumeKeysAndSoundBarSetTheMusicVolumeDownToZero() {
		AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
		// Starts at volume 1, so volume up gives 2.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		open(PATH, 0);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		((SeekBar) view.findViewById(R.id.skb_video_sound)).setProgress(0);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		drag(R.id.skb_video_sound, 0);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Volume down at 0 shows the minimum-volume toast and the volume stays 0.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("音量已调至最小！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void draggingTheVideoBarSeeks() {
		openAndPlay(0);
		// A drag to 30000 ms pauses and shows loading until playback resumes at that position,
		// within 100 ms.
		drag(R.id.skb_video_seekbar, 30000);
		assertFalse(view.returnVideoIsplaying());
		assertEquals(View.VISIBLE, visibility(R.id.videoLoading));
		runUntil(() -> view.returnVideoIsplaying());
		assertEquals(30000, player.getCurrentPosition(), 100);
		assertEquals(View.GONE, visibility(R.id.videoLoading));
	}

	@Test
	public void switchLoadsTheNewVideoAndRefusesTheOnePlaying() {
		String url = "http://127.0.0.1/course/2/360p.mp4?t=1";
		// The expected source is the base, then /360p.mp4, then the suffix; it is registered as
		// 30000 ms of media.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 50));
		openAndPlay(10);
		BeanVideoInfo info = new BeanVideoInfo();
		info.setVideoTitle("第二讲");
		view.switchVideoPlay(info, "?t=1", "http://127.0.0.1/course/2");
		assertEquals("第二讲", text(R.id.tv_play_video_name));
		// While the new video loads, the labels read "00:00/00:00" and play is disabled. The new
		// info has length 0, so playback starts at 0.
		assertEquals("00:00/00:00", text(R.id.tv_total_time));
		assertFalse(view.findViewById(R.id.imgbtn_playbtn).isEnabled());
		runUntil(() -> view.returnVideoIsplaying());
		assertEquals(Uri.parse(url), shadowOf(player).getSourceUri());
		assertEquals(0, player.getCurrentPosition());
		// Switching to the video already playing shows the custom toast and leaves playback
		// running.
		view.switchVideoPlay(info, "?t=1", "http://127.0.0.1/course/2");
		assertTrue(ShadowToast.showedCustomToast("该视频正在播放!", com.iflytek.framework_high_edu.R.id.tvToast));
		assertTrue(view.returnVideoIsplaying());
	}

	@Test
	public void bufferingPausesShowsRatesAndResumes() {
		openAndPlay(0);
		// Info code 701 must pause and show the loading layer with its spinner.
		shadowOf(player).invokeInfoListener(701, 0);
		assertFalse(view.returnVideoIsplaying());
		assertEquals(View.VISIBLE, visibility(R.id.videoLoading));
		assertEquals(View.VISIBLE, visibility(R.id.bar_buffere_pb));
		// Info 901 with extra 120 is shown as "120kb/s  ", with two trailing spaces.
		shadowOf(player).invokeInfoListener(901, 120);
		assertEquals("120kb/s  ", text(R.id.tv_download_rate));
		// The buffering listener is read by reflection from the player's field and called with 45,
		// which must show "45%".
		MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
		buffering.onBufferingUpdate(player, 45);
		assertEquals("45%", text(R.id.tv_load_rate));
		// Info 702 must resume playback and hide the loading layer.
		shadowOf(player).invokeInfoListener(702, 0);
		assertTrue(view.returnVideoIsplaying());
		assertEquals(View.GONE, visibility(R.id.videoLoading));
	}

	@Test
	public void completionUploadsAndShowsTheReplayState() throws Exception {
		openAndPlay(0);
		// Playing to the end must POST a progress report carrying cellId and userId.
		advance(60000);
		runUntil(() -> view.returnIsComplete());
		String upload = server.take();
		assertTrue(upload, upload.startsWith("POST /progress") && upload.contains("cellId=c1") && upload.contains("userId=u1"));
		// After completion: the overlay and centre button show, the console is hidden, and the
		// play button is disabled.
		assertEquals(View.VISIBLE, visibility(R.id.v_pauseFullView));
		assertEquals(View.VISIBLE, visibility(R.id.icon_center_play_bt));
		assertEquals(View.GONE, visibility(R.id.videoConsole));
		assertFalse(view.findViewById(R.id.imgbtn_playbtn).isEnabled());
		// continuePlay after completion must not start playback; the icon stays play_lit.
		view.continuePlay();
		assertEquals(R.drawable.play_lit, playIcon());
		assertFalse(view.returnVideoIsplaying());
	}

	@Test
	public void backButtonAndBackKeyUploadThePositionAndFinish() throws Exception {
		openAndPlay(10);
		// The header's back area finishes the Activity, stops playback and uploads the position in
		// seconds: 10000 ms becomes length=10.
		view.findViewById(R.id.rl_video_back).performClick();
		assertTrue(activity.isFinishing());
		assertFalse(view.returnVideoIsplaying());
		assertTrue(server.take().contains("length=10"));
		openAndPlay(20);
		// A fresh open at 20 s, then the Back key, must also finish and upload length=20.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertTrue(server.take().contains("length=20"));
	}

	@Test
	public void hostCallsPauseContinueStopAndHideControls() {
		openAndPlay(0);
		// Host-facing calls: pause and continue toggle playback.
		view.videoPause();
		assertFalse(view.returnVideoIsplaying());
		view.continuePlay();
		assertTrue(view.returnVideoIsplaying());
		// showFullControlBar must leave the console hidden and the total time at "01:00".
		view.showFullControlBar();
		assertEquals(View.GONE, visibility(R.id.videoConsole));
		assertEquals("01:00", text(R.id.tv_total_time));
		view.setFullScreenHide();
		assertEquals(View.GONE, visibility(R.id.li_fullscreen));
		// stopPlayBack leaves the player neither playing nor complete.
		view.stopPlayBack();
		assertFalse(view.returnVideoIsplaying());
		assertFalse(view.returnIsComplete());
	}
}
