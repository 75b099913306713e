/*
 * Error callback, set through setOnErrorListener; what and extra match getErrorInfo's arguments.
 */
package com.talsavo.widget.media;

public interface MediaPlayerErrorListener {

    boolean onError(MediaPlayerService mediaPlayer, int what, int extra);
}
