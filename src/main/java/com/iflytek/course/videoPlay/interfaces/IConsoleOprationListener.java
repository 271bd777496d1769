/*
 * Callbacks through which the control bar and header forward user taps and drags to the player.
 */
package com.iflytek.course.videoPlay.interfaces;

/**
 * 播放器控制栏和标题栏的操作监听
 */
public interface IConsoleOprationListener {

	void seekBarSoundChange(int progress);

	void seekBarVideoChange(int progress);

	void btnPlayClick();

	void btnFullScreenClick();

	void btnDefinitionClick();

	void playViewBack();
}
