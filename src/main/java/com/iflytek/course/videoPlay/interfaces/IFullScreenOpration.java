package com.iflytek.course.videoPlay.interfaces;

/**
 * 横竖屏切换监听
 */
public interface IFullScreenOpration {
}
