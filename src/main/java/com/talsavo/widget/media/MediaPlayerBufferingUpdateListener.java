/*
 * Buffering callback, set through setOnBufferingUpdateListener, receiving the player and a
 * percent.
 */
package com.talsavo.widget.media;

public interface MediaPlayerBufferingUpdateListener {

    void onBufferingUpdate(MediaPlayerService mediaPlayer, int percent);
}
