/*
 * Optional playback hooks for a media player. Every method has a default, so subclasses override
 * only the events they care about.
 */
package com.talsavo.listeners;

import com.talsavo.bean.DefaultVideoInfo;
import com.talsavo.widget.media.CustomMediaPlayer;
import com.talsavo.widget.media.CustomMediaPlayerCallback;

public abstract class CustomMediaPlayerListener {

	/**
	 * 当用户改变屏幕方向
	 * @param orientation 方向
	 */
	public void onScreenOrientionChanged(
			CustomMediaPlayer mediaPlayer, int orientation) { }
	
	/**
	 * 恢复播放之前的请求事件
	 * @return 返回：已经做了恢复播放的操作，并且他不会被走到默认播放的逻辑。
	 */
	public boolean onBeforeVideoPlay(
			CustomMediaPlayer mediaPlayer, DefaultVideoInfo videoInfo,
			CustomMediaPlayerCallback mediaPlayerCallBack) {
		// False by default, meaning no custom resume was done and the documented default play
		// logic should run.
		return false;
	}
	
	/**
	 * 当播放的位置发生改变
	 */
	public void onPlayPositionChanged(
			CustomMediaPlayer mediaPlayer, DefaultVideoInfo videoInfo, long position) { }
	
	/**
	 * 是否允许跳转到当前位置
	 */
	public boolean isAllowTouchToSeek(
			CustomMediaPlayer mediaPlayer, DefaultVideoInfo videoInfo, long position) { 
		// Seeking by touch is allowed at every position unless a subclass vetoes it.
		return true;
	}
	
	/**
	 * 视频播放完成
	 */
	public void onVideoPlayComplete(
			CustomMediaPlayer mediaPlayer, DefaultVideoInfo videoInfo) { 
		
	}
}
