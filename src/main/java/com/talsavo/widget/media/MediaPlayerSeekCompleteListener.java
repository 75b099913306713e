/*
 * Seek-complete callback, set through setOnSeekCompleteListener, receiving the player that sought.
 */
package com.talsavo.widget.media;

public interface MediaPlayerSeekCompleteListener {

    void onSeekComplete(MediaPlayerService mediaPlayer);
}
