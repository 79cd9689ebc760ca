/*
 * Runs the course player screen: it reads the launch extras, builds a PlayListManager over the
 * passed video list, and picks one AbstractPlayer implementation that every playback control then
 * drives. A PaperForClass lecture view sits beside the video, and the current playback second is
 * mapped through its timelist to a div id, which keeps the lecture in step and produces study
 * actions that are uploaded for purchased courses. Touch gestures, seek bar, key and button events
 * become player calls and ActionLogger records, and the position is saved through StudyRecordDao
 * on pause, on episode change and on exit. Downloads go through a Downloader whose
 * DownloadListener writes progress into the download table, while DownloadReceiver updates the
 * current video from local broadcasts. initData uses ids filled by readExtras and views found by
 * findViews, and most other methods assume the player, playList and paper that initData creates.
 */
package com.obdera.chinalawedu.phone.player;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.obdera.analytics.ActionLogger;
import com.obdera.analytics.type.ActionType;
import com.obdera.baseplayer.BasePlayerActivity;
import com.obdera.baseplayer.listener.PlayerStateListener;
import com.obdera.chinaacc.lplayer.utils.CPUUtils;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.service.DownloadServiceUtil;
import com.obdera.chinalawedu.phone.app.service.ReportRepository;
import com.obdera.chinalawedu.phone.app.service.StudyActionUploader;
import com.obdera.chinalawedu.phone.app.service.SyncService;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.app.ui.SplashActivity;
import com.obdera.chinalawedu.phone.app.ui.widget.ConfirmDialog;
import com.obdera.chinalawedu.phone.course.adapter.VideoListAdapter;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.chinalawedu.phone.course.dao.CourseQuery;
import com.obdera.chinalawedu.phone.course.dao.FavoriteDao;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.chinalawedu.phone.course.task.DownloadProgressTask;
import com.obdera.chinalawedu.phone.course.task.ZipExtractTask;
import com.obdera.chinalawedu.phone.exam.ui.CenterActivity;
import com.obdera.chinalawedu.phone.faq.ui.FaqAskLandscapeActivity;
import com.obdera.chinalawedu.phone.faq.view.TipToast;
import com.obdera.chinalawedu.phone.player.list.PlayListManager;
import com.obdera.chinalawedu.phone.player.point.OnPointListener;
import com.obdera.chinalawedu.phone.player.point.PointManager;
import com.obdera.chinalawedu.phone.player.popup.ExitPopup;
import com.obdera.chinalawedu.phone.player.popup.SpeedPopup;
import com.obdera.chinalawedu.phone.player.popup.ThemePopup;
import com.obdera.chinalawedu.phone.player.record.StudyRecordDao;
import com.obdera.chinalawedu.phone.player.utils.Buffer;
import com.obdera.chinalawedu.phone.player.utils.ControlAnimator;
import com.obdera.chinalawedu.phone.player.utils.MediaManager;
import com.obdera.chinalawedu.phone.shopping.ui.ChooseSubjectAndCourseActivity;
import com.obdera.chinalawedu.phone.shopping.ui.MajorAreaListActivity;
import com.obdera.classroom.cdelplayer.AbstractPlayer;
import com.obdera.classroom.cdelplayer.PaperHelper;
import com.obdera.classroom.cdelplayer.paper.BasePaperListener;
import com.obdera.classroom.cdelplayer.paper.PaperForClass;
import com.obdera.classroom.cdelplayer.paper.PaperUrlBuilder;
import com.obdera.classroom.cwarepackage.download.DownloadSettings;
import com.obdera.classroom.cwarepackage.download.DownloadUrlBuilder;
import com.obdera.classroom.cwarepackage.util.CwareSettings;
import com.obdera.download.down.DownloadCallback;
import com.obdera.download.down.DownloadTask;
import com.obdera.download.down.Downloader;
import com.obdera.download.down.DownloaderFactory;
import com.obdera.download.down.ProgressListener;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.constant.FrameConstants;
import com.obdera.frame.crypto.EncryptUtil;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.KeyUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StorageUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Timer;

/**
 * 播放页主程序 功能：播放控制、讲义视频切换、视频列表加载、习题加载及日志记录等
 */
public class PlayController extends BasePlayerActivity {
    /**
     * Each listener is built with this activity at construction time, so it already exists when
     * bindClickListeners attaches it during initData; the popups created later (theme, exit,
     * speed) receive their listener objects from these fields too.
     */
    private View.OnClickListener lockClickListener = new LockClickListener(this);
    private View.OnClickListener fullScreenClickListener = new FullScreenClickListener(this);
    private View.OnClickListener settingClickListener = new SettingClickListener(this);
    private View.OnClickListener themeClickListener = new ThemeClickListener(this);
    private View.OnClickListener payClickListener = new PayClickListener(this);
    private View.OnClickListener videoListClickListener = new VideoListClickListener(this);
    private View.OnClickListener examClickListener = new ExamClickListener(this);
    private View.OnClickListener faqClickListener = new FaqClickListener(this);
    private View.OnClickListener downloadClickListener = new DownloadClickListener(this);
    private View.OnClickListener paperClickListener = new PaperClickListener(this);
    private View.OnClickListener noteClickListener = new NoteClickListener(this);
    private View.OnClickListener translucentClickListener = new TranslucentClickListener(this);
    private View.OnClickListener controlClickListener = new ControlClickListener(this);
    private View.OnClickListener favoriteClickListener = new FavoriteClickListener(this);
    private View.OnClickListener exitClickListener = new ExitClickListener(this);
    private View.OnClickListener speedClickListener = new SpeedClickListener(this);
    private AdapterView.OnItemClickListener videoItemClickListener = new VideoItemClickListener(this);
    private BasePaperListener paperListener = new PlayPaperListener(this);
    private OnPointListener pointListener = new PlayPointListener(this);
    /**
     * Registered with the MediaManager singleton in initData and unregistered in onDestroy, so
     * media change events reach this screen only between those two calls.
     */
    MediaManager.MediaListener mediaListener = new MediaChangeListener(this);
    private ImageView fullScreenButton;
    private Button videoSettingButton;
    private LocalBroadcastManager localBroadcastManager;
    /** app内部界面 通信广播接收。 主要用于知道下载的进度，开始，停止与完成等相关信息 */
    private DownloadReceiver downloadReceiver;

    /**
     * Built together with downloadReceiver in registerDownloadReceiver and kept afterwards, so
     * each onResume registers the same receiver with the same single download-update action;
     * onPause unregisters it again.
     */
    private IntentFilter downloadFilter;

    /** 是否显示笔记层 */
    boolean overlayShown = false;

    /** 上次记录学习行为时的播放时间 */
    private int lastStudyTime = 0;

    /** 课程状态 */
    int courseStatus;

    /** 课程的ID */
    String cwId;

    /** 课件的id */
    String cwareId;

    /** 课程标题 */
    private String courseName;

    private String courseTitle;

    /** 课件的url */
    String cwareUrl;

    /** 视频的url */
    protected String videoUrl = "";

    /** 当前播放视频序号,默认首个为1 */
    protected int videoIndex = 1;

    /** 视频列表 */
    protected ArrayList videoList;

    /** 是否恢复播放 */
    protected boolean resumeOnStart = true;

    /** 当前课程对应的科目id */
    String subjectId;

    /** 是否已经购买 */
    boolean purchased;

    /** 滑动过程中记录的位置 */
    private int seekTarget;

    /** 距可下载的剩余天数 */
    int remainingDays = 0;

    /** 视频列表适配器 */
    VideoListAdapter videoAdapter;
    /** 笔记容器 */
    private FrameLayout noteContainer;
    /**
     * Last position, in milliseconds, that was set explicitly, either from a returned result in
     * onActivityResult or from hideOverlay before it seeks the player.
     */
    int videoPosition;

    /**
     * Filled from MediaManager.getInstance in initData; onDestroy calls unregister on it, so it
     * must not be null by then.
     */
    MediaManager mediaManager;
    /** 拖动开始时的播放位置 */
    private int dragStartPosition = -1;
    /** 音量比例 */
    private int[] volumeRange = {-1, -1};
    /** 亮度比例 */
    private int[] brightnessRange = {-1, -1};
    /** 系统时间定时器 */
    Timer timer = new Timer();
    /** 日志记录标签 */
    String logTag = "PlayController";
    /** 控制条动画工具类 */
    private ControlAnimator controlAnimator;
    /** 控制条所在的布局 */
    private RelativeLayout titleLayout;
    private LinearLayout controlLayout;
    private LinearLayout toolsLayout;
    private LinearLayout videoLayout;
    /** 讲义/视频切换按钮 */
    private Button paperButton;
    private RelativeLayout paperLayout;

    /**
     * Set to true only on the branch of initData that creates a CdelPlayer; every SystemPlayer
     * branch sets it to false.
     */
    private boolean useCdelPlayer;
    private double[] speedRange = {-1.0, -1.0};
    /** 帮助图层 */
    ImageView helpImage;
    LinearLayout videoListLayout;
    ListView videoListView;
    ImageView favoriteButton;
    Button translucentButton;
    /** 加载视频的管理类 */
    PlayListManager playList;
    /**
     * Created in initManagers for the current user, courseware and subject; saveProgress writes
     * the per-video position through it.
     */
    StudyRecordDao studyRecord;

    /**
     * Created in initData and passed to the player; onSurfaceCreated and onSurfaceDestroyed also
     * call it directly with states -3 and -2, so those calls are skipped when it is still null.
     */
    private PlayerStateListener playerStateListener;
    /**
     * Most methods call this without a null check, so they depend on initData having created it;
     * only the network callbacks, onActivityResult, onResume and onSurfaceDestroyed test it first.
     */
    AbstractPlayer player;
    /**
     * Its timelist turns a playback second into a div id, which syncStudyTime, openFaq and
     * syncPaperAt read; its studyActions table is what uploadStudyRecord sends.
     */
    PaperForClass paper;
    Buffer loadingView;
    /**
     * First built in initManagers with a DownloadListener; onResume and every DownloadReceiver
     * broadcast replace it with DownloaderFactory.get(), so later downloads use that instance.
     */
    Downloader downloadManager;
    private SpeedPopup speedDialog;
    private ExitPopup exitDialog;
    /**
     * syncPaperAt reads its times list (playback seconds), points list (same order as times) and
     * skipCount; onKeyDown closes its dialog on BACK.
     */
    PointManager pointPopup;
    ThemePopup themeDialog;
    private TextView titleText;
    private TextView batteryText;
    private TextView videoListButton;
    private TextView downloadButton;
    private TextView faqButton;
    private TextView examButton;
    private Button noteButton;
    private Button payButton;
    private ImageView batteryIcon;
    private FrameLayout volumeBrightnessLayout;
    private TextView valueText;
    private TextView infoText;
    TextView timeText;
    private View volumeBrightnessView;

