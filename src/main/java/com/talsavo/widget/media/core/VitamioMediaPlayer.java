/*
 * Adapts the Vitamio library's MediaPlayer to the same MediaPlayerService interface, with seven
 * forwarding callbacks that pass this wrapper to the client listeners. The library player is
 * created only when Vitamio reports itself initialized for the given Context. Otherwise the field
 * stays null, and every playback method does nothing or returns 0 or false. Beyond plain
 * forwarding, buffering progress is logged, and one info code also triggers work on the wrapped
 * player before the client sees the event. Error messages are chosen from literal numeric codes
 * rather than platform constants.
 */
package com.talsavo.widget.media.core;

import android.content.Context;
import android.view.SurfaceHolder;

import com.talsavo.widget.media.MediaPlayerBufferingUpdateListener;
import com.talsavo.widget.media.MediaPlayerCompletionListener;
import com.talsavo.widget.media.MediaPlayerErrorListener;
import com.talsavo.widget.media.MediaPlayerInfoListener;
import com.talsavo.widget.media.MediaPlayerPreparedListener;
import com.talsavo.widget.media.MediaPlayerSeekCompleteListener;
import com.talsavo.widget.media.MediaPlayerService;
import com.talsavo.widget.media.MediaPlayerVideoSizeChangedListener;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.io.IOException;

public class VitamioMediaPlayer implements MediaPlayerService{

    /**
     * The wrapped library player. It is null when Vitamio was not initialized at construction, and
     * again after release. Every method below checks it first, so calls in those states do
     * nothing.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayerBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayerVideoSizeChangedListener videoSizeChangedListener;
    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerCompletionListener completionListener;
    private MediaPlayerInfoListener infoListener;
    private MediaPlayerErrorListener errorListener;

    /**
     * Used by getErrorInfo for string lookup. That method never touches the player, so messages
     * can still be produced while mediaPlayer is null.
     */
    private Context context;

    /**
     * Vitamio.isInitialized is checked only here, so initializing Vitamio after this object is
     * built does not give it a player; a new instance is needed. When the check fails, no callback
     * is registered either, so no client listener is ever called.
     */
    public VitamioMediaPlayer(Context context){
        this.context = context;
        if (Vitamio.isInitialized(context)){
            mediaPlayer = new MediaPlayer(context);
            mediaPlayer.setOnBufferingUpdateListener(initBufferingUpdateListener);
            mediaPlayer.setOnVideoSizeChangedListener(initVideoSizeChangedListener);
            mediaPlayer.setOnPreparedListener(initPreparedListener);
            mediaPlayer.setOnSeekCompleteListener(initSeekCompleteListener);
            mediaPlayer.setOnCompletionListener(initCompletionListener);
            mediaPlayer.setOnInfoListener(initInfoListener);
            mediaPlayer.setOnErrorListener(initErrorListener);
        }
    }

