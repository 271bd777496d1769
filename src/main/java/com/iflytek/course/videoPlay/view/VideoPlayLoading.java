/*
 * Loading overlay showing a buffering spinner, the buffered percent and the download rate. The
 * player passes ready-formatted text; the tests expect "45%" and "120kb/s  ".
 */
package com.iflytek.course.videoPlay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cd.playvideo.R;

/**
 * 播放器加载层：缓冲进度条、缓冲百分比和下载速度
 */
public class VideoPlayLoading extends LinearLayout {

	private TextView mTvLoadRate = null;
	private TextView mTvDownloadRate = null;

	public VideoPlayLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.include_playview_loading, this);
		mTvLoadRate = (TextView) findViewById(R.id.tv_load_rate);
		mTvDownloadRate = (TextView) findViewById(R.id.tv_download_rate);
	}

	public void setBarVideoLoadingVisibility(int visibility) {
		// The spinner is looked up on each call rather than kept in a field. Only the spinner is
		// toggled, not the whole overlay.
		findViewById(R.id.bar_buffere_pb).setVisibility(visibility);
	}

	public void setTvLoadeRate(String rate) {
		mTvLoadRate.setText(rate);
	}

	public void setTvDownLoadeRate(String rate) {
		mTvDownloadRate.setText(rate);
	}
}
