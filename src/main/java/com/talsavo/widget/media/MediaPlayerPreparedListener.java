/*
 * Prepared callback, set through setOnPreparedListener, receiving the player that was prepared.
 */
package com.talsavo.widget.media;

public interface MediaPlayerPreparedListener {

    void onPrepared(MediaPlayerService mediaPlayer);
}
