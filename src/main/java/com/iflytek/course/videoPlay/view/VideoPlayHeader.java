/*
 * Top bar of the player, holding a back area and the video title. It inflates its own layout and
 * forwards a tap on the back area to the listener's playViewBack. Taps do nothing while no
 * listener is set.
 */
package com.iflytek.course.videoPlay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.playvideo.R;
import com.iflytek.course.videoPlay.interfaces.IConsoleOprationListener;

/**
 * 播放器顶部标题栏：返回按钮和视频名称
 */
public class VideoPlayHeader extends RelativeLayout implements View.OnClickListener {

	private IConsoleOprationListener listen = null;
	private TextView mTvVideoName = null;

	public VideoPlayHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.include_palyview_header, this);
		mTvVideoName = (TextView) findViewById(R.id.tv_play_video_name);
		// The back area is the only view given this click listener, so onClick needs no id check.
		findViewById(R.id.rl_video_back).setOnClickListener(this);
	}

	public void setListen(IConsoleOprationListener listen) {
		this.listen = listen;
	}

	public void setTvVideoName(String name) {
		mTvVideoName.setText(name);
	}

	@Override
	public void onClick(View view) {
		if (listen != null)
			listen.playViewBack();
	}
}
