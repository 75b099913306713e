package com.talsavo.widget.media;

/**
 * 该类主要用于处理CustomMediaPlayer的Callback回调函数
 */
public class CustomMediaPlayerCallback {

    /**
     * 播放结束之前的工作，例如学习进度的保存，都放在这里运行(播放结束之前)
     */
    public void onBeforeComplete() {
    }
}
