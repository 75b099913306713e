/*
 * Plays a video in an embeddable view that inflates its own controls, wraps one MediaPlayerService
 * (the system player or VitamioMediaPlayer, picked from user settings) and tracks playback in a
 * Status field. setVideoInfo resets the view, startPlayVideo leads to a prepare on a background
 * thread, and onPrepared starts a one-second Timer whose ticks pass through mediaPlayerHandler so
 * labels and seek bar change on the UI thread. Surface callbacks save status and position, then
 * pause or release the player and rebuild it when the surface returns. Full screen rotates the
 * activity and hides every sibling up to the content view; vertical drags set volume or
 * brightness.
 */
package com.talsavo.widget.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talsavo.base.BaseApp;
import com.talsavo.bean.DefaultVideoInfo;
import com.talsavo.common.DeviceInfo;
import com.talsavo.listeners.CustomMediaPlayerListener;
import com.talsavo.model.storage.UserSettingInfoModel;
import com.talsavo.utils.CommonUtils;
import com.talsavo.utils.PreferencesUtils;
import com.talsavo.widget.media.core.SystemMediaPlayer;
import com.talsavo.widget.media.core.VitamioMediaPlayer;
import com.talsavo.widget.optionDialog.CustomOptionDialog;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义的视频播放控件
 */
