/*
 * Robolectric test that starting VideoPlayActivity with the videoInfo and videoPath extras sets
 * the player up: the loading layer is shown, the header is hidden, the play button is disabled,
 * the sound bar matches the music stream, and a MediaPlayer is opened on the path.
 */
package com.iflytek.course.videoPlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import com.cd.playvideo.R;
import com.iflytek.course.videoPlay.bean.BeanVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

	@Test
	public void startOpensThePlayerAndLoadsTheGivenPath() {
		String path = "http://127.0.0.1/course/1.mp4";
		// Registers the path with the shadow player as 60000 ms of media with a 50 ms preparation
		// delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 50));
		MediaPlayer[] created = new MediaPlayer[1];
		// Captures the MediaPlayer the view creates, since the view keeps its own reference.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
		AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
		// The volume is set before the Activity starts so the sound bar's initial progress can be
		// checked against 4.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
				.putExtra("videoInfo", new BeanVideoInfo()).putExtra("videoPath", path);

		// setup() drives the Activity through create, start and resume before the checks.
		VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();

		View view = activity.findViewById(R.id.videoPlayView);
		assertEquals(View.VISIBLE, view.findViewById(R.id.videoLoading).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.videoHeader).getVisibility());
		assertFalse(view.findViewById(R.id.imgbtn_playbtn).isEnabled());
		SeekBar sound = view.findViewById(R.id.skb_video_sound);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), sound.getMax());
		assertEquals(4, sound.getProgress());
		assertEquals(Uri.parse(path), shadowOf(created[0]).getSourceUri());
	}
}
