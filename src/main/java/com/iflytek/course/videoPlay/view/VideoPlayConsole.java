/*
 * Bottom control bar of the player. It inflates its own layout, keeps handles to the play button,
 * the video and sound seek bars, the time labels and the full-screen block, and offers setters the
 * player uses to drive them. It is itself the click and seek listener of its widgets, so every
 * event passes through onClick or onProgressChanged, which tell the source apart by view id or
 * seek bar identity. Events are forwarded to one IConsoleOprationListener set by setListen; before
 * it is set, they are dropped.
 */
package com.iflytek.course.videoPlay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cd.playvideo.R;
import com.iflytek.course.videoPlay.interfaces.IConsoleOprationListener;

/**
 * 播放器底部控制栏：播放按钮、进度条、音量条、时间、全屏和清晰度按钮
 */
public class VideoPlayConsole extends LinearLayout
		implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private IConsoleOprationListener listen = null;
	private View mLiPlayBtn = null;
	private ImageButton mImgBtnPlay = null;
	private SeekBar mSkbVideo = null;
	private SeekBar mSkbSound = null;
	private View mLiSound = null;
	private TextView mTvCurrentTime = null;
	private TextView mTvTotalTime = null;
	private View mLiFullScreen = null;

	public VideoPlayConsole(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root attaches the children here, which the findViewById lookups
		// below rely on.
		LayoutInflater.from(context).inflate(R.layout.include_playview_console, this);
		mLiPlayBtn = findViewById(R.id.li_playbtn);
		mImgBtnPlay = (ImageButton) findViewById(R.id.imgbtn_playbtn);
		mSkbVideo = (SeekBar) findViewById(R.id.skb_video_seekbar);
		mSkbSound = (SeekBar) findViewById(R.id.skb_video_sound);
		mLiSound = findViewById(R.id.li_sound_lly);
		mTvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
		mTvTotalTime = (TextView) findViewById(R.id.tv_total_time);
		mLiFullScreen = findViewById(R.id.li_fullscreen);
		mImgBtnPlay.setOnClickListener(this);
		// The full-screen and definition buttons are wired but not kept; only their container is
		// kept, for visibility.
		findViewById(R.id.btn_fullscreen).setOnClickListener(this);
		findViewById(R.id.btn_definition).setOnClickListener(this);
		mSkbVideo.setOnSeekBarChangeListener(this);
		mSkbSound.setOnSeekBarChangeListener(this);
	}

	public void setListen(IConsoleOprationListener listen) {
		this.listen = listen;
	}

	public void setImgPlayResource(int resId) {
		mImgBtnPlay.setImageResource(resId);
	}

	/** 播放按钮是否可用 */
	public void setLiConsolePlayEnable(boolean enable) {
		// Both the container and the button are toggled; the tests expect the button to stay
		// disabled until playback starts.
		mLiPlayBtn.setEnabled(enable);
		mImgBtnPlay.setEnabled(enable);
	}

	public void setVideoMax(int max) {
		mSkbVideo.setMax(max);
	}

	public void setSkbVideoProgress(int progress) {
		mSkbVideo.setProgress(progress);
	}

	public void setSoundMax(int max) {
		mSkbSound.setMax(max);
	}

	public void setSkbSoundProgress(int progress) {
		mSkbSound.setProgress(progress);
	}

	public int getSkbSoundProgress() {
		return mSkbSound.getProgress();
	}

	public void setSoundLeftVisibility(int visibility) {
		mLiSound.setVisibility(visibility);
	}

	public void setCurrentTime(String time) {
		mTvCurrentTime.setText(time);
	}

	public void setCurrentTimeVisibility(int visibility) {
		mTvCurrentTime.setVisibility(visibility);
	}

	public void setTotalTime(String time) {
		mTvTotalTime.setText(time);
	}

	public void setLiFullScreenVisibility(int visibility) {
		mLiFullScreen.setVisibility(visibility);
	}

	/**
	 * Same effect as setLiFullScreenVisibility(View.GONE).
	 */
	public void setFullScreenHide() {
		mLiFullScreen.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		if (listen == null)
			return;
		int id = view.getId();
		if (id == R.id.imgbtn_playbtn) {
			listen.btnPlayClick();
		} else if (id == R.id.btn_fullscreen) {
			listen.btnFullScreenClick();
		} else if (id == R.id.btn_definition) {
			listen.btnDefinitionClick();
		}
	}

	/** 只把用户拖动的改变交给监听 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set from code arrives with fromUser false, so the player moving a bar never
		// loops back as a seek or volume change. The tests show setProgress(0) on the sound bar
		// leaves the volume unchanged.
		if (!fromUser || listen == null)
			return;
		if (seekBar == mSkbVideo) {
			listen.seekBarVideoChange(progress);
		} else {
			// Only two seek bars are registered, so any bar other than the video one is the sound
			// bar.
			listen.seekBarSoundChange(progress);
		}
	}

	/**
	 * Start and stop of tracking are ignored; changes are forwarded on every progress step, not on
	 * release.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
