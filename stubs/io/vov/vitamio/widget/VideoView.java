/*
 * Stand-in for Vitamio's VideoView: only the members the project calls, playing through
 * android.media.MediaPlayer. As Vitamio does on a stream, it opens the source after the current
 * call returns, reports a seek as buffering start and its completion as buffering end, and
 * reports a source that can't be opened to the error listener.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {

	private final MediaPlayer mMediaPlayer = new MediaPlayer(this);
	private final Handler mHandler = new Handler();
	private final Runnable mOpenVideo = this::openVideo;
	private android.media.MediaPlayer mPlayer = null;
	private boolean mPrepared = false;
	private Uri mUri = null;

	private MediaPlayer.OnPreparedListener mOnPreparedListener = null;
	private MediaPlayer.OnCompletionListener mOnCompletionListener = null;
	private MediaPlayer.OnErrorListener mOnErrorListener = null;
	private MediaPlayer.OnInfoListener mOnInfoListener = null;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = null;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURI(Uri uri) {
		stopPlayback();
		mUri = uri;
		mHandler.post(mOpenVideo);
	}

	private void openVideo() {
		mPlayer = new android.media.MediaPlayer();
		mPlayer.setOnPreparedListener(mp -> {
			mPrepared = true;
			if (mOnPreparedListener != null)
				mOnPreparedListener.onPrepared(mMediaPlayer);
		});
		mPlayer.setOnCompletionListener(mp -> {
			if (mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(mMediaPlayer);
		});
		mPlayer.setOnErrorListener((mp, what, extra) -> error(what, extra));
		mPlayer.setOnInfoListener((mp, what, extra) -> info(what, extra));
		mPlayer.setOnSeekCompleteListener(mp -> info(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0));
		mPlayer.setOnBufferingUpdateListener((mp, percent) -> {
			if (mOnBufferingUpdateListener != null)
				mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, percent);
		});
		try {
			mPlayer.setDataSource(getContext(), mUri);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			error(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private boolean error(int what, int extra) {
		return mOnErrorListener != null && mOnErrorListener.onError(mMediaPlayer, what, extra);
	}

	private boolean info(int what, int extra) {
		return mOnInfoListener != null && mOnInfoListener.onInfo(mMediaPlayer, what, extra);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void startVideo() {
		if (mPlayer != null && mPrepared)
			mPlayer.start();
	}

	public void pauseVideo() {
		if (isPlaying())
			mPlayer.pause();
	}

	public void stopPlayback() {
		mHandler.removeCallbacks(mOpenVideo);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public long getDuration() {
		return mPlayer != null && mPrepared ? mPlayer.getDuration() : -1;
	}

	public long getCurrentPosition() {
		return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
	}

	public void seekTo(long msec) {
		// A seek made before the source is prepared is dropped here, whereas Vitamio's VideoView
		// keeps that position and seeks to it once preparation finishes.
		if (mPlayer == null || !mPrepared)
			return;
		info(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		mPlayer.seekTo((int) msec);
	}
}