    private ImageView fastForwardIcon;
    private TextView fastTextView;

    /**
     * 请求课程的下载信息
     */
    private void requestDownloadUrl() {
        // The status comes from the subject and the current user; the request is sent only when
        // the course is purchased and that status is not 1, otherwise the method does nothing.
        courseStatus = CourseDownloadDao.getCourseStatus(subjectId, AppConfig.getUserId());
        if (purchased && courseStatus != 1) {
            Properties properties = ConfigManager.getInstance().getProperties();
            String userId = AppConfig.getUserId();
            String time = DateUtil.format(new Date());
            String version = AppUtil.getVersionName(context);
            // pkey is an MD5 over userId, the literal "1", time, version, cwId and the configured
            // key, joined in this order; every value except the key is also sent as a parameter,
            // so a change to any of them or to the order produces a different pkey.
            String pkey = HashUtil.md5(userId + "1" + time + version + cwId + config.getProperty("PERSONAL_KEY3"));
            Map<String, String> params = new HashMap<String, String>();
            params.put("time", time);
            params.put("userID", userId);
            params.put("cwID", cwId);
            params.put("pkey", pkey);
            params.put("version", version);
            params.put("platformSource", "1");
            // A new random long is added on each call, so two requests built within the same
            // formatted time still get different URLs.
            params.put("random", String.valueOf(new Random().nextLong()));
            String url = StringUtil.buildUrl(properties.getProperty("courseapi")
                    + properties.getProperty("COURSE_DOWNLOAD_URL"), params);
            // Method 0 is Volley's GET; the response goes to DownloadInfoListener and failures to
            // DownloadInfoErrorListener, and the request is queued under logTag.
            StringRequest request = new StringRequest(0, url, new DownloadInfoListener(this),
                    new DownloadInfoErrorListener(this));
            Logger.info(logTag, "downloaded_url = " + url);
            BaseApplication.getInstance().addToRequestQueue(request, logTag);
        }
    }

    /**
     * 播放类型，用于日志记录
     */
    protected String getPlayType() {
        String playType = "";
        try {
            // The prefix comes from the media type and the suffix from where playback reads: media
            // type 0 played online with RTSP url U gives "video_U", other types played from
            // storage give "audio_local". Any exception, such as playList or player not yet
            // created, leaves the empty string.
            playType = (playList.getMediaType() == 0 ? "video_" : "audio_")
                    + (player.isOnline() ? playList.getRtspUrl() : "local");
        } catch (Exception e) {
        }
        return playType;
    }

