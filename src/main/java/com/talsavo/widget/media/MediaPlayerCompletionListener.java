/*
 * Completion callback, set through setOnCompletionListener, receiving the player that finished.
 */
package com.talsavo.widget.media;

public interface MediaPlayerCompletionListener {

    void onCompletion(MediaPlayerService mediaPlayer);
}