    /**
     * Logs every progress report through LogUtils before forwarding it, whether or not a client
     * listener is set.
     */
    private MediaPlayer.OnBufferingUpdateListener initBufferingUpdateListener =
            new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int progress) {
                    LogUtils.d("loaded\uff1a" + progress);
                    if (bufferingUpdateListener != null){
                        bufferingUpdateListener.onBufferingUpdate(VitamioMediaPlayer.this, progress);
                    }
                }
            };

    private MediaPlayer.OnVideoSizeChangedListener initVideoSizeChangedListener =
            new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    if (videoSizeChangedListener != null){
                        videoSizeChangedListener.onVideoSizeChanged(VitamioMediaPlayer.this, width, height);
                    }
                }
            };

    private MediaPlayer.OnPreparedListener initPreparedListener =
            new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (preparedListener != null){
                        preparedListener.onPrepared(VitamioMediaPlayer.this);
                    }
                }
            };

    private MediaPlayer.OnSeekCompleteListener initSeekCompleteListener =
            new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                    if (seekCompleteListener != null){
                        seekCompleteListener.onSeekComplete(VitamioMediaPlayer.this);
                    }
                }
            };

    private MediaPlayer.OnCompletionListener initCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (completionListener != null){
                        completionListener.onCompletion(VitamioMediaPlayer.this);
                    }
                }
            };

    private MediaPlayer.OnInfoListener initInfoListener =
            new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int whatInfo, int extra) {
                    // info 704: set up the audio track on the wrapped player
                    if (whatInfo == 704) {
                        // This runs before, and independent of, the client listener, so it still
                        // happens when infoListener is null. It acts on the outer field, and the
                        // value audioTrackInit returns is handed straight to audioInitedOk.
                        long buffersize = VitamioMediaPlayer.this.mediaPlayer.audioTrackInit();
                        VitamioMediaPlayer.this.mediaPlayer.audioInitedOk(buffersize);
                    }

                    // Same rule as the platform wrapper: the client's answer is returned when a
                    // listener is set, otherwise false.
                    if (infoListener != null){
                        return infoListener.onInfo(VitamioMediaPlayer.this, whatInfo, extra);
                    }else{
                        return false;
                    }
                }
            };

    /**
     * Forwards the what/extra pair unchanged; the client can pass that pair to getErrorInfo to get
     * a message.
     */
    private MediaPlayer.OnErrorListener initErrorListener =
            new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int whatError, int extra) {
                    if (errorListener != null){
                        return errorListener.onError(VitamioMediaPlayer.this, whatError, extra);
                    }else{
                        return false;
                    }
                }
            };

    /**
     * Returns 0 when there is no player, so a caller cannot tell a missing player from position
     * zero; getDuration below does the same.
     */
    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null){
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mediaPlayer != null){
            mediaPlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    /**
     * The long position goes to the library unchanged, so there is no narrowing to int as in the
     * platform wrapper.
     */
    @Override
    public void seekTo(long msec){
        if (mediaPlayer != null){
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    /**
     * With no player this returns without setting anything and without throwing. A following
     * prepareAsync is then skipped too, and onPrepared never arrives.
     */
    @Override
    public void setDataSource(String path)
            throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(path);
        }
    }

    @Override
    public void prepareAsync() {
        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void prepare() throws IllegalStateException, IOException {
        if (mediaPlayer != null) {
            mediaPlayer.prepare();
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Reports false when there is no player.
     */
    @Override
    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * The null check lets release be called repeatedly. Clearing the field turns every later call
     * into a no-op.
     */
    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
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
     * Switches on the primary error code alone and ignores extra, unlike the platform wrapper.
     * Each literal code selects the message resource named in its case; for example, -5 gives the
     * io message. Any other value, such as 1, gives the unknown message, and no case here returns
     * the server-died message.
     */
    @Override
    public String getErrorInfo(int jalnorioError, int extra) {
        String errorMsg;
        switch(jalnorioError){
            case 200:
                errorMsg = getContext().getString(R.string.media_player_error_not_valid_for_progressive_playback);
                break;
            case -1010:
                errorMsg = getContext().getString(R.string.media_player_error_unsupport);
                break;
            case -1007:
                errorMsg = getContext().getString(R.string.media_player_error_malformed);
                break;
            case -5:
                errorMsg = getContext().getString(R.string.media_player_error_io);
                break;
            case -110:
                errorMsg = getContext().getString(R.string.media_player_error_timed_out);
                break;
            default:
                errorMsg = getContext().getString(R.string.media_player_error_unknown);
        }
        return errorMsg;
    }

    /**
     * Constant false, the opposite of SystemMediaPlayer's answer to the same method.
     */
    @Override
    public boolean isSupportMultiple(){
        return false;
    }

    /**
     * Gives getErrorInfo access to the Context kept from the constructor.
     */
    public Context getContext(){
        return context;
    }
}
