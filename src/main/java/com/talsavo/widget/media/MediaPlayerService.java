/*
 * A player abstraction covering the data source, preparation, playback, seeking, position and
 * duration, display surface and release. Each listener registered here is passed this interface
 * rather than a concrete player, so callbacks stay independent of the implementation. getErrorInfo
 * turns the what and extra codes given to the error listener into a message.
 */
package com.talsavo.widget.media;

import android.view.SurfaceHolder;

import java.io.IOException;

public interface MediaPlayerService {

    void reset();

    void setDataSource(String path) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException;

    void prepare() throws IllegalStateException, IOException;

    void prepareAsync();

    void start();

    void pause();

    void stop();

    /**
     * Position and getCurrentPosition/getDuration use long values; the parameter name gives
     * milliseconds.
     */
    void seekTo(long positionInMs);

    boolean isSupportMultiple();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void release();

    void setScreenOnWhilePlaying(boolean screenOn);

    void setDisplay(SurfaceHolder sh);

    void setOnVideoSizeChangedListener(MediaPlayerVideoSizeChangedListener listener);

    void setOnPreparedListener(MediaPlayerPreparedListener listener);

    void setOnBufferingUpdateListener(MediaPlayerBufferingUpdateListener listener);

    void setOnSeekCompleteListener(MediaPlayerSeekCompleteListener listener);

    void setOnCompletionListener(MediaPlayerCompletionListener listener);

    void setOnInfoListener(MediaPlayerInfoListener listener);

    void setOnErrorListener(MediaPlayerErrorListener listener);

    String getErrorInfo(int what, int extra);
}