    /**
     * 页面框架 布局
     */
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.player_layout);
    }

    /**
     * 初始化播放页
     */
    @Override
    protected void initData() {
        // Runs first because localBroadcastManager, playList and studyRecord are built there, and
        // registerDownloadReceiver, the paper view and the adapter below all use them.
        initManagers();
        /**
         * 请求相关课程的下载信息
         */
        requestDownloadUrl();
        // The media listener is set before register is called, so the first media event already
        // has a target.
        mediaManager = MediaManager.getInstance(context);
        mediaManager.setListener(mediaListener);
        mediaManager.register();
        bindClickListeners();
        startClock();
        registerBatteryReceiver();
        registerDownloadReceiver();
        updateHelpVisibility();
        updateFavoriteIcon();
        /**
         * 初始化handler
         */
        initHandler();

        // The paper is created for the current video id and added to paperContainer here;
        // loadPaper later fills it with the lecture content.
        paper = new PaperForClass(context, cwareId, cwareUrl, playList.getCurrentVideoId());
        paper.setBasePaperListener(paperListener);
        paperContainer.addView(paper);

        /**
         * 播放列表
         */
        videoAdapter = new VideoListAdapter(context, playList.getVideos());
        // The adapter receives the play list's own video list, so item positions in the list view
        // follow playList order.
        videoListView.setAdapter(videoAdapter);

        /**
         * 设置视频的title
         */
        titleText.setText(playList.getCurrentVideo().getName());

        /**
         * 加载播放讲义视频
         */
        final int status = CourseDownloadDao.getDownloadStatus(cwareId, playList.getCurrentVideoId());
        // The download status for the current video is passed to prepare with start position 0;
        // media type 0 then gets the full-video layout and any other type the layout that shows
        // the paper.
        playList.prepare(status, 0);
        // 根据视频的类型切换布局
        if (playList.getMediaType() == 0) {
            showLectureLayout();
        } else {
            showVideoLayout();
        }
        playerStateListener = new PlayerStateCallback(this);

        // All three bars are handed to the animator together, so showControls and the hide methods
        // animate them as one group.
        controlAnimator.init(titleLayout, toolsLayout, controlLayout);
        /**
         * 初始化播放器
         */
        if (config.getProperty("hasCdelPlayer").equals("false")) {
            // The configured hasCdelPlayer flag is checked first: "false" forces SystemPlayer and
            // hides the speed button. Otherwise the account's system-player choice wins, then
            // CdelPlayer is used only when CPUUtils reports support, and SystemPlayer is the
            // fallback.
            useCdelPlayer = false;
            if (Build.VERSION.SDK_INT < 11) {
                // Below API 11 the surface must be set to push buffers before a system media
                // player can draw into it; each SystemPlayer branch repeats this.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            player = new SystemPlayer(context, 0, playList);
            speedButton.setVisibility(View.GONE);
        } else {
            if (AccountManager.getInstance().isSystemPlayer() == true) {
                useCdelPlayer = false;
                if (Build.VERSION.SDK_INT < 11) {
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                player = new SystemPlayer(context, 0, playList);
            } else {
                if (CPUUtils.isCdelPlayerSupport()) {
                    useCdelPlayer = true;
                    // 未设置像素格式时由CPUUtils设置
                    if (AccountManager.getInstance().getPixelFormat() < 0) {
                        // A stored pixel format below 0 means none was chosen, so CPUUtils sets
                        // it; a stored 1 selects RGBA_8888 and any other non-negative value
                        // RGB_565.
                        CPUUtils.setPixelFormat(surfaceHolder);
                    } else {
                        surfaceHolder.setFormat(AccountManager.getInstance().getPixelFormat() == 1 ? PixelFormat.RGBA_8888
                                : PixelFormat.RGB_565);
                    }
                    player = new CdelPlayer(context,
                            0, playList);
                    // The playback speed is read from the account only on the CdelPlayer branch;
                    // the SystemPlayer branches leave SPEED unchanged.
                    SPEED = AccountManager.getInstance().getSpeed();
                } else {
                    useCdelPlayer = false;
                    if (Build.VERSION.SDK_INT < 11) {
                        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    }
                    player = new SystemPlayer(context, 0, playList);
                }
            }
        }

        // The uid is passed to the player only when the subject is enabled in DownloadServiceUtil.
        if (DownloadServiceUtil.isSubjectEnabled(subjectId)) {
            player.setUid(AppConfig.getUid());
        }
        helpImage.setOnClickListener(new HelpClickListener(this));
        if (purchased) {
            payButton.setVisibility(View.GONE);
        }
        // The chosen player is also stored as basePlayer for the parent activity, and the state
        // listener is attached last so it covers the finished setup.
        basePlayer = player;
        player.setPlayerStateListener(playerStateListener);

    }

    /**
     * onStart方法 恢复播放
     */
    @Override
    protected void onStart() {
        Logger.info(logTag, "onStart");
        // onPlayerStart runs before super.onStart and only starts playback when the player is
        // already ready, so the first start after creation does not play here.
        onPlayerStart();
        super.onStart();
    }

    /**
     * onResume方法 显示控制条并注册下载广播
     */
    @Override
    protected void onResume() {
        Logger.info(logTag, "onResume");
        // When the screen is unlocked the controls are shown, and if the note overlay was open
        // playback is paused and resumeOnStart is cleared.
        if (!isLocked()) {
            showControls();
            if (overlayShown) {
                pausePlayback();
                resumeOnStart = false;
            }
        }
        if (player != null && overlayShown) {
            // An open overlay is closed at the player's current position; hideOverlay seeks there
            // and calls togglePlay.
            hideOverlay(player.getCurrentPosition());
        }
        // The downloader is fetched again from the factory on each resume, and the receiver
        // removed in onPause is registered again.
        downloadManager = DownloaderFactory.get();
        /** 注册下载进度收听广播 */
        registerDownloadReceiver();
        super.onResume();
    }

    /**
     * onPause方法 保存播放进度并注销下载广播
     */
    @Override
    protected void onPause() {
        Logger.info(logTag, "onPause");
        // The position is saved only when the player is ready; the download receiver is
        // unregistered here and registered again in onResume.
        if (player.isReady()) {
            saveProgress();
        }
        /** 注销下载进度收听广播 */
        localBroadcastManager.unregisterReceiver(downloadReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        Logger.info(logTag, "onStop");
        super.onStop();
    }

    /**
     * onDestroy方法 释放播放器及接收器
     */
    @Override
    protected void onDestroy() {
        Logger.info(logTag, "onDestroy");
        // The sync service is started only when a network connection exists at destroy time.
        if (NetUtil.isConnected(this)) {
            // 启动上传服务
            startService(new Intent(this, SyncService.class));
        }
        // The player is released before the media manager and battery receiver are unregistered;
        // timer.cancel stops the ClockTask scheduled by startClock.
        player.release();
        mediaManager.unregister();
        super.onDestroy();
        unregisterBatteryReceiver();
        timer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 with result 1 carries a "position" extra in milliseconds (the same unit as
        // getCurrentPosition, which other code divides by 1000 for seconds); e.g. 90000 seeks to
        // 1:30, moves the seek bar, resumes and shows the controls.
        if (requestCode == 0 && resultCode == 1) {
            Logger.error(logTag, "position=" + data.getIntExtra("position", 0));
            videoPosition = data.getIntExtra("position", 0);
            player.seekTo(data.getIntExtra("position", 0));
            updateSeekBar(data.getIntExtra("position", 0));
            togglePlay();
            showControls();
        }

        // 4098 is the request code used by openCenter and 4097 the one used by openFaq; returning
        // from either clears the player's suspended flag.
        if ((requestCode == 4098
                || requestCode == 4097) && player != null) {
            player.setSuspended(false);
        }
        // 131074 is the request code used by openLogin; only result 131075 closes this screen.
        if (requestCode == 131074 && resultCode == 131075) {
            finish();
        }
    }

    /**
     * 注册下载广播
     */
    private void registerDownloadReceiver() {
        // Receiver and filter are created once and reused, so each later call only registers the
        // existing pair again.
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            downloadFilter = new IntentFilter();
            downloadFilter.addAction("com.obdera.frame.downloadUpdate");
        }
        localBroadcastManager.registerReceiver(downloadReceiver, downloadFilter);
    }

    /**
     * 上传学习记录
     */
    final void uploadStudyRecord() {
        // Only purchased courses record study actions: the action is closed at lastStudyTime and
        // then the whole studyActions table of the paper is uploaded, when it exists.
        if (purchased) {
            paper.recordStudyAction(lastStudyTime, AppConfig.getUserId(), getPlayType());
            Hashtable studyActions = paper.studyActions;
            if (studyActions != null) {
                StudyActionUploader.upload(studyActions);
                Logger.info(logTag, "生成学习行为数据" + studyActions.toString());
            }
        }
    }

    private void initManagers() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        studyRecord = new StudyRecordDao(context, AppConfig.getUserId(),
                cwareId, subjectId);
        // 初始化控制条的动画管理器
        controlAnimator = new ControlAnimator();
        // 初始化播放列表管理器
        playList = new PlayListManager(videoIndex, videoList);
        // Four download threads when DownloadSettings allows multi-threading, two otherwise;
        // SplashActivity is the class passed to the Downloader.
        int threadCount = 2;
        threadCount = DownloadSettings.isMultiThread() ? 4 : 2;
        downloadManager = new Downloader(context, threadCount,
                SplashActivity.class, new DownloadListener());

        // courseName comes from the "cName" extra of the launch intent, the same key readExtras
        // stores in courseTitle; openFaq builds its titles from courseName.
        courseName = getIntent().getStringExtra("cName");
    }

    protected void initHandler() {
        // Must run before showControls or any hide method, because those post message 131072 on
        // this handler.
        handler = new PlayerHandler(this);
    }

    /**
     * 查找view
     */
    @Override
    protected void findViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        // 功能模块
        favoriteButton = (ImageView) findViewById(R.id.favoritesButton);
        noteButton = (Button) findViewById(R.id.note_btn);
        paperButton = (Button) findViewById(R.id.paper_btn);
        paperLayout = (RelativeLayout) findViewById(R.id.paperLayout);
        noteContainer = (FrameLayout) findViewById(R.id.noteRelative);
        paperContainer = (LinearLayout) findViewById(R.id.paperView);
        videoListButton = (TextView) findViewById(R.id.videolist_btn);
        downloadButton = (TextView) findViewById(R.id.download_btn);
        faqButton = (TextView) findViewById(R.id.faq_btn);
        examButton = (TextView) findViewById(R.id.exam_btn);
        trackSeekBar = (SeekBar) findViewById(R.id.trackSeekbar);
        progressText = (TextView) findViewById(R.id.progressTextView);
        videoListLayout = (LinearLayout) findViewById(R.id.videoListLayout);
        translucentButton = (Button) findViewById(R.id.translucentButton);
        videoListView = (ListView) findViewById(R.id.videoListView);
        // 工具条 及其内部的控件
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        controlLayout = (LinearLayout) findViewById(R.id.controlLayout);
        toolsLayout = (LinearLayout) findViewById(R.id.tools_layout);
        // 帮助图层
        helpImage = (ImageView) findViewById(R.id.helpImageView);

        // 亮度 音量提示布局
        volumeBrightnessView = findViewById(R.id.operation_volume_brightness);
        // 快进 图标
        fastForwardIcon = (ImageView) findViewById(R.id.operation_bg);

        // 快进时间
        fastTextView = (TextView) findViewById(R.id.fast_textview);
        payButton = (Button) findViewById(R.id.payButton);
        loadingView = (Buffer) findViewById(R.id.loadingView2);
        speedButton = findViewById(R.id.speed_btn);
        playButton = findViewById(R.id.playButton);
        previousButton = findViewById(R.id.previousButton);
        nextButton = findViewById(R.id.nextButton);
        backButton = findViewById(R.id.backButton);
        // Widens the back button's touch area by 80 on each of the four sides.
        ViewUtil.expandTouchArea(backButton, 80, 80, 80, 80);
        showToolButton = findViewById(R.id.player_show_tool);

        titleText = (TextView) findViewById(R.id.titleTextView);
        timeText = (TextView) findViewById(R.id.sysTimeText);
        batteryText = (TextView) findViewById(R.id.sysBatteryText);
        batteryIcon = (ImageView) findViewById(R.id.sysBatteryImageView);
        // 全屏播放 中 视频控制布局
        videoLayout = (LinearLayout) findViewById(R.id.video_layout);
        fullScreenButton = (ImageView) findViewById(R.id.video_full);
        videoSettingButton = (Button) findViewById(R.id.video_setting);
        lockButton = (ImageView) findViewById(R.id.imageLock);
        volumeBrightnessLayout = (FrameLayout) findViewById(R.id.player_operation_volume_brightness);
        infoText = (TextView) findViewById(R.id.player_txt_info);
        valueText = (TextView) findViewById(R.id.player_txt_value);
    }

    /** 显示帮助图层 */
    private void updateHelpVisibility() {
        // The help layer is shown only when the account help flag is 0; otherwise it keeps its
        // layout visibility.
        if (AccountManager.getInstance().getHelpFlag() == 0) {
            helpImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定点击事件
     */
    protected void bindClickListeners() {
        favoriteButton.setOnClickListener(favoriteClickListener);
        paperButton.setOnClickListener(paperClickListener);
        noteButton.setOnClickListener(noteClickListener);
        videoListButton.setOnClickListener(videoListClickListener);
        faqButton.setOnClickListener(faqClickListener);
        examButton.setOnClickListener(examClickListener);
        downloadButton.setOnClickListener(downloadClickListener);
        videoListView.setOnItemClickListener(videoItemClickListener);
        translucentButton.setOnClickListener(translucentClickListener);
        showToolButton.setOnClickListener(controlClickListener);

        payButton.setOnClickListener(payClickListener);

        fullScreenButton.setOnClickListener(fullScreenClickListener);
        videoSettingButton.setOnClickListener(settingClickListener);
        lockButton.setOnClickListener(lockClickListener);
    }

    /**
     * 加载习题
     */
    protected void loadPaper() {
        // qNo is the normalized id of the current video, used for the new and the old lecture URL
        // and for openFaq.
        String qNo = StringUtil.normalize(playList.getCurrentVideoId());
        String time = DateUtil.format(new Date());
        // The new-style URL is signed with an MD5 over cwareId, qNo, the formatted time and a
        // fixed sign key in that order, and the same time is sent as keytime.
        String key = HashUtil
                .md5(cwareId + qNo + time + "<KCJY_SIGN_KEY>");
        // 新版习题地址
        Map<String, String> datas1 = new HashMap<String, String>();
        datas1.put("cwareID", cwareId);
        datas1.put("id", qNo);
        datas1.put("keytime", time);
        datas1.put("key", key);
        String newUrl = StringUtil.buildUrl(ConfigManager.getInstance().getProperties().getProperty(
                "classxapi")
                + "/Netwangxiao/api/GetKcjy.aspx", datas1);

        // 旧版习题地址
        Map<String, String> datas = new HashMap<String, String>();
        String Ptime = DateUtil.format(new Date());
        // The old-style URL uses its own freshly formatted time, hashed with a fixed salt through
        // the legacy digest.
        datas.put("Pkey", HashUtil.digestLegacy("<PKEY_SALT>" + Ptime));
        datas.put("Ptime", Ptime);
        datas.put("id", qNo);
        datas.put("pathurl", cwareUrl);
        String oldUrl = StringUtil.buildUrl(ConfigManager.getInstance().getProperties().getProperty("classapi")
                + "/wangxiao/api/getKcjy.ashx", datas);

        // The time URL reuses the same parameter map as the old lecture URL, so both carry the
        // same Pkey and Ptime.
        String oldTimeUrl = StringUtil.buildUrl(ConfigManager.getInstance().getProperties().getProperty(
                "classapi")
                + "/wangxiao/api/getTime.ashx", datas);
        // All three URLs are set before LoadPapaer, which receives the paper path, the root path
        // and the current video's courseware and video ids.
        paper.setNewUrl(newUrl);
        paper.setOldUrl(oldUrl);
        paper.setOldTimeUrl(oldTimeUrl);
        paper.LoadPapaer(playList.getPaperPath(), FrameConstants.rootPath,
                playList.getCurrentVideo().getCwareId(), playList.getCurrentVideoId());
        PaperHelper.prepare();
        PaperHelper.update();
    }

    /**
     * 打开主题设置面板
     */
    final void showThemeDialog() {
        // The popup is created once and reused; a second call while it is showing does nothing.
        if (themeDialog == null) {
            themeDialog = new ThemePopup(context, themeClickListener);
        }
        if (!themeDialog.isShowing()) {
            View view = findViewById(R.id.fl_player_layout);
            themeDialog.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }
    }

    /**
     * 隐藏主题设置面板
     */
    final void dismissThemeDialog() {
        // After a dismissal the field is cleared so the next showThemeDialog builds a new popup;
        // an IllegalArgumentException during dismiss is caught and only printed.
        try {
            if (themeDialog != null) {
                if (themeDialog.isShowing()) {
                    themeDialog.dismiss();
                    themeDialog = null;
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    /**
     * 修改视图的颜色主题
     */
    public void applyThemeColors() {
        // Looks up the four swatch views through themeDialog, so it may only be called while that
        // popup exists.
        themeDialog.findItem(R.id.video_backSecond).setBackgroundColor(
                getResources().getColor(R.color.colorSecond));
        themeDialog.findItem(R.id.video_backFourth).setBackgroundColor(
                getResources().getColor(R.color.colorFourth));
        themeDialog.findItem(R.id.video_backThrid).setBackgroundColor(
                getResources().getColor(R.color.colorThird));
        themeDialog.findItem(R.id.video_backDefault).setBackgroundColor(
                getResources().getColor(R.color.colorDefault));
    }

    /**
     * 打开成绩单
     */
    protected void openCenter() {
        // resumeOnStart is cleared before the center screen opens; the result comes back under
        // request 4098.
        resumeOnStart = false;
        Intent intent = new Intent(context, CenterActivity.class);
        intent.putExtra("fromPlayer", true);
        intent.putExtra("subjectID", subjectId);
        intent.putExtra("cwID", cwId);
        startActivityForResult(intent, 4098);
        overridePendingTransition(R.anim.activity_left_in,
                0);
    }

    /**
     * 显示笔记view
     */
    protected void showNoteView() {
        resumeOnStart = false;
        int mode;
        // Mode 0 is used in the full-video layout or when the media type is not 1; mode 1 only
        // when the paper layout is shown for media type 1.
        if (fullVideo || playList.getMediaType() != 1) {
            mode = 0;
        } else {
            mode = 1;
        }
        // The note view receives the current playback position, and showOverlay then marks the
        // overlay as shown.
        NoteView notePage = new NoteView(noteContainer, this, mode,
                cwareId, playList.getCurrentVideoId(), player.getCurrentPosition(), AppConfig.getUserId());
        showOverlay(notePage.getView());
    }

    /**
     * 打开答疑
     */
    final void openFaq() {
        resumeOnStart = false;
        Intent intent = new Intent(context, FaqAskLandscapeActivity.class);
        intent.putExtra("siteCourseID", ReportRepository.getSiteCourseId(cwId));
        intent.putExtra("QNo", StringUtil.normalize(playList.getCurrentVideoId()));
        String server = ConfigManager.getInstance().getProperties().getProperty("imageapi");
        // The playback position in milliseconds is divided by 1000 to look up the lecture div for
        // the current second, which goes into the URL built for the question screen.
        String divId = paper.getTimelist().findDivId(player.getCurrentPosition() / 1000);
        // 传url
        intent.putExtra("url", PaperUrlBuilder.build(paper.isNewPaper(),
                server, cwareUrl, divId, cwareId, playList.getCurrentVideoId()));
        intent.putExtra("type", 2);
        // E.g. course "A" and video "B" give "<<A>>B"; "cName" is "A B", or only "B" when
        // courseName is empty.
        intent.putExtra("from", "<<" + courseName + ">>"
                + playList.getCurrentVideo().getName());
        if (StringUtil.isNotEmpty(courseName)) {
            intent.putExtra("cName",
                    courseName + " " + playList.getCurrentVideo().getName());
        } else {
            intent.putExtra("cName", playList.getCurrentVideo().getName());
        }
        startActivityForResult(intent, 4097);
    }

    /**
     * 当前处于非wifi环境时，显示提示对话
     */
    final void showWifiDownloadTip() {
        ConfirmDialog requireDownload = new ConfirmDialog(context);
        requireDownload.show();
        ConfirmDialog.DialogViews views = requireDownload.getViews();
        String tip = "请确认" + "\n" + "为节省流量费用，系统设置了仅在wifi环境下下载，如需用流量下载，"
                + "请到“我的”-“设置”-“下载设置”中进行调整。";
        SpannableString ss = new SpannableString(tip);
        // The first line of the message, three characters, gets 18dp; the newline at index 3 is
        // skipped and the rest, from index 4 to the end, gets 12dp.
        ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "请确认".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(12, true), "请确认".length() + 1,
                tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        views.messageText.setText(ss);
        views.okButton.setText("知道了");
        views.cancelButton.setVisibility(View.GONE);
        LinearLayout linearLayout = (LinearLayout) views.getChildAt(2);
        linearLayout.removeViewAt(1);
        Logger.info(logTag,
                "checkAvalilableDownloadPath中网络设置不对");
    }

    /**
     * 课程未到可下载日期 提示对话框
     */
    @SuppressLint("ShowToast")
    final void showPreparingDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.show();
        ConfirmDialog.DialogViews views = confirmDialog.getViews();
        // remainingDays is inserted into the message as it stands, e.g. 3 gives "…还有3日即可下载".
        String tip = "抱歉" + "\n" + "您的下载文件正在准备中，还有" + remainingDays + "日即可下载";
        SpannableString ss = new SpannableString(tip);
        ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "抱歉".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(12, true), "抱歉".length() + 1,
                tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        views.messageText.setText(ss);
        views.cancelButton.setText("申请提前开通");
        views.okButton.setText("耐心等待");
        // The listener receives the dialog itself so its handlers can act on and close it.
        confirmDialog.setButtonListener(new PreparingDialogListener(this, confirmDialog));
    }

    /**
     * 加入下载列表
     */
    void downloadCourse(DownloadedVideo courseHour, String savePath,
                                int definite) {
        // The chosen definition is stored as the media type before the URL is built, because
        // DownloadUrlBuilder reads both the video and this value; an empty URL only shows a toast
        // and nothing is queued.
        courseHour.setMediaType(definite);
        String downloadUrl = DownloadUrlBuilder.build(courseHour,
                definite, AppConfig.getSid());
        if (StringUtil.isEmpty(downloadUrl)) {
            ToastUtil.showMessage(context, "您要下载的文件正在制作中，暂不提供下载！");
        } else {
            // A URL containing ".zip" gives the file name "<name>.zip" and, when unzip is enabled
            // in DownloadSettings, marks the video for extraction; any other URL keeps the plain
            // name.
            if (downloadUrl.contains(".zip")) {
                if (DownloadSettings.isUnzipEnabled()) {
                    courseHour.setNeedUnzip(true);
                }
                courseHour.setFileName(courseHour.getName() + ".zip");
            } else {
                courseHour.setFileName(courseHour.getName());
            }
            fillDownloadInfo(courseHour);
            courseHour.setDownloadUrl(downloadUrl);

            // A path is created and stored only for a video without one, e.g. savePath "/sd/dl",
            // courseware "c1" and normalized id "v1" give "/sd/dl/c1/v1", which is inserted into
            // the download table with the definition.
            if (StringUtil.isEmpty(courseHour.getSavePath())) {
                String path = savePath + File.separator + courseHour.getCwareId()
                        + File.separator + StringUtil.normalize(courseHour.getVideoId());
                CourseDownloadDao.insertDownload(cwareId, courseHour.getVideoId(),
                        definite, AppConfig.getUserId(), path);
                courseHour.setSavePath(path);
            }
            // A failure while logging the download is only written to the log, so the download
            // still starts.
            try {
                ActionLogger.logDownload(AppConfig.getUserId(), cwareId, courseHour.getVideoId());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
            downloadManager.start(courseHour);
            ToastUtil.showMessage(context, "开始下载");
        }
    }

    /**
     * 启动下载器下载 课件/视频
     */
    void resumeDownload(DownloadedVideo courseHour, String savePath) {
        // Unlike downloadCourse this uses the media type already stored on the video, and an empty
        // URL is both shown and logged.
        String downloadUrl = DownloadUrlBuilder.build(courseHour,
                courseHour.getMediaType(), AppConfig.getSid());
        if (StringUtil.isEmpty(downloadUrl)) {
            ToastUtil.showMessage(context, "您要下载的文件正在制作中，暂不提供下载！");
            Logger.info(logTag, "启动继续下载时downloadUrl=" + downloadUrl);
        } else {
            if (downloadUrl.contains(".zip")) {
                if (DownloadSettings.isUnzipEnabled()) {
                    courseHour.setNeedUnzip(true);
                }
                courseHour.setFileName(courseHour.getName() + ".zip");
            } else {
                courseHour.setFileName(courseHour.getName());
            }
            fillDownloadInfo(courseHour);
            // Space is checked in the parent folder of the stored path, e.g. "/sd/dl/c1/v1" gives
            // "/sd/dl/c1", using 300 as the threshold for hasEnoughSpace; when it fails the video
            // moves under the new savePath and the download table is updated.
            if (!StorageUtil.hasEnoughSpace(courseHour.getSavePath().substring(0,
                    courseHour.getSavePath().lastIndexOf("/")), 300)) {
                String path = savePath + File.separator + courseHour.getCwareId()
                        + File.separator + StringUtil.normalize(courseHour.getVideoId());
                CourseDownloadDao.updateSavePath(cwareId, courseHour.getVideoId(), AppConfig.getUserId(), path);
                courseHour.setSavePath(path);
            }
            courseHour.setDownloadUrl(downloadUrl);
            downloadManager.start(courseHour);
            ToastUtil.showMessage(context, "继续下载");
        }
    }

    /**
     * 将播放进度记录到数据库中
     */
    final void saveProgress() {
        try {
            // Saving happens only when there is a current video and the player is ready or
            // completed; any exception is caught and logged.
            if (playList.getCurrentVideo() != null) {
                if (player.isReady() || player.isCompleted()) {
                    int position = 0;
                    // A completed video is saved with position 0; otherwise the current position
                    // is used, and a value of 0 or less returns without saving.
                    if (!player.isCompleted()) {
                        position = player.getCurrentPosition();
                        if (position <= 0)
                            return;
                    }
                    studyRecord.savePosition(playList.getCurrentVideoId(), position);
                }
            }

        } catch (Exception e) {
            Logger.info(logTag, e.getMessage() + "");
        }
    }

    /**
     * 加载并播放当前视频
     */
    boolean loadAndPlay(int position) {
        boolean result = false;
        // Returns true only when the video was handed to the player, except for the wifi-only case
        // below, which also returns true.
        final DownloadedVideo video = playList.getCurrentVideo();
        if (video != null) {
            // A video with free flag "0" cannot be played without a purchase: a logged-in user
            // sees the purchase dialog, any other user the shop dialog, and the method returns
            // false.
            if (!purchased
                    && "0".equals(video.getFreeFlag())) {
                if (AppConfig.isLogin())
                    showPurchaseRequired();
                else
                    showShopDialog();
            } else {
                final int status = CourseDownloadDao.getDownloadStatus(cwareId,
                        playList.getCurrentVideoId());
                // Status -1 needs a network: with none it returns false, and with only a mobile
                // network while wifi-only is on it returns true without loading anything.
                if (status == -1) {
                    // 未下载
                    if (!NetUtil.isConnected(context)) {
                        ToastUtil.showMessageRes(getApplicationContext(),
                                R.string.global_no_internet);
                        return result;
                    }
                    if (AccountManager.getInstance().isWifiOnly()
                            && !NetUtil.isWifi(context)) {
                        ToastUtil.showMessageRes(getApplicationContext(),
                                R.string.global_open_only_wifi);
                        return true;
                    }
                }
                titleText.setText(video.getName());
                updateFavoriteIcon();
                // Title and favorite icon are refreshed for the new video before prepare, and the
                // layout is switched only when loadVideo started playback.
                playList.prepare(status, position);
                if (loadVideo()) {
                    if (video.getMediaType() == 0) {
                        showLectureLayout();
                    } else {
                        showVideoLayout();
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 显示覆盖层
     */
    private void showOverlay(View view) {
        // The overlay flag is set before the view is added; onKeyDown and onResume read it to
        // close the overlay first.
        overlayShown = true;
        noteContainer.addView(view);
        noteContainer.setVisibility(View.VISIBLE);
        autoHideControls();
    }

    /**
     * 隐藏覆盖层，position为-1时不调整播放位置
     */
    public void hideOverlay(int videoPosition) {
        // The overlay is cleared and the controls shown; -1 resumes from where playback stopped,
        // any other value seeks there first, e.g. 45000 seeks to 0:45 and moves the seek bar.
        overlayShown = false;
        showControls();
        noteContainer.removeAllViews();
        noteContainer.setVisibility(View.GONE);
        if (-1 == videoPosition) {
            togglePlay();
        } else {
            this.videoPosition = videoPosition;
            player.seekTo(videoPosition);
            updateSeekBar(videoPosition);
            togglePlay();
        }
    }

    final void showLectureLayout() {
        // fullVideo true hides the paper and the tool toggle; the paper button then offers "讲义" to
        // switch back, and the lock button appears only in this layout.
        fullVideo = true;
        paperLayout.setVisibility(View.GONE);
        paperButton.setVisibility(View.VISIBLE);
        paperButton.setText("讲义");
        progressText.setTextColor(getResources().getColor(R.color.player_time_text));
        showToolButton.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        lockButton.setVisibility(View.VISIBLE);
    }

    final void showVideoLayout() {
        // fullVideo false shows the paper, the tool toggle and the video bar, the button offers
        // "视频", and locking is not available.
        fullVideo = false;
        paperLayout.setVisibility(View.VISIBLE);
        paperButton.setVisibility(View.VISIBLE);
        paperButton.setText("视频");
        progressText.setTextColor(getResources().getColor(R.color.player_paper_time_text));
        showToolButton.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.VISIBLE);
        lockButton.setVisibility(View.GONE);
    }

    /**
     * 更新收藏图标
     */
    private void updateFavoriteIcon() {
        // The highlighted icon is used when the current video is a favorite of this user in this
        // courseware.
        if (FavoriteDao.isFavorite(playList.getCurrentVideoId(), cwareId, AppConfig.getUserId())) {
            favoriteButton.setImageResource(R.drawable.video_btn_sc_highlight);
        } else {
            favoriteButton.setImageResource(R.drawable.video_btn_sc_normal);
        }
    }

    /**
     * 隐藏控制条
     */
    @Override
    public void autoHideControls() {
        // Hides only while the player is playing and not buffering; in any other state the hide
        // message 131072 is replaced by one ten seconds later, so the controls stay on screen.
        if (controlsShown) { // 控制条已显示
            if (player.isPlaying() && !player.isBuffering()) {
                if (fullVideo) {
                    showToolButton.setVisibility(View.GONE);
                    lockButton.setVisibility(View.GONE);
                } else {
                    showToolButton.setVisibility(View.VISIBLE);
                }
                controlsShown = false;
                controlAnimator.hide();
                videoListLayout.setVisibility(View.GONE);
                translucentButton.setVisibility(View.GONE);
            } else { // 非播放状态需延长控制
                // removeMessages comes first so only one pending hide message exists at a time.
                handler.removeMessages(131072);
                handler.sendEmptyMessageDelayed(131072, 10000L);
            }
        }
    }

    /**
     * 隐藏控制条，非播放状态时延时再次隐藏
     */
    final void hideControls() {
        // Unlike autoHideControls this always hides the bars, and when the player is paused or
        // buffering it also queues message 131072 ten seconds later.
        if (controlsShown) { // 控制条已显示
            if (!player.isPlaying() || player.isBuffering()) { // 非播放状态需延长控制
                handler.removeMessages(131072);
                handler.sendEmptyMessageDelayed(131072, 10000L);
            }
            if (fullVideo) {
                showToolButton.setVisibility(View.GONE);
                lockButton.setVisibility(View.GONE);
            } else {
                showToolButton.setVisibility(View.VISIBLE);
            }
            controlsShown = false;
            controlAnimator.hide();
            videoListLayout.setVisibility(View.GONE);
            translucentButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示控制条
     */
    @Override
    public void showControls() {
        // When hidden, the controls are shown and message 131072 is queued for ten seconds later;
        // when already shown, the pending message is dropped and autoHideControls runs at once, so
        // a second call may hide them.
        if (!controlsShown) {
            // 显示控制条，10秒后再隐藏
            controlsShown = true;
            showToolButton.setVisibility(View.GONE);
            controlAnimator.show();
            if (fullVideo)
                lockButton.setVisibility(View.VISIBLE);
            handler.removeMessages(131072);
            handler.sendEmptyMessageDelayed(131072, 10000L);
        } else {
            handler.removeMessages(131072);
            autoHideControls();
        }
    }

    /**
     * 停播并退出播放
     */
    final void stopAndExit() {
        try {
            // The stop is logged with the position in seconds; if writing that error itself
            // throws, the method returns without saving or finishing.
            ActionLogger.log(AppConfig.getUserId(),
                    cwareId, playList.getCurrentVideo().getVideoId(),
                    ActionType.STOP_PLAY_VIDEO, player.getCurrentPosition() / 1000 + "", "",
                    "", "", "", getPlayType());
        } catch (Exception e) {
            try {
                Logger.error(logTag, e.toString());
            } catch (Exception ex) {
                Logger.error(logTag, ex.toString());
                return;
            }
        }
        try {
            // Study actions are uploaded before the position is saved and the screen is finished;
            // an exception in either step skips finish and is only logged.
            uploadStudyRecord();

            saveProgress();

            // 退出播放界面
            finish();
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * 调节进度条
     */
    private void updateSeekBar(int position) {
        // A duration of 0 is treated as 180000 ms so the bar still has a range; positions below 0
        // or at or above the maximum leave the progress unchanged.
        int totalTime = player.getDuration();
        totalTime = totalTime == 0 ? 180000 : totalTime;
        trackSeekBar.setMax(totalTime);
        if (position >= 0 && position < trackSeekBar.getMax()) {
            trackSeekBar.setProgress(position);
        }
    }

    /**
     * 开始播放
     */
    final void togglePlay() {
        // Online playback starts only with a connection and, when wifi-only is on, only on wifi;
        // local playback starts without checks. The play button shows pause only when start was
        // called.
        if (player.isOnline()) {
            if (NetUtil.isConnected(context)) {
                if (!NetUtil.isWifi(context) && AccountManager.getInstance().isWifiOnly()) {
                    ToastUtil.showMessageRes(context, R.string.global_please_use_wifi);
                } else {
                    player.start();
                    playButton.setBackgroundResource(R.drawable.pause_button);
                }
            } else {
                ToastUtil.showMessageRes(context, R.string.global_no_internet);
            }
        } else {
            player.start();
            playButton.setBackgroundResource(R.drawable.pause_button);
        }
    }

    /**
     * 暂停播放
     */
    final void pausePlayback() {
        // Pauses the player and shows the play icon; the caller logs the pause where needed.
        player.pause();
        playButton.setBackgroundResource(R.drawable.play_button);
    }

    /**
     * 处理滑动事件
     *
     * @param percent
     */
    private void seekByGesture(float percent) {
        // dragStartPosition of -1 marks a new gesture: the start is taken from the player once,
        // clamped to 0, and the seek hint view appears.
        if (dragStartPosition == -1) {
            dragStartPosition = player.getCurrentPosition();
            if (dragStartPosition < 0) {
                dragStartPosition = 0;
            }
            // 显示
            volumeBrightnessView.setVisibility(View.VISIBLE);
        }
        try {
            // 根据滑动方向设置快进或后退图标
            if (player.getDuration() * percent > 0) {
                fastForwardIcon.setImageResource(R.drawable.fast_foward);
            } else {
                fastForwardIcon.setImageResource(R.drawable.fast_rewind);
            }
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }

        // The move is percent/25 of the duration from the start position, e.g. percent 10 on a
        // 600000 ms video from 60000 gives 0.4 × 600000 + 60000 = 300000; the result is clamped to
        // 0..duration.
        seekTarget = (int) (percent / 25f * player.getDuration()) + dragStartPosition;
        if (seekTarget > player.getDuration()) {
            seekTarget = player.getDuration();
        } else if (seekTarget < 0) {
            seekTarget = 0;
        }
        updateSeekBar(seekTarget);
        progressText
                .setText(TimeUtil.formatSeconds(seekTarget / 1000) + "/"
                        + TimeUtil.formatSeconds(player.getDuration() / 1000));
        progressText.invalidate();
        // 快进textview显示当前时间
        fastTextView.setText(Html.fromHtml("<font color='#0E85C5'>"
                + TimeUtil.formatSeconds(seekTarget / 1000) + "</font>/"
                + TimeUtil.formatSeconds(player.getDuration() / 1000)));
        // The hint text shows the target in color #0E85C5 followed by the total, both as formatted
        // seconds.
        fastTextView.invalidate();

    }

    /**
     * 拖动结束后处理事件
     */
    private void finishDrag() {
        try {
            // The drag is logged with the old position and the target, both in seconds, before the
            // player moves.
            ActionLogger.log(AppConfig.getUserId(),
                    cwareId, playList.getCurrentVideo().getVideoId(),
                    ActionType.DRAG, player.getCurrentPosition() / 1000 + "", seekTarget / 1000
                            + "", "", "", "", getPlayType());
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        // After the seek, syncStudyTime moves the paper to the div of the new second.
        player.seekTo(seekTarget);
        syncStudyTime();
    }

    /**
     * 重置拖动记录
     */
    private void resetDragState() {
        // Both sentinels go back to -1, so the next gesture takes a new start position and gesture
        // mode.
        gestureMode = -1;
        dragStartPosition = -1;
        volumeBrightnessView.setVisibility(View.INVISIBLE);
    }

    final void updateProgress() {
        // Runs only while playing: it moves the seek bar, updates study time and the paper, then
        // shows "position/total" as formatted seconds.
        if (player.isPlaying()) {
            updateSeekBar(player.getCurrentPosition());
            syncStudyTime();
            final int position = player.getCurrentPosition() / 1000;
            final String positionStr = TimeUtil.formatSeconds(position);
            final String totalStr = TimeUtil.formatSeconds(player.getDuration() / 1000);
            progressText.setText(positionStr + "/"
                    + totalStr);
            // The whole-second position is also checked against the point times.
            syncPaperAt(position);
        }
    }

    /**
     * 试题同步
     */
    private void syncPaperAt(int position) {
        // Needs points enabled and a non-empty times list; each call lowers skipCount by one while
        // it is positive.
        if (AccountManager.getInstance().isPointEnabled() && pointPopup != null
                && pointPopup.times != null
                && !pointPopup.times.isEmpty()) {
            if (pointPopup.skipCount > 0)
                pointPopup.skipCount--;
            // Only an exact second match triggers, e.g. times [30, 95] and position 95 gives index
            // 1, which also selects points.get(1), provided skipCount has reached 0.
            int pointIndex = pointPopup.times.indexOf(position);
            if (pointPopup.skipCount <= 0 && pointIndex >= 0) {
                pointPopup.setListener(pointListener);
                pointPopup.setCurrentPoint(pointPopup.points
                        .get(pointIndex));
                pointPopup.divId = paper.getDivID();
                pointPopup.showPoint(pointIndex);
            }
        }
    }

    /**
     * 按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        Logger.info(logTag, "onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // While locked, MENU shows a tip and returns false without opening the controls.
            if (isLocked()) {
                TipToast.show(context, "已锁屏");
                return handled;
            }
            showControls();
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // 锁屏状态下，只有播放到最后一集结束时才响应BACK键
            if (isLocked() && (!playList.isLast() || !player.isCompleted())) {
                // When locked, BACK is handled only once the last video of the list has completed;
                // otherwise only a tip is shown.
                TipToast.show(context, "已锁屏");
                return handled;
            }
            // 笔记显示后隐藏笔记
            if (overlayShown) {
                // BACK first closes an open note overlay and resumes playback without seeking.
                hideOverlay(-1);

                return true;
            }
            // 题库显示后隐藏
            if (pointPopup != null
                    && pointPopup.dialog != null
                    && pointPopup.dialog.showing) {
                // An open point dialog is closed next, and playback resumes.
                pointPopup.dialog.close();
                togglePlay();
                return true;
            }

            // A ready player is paused; the first BACK opens the exit popup and a second BACK
            // while it shows exits. A player that is not ready exits at once.
            if (player.isReady()) {
                pausePlayback();
                if (exitDialog != null && exitDialog.isShowing()) {
                    stopAndExit();
                } else {
                    showExitDialog();
                }
            } else {
                stopAndExit();
            }
            return true;
        }
        // Keys other than MENU and BACK, and repeated BACK events, go to the parent; MENU falls
        // through here after showing the controls.
        handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    /**
     * 退出界面
     */
    private void showExitDialog() {
        Logger.info("", "打开关闭对话");
        // The exit popup is created once and shown at the bottom center of the player frame, only
        // when it is not already showing.
        if (exitDialog == null) {
            exitDialog = new ExitPopup(context, exitClickListener);
        }
        if (!exitDialog.isShowing()) {
            View view = findViewById(R.id.fl_player_layout);
            exitDialog.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        }
    }

    final void dismissExitDialog() {
        // The field is cleared after dismissal so showExitDialog creates a new popup next time.
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
                exitDialog = null;
            }
        }
    }

    public void showShopDialog() {
        // A new shop dialog is built on each call; its confirm and cancel listeners receive the
        // dialog so they can close it.
        final Dialog buyDialog = new Dialog(context, R.style.ShopDialogStyle);
        buyDialog.setContentView(R.layout.custom_shop_dialog);
        buyDialog.findViewById(R.id.dailog_ok).setOnClickListener(
                new ShopConfirmListener(this, buyDialog));
        buyDialog.findViewById(R.id.dailog_cancel).setOnClickListener(
                new ShopCancelListener(this, buyDialog));
        buyDialog.show();
    }

    public void showPurchaseRequired() {
        // Reuses the shop layout and replaces its message and both button texts for the purchase
        // case.
        final Dialog buyDialog = new Dialog(context, R.style.ShopDialogStyle);
        buyDialog.setContentView(R.layout.custom_shop_dialog);
        TextView textView = (TextView) buyDialog
                .findViewById(R.id.dialog_message);
        textView.setText("您需要购买课程后才能使用。");
        TextView textView2 = (TextView) buyDialog.findViewById(R.id.dailog_ok);
        textView2.setText("立即购买");
        textView2.setOnClickListener(new BuyConfirmListener(this,
                buyDialog));
        TextView textView3 = (TextView) buyDialog.findViewById(R.id.dailog_cancel);
        textView3.setText("暂不");
        textView3.setOnClickListener(new BuyCancelListener(this, buyDialog));
        buyDialog.show();
    }

    /**
     * 选择当前专业
     */
    final void openMajorShop() {
        // resumeOnStart is cleared before leaving for the major chooser.
        resumeOnStart = false;
        openMajorChooser();
    }

    /**
     * 同步学习时间
     */
    private void syncStudyTime() {
        // When the current second maps to a non-empty div different from the paper's current one,
        // the action is closed at lastStudyTime and the paper moves to that div; otherwise
        // staySeconds goes up by one.
        final int playerTime = player.getCurrentPosition() / 1000;
        final String currentTimeDiv = paper.getTimelist().findDivId(playerTime);
        if (StringUtil.isNotEmpty(currentTimeDiv)
                && !currentTimeDiv.equals(paper.getDivID())) {
            paper.recordStudyAction(lastStudyTime, AppConfig.getUserId(),
                    getPlayType());
            paper.syncPaper(currentTimeDiv);
        } else {
            paper.staySeconds++;
        }
        // Stored for the next call, so each recorded action ends at the second reached before the
        // div changed.
        lastStudyTime = playerTime;
    }

    /**
     * 打开登陆
     */
    final void openLogin() {
        resumeOnStart = false;
        Intent intent = new Intent(context, LoginActivity.class);
        startActivityForResult(intent, 131074);
    }

    @Override
    protected void onPlayerStart() {
        // Only a ready player resumes and lets the controls auto-hide.
        if (player.isReady()) {
            togglePlay();
            autoHideControls();
        }
    }

    @Override
    protected void onPlayerStop() {
        // Only a ready player pauses, and the controls are shown.
        if (player.isReady()) {
            pausePlayback();
            showControls();
        }
    }

    @Override
    protected void onNetworkResume() {
        // Only online playback reacts to network changes; local playback keeps running.
        if (player != null)
            if (player.isOnline()) {
                togglePlay();
            }
    }

    @Override
    protected void onNetworkPause() {
        if (player != null)
            if (player.isOnline()) {
                pausePlayback();
            }
    }

    /**
     * 开始计时
     */
    private void startClock() {
        // ClockTask is scheduled at once and every 1000 ms on the shared timer; onDestroy cancels
        // that timer.
        final Calendar cal = Calendar.getInstance();
        timer.schedule(new ClockTask(this, cal),
                0L, 1000L);

    }

    private BatteryReceiver batteryReceiver;
    /**
     * 注册receiever
     */
    private void registerBatteryReceiver() {
        // Registered for the sticky battery action in initData and unregistered in onDestroy.
        batteryReceiver = new BatteryReceiver();
        IntentFilter batteryFilter = new IntentFilter(
                "android.intent.action.BATTERY_CHANGED");
        registerReceiver(batteryReceiver, batteryFilter);
    }

    /**
     * 解除receiever
     */
    private void unregisterBatteryReceiver() {
        unregisterReceiver(batteryReceiver);
    }

    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // percent is level × 100 / scale when both are valid, e.g. 45 of 100 gives 45; a
            // missing level or scale gives -1.
            final int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            final int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            final int percent = current >= 0 && total > 0 ? (current * 100 / total)
                    : -1;
            // Only the four known charging states update the icon; any other status leaves it as
            // it is.
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                case BatteryManager.BATTERY_STATUS_FULL:
                    // Each range picks one icon, e.g. 45 falls into 40–50 and uses the 50 icon, 72
                    // falls into 60–75 and uses the 70 icon; 0 and -1 match no branch.
                    if (0 < percent && percent <= 10) {
                        batteryIcon
                                .setBackgroundResource(R.drawable.icon_electricity10);
                    } else if (10 < percent && percent <= 20) {
                        batteryIcon
                                .setBackgroundResource(R.drawable.icon_electricity20);
                    } else if (20 < percent && percent <= 30) {
                        batteryIcon
                                .setBackgroundResource(R.drawable.icon_electricity30);
                    } else if (30 < percent && percent <= 40) {
                        batteryIcon
                                .setBackgroundResource(R.drawable.icon_electricity40);
                    } else if (40 < percent && percent <= 50) {
                        batteryIcon
                                .setBackgroundResource(R.drawable.icon_electricity50);
                    } else if (50 < percent && percent <= 60) {
                        batteryIcon
                                .setBackgroundResource(R.drawable.icon_electricity60);
                    } else if (60 < percent && percent <= 75) {
                        batteryIcon
                                .setBackgroundResource(R.drawable.icon_electricity70);
                    } else if (75 < percent && percent <= 85) {
                        batteryIcon
                                .setBackgroundResource(R.drawable.icon_electricity80);
                    } else if (85 < percent && percent <= 99) {
                        batteryIcon
                                .setBackgroundResource(R.drawable.icon_electricity90);
                    } else if (percent == 100) {
                        batteryIcon
                                .setBackgroundResource(R.drawable.icon_electricity100);
                    }
                    break;
                default:
                    break;
            }
            // The text is set for every status, so -1 shows as "-1%".
            batteryText.setText(percent + "%");
        }
    }

    /**
     * 读取启动参数
     */
    @Override
    protected void readExtras() {
        // All ids and the video list come from the launch bundle; "index" is the starting video
        // index and "videos" the serialized list handed to PlayListManager.
        final Bundle bundle = getIntent().getExtras();
        cwId = bundle.getString("cwID");
        cwareId = bundle.getString("cwareID");
        cwareUrl = bundle.getString("cwareUrl");
        courseTitle = bundle.getString("cName");
        videoIndex = bundle.getInt("index");
        videoList = (ArrayList) bundle.getSerializable("videos");

        subjectId = bundle.getString("subjectID");
        videoUrl = bundle.getString("url");

        // The purchase flag is computed once here; loadAndPlay, requestDownloadUrl and
        // uploadStudyRecord all read it.
        purchased = DownloadServiceUtil.isPurchased(subjectId, AppConfig
                .getUserId());
        Logger.info(
                logTag,
                "cwID=" + cwId + " cwareID=" + cwareId + " cwareUrl="
                        + cwareUrl + " videoIndex=" + videoIndex + " url="
                        + videoUrl);
    }

    @Override
    protected void onPlayClick() {
        // Does nothing until the player is ready; it toggles between pause and play and logs the
        // matching action with the position in seconds.
        if (player.isReady()) {
            if (player.isPlaying()) {
                pausePlayback();
                try {
                    ActionLogger.log(AppConfig.getUserId(),
                            cwareId, playList.getCurrentVideo().getVideoId(),
                            ActionType.PAUSE, player.getCurrentPosition() / 1000 + "", "", "",
                            "", "", getPlayType());
                } catch (Exception e) {
                    Logger.error(logTag, e.toString());
                }
            } else {
                // 点击播放按钮时
                togglePlay();
                try {
                    ActionLogger.log(AppConfig.getUserId(),
                            cwareId, playList.getCurrentVideo().getVideoId(),
                            ActionType.CONTINUE, player.getCurrentPosition() / 1000 + "", "",
                            "", "", "", getPlayType());
                } catch (Exception e) {
                    Logger.error(logTag, e.toString());
                }
                // After resuming, message 131072 is queued ten seconds later so the controls hide.
                handler.sendEmptyMessageDelayed(131072, 10000L);
            }
        }
    }

    /**
     * 上一集
     */
    @Override
    protected void onPreviousClick() {
        // Without a network, switching back is allowed only to a previous video with download
        // status 1; no previous video shows the first-video tip, an undownloaded one the
        // no-internet tip.
        if (!NetUtil.isConnected(context) && (playList.getPreviousVideo() == null
                || playList.getPreviousVideo().getDownloadStatus() != 1)) {
            if (playList.getPreviousVideo() == null) {
                ToastUtil.showMessageRes(getApplicationContext(),
                        R.string.player_first_video);
            } else {
                ToastUtil.showMessageRes(getApplicationContext(),
                        R.string.global_no_internet);
            }
            return;
        } else {
            // The position is saved before the switch, and the player is stopped only when there
            // is a previous video.
            saveProgress();
            if (player != null) {
                if (!playList.isFirst()) {
                    player.stop();
                }
            }
            if (playList.isFirst()) {
                ToastUtil.showMessageRes(context, R.string.player_first_video);
            } else {
                // The log entry uses the new current video's id with the stopped player's
                // position.
                if (playList.movePrevious()) {
                    try {
                        ActionLogger.log(AppConfig.getUserId(),
                                cwareId, playList.getCurrentVideo().getVideoId(),
                                ActionType.LAST_LECTURE, player.getCurrentPosition() / 1000
                                        + "", "", "", "", "", getPlayType());
                    } catch (Exception e) {
                        Logger.error(logTag, e.toString());
                    }
                    // When the new video could not be started, moveNext restores the previous
                    // index.
                    if (!loadAndPlay(0)) {
                        // 撤销当前的切集
                        playList.moveNext();
                    }

                    // For purchased courses study actions are uploaded, and the paper is pointed
                    // at the courseware and at the video that is current after any restore.
                    if (purchased == true) {
                        uploadStudyRecord();
                        if (paper != null && playList != null
                                && playList.getCurrentVideo() != null) {
                            paper.setCwareID(cwareId);
                            paper.setCwareUrl(cwareUrl);
                            paper.setVideoid(playList.getCurrentVideo().getVideoId());
                        }
                    }
                }
            }
        }
    }

    /**
     * 下一集
     */
    @Override
    protected void onNextClick() {
        // Same rule as for previous: offline, only a next video with download status 1 may play.
        if (!NetUtil.isConnected(context) && (playList.getNextVideo() == null
                || playList.getNextVideo().getDownloadStatus() != 1)) {
            if (playList.getNextVideo() == null) {
                ToastUtil.showMessageRes(context, R.string.player_last_video);
            } else {
                ToastUtil.showMessageRes(getApplicationContext(),
                        R.string.global_no_internet);
            }
            return;
        } else {
            saveProgress();
            if (player != null) {
                if (!playList.isLast()) {
                    player.stop();
                }
            }
            if (playList.isLast()) {
                ToastUtil.showMessageRes(context, R.string.player_last_video);
            } else {
                if (playList.moveNext()) {
                    try {
                        ActionLogger.log(AppConfig.getUserId(),
                                cwareId, playList.getCurrentVideo().getVideoId(),
                                ActionType.NEXT_LECTURE, player.getCurrentPosition() / 1000 + "",
                                "", "", "", "", getPlayType());
                    } catch (Exception e) {
                        Logger.error(logTag, e.toString());
                    }
                    if (player != null) {
                        // The tail flag is cleared before loading, so loadVideo does not take the
                        // tail branch for the new video.
                        if (player.isPlayingTail()) {
                            player.setPlayingTail(false);
                        }
                    }
                    // When loading fails, movePrevious restores the index.
                    if (!loadAndPlay(0)) {
                        // 撤销当前的切集
                        playList.movePrevious();
                    }
                    if (purchased == true) {
                        uploadStudyRecord();
                        if (paper != null && playList != null
                                && playList.getCurrentVideo() != null) {
                            paper.setCwareID(cwareId);
                            paper.setCwareUrl(cwareUrl);
                            paper.setVideoid(playList.getCurrentVideo().getVideoId());
                        }
                    }
                }
            }
        }
    }

    /**
     * 重新在线播放
     */
    protected void retryPlay() {
        // Network and wifi-only rules are checked first; on success the current video is played
        // again with remote set to true.
        if (!NetUtil.isConnected(context)) {
            ToastUtil.showMessageRes(getApplicationContext(),
                    R.string.global_no_internet);
            dismissLoading();
        } else if (AccountManager.getInstance().isWifiOnly()
                && !NetUtil.isWifi(context)) {
            ToastUtil.showMessageRes(getApplicationContext(),
                    R.string.global_open_only_wifi);
            dismissLoading();
        } else {
            player.play(playList.getCurrentVideo(), true,
                    FrameConstants.rootPath, playList.getRtspUrl(),
                    AppConfig.getSid());
        }
    }

    /**
     * 加载视频
     */
    protected boolean loadVideo() {
        // The loading view appears first and every failing branch dismisses it; true is returned
        // only when play was called.
        boolean result = false;
        showLoading(getResources().getString(R.string.player_load_rtsp));
        // 网络等相关逻辑判断
        boolean remote = false;
        int current = playList.getRequestState();
        if (NetUtil.isConnected(context)) { // 有网络连接
            // With a network, request state 1 during tail playback plays remote, download status 1
            // plays locally, a non-empty RTSP url plays remote, and without a url the method
            // fails.
            if (current == 1 && player.isPlayingTail()) {
                remote = true;
            } else if (playList.getCurrentVideo().getDownloadStatus() == 1) {
                // 本地播放
            } else if (StringUtil.isNotEmpty(playList.getRtspUrl())) {
                remote = true;
            } else { // 无RTSP地址
                ToastUtil.showMessageRes(getApplicationContext(),
                        R.string.player_no_url);

                dismissLoading();
                return result;
            }
        } else {
            // Offline, only request state -1 fails here; any other state continues with remote
            // false.
            if (current == -1) {
                ToastUtil.showMessageRes(getApplicationContext(),
                        R.string.global_no_internet);
                dismissLoading();
                return result;
            }
        }
        // 仅wifi时不使用移动网络播放
        if (remote && AccountManager.getInstance().isWifiOnly()
                && !NetUtil.isWifi(context)) {
            // A remote source on a mobile network with wifi-only on is refused; local playback is
            // not affected by that setting.
            ToastUtil.showMessageRes(getApplicationContext(),
                    R.string.global_open_only_wifi);
            dismissLoading();
        } else {
            player.play(playList.getCurrentVideo(), remote,
                    FrameConstants.rootPath, playList.getRtspUrl(),
                    AppConfig.getSid());
            result = true;
        }
        return result;
    }

    @Override
    protected void onBackClick() {
        // BACK from the title bar pauses and opens the exit popup without the checks onKeyDown
        // applies.
        pausePlayback();
        this.showExitDialog();
    }

    @Override
    protected void onSpeedClick() {
        // Needs a ready player. Without CdelPlayer support a device tip is shown; a SystemPlayer
        // gets one of two tips depending on the account setting; otherwise the speed popup toggles
        // when isSpeedSupported allows it.
        if (player.isReady()) {
            if (!CPUUtils.isCdelPlayerSupport()) {
                ToastUtil.showMessageRes(getApplicationContext(),
                        R.string.player_device_not_support_speed);
            } else if (player.getClass().equals(SystemPlayer.class)
                    && !AccountManager.getInstance().isSystemPlayer()) {
                ToastUtil.showMessageRes(getApplicationContext(),
                        R.string.player_download_speed_off);
            } else if (player.getClass().equals(SystemPlayer.class)) {
                ToastUtil.showMessageRes(getApplicationContext(),
                        R.string.player_not_support_speed);
            } else {
                if (isSpeedSupported()) {
                    if (speedDialog != null && speedDialog.isShowing()) {
                        dismissSpeedDialog();
                    } else {
                        showSpeedDialog();
                    }
                } else {
                    ToastUtil.showMessageRes(getApplicationContext(),
                            R.string.player_device_not_support_speed);
                }
            }
        }
    }

    private void showSpeedDialog() {
        // The speed popup is created once and shown at the bottom right of the player frame.
        if (speedDialog == null) {
            speedDialog = new SpeedPopup(context, speedClickListener);
        }
        if (!speedDialog.isShowing()) {
            View view = findViewById(R.id.fl_player_layout);
            speedDialog.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        }
    }

    final void dismissSpeedDialog() {
        // The field is cleared after dismissal so the next show builds a new popup; an
        // IllegalArgumentException is only printed.
        try {
            if (speedDialog != null) {
                if (speedDialog.isShowing()) {
                    speedDialog.dismiss();
                    speedDialog = null;
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 滑动停止
     */
    @Override
    protected void onSlideEnd(BasePlayerActivity.TouchType sliderType) {
        // Volume and brightness gestures log their "start-end" percentages; resetting index 0 to
        // -1 makes the next gesture start a new range.
        volumeBrightnessLayout.setVisibility(View.GONE);
        if (sliderType == BasePlayerActivity.TouchType.VolumeTouch) {
            // 记录音量的变化
            String nvolumeRange = volumeRange[0] + "-" + volumeRange[1];
            try {
                ActionLogger.log(AppConfig.getUserId(),
                        cwareId, playList.getCurrentVideo().getVideoId(),
                        ActionType.VOLUME, player.getCurrentPosition() / 1000 + "", "", "",
                        nvolumeRange, "", getPlayType());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
            volumeRange[0] = -1;
        } else if (sliderType == BasePlayerActivity.TouchType.BrightTouch) {
            // 记录亮度的变化
            String sbrightnessRange = brightnessRange[0] + "-"
                    + brightnessRange[1];
            try {
                ActionLogger.log(AppConfig.getUserId(),
                        cwareId, playList.getCurrentVideo().getVideoId(),
                        ActionType.SET_COLOR, player.getCurrentPosition() / 1000 + "", "", "",
                        "", sbrightnessRange, getPlayType());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
            brightnessRange[0] = -1;
        }
        // A pending drag target is applied and cleared; a target of 0 is not applied.
        if (seekTarget > 0) {
            finishDrag();
            seekTarget = 0;
        }
        resetDragState();
    }

    /**
     * 滑动 屏幕
     */
    @Override
    protected void onSlideProgress(float per) {
        // The slide percentage is divided by 5 and then by 25 in seekByGesture, so per 50 moves
        // 50/125 = 0.4 of the duration.
        seekByGesture(per / 5);
    }

    /**
     * 更改声音
     */
    @Override
    protected void onVolumeChanged(int index, int total) {
        // The first event of a gesture sets both ends to the current percentage and later events
        // only move the end, e.g. 7 of 15 gives 7 × 100 / 15 = 46.
        volumeBrightnessLayout.setVisibility(View.VISIBLE);
        infoText.setText("声音");
        valueText.setText(index + "/" + total);
        if (volumeRange[0] == -1) {
            volumeRange[0] = index * 100 / total;
            volumeRange[1] = index * 100 / total;
        } else {
            volumeRange[1] = index * 100 / total;
        }
    }

    /**
     * 更改亮度
     */
    @Override
    protected void onBrightnessChanged(int index, int total) {
        // Same range rule as volume, kept in brightnessRange and logged as the color setting.
        volumeBrightnessLayout.setVisibility(View.VISIBLE);
        infoText.setText("亮度");
        valueText.setText(index + "/" + total);
        if (brightnessRange[0] == -1) {
            brightnessRange[0] = index * 100 / total;
            brightnessRange[1] = index * 100 / total;
        } else {
            brightnessRange[1] = index * 100 / total;
        }
    }

    /**
     * 进度条拖动结束
     */
    @Override
    protected void onSeekStop(SeekBar seekBar) {
        // The drag is logged with old and new seconds, then the player seeks to the bar's
        // millisecond progress and the paper follows.
        if (player.isReady()) {
            try {
                ActionLogger.log(AppConfig.getUserId(),
                        cwareId, playList.getCurrentVideo().getVideoId(),
                        ActionType.DRAG, player.getCurrentPosition() / 1000 + "",
                        seekBar.getProgress() / 1000 + "", "", "", "", getPlayType());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
            player.seekTo(seekBar.getProgress());
            syncStudyTime();
        }
    }

    @Override
    protected void onSeekStart(SeekBar seekBar) {
    }

    /**
     * 进度条变化
     */
    @Override
    protected void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser) {
        // The text follows the bar during a drag; an exception while formatting, such as with no
        // player, is swallowed.
        try {
            progressText.setText(TimeUtil.formatSeconds(progress / 1000) + "/"
                    + TimeUtil.formatSeconds(player.getDuration() / 1000));
            progressText.invalidate();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    protected void onSurfaceCreated(SurfaceHolder holder) {
        // The new holder and view are given to the player before the -3 state is sent and
        // loadVideo starts playback.
        this.surfaceHolder = holder;
        player.setSurfaceView(surfaceView);
        player.setSurfaceHolder(this.surfaceHolder);
        Logger.info(logTag, "surfaceCreated............");
        if (playerStateListener != null) {
            playerStateListener.onStateChanged(-3);
        }
        loadVideo();
    }

    @Override
    protected void onSurfaceDestroyed(SurfaceHolder holder) {
        Logger.info(logTag, "surfaceDestroyed..........");
        if (playerStateListener != null) {
            // The -2 state is sent and the player stopped, since it loses its surface.
            playerStateListener.onStateChanged(-2);
        }
        if (player != null) {
            player.stop();
        }
    }

    private void fillDownloadInfo(DownloadedVideo course) {
        // Each queued download carries the subject flag, the uid and the client id.
        course.setSubjectEnabled(DownloadServiceUtil.isSubjectEnabled(subjectId));
        course.setUid(AppConfig.getUid());
        course.setClientId(FrameConstants.getClientId());
    }

    private void openMajorChooser() {
        int majorId;
        try {
            // A major id that is not a number becomes -1, which opens nothing and only logs an
            // error.
            majorId = Integer.valueOf(AppConfig.getMajorId());
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            majorId = -1;
        }
        Intent intent = null;

        // Major id 65 opens the area list; any other valid id opens subject and course selection.
        if (65 == majorId) {
            intent = new Intent(context, MajorAreaListActivity.class);
            intent.putExtra("Major_Id", majorId);
            startActivity(intent);
        } else {
            if (-1 != majorId) {
                intent = new Intent(context,
                        ChooseSubjectAndCourseActivity.class);
                intent.putExtra("Major_Id", majorId);
                startActivity(intent);
            } else {
                Log.e("shop", "major id 错误!");
            }
        }
    }

    /**
     * 下载状态广播接收器
     */
    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast refreshes the downloader and updates only the current video; without
            // a current video it is ignored.
            int cmd = intent.getIntExtra("cmd", -1);
            downloadManager = DownloaderFactory.get();
            final DownloadedVideo video = playList.getCurrentVideo();
            if (video != null) {
                switch (cmd) {
                    case -1:
                        // Error codes 11 to 15 each show their own toast; every error, listed or
                        // not, then sets download status 4.
                        switch ((Integer) intent.getSerializableExtra("errorType")) {
                            case 11:
                                ToastUtil.showMessage(context, "下载完成处理异常，请尝试在【下载设置】中开启备用下载通道");
                                break;
                            case 12:
                                ToastUtil.showMessage(context, "下载超时");
                                break;
                            case 13:
                                ToastUtil.showMessage(context, "下载失败");
                                break;
                            case 14:
                                ToastUtil.showMessage(context, "下载地址或存储路径为空");
                                break;
                            case 15:
                                ToastUtil.showMessage(context, "默认下载路径所在SD卡空间不足");
                                video.setDownloadStatus(4);
                                break;
                            default:
                                break;
                        }
                        video.setDownloadStatus(4);
                        break;
                    case 0:
                        // A command 0 warns when offline and sets status 4 only when the status is
                        // above 1.
                        if (!NetUtil.isConnected(context)) {
                            ToastUtil.showMessage(context, "网络异常，取消全部下载");
                        }
                        if (video.getDownloadStatus() > 1) {
                            video.setDownloadStatus(4);
                        }
                        break;
                    case 8:
                        // Command 8 marks the video as downloaded: size equals download size,
                        // status 1, and the path comes from CourseQuery.
                        video.setDownloadSize(video.getSize());
                        video.setDownloadStatus(1);

                        String cwarePath = CourseQuery.getVideoPath(
                                cwareId, video.getVideoId());
                        video.setSavePath(cwarePath);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 下载listener实现
     */
    private class DownloadListener implements DownloadCallback {
        DownloadListener() {
            super();
        }

        @Override
        public void onProgress(DownloadTask downloadTask, int downloadSize) {
            // Writes the downloaded byte count into the download row with this courseware id and
            // row id.
            Object[] sqlParms = new Object[]{downloadSize,
                    downloadTask.getCwareId(), downloadTask.getId()};
            DatabaseHelper.getInstance().execSQL(
                    "update download set downloadsize = ? "
                            + "where cwareID = ? and _id = ?",
                    sqlParms);
        }

        @Override
        public void onSize(DownloadTask downloadTask, int size) {
            // Writes the total size into the same row.
            Object[] sqlParms = new Object[]{size, downloadTask.getCwareId(),
                    downloadTask.getId()};
            DatabaseHelper.getInstance().execSQL(
                    "update download set size = ? "
                            + "where cwareID = ? and _id = ?",
                    sqlParms);

        }

        @Override
        public void onComplete(DownloadTask downloadTask) {
            // 修改下载完成
            Object[] sqlParms = new Object[]{downloadTask.getCwareId(),
                    downloadTask.getId()};
            // Marks the row downloaded by copying size into downloadsize and setting isdownload to
            // 1.
            DatabaseHelper.getInstance()
                    .execSQL(
                            "update download set downloadsize = size"
                                    + ",isdownload = 1 "
                                    + "where cwareID = ? and _id = ?", sqlParms);
        }

        @Override
        public boolean onFileDownloaded(File file, DownloadTask downloadTask) {
            // 分别处理下载完的zip和mp4
            boolean isError = false;
            // Returns true on failure: a zip is unzipped into the courseware folder with the app
            // key and fails unless the result is 1; any other file is encrypted to videofile.dat.
            if (file.getName().contains(".zip")) {
                Logger.info(logTag, "下载完成，下载的是zip需要解压");
                final String filePath = file.getAbsolutePath();
                final String baseDir = CourseDownloadDao.getUnzipDir(downloadTask
                        .getCwareId());
                final int unzipResult = CwareSettings.unzip(getApplicationContext(),
                        filePath, baseDir, KeyUtil.getKey(getApplicationContext()));
                if (unzipResult != 1) {
                    isError = true;
                }
            } else {
                Logger.info(logTag, "下载完成，下载的不是zip需要处理");
                String baseDir = CourseDownloadDao.getVideoDir(downloadTask
                        .getCwareId());
                // A ZipExtractTask is created for the video folder, the task and the file's parent
                // path.
                new ZipExtractTask(getApplicationContext(), baseDir, downloadTask, file
                        .getParentFile().getPath());

                // 下载的mp4也加密成 videofile.dat ，并重命名为videofile.mp4
                File outFile = new File(file.getParent(), "videofile.dat");
                try {
                    // The stream is closed in finally even when encryption throws; any exception
                    // is logged and counted as failure.
                    InputStream in = new FileInputStream(file);
                    boolean flag;
                    try {
                        flag = EncryptUtil.encrypt(in, outFile,
                                KeyUtil.getKey(PlayController.this.getApplicationContext()));
                    } finally {
                        in.close();
                    }
                    // After a successful encryption the source file is deleted; a false result
                    // counts as failure.
                    if (flag) {
                        FileUtil.deleteFile(file.getAbsolutePath());
                        File file2 = new File(file.getParent(), file.getName());
                        file2.renameTo(new File(file.getParent(),
                                "videofile.mp4"));
                    } else {
                        isError = true;
                    }
                } catch (Exception e) {
                    Logger.info(logTag, "加密解密失败");
                    e.printStackTrace();
                    isError = true;
                }
            }

            return isError;
        }

        @Override
        public boolean shouldStop() {
            // Downloads stop only when the device is not on wifi and DownloadSettings is
            // wifi-only.
            boolean result = true;
            if (NetUtil.isWifi(getApplicationContext())
                    || !DownloadSettings.isWifiOnly()) {
                result = false;
            }
            return result;
        }

        @Override
        public void onUpdate(final DownloadTask downloadTask, int currentSize,
                             int totalSize, final ProgressListener downloadListener) {
            // Each progress update builds a DownloadProgressTask with the task, both sizes and the
            // progress listener.
            new DownloadProgressTask(getApplicationContext(), logTag, downloadTask,
                    currentSize, totalSize, downloadListener);
        }
    }
}
