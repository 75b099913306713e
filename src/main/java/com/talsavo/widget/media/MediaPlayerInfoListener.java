/*
 * Info callback, set through setOnInfoListener, receiving the player, what and extra.
 */
package com.talsavo.widget.media;

public interface MediaPlayerInfoListener {

    boolean onInfo(MediaPlayerService mediaPlayer, int what, int extra);
}
