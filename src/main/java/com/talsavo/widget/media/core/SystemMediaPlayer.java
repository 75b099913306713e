/*
 * Adapts the platform android.media.MediaPlayer to the MediaPlayerService interface so callers
 * drive playback through one abstraction. One framework player is created in the constructor, and
 * each playback method forwards straight to it. Seven adapter callbacks are registered on that
 * player once. Each one reads the matching client listener field at the moment the event fires, so
 * client listeners can be set, replaced or cleared with null at any time. The Context is kept only
 * so getErrorInfo can turn error codes into localized strings.
 */
package com.talsavo.widget.media.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.talsavo.widget.media.MediaPlayerBufferingUpdateListener;
import com.talsavo.widget.media.MediaPlayerCompletionListener;
import com.talsavo.widget.media.MediaPlayerErrorListener;
import com.talsavo.widget.media.MediaPlayerInfoListener;
import com.talsavo.widget.media.MediaPlayerPreparedListener;
import com.talsavo.widget.media.MediaPlayerSeekCompleteListener;
import com.talsavo.widget.media.MediaPlayerService;
import com.talsavo.widget.media.MediaPlayerVideoSizeChangedListener;
import com.jalnorio.talsavo.R;

import java.io.IOException;

public class SystemMediaPlayer implements MediaPlayerService{

    /**
     * The wrapped framework player, created in the constructor and set to null by release. No
     * method here checks it for null, so release has to be the last call made on this object.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Client listeners, one per event type. Each is null until its setter runs, and a null field
     * makes the matching adapter drop the event.
     */
    private MediaPlayerBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayerVideoSizeChangedListener videoSizeChangedListener;
    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerCompletionListener completionListener;
    private MediaPlayerInfoListener infoListener;
    private MediaPlayerErrorListener errorListener;

    private Context context;

    /**
     * The adapter fields below are assigned by their field initializers, which Java runs before
     * this constructor body. They are therefore already non-null when registered here, even though
     * they are declared later in the source.
     */
    public SystemMediaPlayer(Context context){
        this.context = context;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(initBufferingUpdateListener);
        mediaPlayer.setOnVideoSizeChangedListener(initVideoSizeChangedListener);
        mediaPlayer.setOnPreparedListener(initPreparedListener);
        mediaPlayer.setOnSeekCompleteListener(initSeekCompleteListener);
        mediaPlayer.setOnCompletionListener(initCompletionListener);
        mediaPlayer.setOnInfoListener(initInfoListener);
        mediaPlayer.setOnErrorListener(initErrorListener);
    }

    /**
     * Passes this wrapper rather than the framework player, so the client only ever sees the
     * MediaPlayerService.
     */
    private MediaPlayer.OnBufferingUpdateListener initBufferingUpdateListener =
            new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int progress) {
                    if (bufferingUpdateListener != null){
                        bufferingUpdateListener.onBufferingUpdate(SystemMediaPlayer.this, progress);
                    }
                }
            };

    private MediaPlayer.OnVideoSizeChangedListener initVideoSizeChangedListener =
            new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    if (videoSizeChangedListener != null){
                        videoSizeChangedListener.onVideoSizeChanged(SystemMediaPlayer.this, width, height);
                    }
                }
            };

    /**
     * A client listener set after this callback has fired does not receive it, so
     * setOnPreparedListener has to come before prepareAsync.
     */
    private MediaPlayer.OnPreparedListener initPreparedListener =
            new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (preparedListener != null){
                        preparedListener.onPrepared(SystemMediaPlayer.this);
                    }
                }
            };

    private MediaPlayer.OnSeekCompleteListener initSeekCompleteListener =
            new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                    if (seekCompleteListener != null){
                        seekCompleteListener.onSeekComplete(SystemMediaPlayer.this);
                    }
                }
            };

    private MediaPlayer.OnCompletionListener initCompletionListener =
            new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (completionListener != null){
                        completionListener.onCompletion(SystemMediaPlayer.this);
                    }
                }
            };

    /**
     * Returns the client's answer when one is set, otherwise false to report the info event as
     * unhandled.
     */
    private MediaPlayer.OnInfoListener initInfoListener =
            new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int whatInfo, int extra) {
                    if (infoListener != null){
                        return infoListener.onInfo(SystemMediaPlayer.this, whatInfo, extra);
                    }else{
                        return false;
                    }
                }
            };

    /**
     * Returning false, which happens here whenever no client error listener is set, makes the
     * framework player go on to call its completion callback. A client completion listener can
     * therefore run after an error.
     */
    private MediaPlayer.OnErrorListener initErrorListener =
            new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int whatError, int extra) {
                    if (errorListener != null){
                        return errorListener.onError(SystemMediaPlayer.this, whatError, extra);
                    }else{
                        return false;
                    }
                }
            };

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        mediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * The millisecond position is narrowed to int. Values up to Integer.MAX_VALUE (about 24.8
     * days) pass unchanged, but 3000000000 wraps to -1294967296.
     */
    @Override
    public void seekTo(long msec) {
        mediaPlayer.seekTo((int) msec);
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void setDataSource(String path)
            throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        mediaPlayer.setDataSource(path);
    }

    /**
     * Completion arrives later through initPreparedListener, which forwards it to the client's
     * prepared listener.
     */
    @Override
    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void prepare() throws IllegalStateException, IOException {
        mediaPlayer.prepare();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    /**
     * Releases the player and then clears the field, so this must be called at most once and after
     * every other call.
     */
    @Override
    public void release() {
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void setOnBufferingUpdateListener(
            MediaPlayerBufferingUpdateListener bufferingUpdateListener) {
        this.bufferingUpdateListener = bufferingUpdateListener;
    }

    @Override
    public void setOnVideoSizeChangedListener(
            MediaPlayerVideoSizeChangedListener videoSizeChangedListener) {
        this.videoSizeChangedListener = videoSizeChangedListener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayerPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayerSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayerCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public void setOnInfoListener(MediaPlayerInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    @Override
    public void setOnErrorListener(MediaPlayerErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Maps the what/extra pair received in onError to a localized message, using the stored
     * Context.
     */
    @Override
    public String getErrorInfo(int jalnorioError, int extra) {
        String errorMsg;
        // When the primary code is MEDIA_ERROR_UNKNOWN the detail is carried in extra, so the
        // switch uses extra instead. For example, (MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO) gives the
        // io message, while (MEDIA_ERROR_SERVER_DIED, anything) gives the server-died message from
        // the first code.
        switch(jalnorioError == MediaPlayer.MEDIA_ERROR_UNKNOWN ? extra : jalnorioError){
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                errorMsg = getContext().getString(R.string.media_player_error_server_died);
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                errorMsg = getContext().getString(R.string.media_player_error_not_valid_for_progressive_playback);
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                errorMsg = getContext().getString(R.string.media_player_error_unsupport);
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                errorMsg = getContext().getString(R.string.media_player_error_malformed);
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                errorMsg = getContext().getString(R.string.media_player_error_io);
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                errorMsg = getContext().getString(R.string.media_player_error_timed_out);
                break;
            // Reached for any unlisted code, including (MEDIA_ERROR_UNKNOWN, 0), since zero
            // matches no case.
            default:
                errorMsg = getContext().getString(R.string.media_player_error_unknown);
        }
        return errorMsg;
    }

    /**
     * Constant true for the platform player; VitamioMediaPlayer returns false from the same
     * method.
     */
    @Override
    public boolean isSupportMultiple(){
        return true;
    }

    /**
     * Gives getErrorInfo access to the Context passed to the constructor.
     */
    public Context getContext(){
        return context;
    }
}
