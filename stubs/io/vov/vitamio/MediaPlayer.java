/*
 * Stand-in for Vitamio's MediaPlayer: only the members the project calls. It is the player that
 * the stand-in VideoView hands to its listeners, and passes each call on to that view.
 */
package io.vov.vitamio;

import io.vov.vitamio.widget.VideoView;

public class MediaPlayer {

	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	private final VideoView mVideoView;

	public MediaPlayer(VideoView videoView) {
		mVideoView = videoView;
	}

	public long getDuration() {
		return mVideoView.getDuration();
	}

	public void seekTo(long msec) {
		mVideoView.seekTo(msec);
	}

	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}
}
