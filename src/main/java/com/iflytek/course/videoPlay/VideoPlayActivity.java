/*
 * Hosts the video player screen. onCreate stores the application context in NetworkUtils, inflates
 * the layout, and hands the player view the videoInfo bean and videoPath string from the Intent.
 * onKeyDown routes volume up, volume down and back to the view and consumes them; all other keys
 * take the default path.
 */
package com.iflytek.course.videoPlay;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cd.playvideo.R;
import com.iflytek.course.videoPlay.bean.BeanVideoInfo;
import com.iflytek.course.videoPlay.view.VideoPlayView;
import com.iflytek.elpmobile.utils.NetworkUtils;

/**
 * 视频播放页面，从 Intent 的 videoInfo 和 videoPath 取得要播放的视频
 */
public class VideoPlayActivity extends Activity {

	private VideoPlayView mVideoPlayView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is stored before the layout is inflated, so views built by inflation can
		// already read it.
		NetworkUtils.setApplicationContext(getApplicationContext());
		setContentView(R.layout.activity_video_play);
		mVideoPlayView = (VideoPlayView) findViewById(R.id.videoPlayView);
		// A missing extra gives null here. Info is set before the path; the tests expect the path
		// to start loading from the info's stored length.
		mVideoPlayView.setVideoInfo((BeanVideoInfo) getIntent().getSerializableExtra("videoInfo"));
		mVideoPlayView.setVideoPath(getIntent().getStringExtra("videoPath"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			mVideoPlayView.keyVolumeUp();
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mVideoPlayView.keyVolumeDown();
			return true;
		// Returning true skips the Activity's default back handling, so leaving goes through
		// backExit; the tests expect it to upload the position and finish.
		case KeyEvent.KEYCODE_BACK:
			mVideoPlayView.backExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