@SuppressLint("HandlerLeak")
public class CustomMediaPlayer extends LinearLayout implements SurfaceHolder.Callback,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener,
        View.OnTouchListener {
    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Surface the video renders into; it also receives the touch gestures for menu toggling,
     * volume and brightness.
     */
    private SurfaceView mediaPlayerView;
    /**
     * Replaced by the holder passed to surfaceCreated; installMediaPlayer hands it to
     * VitamioMediaPlayer at creation, while the system player only gets it in surfaceCreated.
     */
    private SurfaceHolder mediaPlayerHolder;

    /**
     * Progress uses the player's position unit: onPrepared sets max to the duration, so a duration
     * of 600000 gives max 600000, and each timer tick moves progress to the current position.
     */
    private SeekBar mediaPlayerSeekBar;
    /**
     * Checked while playing; handlePlay and handlePause only change it when it differs, and every
     * change runs onCheckedChanged.
     */
    private CheckBox mediaPlayerPlayButton;
    /**
     * Checked means landscape; onConfigurationChanged changes it under blockFullScreen so the
     * listener does not request a second rotation.
     */
    private CheckBox mediaPlayerFullScreenButton;
    /**
     * Its checked value is copied into screenLocked, which freezes sensor-driven rotation.
     */
    private CheckBox mediaPlayerLockScreenButton;

    /**
     * 屏蔽面，显示音量/亮度调节框
     */
    private View mediaPlayerControlLayer;
    /**
     * 提示图标
     */
    private ImageView mediaPlayerControlImage;
    /**
     * 提示文字
     */
    private TextView mediaPlayerControlText;

    /**
     * 当前播放时间
     */
    private TextView mediaPlayerPlayTimeView;
    /**
     * 视频总长度
     */
    private TextView mediaPlayerVideoTimeView;

    /**
     * 标题右侧图片按钮布局
     */
    private LinearLayout mediaPlayerTitleImageLayer;
    /**
     * 右侧菜单
     */
    private RelativeLayout mediaPlayerRightView;
    /**
     * 进度提示框
     */
    private View mediaPlayerSeekView;
    /**
     * 标题布局
     */
    private View mediaPlayerTitleView;
    /**
     * 底部操作菜单
     */
    private View mediaPlayerBottomView;
    /**
     * 遮罩图层
     */
    private View mediaPlayerMaskView;
    /**
     * 缓存数据遮罩图层
     */
    private View mediaPlayerBufferMaskView;

    /**
     * 进度文字提示
     */
    private TextView mediaPlayerSeekTextView;
    /**
     * 主菜单标题文字
     */
    private TextView mediaPlayerTitleTextView;
    /**
     * 视频缩略图
     */
    private ImageView mediaPlayerThumbnailView;
    /**
     * 开始播放按钮
     */
    private ImageButton mediaPlayerStartPlayButton;
    /**
     * 加载进度条
     */
    private View mediaPlayerLoadingView;

    /**
     * 视频播放器
     */
    private MediaPlayerService mediaPlayer;

    /**
     * 当前的屏幕方向
     */
    private int screenOriention = -1;
    /**
     * Lets installGravitySensor apply the current configuration only on its first call per
     * instance; unInstallGravitySensor does not reset it.
     */
    private boolean firstInitial = true;
    /**
     * Registered with LocalBroadcastManager by installGravitySensor and unregistered by
     * unInstallGravitySensor; null means not registered.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * 重力感应事件
     */
    private SensorEventListener gravitySensorEvent;
    /**
     * Last accelerometer reading, stored only when onSensorChanged passes its guard;
     * getSensorOriention reads these, and the initial zeros make it return -1.
     */
    private float coordX;
    private float coordY;
    private float coordZ;

    /**
     * 是否仅在全屏时显示右侧菜单
     */
    private boolean showRightOnlyFullScreen;
    /**
     * 是否显示标题栏
     */
    private boolean showTitle;
    /**
     * 是否使用重力感应
     */
    private boolean useSensor;
    /**
     * 是否使用拖动
     */
    private boolean allowSlide;
    /**
     * 是否使用全屏
     */
    private boolean allowFullScreen;
    /**
     * 是否忽略下一次全屏按钮状态变化
     */
    private boolean blockFullScreen;

    /**
     * 菜单屏幕锁定方向
     */
    private int screenLockOrient = -1;
    /**
     * 菜单是否锁定
     */
    private boolean screenLocked;

    /**
     * 手势触控起始位置
     */
    private float touchStartX = -1;
    /**
     * Both start values are -1 when no drag is in progress; ACTION_UP resets them.
     */
    private float touchStartY = -1;
    /**
     * 默认的音量
     */
    private int touchVolume = -1;
    /**
     * Largest music stream volume, read on the first vertical drag on the right half and kept
     * afterwards; -1 until then.
     */
    private int touchMaxVolume = -1;
    /**
     * 默认的亮度值
     */
    private int touchBrightness = -1;
    /**
     * 当前音量
     */
    private int currentVolumn = -1;
    /**
     * 当前亮度值
     */
    private int currentBrightness = -1;

    /**
     * 定时器
     */
    private Timer taskTimer;

    /**
     * Message codes for mediaPlayerHandler; PROGRESS_INFO comes from the timer thread and
     * LOAD_VIDEO_FAILURE from the prepare thread, so both are applied on the UI thread.
     */
    private static final int MEDIA_PLAYER_HANDLER_PROGRESS_INFO = 0;
    private static final int MEDIA_PLAYER_HANDLER_PROGRESS_DISPLAY = 1;
    private static final int MEDIA_PLAYER_HANDLER_PROGRESS_HIDE = 2;
    private static final int MEDIA_PLAYER_HANDLER_LOAD_VIDEO_FAILURE = 10;

    /**
     * Pads each number to at least two digits, so 5 formats as 05; passed to
     * CommonUtils.getFormatTimeStr with every time value.
     */
    private DecimalFormat timeFormat = new DecimalFormat("00");

    /**
     * 是否初次载入视频
     */
    private boolean firstLoadVideo = true;

    /**
     * 是否发生过错误
     */
    private boolean errorOccured = false;

    /**
     * 当前视频信息
     */
    private DefaultVideoInfo videoInfo;
    /**
     * 播放器的当前状态
     */
    enum Status {
        /**
         * NONE after setVideoInfo or a failure before playback, PREPARING once the prepare thread
         * starts, PREPARED in onPrepared, PLAYING via handlePlay or a finished seek, PAUSED via
         * handlePause, SEEKING while a seekTo is pending, STOPED after handleStop.
         */
        NONE,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSED,
        SEEKING,
        STOPED
    }
    /**
     * 当前播放状态
     */
    private Status mediaPlayerStatus = Status.NONE;
    /**
     * Surface销毁前保存的播放状态
     */
    private Status storePlayerStatus;

    /**
     * 媒体播放控制监听器
     */
    private CustomMediaPlayerListener listener;

    /**
     * 时间更新回调
     */
    private CustomMediaPlayerTimeUpgradeAdapter timeUpgradeAdapter;

    /**
     * 播放器异步消息传递器
     */
    private Handler mediaPlayerHandler = new Handler() {
        // Created with the no-argument Handler constructor, so messages run on the looper of the
        // thread that built the view, normally the UI thread; unknown codes are ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MEDIA_PLAYER_HANDLER_PROGRESS_INFO :
                    // 更新信息
                    handleProgressInfo();
                    break;
                case MEDIA_PLAYER_HANDLER_PROGRESS_DISPLAY :
                    // 显示菜单
                    handleProgressDisplay();
                    break;
                case MEDIA_PLAYER_HANDLER_PROGRESS_HIDE :
                    // 隐藏菜单
                    handleProgressHide();
                    break;
                case MEDIA_PLAYER_HANDLER_LOAD_VIDEO_FAILURE :
                    handleLoadVideoFailure();
                    break;
                default :
                    break;
            }
        };
    };

    /**
     * 更新时间处理
     */
    private void handleProgressInfo() {
        // Runs once per second while the status is PLAYING. The seek bar is left alone while
        // pressed so a drag in progress is not overwritten. The listener gets every tick, and the
        // time adapter gets it with false, which marks a periodic update rather than a stop or
        // release.
        if (mediaPlayer != null) {
            long position = mediaPlayer.getCurrentPosition();
            long duration = mediaPlayer.getDuration();
            mediaPlayerPlayTimeView.setText(CommonUtils.getFormatTimeStr(position, duration, timeFormat));
            mediaPlayerVideoTimeView.setText(CommonUtils.getFormatTimeStr(duration, duration, timeFormat));
            if (!mediaPlayerSeekBar.isPressed()) {
                mediaPlayerSeekBar.setProgress((int) position);
            }
            if (listener != null) {
                listener.onPlayPositionChanged(this, videoInfo, position);
            }
            if (timeUpgradeAdapter != null) {
                timeUpgradeAdapter.upgradePlayerTime(false, position);
            }
        }
    }

    /**
     * 显示播放器菜单
     */
    private void handleProgressDisplay() {
        // Acts as a toggle: a tap shows the menu when the bottom bar is GONE and hides it
        // otherwise. Nothing happens before preparation finishes.
        if (mediaPlayerStatus != Status.NONE
                && mediaPlayerStatus != Status.PREPARING) {
            if (mediaPlayerBottomView.getVisibility() == View.GONE) {
                showPlayerFunctionView();
            } else {
                handleProgressHide();
            }
        }
    }

    /**
     * 隐藏播放器菜单
     */
    private void handleProgressHide() {
        // Checks the bottom bar first so hide animations are not started on an already hidden
        // menu.
        if (mediaPlayerBottomView.getVisibility() == View.VISIBLE) {
            hidePlayerFunctionView();
        }
    }

    /**
     * 视频加载失败处理
     */
    private void handleLoadVideoFailure() {
        // Reached when setDataSource or prepareAsync throws. The prepare thread has already set
        // PREPARING, so usually the else branch runs, putting back the thumbnail and start button
        // and hiding the spinner; handleStop runs only if playback had moved past preparation.
        CustomOptionDialog.showMessageDialog(this.getContext(),
                this.getContext().getString(R.string.media_player_error_tip),
                this.getContext().getString(R.string.media_player_error_load_video),
                false, null, null).show();
        if (mediaPlayerStatus != Status.NONE
                && mediaPlayerStatus != Status.PREPARING) {
            handleStop();
        } else {
            mediaPlayerStatus = Status.NONE;
            mediaPlayerThumbnailView.setVisibility(View.VISIBLE);
            mediaPlayerStartPlayButton.setVisibility(View.VISIBLE);
            mediaPlayerLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示播放器菜单
     */
    public void showPlayerFunctionView() {
        // The right menu appears when it is not restricted to full screen, or when the
        // configuration is landscape, and is only animated in when it was GONE. The lock button
        // depends on useSensor and the title on showTitle, the same flags hidePlayerFunctionView
        // checks.
        if (!showRightOnlyFullScreen
                || (showRightOnlyFullScreen && this.getResources().getConfiguration()
                        .orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            if (mediaPlayerRightView.getVisibility() == View.GONE) {
                mediaPlayerRightView.setVisibility(View.VISIBLE);
                mediaPlayerRightView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.anim_view_slide_left));
            }
        }
        if (useSensor) {
        	mediaPlayerLockScreenButton.setVisibility(View.VISIBLE);
        	mediaPlayerLockScreenButton.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.anim_view_fade_in));
        }
        if (showTitle) {
            mediaPlayerTitleView.setVisibility(View.VISIBLE);
            mediaPlayerTitleView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.anim_view_slide_down_show));
        }
        mediaPlayerBottomView.setVisibility(View.VISIBLE);
        mediaPlayerBottomView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_view_slide_up_show));
    }

    /**
     * 隐藏播放器菜单
     */
    public void hidePlayerFunctionView() {
        // Mirrors showPlayerFunctionView, sliding each part out; the right menu is hidden whenever
        // it is visible, whatever the orientation.
        if (mediaPlayerRightView.getVisibility() == View.VISIBLE) {
            mediaPlayerRightView.setVisibility(View.GONE);
            mediaPlayerRightView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.anim_view_slide_right));
        }
        if (useSensor) {
        	mediaPlayerLockScreenButton.setVisibility(View.GONE);
        	mediaPlayerLockScreenButton.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.anim_view_fade_out));
        }
        if (showTitle) {
            mediaPlayerTitleView.setVisibility(View.GONE);
            mediaPlayerTitleView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.anim_view_slide_up_hide));
        }
        mediaPlayerBottomView.setVisibility(View.GONE);
        mediaPlayerBottomView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_view_slide_down_hide));
    }

    /**
     * Code-created player; delegates with no attributes.
     */
    public CustomMediaPlayer(Context context) {
        this(context, null);
    }

    public CustomMediaPlayer(Context context, AttributeSet attrs) {
        // Uses R.attr.customMediaPlayerStyle as the default style attribute, so a theme can set
        // the flags read below.
        this(context, attrs, R.attr.customMediaPlayerStyle);
    }

    public CustomMediaPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each flag defaults to true when neither the XML nor the style sets it. They are read
        // before initView because initView applies useSensor, allowSlide and allowFullScreen; the
        // TypedArray is recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomMediaPlayer, defStyle, 0);
        showTitle = typedArray.getBoolean(R.styleable.CustomMediaPlayer_showTitle, true);
        useSensor = typedArray.getBoolean(R.styleable.CustomMediaPlayer_useSensor, true);
        allowSlide = typedArray.getBoolean(R.styleable.CustomMediaPlayer_allowSlide, true);
        allowFullScreen = typedArray.getBoolean(R.styleable.CustomMediaPlayer_allowFullScreen,
                true);
        showRightOnlyFullScreen = typedArray.getBoolean(R.styleable.CustomMediaPlayer_showRightOnlyFullScreen, true);
        typedArray.recycle();
        initView();
    }

    /**
     * Inflates the layout into this view with attachToRoot true, so every control is found with
     * findViewById on this. Runs once, from the constructor.
     */
    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_custom_media_player, this,
                true);
        mediaPlayerView = (SurfaceView) findViewById(R.id.media_player_view);
        mediaPlayerSeekBar = (SeekBar) findViewById(R.id.media_player_seek_bar);
        mediaPlayerPlayButton = (CheckBox) findViewById(R.id.media_player_play_button);
        mediaPlayerFullScreenButton = (CheckBox) findViewById(R.id.media_player_fullscreen_button);
        mediaPlayerLockScreenButton = (CheckBox) findViewById(R.id.media_player_lockscreen_button);
        mediaPlayerControlLayer = findViewById(R.id.media_player_control_layer);
        mediaPlayerControlImage = (ImageView) findViewById(R.id.media_player_control_image);
        mediaPlayerControlText = (TextView) findViewById(R.id.media_player_control_text);
        mediaPlayerPlayTimeView = (TextView) findViewById(R.id.media_player_play_time_view);
        mediaPlayerVideoTimeView = (TextView) findViewById(R.id.media_player_video_time_view);
        mediaPlayerTitleImageLayer = (LinearLayout) findViewById(R.id.media_player_title_image_layer);
        mediaPlayerRightView = (RelativeLayout) findViewById(R.id.media_player_right_view);
        mediaPlayerSeekView = findViewById(R.id.media_player_seek_view);
        mediaPlayerTitleView = findViewById(R.id.media_player_title_view);
        mediaPlayerBottomView = findViewById(R.id.media_player_bottom_view);
        mediaPlayerMaskView = findViewById(R.id.media_player_mask_view);
        mediaPlayerBufferMaskView = findViewById(R.id.media_player_buffer_mask_view);
        mediaPlayerSeekTextView = (TextView) findViewById(R.id.media_player_seek_text_view);
        mediaPlayerTitleTextView = (TextView) findViewById(R.id.media_player_title_text_view);
        mediaPlayerThumbnailView = (ImageView) findViewById(R.id.media_player_thumbnail_view);
        mediaPlayerStartPlayButton = (ImageButton) findViewById(R.id.media_player_start_play_button);
        mediaPlayerLoadingView = findViewById(R.id.media_player_loading_view);

        // With useSensor true this immediately asks the activity for full sensor rotation; with
        // false it pins the current display orientation.
        useSensorOriention(useSensor);
        setAllowSlide(allowSlide);
        setAllowFullScreen(allowFullScreen);


        // The surface handles gestures; a touch on the bottom bar only restarts the auto-hide
        // delay.
        mediaPlayerView.setOnTouchListener(this);
        mediaPlayerBottomView.setOnTouchListener(this);
        mediaPlayerStartPlayButton.setOnClickListener(this);
        // Giving the buffering mask a click listener makes it clickable, so taps on it stop there
        // while a seek is pending; onClick has no case for it.
        mediaPlayerBufferMaskView.setOnClickListener(this);
        mediaPlayerPlayButton.setOnCheckedChangeListener(this);
        mediaPlayerFullScreenButton.setOnCheckedChangeListener(this);
        mediaPlayerLockScreenButton.setOnCheckedChangeListener(this);
        mediaPlayerSeekBar.setOnSeekBarChangeListener(this);

        // 初始化媒体播放控制器
        mediaPlayerHolder = mediaPlayerView.getHolder();
        mediaPlayerHolder.setFormat(PixelFormat.RGBA_8888);
        // Before Honeycomb a surface used for video playback had to be of push-buffer type; later
        // versions set the type themselves.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mediaPlayerHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // From here on, surface creation and destruction drive the player lifecycle.
        mediaPlayerHolder.addCallback(this);
        // 初始化媒体播放程序
        installMediaPlayer();
    }

    /**
     * Picks the implementation from the stored user setting; the error handler can flip that
     * setting and call this again. VitamioMediaPlayer gets the holder and screen-on flag at once,
     * and surfaceCreated sets both on either kind. All six listeners are attached to each new
     * instance, so state handling is the same for both. Protected, so a subclass may replace the
     * choice.
     */
    protected void installMediaPlayer() {
        UserSettingInfoModel userSettingInfoModel = PreferencesUtils.from(getContext()).getUserSettingInfo();
        if (userSettingInfoModel.isUseInnerMediaPlayer()) {
            // Vitamio MediaPlayer
            mediaPlayer = new VitamioMediaPlayer(getContext());
            mediaPlayer.setDisplay(mediaPlayerHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);
        } else {
            // 系统默认MediaPlayer
            mediaPlayer = new SystemMediaPlayer(getContext());
        }
        mediaPlayer
                .setOnBufferingUpdateListener(bufferingUpdateListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
        mediaPlayer
                .setOnPreparedListener(preparedListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer
                .setOnErrorListener(errorListener);
    }

    /**
     * 初始化重力感应
     */
    protected void installGravitySensor() {
        // Each part is registered only when its field is null, so repeated calls add nothing.
        // Called from surfaceCreated when useSensor is set.
        if (gravitySensorEvent == null) {
            gravitySensorEvent = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent e) {
                    // Acts only while not locked, with sensor use on and an orientation pinned by
                    // setScreenOrientation (screenLockOrient >= 0). Example: full screen tapped on
                    // an upright phone pins landscape and stores PORTRAIT; while held upright the
                    // sensor also gives PORTRAIT and nothing changes, but once the phone is turned
                    // sideways the result differs, so full sensor rotation returns and the pin is
                    // cleared.
                    if (!screenLocked && useSensor && screenLockOrient >= 0) {
                        coordX = e.values[0];
                        coordY = e.values[1];
                        coordZ = e.values[2];
                        int oriention = getSensorOriention();
                        // -1 means the device lies flat or the winning axis is zero, so the
                        // reading is skipped.
                        if (oriention >= 0) {
                            if (screenLockOrient != oriention) {
                                useSensorOriention(true);
                                screenLockOrient = -1;
                            }
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor s, int accuracy) {
                }
            };
            SensorManager sensorManager = (SensorManager) getContext().getSystemService(
                    Context.SENSOR_SERVICE);
            // Uses the accelerometer, whose values include gravity, which is what
            // getSensorOriention compares.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(gravitySensorEvent, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (broadcastReceiver == null) {
            // Forwards the app's local configuration-changed action to onConfigurationChanged with
            // the current configuration, so other code can make the player resync its orientation
            // and layout.
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    CustomMediaPlayer.this.onConfigurationChanged(
                            context.getResources().getConfiguration());
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter(
                    "com.talsavo.broadcastReceiver.configurationChanged"));
        }
        // Syncs the full-screen button and layout with the orientation in effect when the first
        // surface appears.
        if (firstInitial) {
            onConfigurationChanged(getContext().getResources().getConfiguration());
            firstInitial = false;
        }
    }

    /**
     * 卸载重力感应
     */
    protected void unInstallGravitySensor() {
        // Each part is removed only if present and its field nulled, so repeated calls do nothing
        // and a later installGravitySensor registers again.
        if (gravitySensorEvent != null) {
            SensorManager sensorManager = (SensorManager) getContext().getSystemService(
                    Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(gravitySensorEvent);
            gravitySensorEvent = null;
        }
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * 获取重力感应计算的屏幕旋转方向
     */
    protected int getSensorOriention() {
        // Takes the axis with the largest share of gravity. Y wins when strictly above X and at
        // least Z: positive gives rotation 0, negative 180. Otherwise X wins when at least Y and
        // Z: positive 90, negative 270. Z largest or a zero winner gives -1. Example on a phone:
        // (0.5, 9.6, 1.2) picks Y positive, so PORTRAIT; (-9.5, 0.3, 1.0) picks X negative,
        // rotation 270, so REVERSE_LANDSCAPE. A tie between X and Y goes to X.
        int oriention = -1;
        float absx = Math.abs(coordX);
        float absy = Math.abs(coordY);
        float absz = Math.abs(coordZ);
        if (absy > absx && absy >= absz) {
            if (coordY > 0) {
                oriention = getOrientByRotation(SURFACE_ROTATION_0);
            } else if (coordY < 0) {
                oriention = getOrientByRotation(SURFACE_ROTATION_180);
            }
        } else if (absx >= absy && absx >= absz) {
            if (coordX > 0) {
                oriention = getOrientByRotation(SURFACE_ROTATION_90);
            } else if (coordX < 0) {
                oriention = getOrientByRotation(SURFACE_ROTATION_270);
            }
        }
        return oriention;
    }

    /**
     * 设置右侧视图
     */
    public void setPlayerRightView(View rightView) {
        // Replaces whatever was there; the view is wrapped to its own size and centred vertically.
        // Showing and hiding only change the container's visibility.
        mediaPlayerRightView.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mediaPlayerRightView.addView(rightView, lp);
    }

    /**
     * 开始播放视频
     */
    public void startPlayVideo() {
        // Does nothing without videoInfo. Cached videos play at once; otherwise Wi-Fi plays at
        // once, another network asks for confirmation first with only the positive button playing,
        // and no network shows a message.
        if (videoInfo != null) {
            if (videoInfo.isCachedVideo()) {
                startPlayVideoInfo();
            } else {
                if (CommonUtils.isConnectedToWeb(getContext())) {
                    if (CommonUtils.isConnectedToWIFI(getContext())) {
                        startPlayVideoInfo();
                    } else {
                        CustomOptionDialog.showConfirmDialog(getContext(),
                                getContext().getString(R.string.media_player_message_tip),
                                getContext().getString(R.string.media_player_not_wifi_web_tip), true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startPlayVideoInfo();
                            }
                        }, null, null).show();
                    }
                } else {
                    CustomOptionDialog.showMessageDialog(getContext(),
                            getContext().getString(R.string.media_player_message_tip),
                            getContext().getString(R.string.media_player_no_web_connect_tip),
                            false, null, null).show();
                }
            }
        }
    }

    /**
     * Shows the loading spinner, then starts the prepare on a new thread each time. A listener
     * returning true from onBeforeVideoPlay takes over the start and must call onBeforeComplete,
     * or nothing is prepared; false, or no listener, starts at once.
     */
    private void startPlayVideoInfo() {
        mediaPlayerLoadingView.setVisibility(View.VISIBLE);
        mediaPlayerStartPlayButton.setVisibility(View.GONE);
        mediaPlayerThumbnailView.setVisibility(View.GONE);
        final Runnable playRunnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && videoInfo != null && videoInfo.getVideoUrl() != null) {
                    try {
                        // PREPARING is set before reset so a failure handler takes its
                        // before-playback branch, and errorOccured is cleared so a later
                        // completion is honoured again.
                        mediaPlayerStatus = Status.PREPARING;
                        errorOccured = false;
                        // reset returns a used player to its idle state, which setDataSource
                        // needs.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videoInfo.getVideoUrl());
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        LogUtils.v(TAG, e);
                        // Errors go through the handler so the dialog and view changes happen on
                        // the UI thread, not this worker.
                        mediaPlayerHandler.obtainMessage(MEDIA_PLAYER_HANDLER_LOAD_VIDEO_FAILURE).sendToTarget();
                    }
                }
            }
        };
        if (listener != null) {
            boolean useSync = listener.onBeforeVideoPlay(CustomMediaPlayer.this, videoInfo,
                    new CustomMediaPlayerCallback() {
                        @Override
                        public void onBeforeComplete() {
                            Thread playThread = new Thread(playRunnable);
                            playThread.start();
                        }
                    });
            if (!useSync) {
                Thread playThread = new Thread(playRunnable);
                playThread.start();
            }
        } else {
            Thread playThread = new Thread(playRunnable);
            playThread.start();
        }
    }

    /**
     * 播放
     */
    public synchronized void handlePlay() {
        // Starts only from PREPARED or PAUSED; any other status is ignored. On the first play
        // after a new video or a release, it seeks to videoInfo's stored position when above zero
        // and then clears firstLoadVideo. Example: a stored 90000 makes the status SEEKING and
        // shows the buffer mask until onSeekComplete.
        if (mediaPlayerStatus == Status.PREPARED
                || mediaPlayerStatus == Status.PAUSED) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            if (!mediaPlayerPlayButton.isChecked()) {
                mediaPlayerPlayButton.setChecked(true);
            }
            mediaPlayerStatus = Status.PLAYING;
            if (firstLoadVideo) {
                if (videoInfo != null && videoInfo.getPosition() > 0) {
                    handleSeekTo(videoInfo.getPosition());
                }
                firstLoadVideo = false;
            }
        }
    }

    /**
     * 暂停
     */
    public synchronized void handlePause() {
        // Only PLAYING moves to PAUSED; the player itself is paused only if it reports playing.
        if (mediaPlayerStatus == Status.PLAYING) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (mediaPlayerPlayButton.isChecked()) {
                mediaPlayerPlayButton.setChecked(false);
            }
            mediaPlayerStatus = Status.PAUSED;
        }
    }

    /**
     * 停止
     */
    public synchronized void handleStop() {
        // The time adapter hears a final update (true) with the seek bar position on every call,
        // even when nothing is stopped. Stopping happens only from PLAYING, PAUSED or SEEKING, and
        // then bar and time label return to zero. After STOPED, checking the play button goes back
        // through startPlayVideo.
        if (timeUpgradeAdapter != null) {
            timeUpgradeAdapter.upgradePlayerTime(true, mediaPlayerSeekBar.getProgress());
        }
        if (mediaPlayerStatus == Status.PLAYING
                || mediaPlayerStatus == Status.PAUSED || mediaPlayerStatus == Status.SEEKING) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayerSeekBar.setProgress(0);
                mediaPlayerSeekBar.setSecondaryProgress(0);
                mediaPlayerPlayTimeView.setText(CommonUtils.getFormatTimeStr(
                        mediaPlayerSeekBar.getProgress(), mediaPlayerSeekBar.getMax(), timeFormat));
            }
            if (mediaPlayerPlayButton.isChecked()) {
                mediaPlayerPlayButton.setChecked(false);
            }
            mediaPlayerStatus = Status.STOPED;
        }
    }

    /**
     * 释放
     */
    public synchronized void handleRelease() {
        // Full release that also cancels the progress timer.
        handleRelease(true);
    }

    /**
     * 释放
     */
    public synchronized void handleRelease(boolean exit) {
    	// Nulls the player so surfaceCreated builds a new one. With exit false the Timer keeps
    	// running and progressTask skips while the player is null; with exit true it is cancelled
    	// and onPrepared makes a new one. firstLoadVideo is set so the next play seeks to the
    	// stored position.
    	if (mediaPlayer != null) {
            mediaPlayer.reset();
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
    	if (exit) {
	    	if (taskTimer != null) {
	    		taskTimer.cancel();
	    		taskTimer = null;
	    	}
    	}
    	firstLoadVideo = true;
    	if (timeUpgradeAdapter != null) {
            timeUpgradeAdapter.upgradePlayerTime(true, mediaPlayerSeekBar.getProgress());
        }
    }

    /**
     * 跳转
     */
    public synchronized void handleSeekTo(long msec) {
        // Requires a live player. The status stays SEEKING, and the buffer mask covers the
        // picture, until onSeekComplete hides it and sets PLAYING.
        mediaPlayerStatus = Status.SEEKING;
        mediaPlayer.seekTo(msec);
        mediaPlayerBufferMaskView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置是否显示标题栏
     */
    public void setShowTitle(boolean showTitle) {
        // Only stores the flag; visibility changes on the next show, hide or prepare.
        this.showTitle = showTitle;
    }

    /**
     * 设置是否按重力感应旋转屏幕
     */
    private void useSensorOriention(boolean use) {
        // Acts only when hosted by an Activity. true allows all four orientations via FULL_SENSOR;
        // false pins the orientation the display shows now, from getScreenOrientation.
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (use) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                activity.setRequestedOrientation(getScreenOrientation());
            }
        }
    }

    /**
     * 设置是否启用重力感应
     */
    public void setUseSensor(boolean useSensor) {
        // Also applies the rotation mode at once; the accelerometer listener is only registered or
        // removed in the surface callbacks, each gated on this flag.
        this.useSensor = useSensor;
        useSensorOriention(useSensor);
    }

    /**
     * Same numbering as Display.getRotation(): 0, 90, 180 and 270 degrees map to 0 to 3.
     */
    private static final int SURFACE_ROTATION_0 = 0;
    private static final int SURFACE_ROTATION_90 = 1;
    private static final int SURFACE_ROTATION_180 = 2;
    private static final int SURFACE_ROTATION_270 = 3;

    /**
     * Turns the display's current rotation into an ActivityInfo orientation value.
     */
    private int getScreenOrientation() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return getOrientByRotation(display.getRotation());
    }

    /**
     * Tablets: rotation 0 stays LANDSCAPE, 90 gives REVERSE_PORTRAIT, 180 REVERSE_LANDSCAPE, 270
     * PORTRAIT. Other devices: 0 gives PORTRAIT, 90 stays LANDSCAPE, 180 REVERSE_PORTRAIT, 270
     * REVERSE_LANDSCAPE. Any value outside 0 to 3 yields LANDSCAPE.
     */
    private int getOrientByRotation(int rotation) {
        int oriention = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (DeviceInfo.isTablet(getContext())) {
            switch (rotation) {
                case SURFACE_ROTATION_90 :
                    oriention = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case SURFACE_ROTATION_180 :
                    oriention = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case SURFACE_ROTATION_270 :
                    oriention = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                default :
                    break;
            }
        } else {
            switch (rotation) {
                case SURFACE_ROTATION_0 :
                    oriention = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case SURFACE_ROTATION_180 :
                    oriention = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case SURFACE_ROTATION_270 :
                    oriention = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default :
                    break;
            }
        }
        return oriention;
    }

    /**
     * 允许拖动
     */
    public void setAllowSlide(boolean allowSlide) {
        // Disabling the seek bar blocks dragging; the timer still moves its progress.
        this.allowSlide = allowSlide;
        mediaPlayerSeekBar.setEnabled(allowSlide);
    }

    /**
     * 允许全屏
     */
    public void setAllowFullScreen(boolean allowFullScreen) {
        // Only shows or hides the button; it does not leave full screen.
        this.allowFullScreen = allowFullScreen;
        mediaPlayerFullScreenButton.setVisibility(allowFullScreen ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取视频信息对象
     */
    public DefaultVideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * 设置视频信息对象
     */
    public void setVideoInfo(DefaultVideoInfo videoInfo) {
    	// 先停止之前的音视频播放
    	handleStop();
        // handleStop runs before the swap so the old video stops and the time adapter gets its
        // final update. The player is not released; the next startPlayVideoInfo resets it. The
        // mask hides the surface, and the menu stays hidden, until onPrepared.
        this.videoInfo = videoInfo;
        // 设置初次启动播放标志
        firstLoadVideo = true;
        // 设置播放状态为None
        mediaPlayerStatus = Status.NONE;
        // 不允许显示任何控制按钮
        if (useSensor) {
        	mediaPlayerLockScreenButton.setVisibility(View.GONE);
        }
        if (showTitle) {
            mediaPlayerTitleView.setVisibility(View.GONE);
        }
        mediaPlayerBottomView.setVisibility(View.GONE);
        mediaPlayerRightView.setVisibility(View.GONE);
        mediaPlayerMaskView.setVisibility(View.VISIBLE);
        mediaPlayerBufferMaskView.setVisibility(View.GONE);
        mediaPlayerLoadingView.setVisibility(View.GONE);
        // 显示“开始播放”按钮
        mediaPlayerStartPlayButton.setVisibility(View.VISIBLE);
        mediaPlayerThumbnailView.setVisibility(View.VISIBLE);
        // A null video clears title and thumbnail, so the start button shows over an empty image.
        if (videoInfo != null) {
        	mediaPlayerTitleTextView.setText(videoInfo.getTitle());
            BaseApp.displayImage(videoInfo.getPictureUrl(), mediaPlayerThumbnailView,
                BaseApp.option_default_course);
        } else {
        	mediaPlayerTitleTextView.setText(null);
            // 清空缩略图
            mediaPlayerThumbnailView.setImageBitmap(null);
        }
    }

    /**
     * 执行锁定屏幕
     */
    public void performLockScreen() {
        // performClick toggles the checkbox, so the work happens in onCheckedChanged.
        mediaPlayerLockScreenButton.performClick();
    }

    /**
     * 执行设置全屏
     */
    public void performFullScreen() {
        // Toggles the full-screen checkbox; onCheckedChanged then rotates via
        // setScreenOrientation(false).
        mediaPlayerFullScreenButton.performClick();
    }

    /**
     * 清空标题右侧的图片按钮
     */
    public void clearTitleImage() {
        // Removes every wrapper added by setTitleImageResource.
        mediaPlayerTitleImageLayer.removeAllViews();
    }

    /**
     * 设置标题右侧图片按钮
     */
    public void setTitleImageResource(int[] resource, OnClickListener[] listener) {
        // Replaces the title buttons: each image gets a wrapper sized by the layer dimensions, is
        // centred in it with a right margin, and the wrapper takes the click listener at the same
        // index. listener must have at least as many entries as resource. A null resource array
        // only clears.
        clearTitleImage();
        if (resource != null) {
            // All wrappers share this one LayoutParams object.
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                    getContext().getResources().getDimensionPixelOffset(
                        R.dimen.custom_media_player_title_image_layer_width),
                    getContext().getResources().getDimensionPixelOffset(
                        R.dimen.custom_media_player_title_image_layer_height));
            for (int i = 0; i < resource.length; i++) {
                RelativeLayout layout = new RelativeLayout(getContext());
                mediaPlayerTitleImageLayer.addView(layout, lps);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        getContext().getResources().getDimensionPixelOffset(
                                R.dimen.custom_media_player_title_image_width),
                        getContext().getResources().getDimensionPixelOffset(
                                R.dimen.custom_media_player_title_image_height));
                lp.rightMargin = getContext().getResources().getDimensionPixelOffset(
                        R.dimen.custom_media_player_title_image_margin);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(resource[i]);
                layout.addView(imageView, lp);
                layout.setOnClickListener(listener[i]);
            }
        }
    }

    /**
     * 设置标题右侧图片按钮
     */
    public void setTitleImageResource(Drawable[] drawable, OnClickListener[] listener) {
        // Same layout as the resource-id version, but with Drawables; the listener array must be
        // at least as long.
        clearTitleImage();
        if (drawable != null) {
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                    getContext().getResources().getDimensionPixelOffset(
                        R.dimen.custom_media_player_title_image_layer_width),
                    getContext().getResources().getDimensionPixelOffset(
                        R.dimen.custom_media_player_title_image_layer_height));
            for (int i = 0; i < drawable.length; i++) {
                RelativeLayout layout = new RelativeLayout(getContext());
                mediaPlayerTitleImageLayer.addView(layout, lps);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        getContext().getResources().getDimensionPixelOffset(
                                R.dimen.custom_media_player_title_image_width),
                        getContext().getResources().getDimensionPixelOffset(
                                R.dimen.custom_media_player_title_image_height));
                lp.rightMargin = getContext().getResources().getDimensionPixelOffset(
                        R.dimen.custom_media_player_title_image_margin);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                ImageView imageView = new ImageView(getContext());
                imageView.setImageDrawable(drawable[i]);
                layout.addView(imageView, lp);
                layout.setOnClickListener(listener[i]);
            }
        }
    }

    /**
     * 设置全屏
     */
    public boolean setToFullScreen(boolean fullScreen) {
        // Returns true only when a rotation was requested. Example: in portrait, true rotates and
        // returns true while false does nothing and returns false; in landscape it is the reverse.
        boolean changed = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (fullScreen) {
                setScreenOrientation(true);
                changed = true;
            }
        } else {
            if (!fullScreen) {
                setScreenOrientation(true);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * 切换屏幕方向
     */
    public void setScreenOrientation() {
        // Public toggle; goes through the full-screen button so the button state stays in step.
        setScreenOrientation(true);
    }

    /**
     * 切换屏幕方向
     */
    private synchronized void setScreenOrientation(boolean checkButton) {
        // Flips between portrait and landscape, recording the orientation left behind in
        // screenLockOrient so the sensor listener can release the pin later. With checkButton, a
        // button out of step is toggled instead, and onCheckedChanged calls back with false to
        // rotate, so rotation happens once either way. Without it, the rotation is applied
        // directly.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            screenLockOrient = getScreenOrientation();
            if (getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Follows the way the device leans: a LANDSCAPE or REVERSE_LANDSCAPE sensor result
                // is kept, anything else falls back to LANDSCAPE.
                int sensorOrient = getSensorOriention();
                int oriention = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                if (sensorOrient == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || sensorOrient == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    oriention = sensorOrient;
                }
                if (checkButton) {
                    if (mediaPlayerFullScreenButton.isChecked()) {
                        activity.setRequestedOrientation(oriention);
                        prepareForScreenOriention(oriention);
                        if (listener != null) {
                            listener.onScreenOrientionChanged(this, oriention);
                        }
                    } else {
                        mediaPlayerFullScreenButton.setChecked(true);
                    }
                } else {
                    activity.setRequestedOrientation(oriention);
                    prepareForScreenOriention(oriention);
                    if (listener != null) {
                        listener.onScreenOrientionChanged(this, oriention);
                    }
                }
                // The target is landscape, where the right menu is always allowed, so it follows
                // the bottom bar's visibility.
                if (mediaPlayerBottomView.getVisibility() == View.VISIBLE) {
                    mediaPlayerRightView.setVisibility(View.VISIBLE);
                } else {
                    mediaPlayerRightView.setVisibility(View.GONE);
                }
            } else if (getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Same rule toward portrait: only a portrait sensor result is used, else PORTRAIT.
                int sensorOrient = getSensorOriention();
                int oriention = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                if (sensorOrient == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        || sensorOrient == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    oriention = sensorOrient;
                }
                if (checkButton) {
                    if (mediaPlayerFullScreenButton.isChecked()) {
                        mediaPlayerFullScreenButton.setChecked(false);
                    } else {
                        activity.setRequestedOrientation(oriention);
                        prepareForScreenOriention(oriention);
                        if (listener != null) {
                            listener.onScreenOrientionChanged(this, oriention);
                        }
                    }
                } else {
                    activity.setRequestedOrientation(oriention);
                    prepareForScreenOriention(oriention);
                    if (listener != null) {
                        listener.onScreenOrientionChanged(this, oriention);
                    }
                }
                // The target is portrait, so with showRightOnlyFullScreen the right menu is hidden
                // even when the bottom bar shows.
                if (mediaPlayerBottomView.getVisibility() == View.VISIBLE) {
                    if (showRightOnlyFullScreen) {
                        mediaPlayerRightView.setVisibility(View.GONE);
                    } else {
                        mediaPlayerRightView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mediaPlayerRightView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 监听配置变化
     */
    @Override
    protected synchronized void onConfigurationChanged(Configuration newConfig) {
        // Called by the system, by the local broadcast and once from installGravitySensor. Applies
        // the layout for the display's current orientation and tells the listener before the
        // button is synced.
        int oriention = getScreenOrientation();
        prepareForScreenOriention(oriention);
        if (listener != null) {
            listener.onScreenOrientionChanged(CustomMediaPlayer.this, oriention);
        }
        if (getResources().
                getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // If the button disagrees with a landscape configuration, blockFullScreen is set
            // before checking it. The prior check ensures setChecked really changes the state, so
            // onCheckedChanged fires, skips its own rotation and clears the flag.
            if (!mediaPlayerFullScreenButton.isChecked()) {
                blockFullScreen = true;
                mediaPlayerFullScreenButton.setChecked(true);
                if (mediaPlayerBottomView.getVisibility() == View.VISIBLE) {
                    mediaPlayerRightView.setVisibility(View.VISIBLE);
                } else {
                    mediaPlayerRightView.setVisibility(View.GONE);
                }
            }
        } else if (getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait mirror: unchecking under blockFullScreen keeps the listener from requesting
            // another rotation.
            if (mediaPlayerFullScreenButton.isChecked()) {
                blockFullScreen = true;
                mediaPlayerFullScreenButton.setChecked(false);
                if (mediaPlayerBottomView.getVisibility() == View.VISIBLE) {
                    if (showRightOnlyFullScreen) {
                        mediaPlayerRightView.setVisibility(View.GONE);
                    } else {
                        mediaPlayerRightView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mediaPlayerRightView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 处理屏幕旋转
     */
    private List<View> visiableSiblingViewList;
    /**
     * Siblings that were VISIBLE or INVISIBLE before full screen, each forced to GONE; views
     * already GONE are not recorded and stay gone after restoring.
     */
    private List<View> inVisiableSiblingViewList;
    /**
     * Parallel lists: entry i of layoutParamList is the layout the view at entry i of
     * childViewList had before full screen.
     */
    private List<View> childViewList;
    private List<ViewGroup.LayoutParams> layoutParamList;
    /**
     * Acts only when the orientation differs from the last one applied; screenOriention starts at
     * -1, so the first call always acts. Landscape values go full screen, every other value
     * restores.
     */
    private synchronized void prepareForScreenOriention(int oriention) {
        if (screenOriention != oriention) {
            screenOriention = oriention;
            Context context = getContext();
            // Hides the status bar, then walks ancestors from the parent up to, not including, the
            // activity's content view; without an Activity only the direct parent is used.
            // Example: content > LinearLayout A > ScrollView B > FrameLayout C > player gives the
            // list C, B, A.
            if (oriention == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || oriention == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                View contentView = null;
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // 隐藏系统窗口
                    activity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    contentView = activity.findViewById(android.R.id.content);
                }
                List<ViewGroup> viewGroupList = new ArrayList<ViewGroup>();
                if (contentView != null) {
                    ViewParent viewParent = getParent();
                    while (viewParent != null && viewParent != contentView
                            && viewParent instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) viewParent;
                        viewGroupList.add(viewGroup);
                        viewParent = viewGroup.getParent();
                    }
                } else {
                    ViewParent viewParent = getParent();
                    if (viewParent != null && viewParent instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) viewParent;
                        viewGroupList.add(viewGroup);
                    }
                }
                if (visiableSiblingViewList == null) {
                    visiableSiblingViewList = new ArrayList<View>();
                }
                if (inVisiableSiblingViewList == null) {
                    inVisiableSiblingViewList = new ArrayList<View>();
                }
                if (childViewList == null) {
                    childViewList = new ArrayList<View>();
                }
                if (layoutParamList == null) {
                    layoutParamList = new ArrayList<ViewGroup.LayoutParams>();
                }
                // Each level hides the current child's siblings, saves its layout and gives it
                // MATCH_PARENT params of the container's type, then moves up. In the example the
                // player fills C, C fills B, B fills A, and A's other children are hidden.
                View childView = this;
                for (ViewGroup viewGroup : viewGroupList) {
                    // 隐藏相邻节点
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View child = viewGroup.getChildAt(i);
                        if (child != childView) {
                            if (child.getVisibility() == View.VISIBLE) {
                                child.setVisibility(View.GONE);
                                visiableSiblingViewList.add(child);
                            } else if (child.getVisibility() == View.INVISIBLE) {
                                child.setVisibility(View.GONE);
                                inVisiableSiblingViewList.add(child);
                            }
                        }
                    }
                    ViewGroup.LayoutParams originalLp = childView.getLayoutParams();
                    // A second landscape value, such as REVERSE_LANDSCAPE after LANDSCAPE, runs
                    // this again; the contains check keeps the original params rather than the
                    // MATCH_PARENT ones, and siblings are already GONE so none are recorded twice.
                    if (!childViewList.contains(childView)) {
                        childViewList.add(childView);
                        layoutParamList.add(originalLp);
                    }
                    // 修改当前节点
                    if (viewGroup instanceof RelativeLayout) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        childView.setLayoutParams(lp);
                    } else if (viewGroup instanceof LinearLayout) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        childView.setLayoutParams(lp);
                    } else if (viewGroup instanceof FrameLayout) {
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        childView.setLayoutParams(lp);
                    } else if (viewGroup instanceof ScrollView) {
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        childView.setLayoutParams(lp);
                    } else {
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        childView.setLayoutParams(lp);
                    }
                    childView = viewGroup;
                }
            } else {
                // Restores the status bar, sibling visibilities and saved layouts, then empties
                // the lists so the next full screen starts fresh.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // 显示系统窗口
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                if (visiableSiblingViewList != null && inVisiableSiblingViewList != null) {
                    for (View view : visiableSiblingViewList) {
                        view.setVisibility(View.VISIBLE);
                    }
                    visiableSiblingViewList.clear();
                    for (View view : inVisiableSiblingViewList) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    inVisiableSiblingViewList.clear();
                }
                if (childViewList != null && layoutParamList != null) {
                    for (int i = 0; i < childViewList.size(); i++) {
                        childViewList.get(i).setLayoutParams(layoutParamList.get(i));
                    }
                    childViewList.clear();
                    layoutParamList.clear();
                }
            }
        }
    }


    /**
     * 缓冲进度监听器
     */
    private MediaPlayerBufferingUpdateListener bufferingUpdateListener = new MediaPlayerBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayerService mp, int percent) {
            // Only PLAYING or PAUSED updates the bar; reports while preparing, seeking or stopped
            // are dropped.
            if (mediaPlayerStatus == Status.PLAYING || mediaPlayerStatus == Status.PAUSED) {
                // Secondary progress is the buffered share of the whole length, pinned to the end
                // at 100 percent. Example: max 600000 ms, percent 25 gives 150000.
                mediaPlayerSeekBar.setSecondaryProgress(percent < 100
                        ? (mediaPlayerSeekBar.getMax() * percent / 100) : mediaPlayerSeekBar.getMax());
            }
        }
    };

    /**
     * 视频播放尺寸变化监听器
     */
    private MediaPlayerVideoSizeChangedListener videoSizeChangedListener = new MediaPlayerVideoSizeChangedListener() {
        // Size changes are ignored; the surface keeps the size its layout gives it.
        @Override
        public void onVideoSizeChanged(MediaPlayerService mp, int width, int height) {
        }
    };

    /**
     * 媒体播放处理监听器
     */
    private MediaPlayerPreparedListener preparedListener = new MediaPlayerPreparedListener() {
        // Runs after the prepare started on the background thread succeeds.
        @Override
        public void onPrepared(MediaPlayerService mp) {
            // 准备完毕
            mediaPlayerStatus = Status.PREPARED;
            // 隐藏视频遮罩层
            mediaPlayerMaskView.setVisibility(View.GONE);
            // Only one Timer exists: it survives handleRelease(false) and is rebuilt only after
            // handleRelease(true) nulls it. Ticks start at once and repeat every 1000 ms.
            if (taskTimer == null) {
                // 启动进度计时器
                taskTimer = new Timer();
                // progressTask is wrapped in a new TimerTask because a TimerTask can be scheduled
                // only once; the wrapper lets each new Timer reuse it.
                taskTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        progressTask.run();
                    }
                }, 0, 1000);
            }
            // The duration, narrowed to int, becomes the seek bar max, so progress and seek
            // positions share the player's unit.
            long duration = mediaPlayer.getDuration();
            mediaPlayerSeekBar.setMax((int) duration);
            mediaPlayerPlayTimeView.setText(CommonUtils.getFormatTimeStr(0, duration, timeFormat));
            mediaPlayerVideoTimeView.setText(CommonUtils.getFormatTimeStr(duration, duration, timeFormat));
            mediaPlayerSeekBar.setProgress(0);
            mediaPlayerSeekBar.setSecondaryProgress(0);
            // 开始播放
            if (!CommonUtils.isApplicationBroughtToBackground(getContext())
                    && (storePlayerStatus == null || storePlayerStatus == Status.PLAYING)) {
                // storePlayerStatus is cleared only when playback starts; with the app in the
                // background it stays set and the status remains PREPARED until a later
                // handlePlay.
                storePlayerStatus = null;
                handlePlay();
            }
            // 显示控制菜单
            if (useSensor) {
            	mediaPlayerLockScreenButton.setVisibility(View.VISIBLE);
            }
            if (showTitle) {
                mediaPlayerTitleView.setVisibility(View.VISIBLE);
            }
            mediaPlayerBottomView.setVisibility(View.VISIBLE);
            // Same right-menu rule as showPlayerFunctionView, but shown without animation.
            if (!showRightOnlyFullScreen
                || (showRightOnlyFullScreen && getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                mediaPlayerRightView.setVisibility(View.VISIBLE);
            }
            // 延时隐藏菜单
            mediaPlayerHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_HANDLER_PROGRESS_HIDE, 5000);
        }
    };

    /**
     * 视频跳转到指定位置完成监听器
     */
    private MediaPlayerSeekCompleteListener seekCompleteListener = new MediaPlayerSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayerService mp) {
            // Leaving SEEKING lets the timer's updates resume, and the time label is refreshed now
            // instead of at the next tick.
            mediaPlayerBufferMaskView.setVisibility(View.GONE);
            mediaPlayerStatus = Status.PLAYING;
            long position = mediaPlayer.getCurrentPosition();
            long duration = mediaPlayer.getDuration();
            mediaPlayerPlayTimeView.setText(CommonUtils.getFormatTimeStr(position, duration, timeFormat));
        }
    };

    /**
     * 媒体播放完毕监听器
     */
    private MediaPlayerCompletionListener completionListener = new MediaPlayerCompletionListener() {
        // An error reported as unhandled may be followed by a completion callback; errorOccured,
        // set in onError and cleared on each new prepare, keeps that from counting as a finished
        // video.
        @Override
        public void onCompletion(MediaPlayerService mp) {
            // 播放完毕
            if (!errorOccured) {
                handleStop();
                if (listener != null) {
                    listener.onVideoPlayComplete(CustomMediaPlayer.this, videoInfo);
                }
            }
        }
    };

    /**
     * 媒体播放异常监听器
     */
    private MediaPlayerErrorListener errorListener = new MediaPlayerErrorListener() {
        @Override
        public boolean onError(MediaPlayerService mp, int jalnorioError, int extra) {
        	// The flag goes up before anything else so a completion that follows is ignored; the
        	// message is fetched before any stop or release.
        	errorOccured = true;
        	String errorMsg = mediaPlayer.getErrorInfo(jalnorioError, extra);
            // Past preparation the video is stopped; before it the view returns to the start
            // button and thumbnail.
            if (mediaPlayerStatus != Status.NONE && mediaPlayerStatus != Status.PREPARING) {
                // 停止播放
                handleStop();
            } else {
                // 播放前出错, 重新显示缩略图和播放按钮
                mediaPlayerStatus = Status.NONE;
                mediaPlayerThumbnailView.setVisibility(View.VISIBLE);
                mediaPlayerStartPlayButton.setVisibility(View.VISIBLE);
                mediaPlayerLoadingView.setVisibility(View.GONE);
            }
            // 显示错误对话框
            if (mediaPlayer instanceof SystemMediaPlayer
                    && jalnorioError == MediaPlayer.MEDIA_ERROR_UNKNOWN
                    && extra == Integer.MIN_VALUE) {
                // This exact system-player code pair gets a confirm dialog offering the inner
                // player instead of a plain message.
                CustomOptionDialog.showConfirmDialog(getContext(),
                        getContext().getString(R.string.media_player_error_tip),
                        getContext().getString(R.string.media_player_maybe_decode_error),
                        false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Saves the inner-player setting, drops the old player while
                                // keeping the progress timer, builds the new one and marks the
                                // stored status PLAYING so onPrepared starts at once. The release
                                // resets firstLoadVideo, so a stored position is sought on that
                                // start.
                                UserSettingInfoModel userSettingInfoModel = PreferencesUtils.from(getContext()).getUserSettingInfo();
                                userSettingInfoModel.setUseInnerMediaPlayer(true);
                                PreferencesUtils.from(getContext()).saveUserSettingInfo(userSettingInfoModel);
                                handleRelease(false);
                                installMediaPlayer();
                                storePlayerStatus = Status.PLAYING;
                                startPlayVideoInfo();
                            }
                        }, null, null).show();
            } else {
            	CustomOptionDialog.showMessageDialog(getContext(),
            			getContext().getString(R.string.media_player_error_tip),
            			errorMsg, false, null, null).show();
            }
            // false reports the error as unhandled to the wrapped player.
            return false;
        }
    };

    /**
     * 定时任务
     */
    TimerTask progressTask = new TimerTask() {
        // Runs on the Timer thread and only posts a message, so the view is touched on the UI
        // thread. Nothing is posted unless PLAYING, so paused, seeking and stopped videos keep
        // their displayed time.
        @Override
        public void run() {
            if (mediaPlayerStatus == Status.PLAYING && mediaPlayer != null) {
                mediaPlayerHandler.sendEmptyMessage(MEDIA_PLAYER_HANDLER_PROGRESS_INFO);
            }
        }
    };

    /**
     * Surface尺寸改变事件
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Surface准备完毕事件
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stored before installMediaPlayer so a new VitamioMediaPlayer receives the live surface.
        mediaPlayerHolder = holder;
        // A released player is rebuilt, and reloaded if a video had been started. onPrepared starts
        // playback only if the saved status was PLAYING, so a video paused before the surface went
        // away comes back paused.
        if (mediaPlayer == null) {
            installMediaPlayer();
            if (mediaPlayerStatus != Status.NONE) {
                startPlayVideoInfo();
            }
        } else if (storePlayerStatus == Status.PLAYING) {
            storePlayerStatus = null;
            handlePlay();
        }
        // Attaches the display to either kind of player now that the surface exists; the sensor
        // and broadcast receiver live only while a surface does.
        mediaPlayer.setDisplay(holder);
        mediaPlayer.setScreenOnWhilePlaying(true);
        if (useSensor) {
            installGravitySensor();
        }
    }

    /**
     * Surface销毁事件
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The status is saved for surfaceCreated unless nothing was loaded.
        if (mediaPlayerStatus != Status.NONE) {
            storePlayerStatus = mediaPlayerStatus;
        }
        // A player that supports multiple surfaces is only paused. Otherwise the position goes
        // into videoInfo and the player is released with the timer kept. Example: playing at
        // 42000, the surface goes away; later surfaceCreated builds a player, the status is still
        // PLAYING so the video is prepared again, and the first handlePlay seeks to 42000.
        if (mediaPlayer != null && mediaPlayer.isSupportMultiple()) {
    		handlePause();
    	} else if (mediaPlayer != null) {
    		if (videoInfo != null && (mediaPlayerStatus == Status.PLAYING
                || mediaPlayerStatus == Status.PAUSED || mediaPlayerStatus == Status.SEEKING)) {
    		    videoInfo.setPosition(mediaPlayer.getCurrentPosition());
            }
    		handleRelease(false);
    	}
        if (useSensor) {
            unInstallGravitySensor();
        }
    }

    /**
     * 监听控件的点击事件
     */
    @Override
    public void onClick(View view) {
        // Only the start button has a case; clicks on the buffering mask fall through to default.
        switch (view.getId()) {
            case R.id.media_player_start_play_button :
                startPlayVideo();
                break;
            default :
                break;
        }
    }

    /**
     * 监听进度发生变化事件
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates the seek hint on every change, user or timer; the hint view is only visible
        // while dragging.
        if (mediaPlayerSeekBar == seekBar) {
            mediaPlayerSeekTextView.setText(CommonUtils.getFormatTimeStr(seekBar.getProgress(),
                    seekBar.getMax(), timeFormat));
        }
    }

    /**
     * 拖动开始事件
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Starting a drag resumes a paused video, keeps the menu up by cancelling the pending
        // hide, and shows the seek hint.
        if (mediaPlayerSeekBar == seekBar) {
            handlePlay();
            mediaPlayerHandler.removeMessages(MEDIA_PLAYER_HANDLER_PROGRESS_HIDE);
            mediaPlayerSeekView.setVisibility(View.VISIBLE);
            mediaPlayerSeekTextView.setText(CommonUtils.getFormatTimeStr(seekBar.getProgress(),
                    seekBar.getMax(), timeFormat));
        }
    }

    /**
     * 拖动结束事件
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Re-arms the five-second hide. With a loaded video the listener may veto the seek,
        // snapping the bar back to the real position; otherwise the seek starts as in
        // handleSeekTo. In any other status nothing can be sought, so the bar returns to zero.
        if (mediaPlayerSeekBar == seekBar) {
            mediaPlayerHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_HANDLER_PROGRESS_HIDE, 5000);
            mediaPlayerSeekView.setVisibility(View.GONE);
            if (mediaPlayerStatus == Status.PLAYING || mediaPlayerStatus == Status.PAUSED) {
                int position = seekBar.getProgress();
                if (listener != null && !listener.isAllowTouchToSeek(this, videoInfo, position)) {
                    // 禁止通过拖动改变进度
                    mediaPlayerSeekBar.setProgress((int) mediaPlayer.getCurrentPosition());
                } else {
                    mediaPlayerStatus = Status.SEEKING;
                    mediaPlayer.seekTo(position);
                    mediaPlayerBufferMaskView.setVisibility(View.VISIBLE);
                }
            } else {
                mediaPlayerSeekBar.setProgress(0);
                mediaPlayerSeekBar.setSecondaryProgress(0);
                mediaPlayerPlayTimeView.setText(CommonUtils.getFormatTimeStr(mediaPlayerSeekBar.getProgress(),
                        mediaPlayerSeekBar.getMax(), timeFormat));
            }
        }
    }

    /**
     * 监听按钮状态改变事件
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Every toggle, including programmatic ones, restarts the five-second auto-hide.
        mediaPlayerHandler.removeMessages(MEDIA_PLAYER_HANDLER_PROGRESS_HIDE);
        mediaPlayerHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_HANDLER_PROGRESS_HIDE, 5000);
        switch (compoundButton.getId()) {
            case R.id.media_player_play_button :
                // Checking from NONE or STOPED needs a fresh prepare through startPlayVideo; from
                // other statuses it resumes.
                if (checked) {
                    if (mediaPlayerStatus == Status.NONE || mediaPlayerStatus == Status.STOPED) {
                        startPlayVideo();
                    } else {
                        handlePlay();
                    }
                } else {
                    handlePause();
                }
                break;
            case R.id.media_player_fullscreen_button :
                // blockFullScreen means onConfigurationChanged already handled the rotation, so
                // the flag is consumed without rotating again.
                if (blockFullScreen) {
                    blockFullScreen = false;
                } else {
                    setScreenOrientation(false);
                }
                break;
            case R.id.media_player_lockscreen_button :
                // Locking pins the current orientation and makes onSensorChanged idle; unlocking
                // returns to full sensor rotation.
                screenLocked = checked;
                useSensorOriention(!screenLocked);
                break;
            default :
                break;
        }
    }

    /**
     * The volume helpers read and set the music stream; setting with flags 0 shows no system
     * volume panel.
     */
    protected int getAudioCurrentVolume() {
        AudioManager audioManager  = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    protected int getAudioMaxVolume() {
        AudioManager audioManager  = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    protected void setAudioVolume(int volume) {
        AudioManager audioManager  = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * A missing setting counts as manual brightness.
     */
    protected boolean isScreenAutoBrightness() {
        boolean autoBrightness = false;
        ContentResolver contentResolver = getContext().getContentResolver();
        try {
            autoBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, e);
        }
        return autoBrightness;
    }

    /**
     * Writes the system-wide brightness mode, which needs the WRITE_SETTINGS permission.
     */
    protected void setScreenAutoBrightness(boolean auto) {
        ContentResolver resolver = getContext().getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                auto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * System brightness on the 0 to 255 scale; 0 when the setting is missing.
     */
    protected int getScreenBrightness() {
        int brightness = 0;
        ContentResolver contentResolver = getContext().getContentResolver();
        try {
            brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, e);
        }
        return brightness;
    }

    /**
     * Turns system auto-brightness off first, then sets brightness on this window only, as a
     * fraction: 128 gives 128/255, about 0.50. Non-Activity contexts are ignored.
     */
    protected void setScreenBrightness(int brightness) {
        if (getContext() instanceof Activity) {
            if (isScreenAutoBrightness()) {
                setScreenAutoBrightness(false);
            }
            Activity activity = (Activity) getContext();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = brightness / 255f;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Writes the system-wide brightness value and notifies observers of that setting's URI.
     */
    protected void saveScreenBrightness(int brightness) {
        ContentResolver resolver = getContext().getContentResolver();
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        resolver.notifyChange(uri, null);
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touches on the surface toggle the menu and drive volume and brightness gestures; touches
        // on the bottom bar keep the menu up. Returning true consumes every event, so the surface
        // sees the whole gesture.
        if (view == mediaPlayerView) {
            switch (event.getAction()) {
                // A press cancels the pending hide and toggles the menu right away.
                case MotionEvent.ACTION_DOWN:
                    // 触控起始位置
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    mediaPlayerHandler.removeMessages(MEDIA_PLAYER_HANDLER_PROGRESS_HIDE);
                    handleProgressDisplay();
                    break;
                // A cancelled gesture only re-arms the hide; the start position is kept.
                case MotionEvent.ACTION_CANCEL :
                    mediaPlayerHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_HANDLER_PROGRESS_HIDE, 5000);
                    break;
                // Carrying the current values into the start values lets the next drag continue
                // from where this one ended without rereading the system.
                case MotionEvent.ACTION_UP:
                    touchStartX = -1;
                    touchStartY = -1;
                    touchVolume = currentVolumn;
                    touchBrightness = currentBrightness;
                    mediaPlayerControlImage.setImageResource(0);
                    if (mediaPlayerControlLayer.getVisibility() == View.VISIBLE) {
                        mediaPlayerControlLayer.setVisibility(View.GONE);
                    }
                    mediaPlayerHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_HANDLER_PROGRESS_HIDE, 5000);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Ignored with no video or a stopped one.
                    if (mediaPlayerStatus != Status.NONE && mediaPlayerStatus != Status.STOPED) {
                        // 获取手势当前位置
                        float moveX = event.getX();
                        float moveY = event.getY();
                        if (mediaPlayerControlLayer.getVisibility() == View.VISIBLE) {
                            // Once the overlay is up, the side of the starting X picks the
                            // control: the right half is volume, the left brightness.
                            if (touchStartX >= this.getWidth() / 2) {
                                // 调节音量
                                currentVolumn = Math.min(Math.max((int) (touchVolume
                                        + ((touchStartY - moveY) * touchMaxVolume / 500)), 0), touchMaxVolume);
                                // 500 px of upward drag covers the full range, clamped to 0 and
                                // the maximum. Example: start 5, maximum 15, 100 px up gives 5 +
                                // 100*15/500 = 8, shown as 8*100/15 = 53%.
                                setAudioVolume(currentVolumn);
                                if (touchMaxVolume > 0) {
                                    mediaPlayerControlText.setText(currentVolumn * 100 / touchMaxVolume + "%");
                                } else {
                                    mediaPlayerControlText.setText("0%");
                                }
                                if (currentVolumn > 0) {
                                    mediaPlayerControlImage.setImageResource(R.drawable.icon_sound_control);
                                } else {
                                    mediaPlayerControlImage.setImageResource(R.drawable.icon_no_sound_control);
                                }
                            } else {
                                // 调节亮度
                                currentBrightness = Math.min(Math.max((int) (touchBrightness + ((touchStartY - moveY) * 255 / 500)), 0), 255);
                                // 500 px covers 0 to 255, clamped. Example: start 100, 100 px up
                                // gives 100 + 51 = 151, shown as 59%; 200 px down gives -2,
                                // clamped to 0.
                                setScreenBrightness(currentBrightness);
                                mediaPlayerControlText.setText(currentBrightness * 100 / 255 + "%");
                            }
                        } else if (Math.abs(moveY - touchStartY) > Math.abs(moveX - touchStartX)) {
                            if (touchStartX >= this.getWidth() / 2) {
                                // 调节音量
                                if (mediaPlayerControlLayer.getVisibility() == View.GONE) {
                                    mediaPlayerControlLayer.setVisibility(View.VISIBLE);
                                    // -1 only before the first volume gesture, so the system
                                    // volume is read once; afterwards ACTION_UP keeps touchVolume
                                    // current.
                                    if (touchVolume < 0) {
                                        touchVolume = currentVolumn = getAudioCurrentVolume();
                                    }
                                    if (touchMaxVolume < 0) {
                                        touchMaxVolume = getAudioMaxVolume();
                                    }
                                    if (currentVolumn > 0) {
                                        mediaPlayerControlImage.setImageResource(R.drawable.icon_sound_control);
                                    } else {
                                        mediaPlayerControlImage.setImageResource(R.drawable.icon_no_sound_control);
                                    }
                                    // Guards the percentage against a zero maximum.
                                    if (touchMaxVolume > 0) {
                                        mediaPlayerControlText.setText(currentVolumn * 100 / touchMaxVolume + "%");
                                    } else {
                                        mediaPlayerControlText.setText("0%");
                                    }
                                }
                            } else {
                                // 调节亮度
                                if (mediaPlayerControlLayer.getVisibility() == View.GONE) {
                                    mediaPlayerControlLayer.setVisibility(View.VISIBLE);
                                    // Brightness is likewise read from system settings only on the
                                    // first gesture.
                                    if (touchBrightness < 0) {
                                        touchBrightness = currentBrightness = getScreenBrightness();
                                    }
                                    mediaPlayerControlImage.setImageResource(R.drawable.icon_bright_control);
                                    mediaPlayerControlText.setText(currentBrightness * 100 / 255 + "%");
                                }
                            }
                        }
                    }
                    break;
            }
        } else if (view == mediaPlayerBottomView) {
            mediaPlayerHandler.removeMessages(MEDIA_PLAYER_HANDLER_PROGRESS_HIDE);
            mediaPlayerHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_HANDLER_PROGRESS_HIDE, 5000);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a video is loaded, the parent, and through the framework's propagation every
        // ancestor, is asked not to intercept, so a scrolling container does not take drags meant
        // for seeking, volume or brightness.
        if (mediaPlayerStatus != Status.NONE) {
            ViewParent parent = this.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same request when an event reaches this view's own handler.
        if (mediaPlayerStatus != Status.NONE) {
            ViewParent parent = this.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Earliest of the three points: the request is made before any child sees the event.
        if (mediaPlayerStatus != Status.NONE) {
            ViewParent parent = CustomMediaPlayer.this.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置视频播放事件监听器
     */
    public void setMediaPlayerListener(CustomMediaPlayerListener listener) {
        // May be null; every use checks it first.
        this.listener = listener;
    }

    /**
     * 设置一个时间更新适配器
     */
    public void setTimeUpgradeAdapter(CustomMediaPlayerTimeUpgradeAdapter timeUpgradeAdapter) {
        // May be null; every use checks it. The adapter's boolean is true for stop and release
        // updates and false for timer ticks.
        this.timeUpgradeAdapter = timeUpgradeAdapter;
    }

}
