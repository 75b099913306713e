/*
 * Video-size callback, set through setOnVideoSizeChangedListener, receiving the player, width and
 * height.
 */
package com.talsavo.widget.media;

public interface MediaPlayerVideoSizeChangedListener {

    void onVideoSizeChanged(MediaPlayerService mediaPlayer, int width, int height);
}
