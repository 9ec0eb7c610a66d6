/*
 * Wraps a native media engine as a live and on-demand player. Java methods forward playback
 * commands to native methods, and native code calls back through static methods that unwrap a weak
 * reference and post events to a Handler on the creating thread's looper. For sources that match
 * the live host suffix checked in setDataSource, prepareAsync first blocks for up to three seconds
 * on a scheduling request that returns up to two pull addresses and buffer tactics, checks the
 * tactics against fixed ranges, and then hands the chosen address to native code. After the
 * prepared event, timers poll native statistics every second, adjust jitter and buffer sizes, and
 * batch samples into reports, while a one-shot timer posts a connection status. An error before
 * the first prepare makes the handler retry once with the second address.
 */
package com.netease.neliveplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.netease.neliveplayer.annotations.AccessedByNative;
import com.netease.neliveplayer.annotations.CalledByNative;
import com.netease.neliveplayer.proxy.GslbCallback;
import com.netease.neliveplayer.proxy.GslbFetcher;
import com.netease.neliveplayer.proxy.HttpRequest;
import com.netease.neliveplayer.proxy.NEGslbOutParam;
import com.netease.neliveplayer.proxy.TacticsFetcher;
import com.netease.neliveplayer.proxy.TacticsParser;
import com.netease.neliveplayer.proxy.TacticsRules;
import com.netease.neliveplayer.util.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidParameterException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built on MediaPlayerBase, whose notify methods deliver every listener callback made here.
 */
public final class NEMediaPlayer extends MediaPlayerBase {
    /**
     * Bound at construction to the caller's looper, or else to the main looper. It is null when
     * neither exists, and postEventFromNative then drops native events.
     */
    private PlayerEventHandler mEventHandler;
    /**
     * Static, so every instance shares one application context. Each prepareAsync call sets it,
     * the static broadcast in sendNoRecordPermissionEvent reads it, and it is null until some
     * instance has been prepared.
     */
    private static Context mContext;
    private SurfaceHolder mSurfaceHolder;
    private TelephonyManager mTelephoneManager;
    /**
     * Toggled by onVideoRelease so that the release broadcast goes out on alternate calls;
     * prepareAsync clears it.
     */
    private static boolean mReleaseSuccess = false;
    /**
     * Set by release. The timer tasks check it so they stop calling native code once the player is
     * released.
     */
    private boolean mRelease = false;
    /**
     * Mirrors the hardware decoder choice. It is reported to the statistics reporter and updated
     * from the decoder-open info event.
     */
    private boolean mMediaCodecOn = false;
    private static final String TAG = NEMediaPlayer.class.getName();

    /**
     * Static monitor shared by all instances, taken around the buffering-end report in the event
     * handler.
     */
    private static final byte[] mLock = new byte[0];
    /**
     * Race flag between buffering start and end. It is set false at start, and whichever of the
     * delayed start report and the end event sets it first decides what listeners see.
     */
    private AtomicBoolean timeOut = new AtomicBoolean(false);

    /**
     * Default loader, used when loadLibrariesOnce is given no LogListener.
     */
    private static final LogListener sLocalLibLoader = new LocalLibLoader();
    /**
     * Volatile flags read and written under the class lock, so through the Once methods the
     * libraries load, and native_init runs, at most once per process.
     */
    private static volatile boolean mIsLibLoaded = false;
    private static volatile boolean mIsNativeInitialized = false;

    /**
     * Handle of the native player, set on the native side. The event handler ignores messages
     * while it is zero.
     */
    @AccessedByNative
    private long mNativeMediaPlayer;
    /**
     * Marked AccessedByNative: these fields are kept for the native side, so their names and types
     * should not change.
     */
    @AccessedByNative
    private int mNativeSurfaceTexture;
    @AccessedByNative
    private int mListenerContext;
    @AccessedByNative
    private long mNativeMediaDataSource;

    /**
     * The screen is kept on only when this and mStayAwake are both true, and only through a
     * SurfaceHolder.
     */
    private boolean mScreenOnWhilePlaying;
    private boolean mStayAwake;

    private PowerManager.WakeLock mWakeLock = null;
    private ConnectivityManager mConnectivityManager;

    /**
     * Event codes that native code sends as the what argument of postEventFromNative;
     * PlayerEventHandler switches on them.
     */
    private static final int MEDIA_NOP = 0;
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_BUFFERING_DURATION = 6;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    private static final int MEDIA_VIDEO_PARSE_ERROR = 800;
    private static final int MEDIA_TIMED_TEXT = 99;
    protected static final int MEDIA_SET_VIDEO_SAR = 10001;
    /**
     * MEDIA_INFO extra code that makes postEventFromNative call start before it queues the event.
     */
    private static final int NELP_STARTED_AS_NEXT = 2;

    /**
     * Video size and sample aspect ratio, updated by the size and SAR events and passed together
     * to notifyOnVideoSizeChanged.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;
    /**
     * Tactic values copied in by onDownTacticsFinished. The video ones are range-checked in
     * prepareAsync before they reach _setBufferParam; the audio ones pass through unchecked.
     */
    private int mFlushBufferDurationH;
    private int mFlushBufferDurationM;
    private int mFlushBufferDurationL;
    private int mABufferTime;
    private int mAJitterBufferSize;
    private int mAJitterBufferMin;
    private int mAJitterBufferMax;
    private int mAJitterBufferUpDuration;
    private int mAJitterBufferDownDuration;
    private int mAJitterBufferUpH;
    private int mAJitterBufferUpL;
    private int mAJitterBufferDown;
    private int mAFlushBufferSize;
    private int mAFlushBufferDurationH;
    private int mAFlushBufferDurationM;
    private int mAFlushBufferDurationL;
    private int mJitterBufferSize;
    private int mJitterBufferMin;
    private int mJitterBufferMax;
    private int mJitterBufferUpDuration;
    private int mJitterBufferDownDuration;
    private int mJitterBufferUpH;
    private int mJitterBufferUpL;
    private int mJitterBufferDown;
    private int mFlushBufferSize;
    private int mBufferTime;
    private int mLaunchDelay;

    /**
     * Seconds between samples taken by SendLogTask. Each report array holds
     * SEND_STATISTICS_LOG_INTERVAL / mStatisticsInterval entries, which is 60 with the value 1.
     */
    private int mStatisticsInterval = 1;
    private boolean mBCenterSchedule;
    /**
     * Each On flag records that its matching Timer was scheduled, so cancelStatics and release
     * cancel only timers that exist.
     */
    private boolean mAdjustJitterBufferTimerOn;
    private boolean mAdjustBufferSizeTimerOn;
    private Timer mtAdjustJitterBufferTask;
    private Timer mtAdjustBufferSizeTask;
    /**
     * Buffering durations from the native event. They are sent with each report and then cleared.
     */
    private ArrayList<String> mBufferingDurationArray;
    public int mBufferingDuration;
    /**
     * Set from the scheme in setDataSource; setPlaybackTimeout uses them to choose which timeout
     * option to set.
     */
    private boolean isHTTP;
    private boolean isRTMP;
    TacticsRules mSDKParams;
    /**
     * Scheduling result filled by the fetch in getDownTactics. parsePullUrls writes its CDN type,
     * and dealGslbResponse reads its rules.
     */
    NEGslbOutParam mOutParam;
    private ControlMessageListener mOnControlMessageListener;
    private MediaCodecSelectListener mOnMediaCodecSelectListener;
    private NativeInvokeListener mOnNativeInvokeListener;
    private Statistics mStatistics;
    private File mAppFileDirectory;

    private boolean mStatisticsTimerOn = false;
    private boolean mSendLogTaskOn = false;
    private Timer mtSendLogTask;
    private NEStatisticsReporter mNeStatisticsLog;
    /**
     * Eight counters filled by _GetStatisticsData. getStatisticsData names each index, and sendLog
     * samples the first six.
     */
    private int mStatisticsArray[] = new int[8];
    /**
     * Parallel per-sample arrays, allocated once in setStatisticsLog. mNum is the next slot to
     * fill and wraps at the report size.
     */
    private long mStatisticsPrintTimeArray[];
    private int mStatisticsVideoReceiveFrameRateArray[];
    private int mStatisticsVideoReceiveBitRateArray[];
    private int mStatisticsVideoPlayFrameRateArray[];
    private int mStatisticsAudioReceiveBitRateArray[];
    private int mStatisticsBlockNumberArray[];
    private int mStatisticsFlushBufferNumberArray[];
    private int mNum;
    /**
     * Seconds covered by one statistics report.
     */
    public final int SEND_STATISTICS_LOG_INTERVAL = 60;
    private boolean mSendStatisticsLog = false;
    private boolean mConnStatusTimerOn = false;
    /**
     * Connection status code sent by ConnectionStatusTask: 1 after prepare, 2 on an error before
     * prepare.
     */
    private int mConnection = 0;
    /**
     * Default CDN type label passed to the statistics reporter.
     */
    private String mCdnType = "ws";

    /**
     * True after the first prepared event. It decides whether an error retries, reports status 2,
     * or cancels statistics.
     */
    private boolean mPrepared = false;
    private boolean isNeteaseURL = false;
    private boolean isNeteaseLiveURL = false;
    private String mDataSource;
    private String mMediaFileName;
    /**
     * Number of pull addresses in the scheduling reply; the error fallback runs only when there is
     * more than one.
     */
    private int cdnCount = 1;
    /**
     * Set after the single fallback to the second address so that it is not tried again.
     */
    private boolean urlSwitched = false;
    private Timer mtStatisticsTask;
    private Timer mtConnStatusTask;

    /**
     * Creation time in milliseconds, kept as a string for the statistics reporter.
     */
    private String mCreateTime;
    private String mRequestID;
    private String mTxtFilePath;
    private String mHostPullUrl;
    private boolean mtGetDownTacticsSuccess = false;
    private boolean mtGetDownTacticsFinished = false;
    /**
     * Gates the tactics block in prepareAsync. onDownTacticsFinished sets it and
     * onDownTacticsError clears it.
     */
    private boolean mUseDownTactics = false;
    private boolean bGetDownTacticsStart = false;
    private String mLogPath = null;
    private String mLogJavaPath;
    private String mLogJNIPath;
    /**
     * Threshold level: a message is written only when this value is at or below the message's
     * level, so 3 logs debug, info and error.
     */
    private int mLogLevel = 3;
    private FileLogger mNELogUtil;
    private boolean libload_flag = false;
    private boolean nativeInit_flag = false;
    /**
     * Timestamp pattern for the native log file name built in setLogPath.
     */
    private DateFormat formatter_file_name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);


    /**
     * Pull addresses and their CDN type labels from the scheduling reply, CDN_NUM slots each.
     * Index 0 is used first, and index 1 is used by switchUrl.
     */
    private String[] GSLBPullUrl;
    private boolean[] GSLBResolved;
    private String[] GSLBCdnType;

    /**
     * Broadcast action sent by sendNoRecordPermissionEvent.
     */
    public static final String NELP_RELEASE_SUCCESS = "NELP_RELEASE_SUCCESS";
    public static final String SDK_VERSION = "v1.2.3-and"; // SDK版本号
    public static final String VERSION = "v1.2.3";

    /**
     * Log levels compared against mLogLevel before each write.
     */
    private static final int NELP_LOG_DEBUG = 3;
    private static final int NELP_LOG_INFO = 4;
    private static final int NELP_LOG_ERROR = 6;

    /**
     * Option categories passed as the first argument of setOption.
     */
    public final int OPT_CATEGORY_FORMAT = 1;
    public final int OPT_CATEGORY_CODEC = 2;
    public final int OPT_CATEGORY_SWS = 3;
    public final int OPT_CATEGORY_PLAYER = 4;
    public final int SDL_FCC_YV12 = 0x32315659; // YV12
    public final int SDL_FCC_RV16 = 0x36315652; // RV16
    public final int SDL_FCC_RV32 = 0x32335652; // RV32

    /**
     * Property ids for _getPropertyFloat and _getPropertyLong. The getters below pass each one
     * with a default value.
     */
    public final int PROP_FLOAT_VIDEO_DECODE_FRAMES_PER_SECOND = 10001;
    public final int PROP_FLOAT_VIDEO_OUTPUT_FRAMES_PER_SECOND = 10002;
    public final int FFP_PROP_FLOAT_PLAYBACK_RATE = 10003;

    public final int FFP_PROP_INT64_SELECTED_VIDEO_STREAM = 20001;
    public final int FFP_PROP_INT64_SELECTED_AUDIO_STREAM = 20002;
    public final int FFP_PROP_INT64_VIDEO_DECODER = 20003;
    public final int FFP_PROP_INT64_AUDIO_DECODER = 20004;
    /**
     * Values that getVideoDecoder can return.
     */
    public final int FFP_PROPV_DECODER_UNKNOWN = 0;
    public final int FFP_PROPV_DECODER_AVCODEC = 1;
    public final int FFP_PROPV_DECODER_MEDIACODEC = 2;
    public final int FFP_PROPV_DECODER_VIDEOTOOLBOX = 3;
    public final int FFP_PROP_INT64_VIDEO_CACHED_DURATION = 20005;
    public final int FFP_PROP_INT64_AUDIO_CACHED_DURATION = 20006;
    public final int FFP_PROP_INT64_VIDEO_CACHED_BYTES = 20007;
    public final int FFP_PROP_INT64_AUDIO_CACHED_BYTES = 20008;
    public final int FFP_PROP_INT64_VIDEO_CACHED_PACKETS = 20009;
    public final int FFP_PROP_INT64_AUDIO_CACHED_PACKETS = 20010;
    /**
     * Number of pull addresses kept from the scheduling reply.
     */
    private final int CDN_NUM = 2;

    // 构造函数
    public NEMediaPlayer() {
        // Delegates to the loader constructor, then sets the directory where getRandomDevice keeps
        // its device-id file; the other constructor leaves that directory unset.
        this(sLocalLibLoader);
        mAppFileDirectory = Environment.getExternalStorageDirectory();
    }

    public NEMediaPlayer(LogListener libLoader) {
        initPlayer();
    }

    private void initPlayer() {
        // Kept as a string for the statistics reporter.
        mCreateTime = Long.toString(System.currentTimeMillis());
        // Loads the three native libraries in this order and runs native_init before any native
        // call is made on this instance.
        if (!libload_flag) {
            NEUtils.loadLibrary(mContext, "nelpengine");
            NEUtils.loadLibrary(mContext, "nelprender");
            NEUtils.loadLibrary(mContext, "neliveplayer");
            libload_flag = true;
        }
        if (!nativeInit_flag) {
            native_init();
            nativeInit_flag = true;
        }

        // Picks the caller's looper when it has one, else the main looper, so listener callbacks
        // run on that thread.
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new PlayerEventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new PlayerEventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // Passes only a weak reference, so native code does not keep the player alive; the static
        // callbacks unwrap it and return or throw once it is collected. The handler is created
        // first because postEventFromNative drops events while it is null.
        native_setup(new WeakReference<NEMediaPlayer>(this));
    }

    /**
     * Calls the loader's onLog once per process for each library name, guarded by the class lock
     * and the volatile flag. A null loader falls back to sLocalLibLoader.
     */
    public static void loadLibrariesOnce(LogListener libLoader) {
        synchronized (NEMediaPlayer.class) {
            if (!mIsLibLoaded) {
                if (libLoader == null) {
                    libLoader = sLocalLibLoader;
                }
                libLoader.onLog("nelpengine");
                libLoader.onLog("nelprender");
                libLoader.onLog("neliveplayer");
                mIsLibLoaded = true;
            }
        }
    }

    /**
     * Same once-per-process pattern, applied to native_init.
     */
    private static void initNativeOnce() {
        synchronized (NEMediaPlayer.class) {
            if (!mIsNativeInitialized) {
                native_init();
                mIsNativeInitialized = true;
            }
        }
    }

    // 判断网络类型
    private boolean isFastMobileNetwork() {
        // Any failure reading the network type, including a null telephony manager, counts as
        // fast.
        int networkType;
        try {
            networkType = mTelephoneManager.getNetworkType();
        } catch (Exception e) {
            return true;
        }
        // 1xRTT, CDMA, EDGE, GPRS, IDEN and unlisted types count as slow. The EVDO types, the HSPA
        // family, UMTS, EHRPD and LTE count as fast.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            default:
                return false;
        }
    }

    // 基本操作接口定义

    /*
     * 设置播放url
     * @return 成功返回0，输入地址错误返回-1
     */
    @Override
    public final int setDataSource(String uri) {
        // Returns -1 for null input or a refused live address and 0 otherwise. Other schemes are
        // accepted but leave isRTMP and isHTTP as they were.
        int setRet = -1;
        if (uri == null) {
            if (mNELogUtil != null)
                mNELogUtil.writeLog(NELP_LOG_ERROR, "输入的地址为空啦！！！请重新输入", "error");
            return setRet;
        }

        if (uri.contains(".live.126.net")) {
            String flag = uri.substring(7, 8);
            if (uri.startsWith("rtmp") && (flag != null) && flag.equals("p")) {
                if (mNELogUtil != null)
                    mNELogUtil.writeLog(NELP_LOG_ERROR, "请使用正确的拉流地址拉流，不要用推流地址拉流！", "error");
                return setRet;
            }

        }

        if (uri.startsWith("rtmp")) {
            isRTMP = true;
            isHTTP = false;
        } else if (uri.startsWith("http")) {
            isHTTP = true;
            isRTMP = false;
        }

        // These flags are only ever set here; release clears them.
        if (uri.contains(".live.126.net") || uri.contains(".vod.126.net")) {
            isNeteaseURL = true;
        }

        if (uri.contains(".live.126.net")) {
            isNeteaseLiveURL = true;
        }

        // mMediaFileName starts as the given address, and prepareAsync may replace it with the
        // first scheduled address.
        mDataSource = uri;

        mMediaFileName = uri;

        setRet = 0;

        return setRet;
    }

    @Override
    public final String getDataSource() {
        return mDataSource;
    }

    /**
     * 异步准备播放
     */
    @Override
    public final void prepareAsync(Context ctx) {
        // Requires a successful setDataSource first, because mDataSource is dereferenced without a
        // null check.
        mRelease = false;
        mReleaseSuccess = false;
        // Stores the application context, not the caller's context, in the static field.
        mContext = ctx.getApplicationContext();

        if (mDataSource.contains(".live.126.net")) {
            // Blocks the calling thread for up to about three seconds while waiting for the
            // scheduling reply.
            NEGslbOutParam res = getDownTactics(mDataSource, mContext);
            if (res != null) {
                mRequestID = res.requestId;
                parsePullUrls(res);

                // Only the first address is used now; the second is kept for the error fallback.
                if (GSLBPullUrl[0] != null) {
                    mMediaFileName = GSLBPullUrl[0];
                }
            }
        }

        // getNetWorkType needs mConnectivityManager to be set here. getDeviceID and getOperators
        // fall back on their own when the telephony manager is null.
        mTelephoneManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        mConnectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Fixed options for every stream: reconnect on, frame dropping 0, loop-filter skipping 0.
        NEMediaPlayer.this.setOption(OPT_CATEGORY_FORMAT, "reconnect", 1);
        NEMediaPlayer.this.setOption(OPT_CATEGORY_PLAYER, "framedrop", 0);
        NEMediaPlayer.this.setOption(OPT_CATEGORY_CODEC, "skip_loop_filter", 0);

        // Copies the tactics from the reply into fields, or marks them as failed, before the range
        // checks below read them.
        if (mDataSource.contains(".live.126.net")) {
            dealGslbResponse(mOutParam);
        }

        // Allocates the report arrays now so that SendLogTask has them once the prepared event
        // starts it.
        if (isNeteaseURL) {
            setStatisticsLog(ctx, true);
        }


        if (mLogLevel  <= NELP_LOG_INFO && mNELogUtil != null)
            mNELogUtil.writeLog(NELP_LOG_INFO,"mUseDownTactics = "+ mUseDownTactics,"info");
        if (mUseDownTactics) {
            // Launch delay and buffer time apply only when the delay is below the buffer time, and
            // each must also be within its own range. For example, 500 and 3000 set both, while
            // 3000 and 3000 set neither.
            if (mLaunchDelay < mBufferTime) {
                if (mLaunchDelay >= 100 && mLaunchDelay <= 10000) {
                    _setLaunchDelay(mLaunchDelay);
                }
                if (mBufferTime >= 1000 && mBufferTime < 20000) {
                    _setBufferTime(mBufferTime);
                }
            }

            // Every video tactic must fall in its range (a flush size of 0 is allowed), min must
            // be below max, and size must lie between them. Size 3000 with min 2000 and max 6000
            // passes; size 1500 with min 2000 fails the last test, and nothing is sent.
            if (mJitterBufferSize >= 1000 && mJitterBufferSize <= 10000) {
                if (mJitterBufferMin >= 1000  && mJitterBufferMin <= 4000) {
                    if (mJitterBufferMax >= 4000 && mJitterBufferMax <= 10000) {
                        if (mJitterBufferUpDuration >= 3000 && mJitterBufferUpDuration <= 10000) {
                            if (mJitterBufferDownDuration >= 5000 && mJitterBufferDownDuration <= 15000) {
                                if (mJitterBufferUpH >= 5 && mJitterBufferUpH <= 50) {
                                    if (mJitterBufferUpL >= 5 && mJitterBufferUpL <= 30) {
                                        if (mJitterBufferDown >= 5 && mJitterBufferDown <= 30) {
                                            if (mFlushBufferSize == 0 || (mFlushBufferSize >= 1000 && mFlushBufferSize <= 10000)) {
                                                if (mFlushBufferDurationH >= 10000 && mFlushBufferDurationH <= 60000) {
                                                    if (mFlushBufferDurationM >= 8000 && mFlushBufferDurationM <= 30000) {
                                                        if (mFlushBufferDurationL >= 5000 && mFlushBufferDurationL <= 20000) {
                                                            if (mJitterBufferMin < mJitterBufferMax && mJitterBufferSize >= mJitterBufferMin && mJitterBufferSize <= mJitterBufferMax)
                                                                _setBufferParam(mJitterBufferSize, mJitterBufferMin, mJitterBufferMax,
                                                                        mJitterBufferUpDuration, mJitterBufferDownDuration,
                                                                        mJitterBufferUpH, mJitterBufferUpL, mJitterBufferDown, mFlushBufferSize,
                                                                        mFlushBufferDurationH, mFlushBufferDurationM, mFlushBufferDurationL,
                                                                        mABufferTime, mAJitterBufferSize, mAJitterBufferMin, mAJitterBufferMax,
                                                                        mAJitterBufferUpDuration, mAJitterBufferDownDuration,
                                                                        mAJitterBufferUpH, mAJitterBufferUpL, mAJitterBufferDown, mAFlushBufferSize,
                                                                        mAFlushBufferDurationH, mAFlushBufferDurationM, mAFlushBufferDurationL);
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }

        // An IOException from the native source call is only printed, and _prepareAsync still
        // runs.
        try {
            _setDataSource(mMediaFileName, null, null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns at once; the outcome arrives as MEDIA_PREPARED or MEDIA_ERROR through the event
        // handler.
        _prepareAsync();
    }

    @Override
    public final native long getCurrentPosition();

    @Override
    public final native long getDuration();

    @Override
    public final native long getPlayableDuration();

    @Override
    public final native boolean isPlaying();

    @Override
    public final native void seekTo(long msec);

    /**
     * 开始播放直播流
     */
    @Override
    public final void start() {
        // Marks the player awake before starting, so the SurfaceHolder keeps the screen on when
        // setScreenOnWhilePlaying(true) was called.
        stayAwake(true);
        _start();
    }

    /*
     * 停止播放直播流
     */
    @Override
    public final void stop() {
        stayAwake(false);
        _stop();
    }

    @Override
    public final void pause() {
        stayAwake(false);
        _pause();
    }

    /*
     * Releases resources associated with this NELivePlayer object. It is
     * considered good practice to call this method when you're done using the
     * NELivePlayer. In particular, whenever an Activity of an application is
     * paused, this method should be invoked.
     */
    @Override
    public final void release() {
        // Clears the keep-screen-on state, then cancels each scheduled timer before the native
        // release.
        stayAwake(false);
        updateSurfaceScreenOn();

        resetListeners();
        if (mStatisticsTimerOn) {
            mtStatisticsTask.cancel();
            mStatisticsTimerOn = false;
        }

        if (mSendLogTaskOn) {
            mtSendLogTask.cancel();
            mSendLogTaskOn = false;
        }

        if (mAdjustJitterBufferTimerOn) {
            mtAdjustJitterBufferTask.cancel();
            mAdjustJitterBufferTimerOn = false;
        }

        if (mAdjustBufferSizeTimerOn) {
            mtAdjustBufferSizeTask.cancel();
            mAdjustBufferSizeTimerOn = false;
        }

        if (mConnStatusTimerOn) {
            mtConnStatusTask.cancel();
            mConnStatusTimerOn = false;
        }

        _release();
        // Returns the per-stream flags and counters to the values a new player starts with.
        mRelease = true;
        mTelephoneManager = null;
        mConnectivityManager = null;
        mWakeLock = null;
        mSurfaceHolder = null;
        bGetDownTacticsStart = false;
        mtGetDownTacticsFinished = false;
        mtGetDownTacticsSuccess = false;
        libload_flag = false;
        nativeInit_flag = false;
        mPrepared = false;
        mConnection = 0;
        isNeteaseURL = false;
        isNeteaseLiveURL = false;
        urlSwitched = false;
        cdnCount = 1;

    }

    @Override
    public final void reset() {
        stayAwake(false);
        _reset();
        // make sure none of the listeners get called anymore
        mEventHandler.removeCallbacksAndMessages(null);
        // The video size reads zero until the next size event.
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    private native void _setVideoSurface(Surface surface);

    private native void _release();

    private native void _reset();

    private native void _setLoopCount(int loopCount);

    private native int _getLoopCount();

    private native float _getPropertyFloat(int id, float defaultValue);

    private native long _getPropertyLong(int id, long defaultValue);

    public static native void native_setLogLevel(int level);

    /**
     * Applies all tactics at once. The argument order matches prepareAsync's call: video values
     * first, then audio.
     */
    public final native void _setBufferParam(int jitterBufferSize, int jitterBufferMin, int jitterBufferMax,
                                             int jitterBufferUpDuration, int jitterBufferDownDuration,
                                             int jitterBufferUpH, int jitterBufferUpL, int jitterBufferDown, int flushBufferSize,
                                             int flushBufferDurationH, int flushBufferDurationM, int flushBufferDurationL,
                                             int aBufferTime, int aJitterBufferSize, int aJitterBufferMin, int aJitterBufferMax,
                                             int aJitterBufferUpDuration, int aJitterBufferDownDuration,
                                             int aJitterBufferUpH, int aJitterBufferUpL, int aJitterBufferDown, int aFlushBufferSize,
                                             int aFlushBufferDurationH, int aFlushBufferDurationM, int aFlushBufferDurationL);

    /**
     * Called every second by the adjust timer tasks until the player is released.
     */
    public final native void _AdjustJitterBuffer();

    public final native void _AdjustBufferSize();

    /**
     * Fills the given array; getStatisticsData passes the eight-slot mStatisticsArray.
     */
    public final native void _GetStatisticsData(int[] statisticsArray);

    public final native String _getVersion();

    private native void _setLogPath(String path);

    public final native boolean _getSnapshot(Bitmap bm);

    private native void _setOption(int category, String name, String value);

    private native void _setOption(int category, String name, long value);

    private native void _setLaunchDelay(int launchDelay);

    private native void _setBufferTime(int bufferTime);

    private native void _setLogLevel(int level);

    private native void _setPlaybackSpeed(float speed);

    private native void _setPropertyFloat(int id, float value);

    private native void _setPropertyLong(int id, long value);

    public final native int getAudioSessionId();

    /**
     * Every caller here passes keys and values as null.
     */
    private native void _setDataSource(String uri, String[] keys, String[] values) throws IOException;

    /**
     * Receives the weak reference that comes back as weakThiz in the static callbacks.
     */
    private native void native_setup(Object MediaPlayer_this);

    private native void native_finalize();

    private native void native_message_loop(Object mediaplayer_ref);

    public final native void _setMute(boolean mute);

    private native Bundle _getMediaMeta();

    private static native String _getColorFormatName(int mediaCodecId);

    public final native void _prepareAsync();

    private native void _start() throws IllegalStateException;

    private native void _stop() throws IllegalStateException;

    private native void _pause() throws IllegalStateException;

    private native void _setBufferStrategy(int bufferStrategy);

    private native String _getVideoCodecInfo();

    private native String _getAudioCodecInfo();

    private native float[] _getAudioQueue();

    private static native void native_init();

    /**
     * Native request hook that returns true when a request is handled. A NativeInvokeListener that
     * intercepts claims every request; otherwise only the case below is answered, by writing url
     * into args. A missing or collected player throws IllegalStateException.
     */
    @CalledByNative
    private static boolean onNativeInvoke(Object weakThiz, int what, Bundle args) {
        Log.i(TAG, String.format(Locale.US, "onNativeInvoke %d", what));
        if (weakThiz == null || !(weakThiz instanceof WeakReference)) {
            throw new IllegalStateException("<null weakThiz>.onNativeInvoke()");
        }
        NEMediaPlayer player = (NEMediaPlayer) ((WeakReference) weakThiz).get();
        if (player == null) {
            throw new IllegalStateException("<null weakPlayer>.onNativeInvoke()");
        }

        NativeInvokeListener invokeListener = player.mOnNativeInvokeListener;
        if (invokeListener != null && invokeListener.interceptInvoke()) {
            return true;
        }

        switch (what) {
            // asks the control message listener for the URL of a segment
            case 65536: {
                ControlMessageListener controlListener = player.mOnControlMessageListener;
                if (controlListener == null) {
                    return false;
                }
                // A missing segment_index reads as -1 and is refused like any other negative
                // index.
                int segmentIndex = args.getInt("segment_index", -1);
                if (segmentIndex < 0) {
                    throw new InvalidParameterException("onNativeInvoke(invalid segment index)");
                }
                // A null URL is thrown as a RuntimeException wrapping an IOException, rather than
                // being returned as false.
                String newUrl = controlListener.getSegmentUrl();
                if (newUrl == null) {
                    throw new RuntimeException(new IOException("onNativeInvoke() = <NULL newUrl>"));
                }
                args.putString("url", newUrl);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Native code asks which decoder to use. Returns null when the player is gone, and falls back
     * to DefaultMediaCodecSelector when no listener is set.
     */
    @CalledByNative
    private static String onSelectCodec(Object weakThiz, String mimeType, int profile, int level) {
        if (weakThiz == null || !(weakThiz instanceof WeakReference)) {
            return null;
        }
        NEMediaPlayer player = (NEMediaPlayer) ((WeakReference) weakThiz).get();
        if (player == null) {
            return null;
        }
        MediaCodecSelectListener listener = player.mOnMediaCodecSelectListener;
        if (listener == null) {
            listener = DefaultMediaCodecSelector.INSTANCE;
        }
        return listener.selectCodec(mimeType, profile, level);
    }

    /**
     * Runs on native threads; each event is copied into a Message so listeners run on the
     * handler's looper.
     */
    @CalledByNative
    private static void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, Object obj) {
        if (weakThiz == null) {
            return;
        }
        NEMediaPlayer player = (NEMediaPlayer) ((WeakReference) weakThiz).get();
        if (player == null) {
            return;
        }
        // This one info code also starts playback directly on the calling thread, before the event
        // is queued.
        if (what == MEDIA_INFO && arg1 == NELP_STARTED_AS_NEXT) {
            player.start();
        }
        if (player.mEventHandler != null) {
            Message m = player.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            player.mEventHandler.sendMessage(m);
        }
    }

    /**
     * Alternates: the first call after prepareAsync broadcasts and sets the flag, the next call
     * only clears it, and the third broadcasts again.
     */
    private static void onVideoRelease() {
        if (!mReleaseSuccess) {
            NEMediaPlayer.sendNoRecordPermissionEvent();
            mReleaseSuccess = true;
        } else {
            mReleaseSuccess = false;
        }
    }

    private static void sendNoRecordPermissionEvent() {
        try {
            // Uses the static context. Any exception, including a null context before the first
            // prepare, is logged rather than thrown.
            mContext.sendBroadcast(new Intent(NELP_RELEASE_SUCCESS));
        } catch (Exception e) {
            Log.e(TAG, "send release source success notification failed: " + e.getMessage());
        }
    }

    public final int getRandomNum(int min, int max) {
        // Computes nextInt(max) % (max - min + 1) + min. With min 0 and max 9999, nextInt gives
        // 0..9998, the modulus by 10000 leaves that unchanged, and the results are 0..9998.
        Random r = new Random();
        return r.nextInt(max) % (max - min + 1) + min;
    }

    private String getRandomDevice() {
        String sDeviceID;
        // File path inside the directory set by the no-argument constructor.
        mTxtFilePath = mAppFileDirectory + "/deviceId.txt";
        try {
            sDeviceID = readSDFile(mTxtFilePath);
        } catch (IOException e) {
            sDeviceID = null;
            e.printStackTrace();
        }
        // readSDFile returns the text null when the file is absent, which triggers a new id. An
        // IOException leaves a real null, and that is returned.
        if ("null".equals(sDeviceID)) {
            int num1 = getRandomNum(0, 9999);
            int num2 = getRandomNum(0, 9999);
            int num3 = getRandomNum(0, 9999);
            int num4 = getRandomNum(0, 999);

            // The numbers are joined without padding, so the length varies: 12, 345, 6789 and 0
            // give 1234567890.
            sDeviceID = Integer.toString(num1) + Integer.toString(num2) + Integer.toString(num3) + Integer.toString(num4);
            try {
                // Stored so the same id is read back next time; a write failure is only printed.
                writeSDFile(mTxtFilePath, sDeviceID);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return sDeviceID;
    }

    public final String getDeviceID() {
        String deviceID;

        // Falls back to the stored random id when there is no telephony manager, when the id is
        // null, or when the call throws.
        if (mTelephoneManager != null) {
            try {
                deviceID = mTelephoneManager.getDeviceId();
                if (deviceID == null) {
                    deviceID = getRandomDevice();
                }

            } catch (Exception e) {
                deviceID = getRandomDevice();
            }
        } else {
            deviceID = getRandomDevice();
        }

        return deviceID;
    }

    public final String getSessionID() {
        // Eight fresh random numbers joined unpadded, so every call returns a new value.
        int num1 = getRandomNum(0, 9999);
        int num2 = getRandomNum(0, 9999);
        int num3 = getRandomNum(0, 9999);
        int num4 = getRandomNum(0, 9999);
        int num5 = getRandomNum(0, 9999);
        int num6 = getRandomNum(0, 9999);
        int num7 = getRandomNum(0, 9999);
        int num8 = getRandomNum(0, 9999);
        String sessionID = Integer.toString(num1) + Integer.toString(num2) + Integer.toString(num3) + Integer.toString(num4) + Integer.toString(num5) + Integer.toString(num6) + Integer.toString(num7) + Integer.toString(num8);

        return sessionID;
    }

    public static String getColorFormatName(int mediaCodecId) {
        return _getColorFormatName(mediaCodecId);
    }

    @Override
    public final String getVersion() {
        // Returns the Java constant, not the native _getVersion.
        return VERSION;
    }

    @Override
    public final void setLogLevel(int level) {
        // Kept in Java for the log gates and also sent to native code.
        mLogLevel = level;
        _setLogLevel(level);
    }

    @Override
    public final void setLogPath(int logLevel, String path) {
        // The path is joined directly with java/ and jni/, so it should end with a separator:
        // logs/ gives logs/java/ and logs/jni/.
        mLogLevel = logLevel;
        mLogPath = path;
        mLogJavaPath = mLogPath + "java/";
        mLogJNIPath = mLogPath + "jni/";

        // Each call replaces the previous logger; Java logs go to the java directory, and the jni
        // directory is set as secondary.
        mNELogUtil = new FileLogger();
        mNELogUtil.logLevel = mLogLevel;
        mNELogUtil.primaryDir = mLogJavaPath;
        mNELogUtil.secondaryDir = mLogJNIPath;
        mNELogUtil.openLogFile();

        long createTime = System.currentTimeMillis();
        // The native file name combines the formatted time and the millisecond count, as
        // log-jni-<time>-<millis>.log.
        String log_jni_file_name = "log-jni-" + formatter_file_name.format(new Date()) + "-" + createTime + ".log";
        _setLogPath(mLogJNIPath + log_jni_file_name);

    }

    /**
     * Records the code and runs ConnectionStatusTask once, immediately, on a new Timer thread,
     * which keeps the HTTP post off the caller's thread.
     */
    private void sendConnectionStatusThread(int connectStats) {
        if (mLogLevel <= NELP_LOG_DEBUG && mNELogUtil != null)
            mNELogUtil.writeLog(NELP_LOG_DEBUG, "start send connection status thread", "debug");
        mConnection = connectStats;
        Timer mtTimer = new Timer();
        mtTimer.schedule(new ConnectionStatusTask(mtTimer), 0);
        mConnStatusTimerOn = true;
    }

    final class ConnectionStatusTask extends TimerTask {
        /**
         * Stores its Timer so the finish and error callbacks can cancel it, which ends the timer
         * thread.
         */
        public ConnectionStatusTask(Timer t) {
            mtConnStatusTask = t;
        }

        public final void run() {
            sendConnectionStatus(mConnection);
        }
    }

    // 发送连接状态日志
    private void sendConnectionStatus(int connection) {
        // Creates the reporter if setStatisticsLog has not already done so; the reporter's static
        // fields supply the identity values in the body.
        if (mNeStatisticsLog == null) {
            mNeStatisticsLog = new NEStatisticsReporter();
        }
        if (mNeStatisticsLog != null) {
            mNeStatisticsLog.logPath = mLogJavaPath;
            NEStatisticsReporter.logLevel = mLogLevel;
            mNeStatisticsLog.logger = mNELogUtil;
            long printTime = System.currentTimeMillis();
            mNeStatisticsLog.player = this;
            Long.toString(System.currentTimeMillis());

            try {
                URL url = new URL("http://sdkstats.live.126.net/sdkstats/report/type=4?version=1");
                JSONObject body = new JSONObject();
                body.put("device_id", NEStatisticsReporter.deviceId);
                body.put("session_id", NEStatisticsReporter.sessionId);
                body.put("platform", "Android-" + Build.VERSION.RELEASE);
                body.put("manufacturer", Build.MODEL);
                body.put("network", NEStatisticsReporter.network);
                body.put("isp", NEStatisticsReporter.isp);
                body.put("sdk_version", NEStatisticsReporter.sdkVersion);
                body.put("pull_url", NEStatisticsReporter.pullUrl);
                body.put("cdn_type", NEStatisticsReporter.cdnType);
                body.put("request_id", NEStatisticsReporter.requestId);
                body.put("create_time", NEStatisticsReporter.createTime);
                // Media fields are zero or empty, because this report carries only the connection
                // status.
                body.put("real_v_res", "0x0");
                if (NEStatisticsReporter.hardwareEnabled) {
                    body.put("hardware", "true");
                } else {
                    body.put("hardware", "false");
                }
                body.put("connectStats", Integer.toString(connection));
                body.put("print_time", Long.toString(printTime));
                body.put("real_v_fps", Long.toString(0L));
                body.put("real_p_v_fps", Integer.toString(0));
                body.put("real_v_kbps", Integer.toString(0));
                body.put("real_a_kbps", Integer.toString(0));
                body.put("real_block_num", Integer.toString(0));
                body.put("real_flush_buf_num", Integer.toString(0));
                body.put("block_times", "");
                // org.json escapes / as \/ when it serialises; this turns them back into plain
                // slashes so URLs stay readable.
                String content = body.toString().replace("\\/", "/");

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                // Writing the body and then calling getResponseCode sends the request; the
                // response body is never read.
                urlConnection.getOutputStream().write(content.getBytes());

                int recvCode = urlConnection.getResponseCode();
                // Only HTTP 200 counts as success. Any other code or any exception reports an
                // error, and both paths cancel the timer.
                if (recvCode == HttpURLConnection.HTTP_OK) {
                    if (mNeStatisticsLog.logger != null && NEStatisticsReporter.logLevel <= NELP_LOG_INFO)
                        mNeStatisticsLog.logger.writeLog(NELP_LOG_INFO, "test: in sendConnstatus finished", "info");
                    mNeStatisticsLog.player.sendConnectionStatusFinished();
                } else {
                    if (mNeStatisticsLog.logger != null && NEStatisticsReporter.logLevel <= NELP_LOG_ERROR)
                        mNeStatisticsLog.logger.writeLog(NELP_LOG_ERROR, "test: in sendConnstatus, response: " + recvCode, "error");
                    mNeStatisticsLog.player.sendConnectionStatusError();
                }
            } catch (IOException e) {
                mNeStatisticsLog.player.sendConnectionStatusError();
                if (mNeStatisticsLog.logger != null && NEStatisticsReporter.logLevel <= NELP_LOG_ERROR)
                    mNeStatisticsLog.logger.writeLog(NELP_LOG_ERROR, "test: in sendConnstatus, recv code is error: " + e.getMessage(), "error");
            } catch (Exception e) {
                mNeStatisticsLog.player.sendConnectionStatusError();
                if (mNeStatisticsLog.logger != null && NEStatisticsReporter.logLevel <= NELP_LOG_ERROR)
                    mNeStatisticsLog.logger.writeLog(NELP_LOG_ERROR, "test: in sendConnstatus, recv code is error2: " + e.getMessage(), "error");
            }
        }

    }


    /**
     * Cancels the one-shot timer if it is still marked on.
     */
    public final void sendConnectionStatusFinished() {
        if (mLogLevel <= NELP_LOG_DEBUG && mNELogUtil != null)
            mNELogUtil.writeLog(NELP_LOG_DEBUG, "send connection status finished", "debug");
        if (mConnStatusTimerOn) {
            mtConnStatusTask.cancel();
            mConnStatusTimerOn = false;
        }
    }

    public final void sendConnectionStatusError() {
        if (mLogLevel <= NELP_LOG_DEBUG && mNELogUtil != null)
            mNELogUtil.writeLog(NELP_LOG_DEBUG, "send connection status error", "error");
        if (mConnStatusTimerOn) {
            mtConnStatusTask.cancel();
            mConnStatusTimerOn = false;
        }
    }

    // 写文件
    public final void writeSDFile(String fileName, String write_str) throws IOException {

        // Overwrites the file with the string encoded in the platform default charset.
        File file = new File(fileName);
        FileOutputStream fout = new FileOutputStream(file);
        byte[] bytes = write_str.getBytes();

        fout.write(bytes);
        fout.close();
    }

    // 读文件
    public final String readSDFile(String fileName) throws IOException {

        // The literal text null, not a Java null, marks a missing file; getRandomDevice relies on
        // this.
        String res = "null";

        File file = new File(fileName);
        if (file.exists()) {
            FileInputStream fin = new FileInputStream(file);

            // Sizes the buffer by available() and reads once, then decodes the bytes as GB2312.
            int length = fin.available();

            byte[] buffer = new byte[length];
            fin.read(buffer);

            res = new String(buffer, "GB2312");

            fin.close();
        }

        return res;
    }

    /*
     * 设置播放的音量
     */
    @Override
    public final native void setVolume(float volume);

    @Override
    public final void setHardwareDecoder(boolean hardDecoder) {
        // Sets the player option and mirrors the choice in mMediaCodecOn for the statistics
        // reports.
        if (hardDecoder) {
            setOption(OPT_CATEGORY_PLAYER, "mediacodec", 1);
            mMediaCodecOn = true;
        } else {
            setOption(OPT_CATEGORY_PLAYER, "mediacodec", 0);
            mMediaCodecOn = false;
        }
    }

    @Override
    public final void setMute(boolean mute) {
        _setMute(mute);
    }

	/*
	 * 得到网络类型
	 * 返回no表示无网络、wifi 、 wap 、 2G 、 3G 、 4G、unknown.
	 */

    public final String getNetWorkType() {
        // Needs prepareAsync to have set mConnectivityManager. Returns no when no network is
        // available, WIFI for Wi-Fi, unknown for other non-mobile types, and a generation label
        // for mobile.
        String NetTypeStr = null;
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        // 判断网络使用可用
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                NetTypeStr = "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    // An unknown subtype is judged by type name. WIFI gives WIFI; MOBILE gives wap
                    // when a proxy host is set, else 3G or 2G from isFastMobileNetwork. Any other
                    // name leaves the result null.
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN: {
                        String typeName = info.getTypeName();
                        if (typeName.equalsIgnoreCase("WIFI")) {
                            NetTypeStr = "WIFI";
                        } else if (typeName.equalsIgnoreCase("MOBILE")) {
                            if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                                NetTypeStr = isFastMobileNetwork() ? "3G" : "2G";
                            } else {
                                NetTypeStr = "wap";
                            }
                        }
                        break;
                    }
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        NetTypeStr = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        NetTypeStr = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        NetTypeStr = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        NetTypeStr = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        NetTypeStr = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        NetTypeStr = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        NetTypeStr = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        NetTypeStr = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        NetTypeStr = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        NetTypeStr = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        NetTypeStr = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        NetTypeStr = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        NetTypeStr = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        NetTypeStr = "2G";
                        break;
                    default:
                        // Unlisted subtypes count as 3G when named TD-SCDMA, WCDMA or CDMA2000;
                        // otherwise the subtype name itself is returned.
                        String subtypeName = info.getSubtypeName();
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            NetTypeStr = "3G";
                        } else {
                            NetTypeStr = subtypeName;
                        }
                        break;
                }
            } else {
                NetTypeStr = "unknown";
            }
        } else {
            NetTypeStr = "no";
        }
        return NetTypeStr;
    }

    public final String getOperators() {
        // Returns the text null when there is no manager, no subscriber id, or the call fails. A
        // known prefix maps to an operator name, and an unknown prefix leaves a Java null.
        String oprator = null;
        if (mTelephoneManager != null) {
            try {
                String IMSI = mTelephoneManager.getSubscriberId();
                if (IMSI == null || IMSI.equals("")) {
                    oprator = "null";
                } else {
                    if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                        oprator = "中国移动";
                    } else if (IMSI.startsWith("46001")) {
                        oprator = "中国联通";
                    } else if (IMSI.startsWith("46003") || IMSI.startsWith("46011")) {
                        oprator = "中国电信";
                    }
                }

            } catch (Exception e) {
                oprator = "null";
                if (mNELogUtil != null)
                    mNELogUtil.writeLog(NELP_LOG_ERROR, "getOperators error", "error");
            }
        } else {
            oprator = "null";
        }
        return oprator;
    }

    private void startStatisticsThread() {
        if (mLogLevel <= NELP_LOG_DEBUG && mNELogUtil != null)
            mNELogUtil.writeLog(NELP_LOG_DEBUG, "start statistics thread", "debug");
        // Fresh counters for this session.
        mStatisticsArray = new int[8];

        // Sampling and sending run only for isNeteaseURL sources. Sending starts one second after
        // sampling so the first sample has data, then repeats every mStatisticsInterval seconds.
        if (isNeteaseURL) {
            Timer mtStatisticsTimer = new Timer();
            mtStatisticsTimer.schedule(new StatisticsTask(mtStatisticsTimer), 0, 1000);
            mStatisticsTimerOn = true;
            Timer mtSendLogTimer = new Timer();
            mtSendLogTimer.schedule(new SendLogTask(mtSendLogTimer), 1000, mStatisticsInterval * 1000);
            mSendLogTaskOn = true;
        }
        // The two buffer-adjust tasks run every second for every source.
        Timer mtAdjustJitterBufferTimer = new Timer();
        mtAdjustJitterBufferTimer.schedule(new AdjustJitterBufferTask(mtAdjustJitterBufferTimer), 0, 1000);
        mAdjustJitterBufferTimerOn = true;

        Timer mtAdjustBufferSizeTimer = new Timer();
        mtAdjustBufferSizeTimer.schedule(new AdjustBufferSizeTask(mtAdjustBufferSizeTimer), 0, 1000);
        mAdjustBufferSizeTimerOn = true;
    }

    final class StatisticsTask extends TimerTask {
        public StatisticsTask(Timer t) {
            mtStatisticsTask = t;
        }

        public final void run() {
            // getStatisticsData also writes mStatisticsArray, which is what sendLog reads.
            mStatistics = new Statistics();
            if (!mRelease) {
                getStatisticsData(mStatistics);
            }
        }
    }

    final class AdjustJitterBufferTask extends TimerTask {
        public AdjustJitterBufferTask(Timer t) {
            mtAdjustJitterBufferTask = t;
        }

        public final void run() {
            // Guarded because a tick can still be running, or can run before the timer is
            // cancelled, after the native player is released.
            if (!mRelease) {
                _AdjustJitterBuffer();
            }
        }
    }


    final class AdjustBufferSizeTask extends TimerTask {
        public AdjustBufferSizeTask(Timer t) {
            mtAdjustBufferSizeTask = t;
        }

        public final void run() {
            if (!mRelease) {
                _AdjustBufferSize();
            }
        }
    }

    private void setBufferingDuration(int duration) {
        // Created lazily if setStatisticsLog has not allocated the list.
        if (mBufferingDurationArray == null) {
            mBufferingDurationArray = new ArrayList<String>();
        }
        mBufferingDurationArray.add(Integer.toString(duration));
    }

    final class SendLogTask extends TimerTask {
        public SendLogTask(Timer t) {
            mtSendLogTask = t;
        }

        public final void run() {
            if (!mRelease) {
                sendLog();
            }
        }
    }

    /**
     * Stops the sampling, sending and both adjust timers; the connection status timer is left to
     * finish on its own.
     */
    private void cancelStatics() {
        if (mLogLevel <= NELP_LOG_DEBUG) {
            if (mNELogUtil != null)
                mNELogUtil.writeLog(NELP_LOG_DEBUG, "cancel statistics", "debug");
        }
        if (mStatisticsTimerOn) {
            mtStatisticsTask.cancel();
            mStatisticsTimerOn = false;
        }

        if (mSendLogTaskOn) {
            mtSendLogTask.cancel();
            mSendLogTaskOn = false;
        }

        if (mAdjustJitterBufferTimerOn) {
            mtAdjustJitterBufferTask.cancel();
            mAdjustJitterBufferTimerOn = false;
        }

        if (mAdjustBufferSizeTimerOn) {
            mtAdjustBufferSizeTask.cancel();
            mAdjustBufferSizeTimerOn = false;
        }

    }

    public final boolean sendLog() {
        // Does nothing until setStatisticsLog with true has allocated the arrays.
        if (mSendStatisticsLog) {
            // Copies the latest counters, written every second by StatisticsTask, into slot mNum.
            mStatisticsPrintTimeArray[mNum] = System.currentTimeMillis();
            mStatisticsVideoReceiveBitRateArray[mNum] = mStatisticsArray[0];
            mStatisticsVideoReceiveFrameRateArray[mNum] = mStatisticsArray[1];
            mStatisticsVideoPlayFrameRateArray[mNum] = mStatisticsArray[2];
            mStatisticsAudioReceiveBitRateArray[mNum] = mStatisticsArray[3];
            mStatisticsBlockNumberArray[mNum] = mStatisticsArray[4];
            mStatisticsFlushBufferNumberArray[mNum] = mStatisticsArray[5];
            mNum += 1;

            // With an interval of 1, the report goes out after the 60th sample; then the slot
            // index restarts at 0 and the buffering list is cleared.
            if (mNum == SEND_STATISTICS_LOG_INTERVAL / mStatisticsInterval) {
                mNeStatisticsLog.reportStatistics(mStatisticsPrintTimeArray, mVideoWidth + "x" + mVideoHeight,
                        mStatisticsVideoReceiveFrameRateArray, mStatisticsVideoPlayFrameRateArray,
                        mStatisticsVideoReceiveBitRateArray, mStatisticsAudioReceiveBitRateArray, mStatisticsBlockNumberArray,
                        mStatisticsFlushBufferNumberArray, mBufferingDurationArray);
                mNum = 0;
                mBufferingDurationArray.clear();
            }
        }
        return true;
    }


    /**
     * Copies the tactics into fields for prepareAsync's range checks and marks them as received
     * and usable.
     */
    public final void onDownTacticsFinished(boolean bCenterSchedule,
                                            int launchDelay, int bufferTime, int jitterBufferSize,
                                            int jitterBufferMin, int jitterBufferMax, int jitterBufferUpDuration,
                                            int jitterBufferDownDuration, int jitterBufferUpH, int jitterBufferUpL,
                                            int jitterBufferDown, int flushBufferSize, int flushBufferDurationH,
                                            int flushBufferDurationM, int flushBufferDurationL, int aBufferTime,
                                            int aJitterBufferSize, int aJitterBufferMin, int aJitterBufferMax,
                                            int aJitterBufferUpDuration, int aJitterBufferDownDuration,
                                            int aJitterBufferUpH, int aJitterBufferUpL, int aJitterBufferDown,
                                            int aFlushBufferSize, int aFlushBufferDurationH, int aFlushBufferDurationM, int aFlushBufferDurationL, boolean flag) {
        mtGetDownTacticsSuccess = true;
        mBCenterSchedule = bCenterSchedule;
        mLaunchDelay = launchDelay;
        mBufferTime = bufferTime;
        mJitterBufferSize = jitterBufferSize;
        mJitterBufferMin = jitterBufferMin;
        mJitterBufferMax = jitterBufferMax;
        mJitterBufferUpDuration = jitterBufferUpDuration;
        mJitterBufferDownDuration = jitterBufferDownDuration;
        mJitterBufferUpH = jitterBufferUpH;
        mJitterBufferUpL = jitterBufferUpL;
        mJitterBufferDown = jitterBufferDown;
        mFlushBufferSize = flushBufferSize;
        mFlushBufferDurationH = flushBufferDurationH;
        mFlushBufferDurationM = flushBufferDurationM;
        mFlushBufferDurationL = flushBufferDurationL;
        mABufferTime = aBufferTime;
        mAJitterBufferSize = aJitterBufferSize;
        mAJitterBufferMin = aJitterBufferMin;
        mAJitterBufferMax = aJitterBufferMax;
        mAJitterBufferUpDuration = aJitterBufferUpDuration;
        mAJitterBufferDownDuration = aJitterBufferDownDuration;
        mAJitterBufferUpH = aJitterBufferUpH;
        mAJitterBufferUpL = aJitterBufferUpL;
        mAJitterBufferDown = aJitterBufferDown;
        mAFlushBufferSize = aFlushBufferSize;
        mAFlushBufferDurationH = aFlushBufferDurationH;
        mAFlushBufferDurationM = aFlushBufferDurationM;
        mAFlushBufferDurationL = aFlushBufferDurationL;
        mtGetDownTacticsFinished = true;
        mUseDownTactics = true;
    }

    /**
     * Leaves the tactic fields as they were but turns off mUseDownTactics, so prepareAsync skips
     * them.
     */
    public final void onDownTacticsError() {
        mtGetDownTacticsSuccess = false;
        mtGetDownTacticsFinished = true;
        mUseDownTactics = false;
        if (mLogLevel <= NELP_LOG_ERROR && mNELogUtil != null)
            mNELogUtil.writeLog(NELP_LOG_ERROR, "DownTactics error!", "error");
    }

    public final void onStatisticsLogError() {
        if (mLogLevel <= NELP_LOG_ERROR && mNELogUtil != null)
            mNELogUtil.writeLog(NELP_LOG_ERROR, "send statistic log error!", "error");
    }

    public final void onStatisticsLogFinished() {
        if (mLogLevel <= NELP_LOG_INFO && mNELogUtil != null)
            mNELogUtil.writeLog(NELP_LOG_INFO, "send statistic log finished!", "info");
    }

    /**
     * Allocates the report arrays and configures the reporter only on the first enabling call;
     * later calls only update mSendStatisticsLog.
     */
    public final void setStatisticsLog(Context ctx, boolean sendStatistic) {
        if (mLogLevel <= NELP_LOG_DEBUG && mNELogUtil != null)
            mNELogUtil.writeLog(NELP_LOG_DEBUG, "set statistics log", "debug");
        mSendStatisticsLog = sendStatistic;
        if (mSendStatisticsLog && mNeStatisticsLog == null) {
            mNeStatisticsLog = new NEStatisticsReporter();
            mStatisticsPrintTimeArray = new long[SEND_STATISTICS_LOG_INTERVAL / mStatisticsInterval];
            mStatisticsVideoReceiveFrameRateArray = new int[SEND_STATISTICS_LOG_INTERVAL / mStatisticsInterval];
            mStatisticsVideoReceiveBitRateArray = new int[SEND_STATISTICS_LOG_INTERVAL / mStatisticsInterval];
            mStatisticsVideoPlayFrameRateArray = new int[SEND_STATISTICS_LOG_INTERVAL / mStatisticsInterval];
            mStatisticsAudioReceiveBitRateArray = new int[SEND_STATISTICS_LOG_INTERVAL / mStatisticsInterval];
            mStatisticsBlockNumberArray = new int[SEND_STATISTICS_LOG_INTERVAL / mStatisticsInterval];
            mStatisticsFlushBufferNumberArray = new int[SEND_STATISTICS_LOG_INTERVAL / mStatisticsInterval];
            mBufferingDurationArray = new ArrayList<String>();
            mNum = 0;

            if (mNeStatisticsLog != null) {
                // Captures the current file name, the default CDN type, the request id, operator,
                // device id, network type, a new session id and the decoder flag.
                NEStatisticsReporter.configure(mCreateTime, SDK_VERSION, mMediaFileName, mCdnType, mRequestID, getOperators(),
                        getDeviceID(), getNetWorkType(), getSessionID(), mMediaCodecOn);
            }
        }

    }

    private void setStatisticLogCodecType() {
        // Pushes the decoder flag to the reporter whenever the decoder-open info event changes it.
        NEStatisticsReporter.setHardwareEnabled(mMediaCodecOn);
    }

    @Override
    public final void setBufferStrategy(int mode) {
        _setBufferStrategy(mode);
    }

    @Override
    public final void setDisplay(SurfaceHolder sh) {
        mSurfaceHolder = sh;
        // A null holder clears the native surface.
        _setVideoSurface((sh != null) ? sh.getSurface() : null);

        updateSurfaceScreenOn();

    }

    /*
     * Sets the {@link Surface} to be used as the sink for the video portion of
     * the media. If NULL, video will not be played back.
     */
    @Override
    public final void setSurface(Surface surface) {
        // A bare Surface has no holder, so keep-screen-on cannot apply, and the stored holder is
        // cleared.
        if (mScreenOnWhilePlaying && surface != null) {
            Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective for Surface");
        }
        mSurfaceHolder = null;
        _setVideoSurface(surface);
        updateSurfaceScreenOn();
    }

    /*
     * Control whether we should use the attached SurfaceHolder to keep the
     * screen on while video playback is occurring.
     */
    @Override
    public final void setScreenOnWhilePlaying(boolean screenOn) {
        // Acts only on a changed value; the effect shows through updateSurfaceScreenOn.
        if (mScreenOnWhilePlaying != screenOn) {
            if (screenOn && mSurfaceHolder == null) {
                Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    /**
     * Empty, so collecting the object frees nothing on the native side; release is the only
     * teardown.
     */
    @Override
    protected final void finalize() {
    }

    @SuppressLint("Wakelock")
    private void stayAwake(boolean awake) {
        // Acquires or releases only on a change of state, so the wake lock is never acquired twice
        // or released while not held.
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            // The screen stays on only while both the caller's request and the awake state hold.
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    @Override
    public final int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public final int getVideoWidth() {
        return mVideoWidth;
    }

    public final boolean isLooping() {
        // A count of 1 means play once; any other count, including the 0 set by setLooping(true),
        // reads as looping.
        int loop_count = _getLoopCount();
        if (loop_count == 1) {
            return false;
        }
        return true;
    }

    public final void setLooping(boolean looping) {
        // A count of 0 loops and 1 plays once; it is set both as an option and directly on the
        // native player.
        int loop_count = looping ? 0 : 1;
        setOption(OPT_CATEGORY_PLAYER, "loop", loop_count);
        _setLoopCount(loop_count);
    }

    @Override
    public final void setPlaybackSpeed(float speed) {
        // Speeds outside 0.5 to 2 fall back to normal speed: 3.0 plays at 1.0, while 0.5 and 2.0
        // are kept.
        if (speed < 0.5f || speed > 2) {
            _setPlaybackSpeed(1.0f);
        } else {
            _setPlaybackSpeed(speed);
        }

    }

    @Override
    public final void setPlaybackTimeout(long timeout) {
        // Zero or negative values are ignored. The value is multiplied by 1000, so 10000 becomes
        // 10000000, and goes to rw_timeout for RTMP or timeout for HTTP; other schemes get no
        // option.
        if (timeout > 0) {
            long timeoutUs = 1000 * timeout;
            if (isRTMP) {
                setOption(OPT_CATEGORY_FORMAT, "rw_timeout", timeoutUs);
            } else if (isHTTP) {
                setOption(OPT_CATEGORY_FORMAT, "timeout", timeoutUs);
            }
        }
    }

    public final void setSpeed(float speed) {
        _setPropertyFloat(FFP_PROP_FLOAT_PLAYBACK_RATE, speed);
    }

    public final float getSpeed(float speed) {
        // Passes 0.0 as the default value for the native property read.
        return _getPropertyFloat(FFP_PROP_FLOAT_PLAYBACK_RATE, 0.0f);
    }

    public final float getVideoDecodeFramesPerSecond() {
        return _getPropertyFloat(PROP_FLOAT_VIDEO_DECODE_FRAMES_PER_SECOND, 0.0f);
    }

    public final float getVideoOutputFramesPerSecond() {
        return _getPropertyFloat(PROP_FLOAT_VIDEO_OUTPUT_FRAMES_PER_SECOND, 0.0f);
    }

    public final long getVideoCachedDuration() {
        return _getPropertyLong(FFP_PROP_INT64_VIDEO_CACHED_DURATION, 0);
    }

    public final long getAudioCachedDuration() {
        return _getPropertyLong(FFP_PROP_INT64_AUDIO_CACHED_DURATION, 0);
    }

    public final long getVideoCachedBytes() {
        return _getPropertyLong(FFP_PROP_INT64_VIDEO_CACHED_BYTES, 0);
    }

    public final long getAudioCachedBytes() {
        return _getPropertyLong(FFP_PROP_INT64_AUDIO_CACHED_BYTES, 0);
    }

    public final long getVideoCachedPackets() {
        return _getPropertyLong(FFP_PROP_INT64_VIDEO_CACHED_PACKETS, 0);
    }

    public final long getAudioCachedPackets() {
        return _getPropertyLong(FFP_PROP_INT64_AUDIO_CACHED_PACKETS, 0);
    }

    public final int getVideoDecoder() {
        // Returns one of the FFP_PROPV_DECODER values, with UNKNOWN as the default.
        return (int) _getPropertyLong(FFP_PROP_INT64_VIDEO_DECODER, FFP_PROPV_DECODER_UNKNOWN);
    }

    public static native void native_profileBegin(String libName);

    public static native void native_profileEnd();

    @Override
    public final void setShouldAutoplay(boolean autoplay) {
        // Sets start-on-prepared to 1 or 0.
        setOption(OPT_CATEGORY_PLAYER, "start-on-prepared", autoplay ? (long) 1 : 0);
    }

    private native void _setStreamSelected(int stream, boolean selected);

    public final void setOption(int category, String name, String value) {
        _setOption(category, name, value);
    }

    public final void setOption(int category, String name, long value) {
        _setOption(category, name, value);
    }

    @Override
    public final boolean getSnapshot(Bitmap bm) {
        return _getSnapshot(bm);
    }

    public final Bundle getMediaMeta() {
        return _getMediaMeta();
    }

    @Override
    public final void getAudioQueue(AudioQueueInfo info) {
        // Fills from the three-element native array: left volume, right volume, then the buffer
        // count truncated to int.
        if (info == null) {
            info = new AudioQueueInfo();
        }
        float[] queue = _getAudioQueue();
        info.leftVolume = queue[0];
        info.rightVolume = queue[1];
        info.bufferCount = (int) queue[2];
    }

    /**
     * 获取媒体信息
     **/
    @Override
    public final NEMediaInfo getMediaInfo() {
        // Decoder mode and stream type come from comma-separated native strings: a,b gives mode a
        // and type b, a alone gives an empty type, and an empty string leaves both unset.
        NEMediaInfo mediaInfo = new NEMediaInfo();
        mediaInfo.mMediaPlayerName = "NELivePlayer";

        String str_videoCodecInfo = _getVideoCodecInfo();
        if (!TextUtils.isEmpty(str_videoCodecInfo)) {
            String[] videoInfoArr = str_videoCodecInfo.split(",");
            if (videoInfoArr != null && videoInfoArr.length >= 2) {
                mediaInfo.mVideoDecoderMode = videoInfoArr[0];
                mediaInfo.mVideoStreamType = videoInfoArr[1];
            } else if (videoInfoArr != null && videoInfoArr.length > 0) {
                mediaInfo.mVideoDecoderMode = videoInfoArr[0];
                mediaInfo.mVideoStreamType = "";
            }
        }

        String str_audioCodecInfo = _getAudioCodecInfo();
        if (!TextUtils.isEmpty(str_audioCodecInfo)) {
            String[] audioInfoArr = str_audioCodecInfo.split(",");
            if (audioInfoArr != null && audioInfoArr.length >= 2) {
                mediaInfo.mAudioDecoderMode = audioInfoArr[0];
                mediaInfo.mAudioStreamType = audioInfoArr[1];
            } else if (audioInfoArr != null && audioInfoArr.length > 0) {
                mediaInfo.mAudioDecoderMode = audioInfoArr[0];
                mediaInfo.mAudioStreamType = "";
            }
        }

        return mediaInfo;
    }

    // 得到媒体的统计信息
    public final boolean getStatisticsData(Statistics statistics) {
        // Index map: 0 video receive bit rate, 1 video receive frame rate, 2 video play frame
        // rate, 3 audio bit rate, 4 block count, 5 flush count, 6 audio play frame rate, 7 video
        // decode frame rate.
        _GetStatisticsData(mStatisticsArray);
        statistics.videoReceiveBitRate = mStatisticsArray[0];
        statistics.videoReceiveFrameRate = mStatisticsArray[1];
        statistics.videoPlayFrameRate = mStatisticsArray[2];
        statistics.audioReceiveBitRate = mStatisticsArray[3];
        statistics.blockNumber = mStatisticsArray[4];
        statistics.flushBufferNumber = mStatisticsArray[5];
        statistics.audioPlayFrameRate = mStatisticsArray[6];
        statistics.videoDecodeFrameRate = mStatisticsArray[7];
        return true;
    }

    private void parsePullUrls(NEGslbOutParam res) {
        // Both slots are always allocated, so a reply with one address leaves index 1 null.
        GSLBPullUrl = new String[CDN_NUM];
        GSLBCdnType = new String[CDN_NUM];
        GSLBResolved = new boolean[CDN_NUM];
        NEGslbOutParam.CND_TYPE CEType = NEGslbOutParam.CND_TYPE.NULL;
        JSONArray pullUrls = res.pullUrls;

        if (pullUrls != null) {
            JSONObject entry = null;
            // cdnCount keeps the full entry count, while at most CDN_NUM entries are read.
            cdnCount = pullUrls.length();

            int entryCount = Math.min(cdnCount, CDN_NUM);
            for (int i = 0; i < entryCount; ++i) {
                try {
                    entry = pullUrls.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (entry != null) {
                    String url = entry.optString("url");
                    String cdnType = entry.optString("cdnType");
                    entry.optBoolean("resolved");

                    // CNC maps to WANGSU and dnion to DILIAN whether or not the url is empty;
                    // Unknown maps to SERVER_AUTO only when a url is present.
                    if (StringUtil.isEmpty(url)) {
                        if ("CNC".equals(cdnType)) {
                            CEType = NEGslbOutParam.CND_TYPE.WANGSU;
                        } else if ("dnion".equals(cdnType)) {
                            CEType = NEGslbOutParam.CND_TYPE.DILIAN;
                        }
                    } else {
                        if ("CNC".equals(cdnType)) {
                            CEType = NEGslbOutParam.CND_TYPE.WANGSU;
                        } else if ("dnion".equals(cdnType)) {
                            CEType = NEGslbOutParam.CND_TYPE.DILIAN;
                        } else if ("Unknown".equals(cdnType)) {
                            CEType = NEGslbOutParam.CND_TYPE.SERVER_AUTO;
                        }
                    }

                    if (url != null) {
                        GSLBPullUrl[i] = url;
                    }

                    // The enum becomes the label kept for the statistics reporter: ws, dnlive or
                    // unknown.
                    if (NEGslbOutParam.CND_TYPE.WANGSU.equals(CEType)) {
                        GSLBCdnType[i] = "ws";
                    } else if (NEGslbOutParam.CND_TYPE.DILIAN.equals(CEType)) {
                        GSLBCdnType[i] = "dnlive";
                    } else {
                        GSLBCdnType[i] = "unknown";
                    }

                    // Overwritten on each pass, so the reply's type comes from the last entry
                    // read. A CNC entry followed by a dnion entry leaves DILIAN, with the labels
                    // ws and dnlive.
                    mOutParam.cndType = CEType;
                }
            }
        }
    }

    /**
     * Moves to the second address: updates the reporter's CDN type and URL first, then sets the
     * native source and starts a new asynchronous prepare. Requires parsePullUrls to have filled
     * index 1.
     */
    private void switchUrl() {
        NEStatisticsReporter.setCdnType(GSLBCdnType[1]);
        NEStatisticsReporter.setPullUrl(GSLBPullUrl[1]);
        try {
            _setDataSource(GSLBPullUrl[1], null, null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        _prepareAsync();
    }


    private NEGslbOutParam getDownTactics(String pullUrl, Context ctx) {
        // A fresh result object on each call; the fetcher fills it from the request callback.
        mOutParam = new NEGslbOutParam();
        GslbFetcher fetcher = new GslbFetcher();
        GslbFetcher.logLevel = mLogLevel;
        fetcher.logger = mNELogUtil;
        fetcher.outParam = mOutParam;
        JSONObject pullUrlJson = new JSONObject();

        // The body holds the pull URL plus the SDK parameters built from the context, under
        // sdkParas.
        JSONObject sdkParamsJson = TacticsParser.buildRequestBody(ctx, pullUrl);
        try {
            pullUrlJson.put("pullUrl", pullUrl);
            pullUrlJson.put("sdkParas", sdkParamsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest httpRequset = new HttpRequest("POST", "http://gslb.live.126.net/getpullurl",
                pullUrlJson.toString(), new GslbCallback(fetcher));
        // Starts the request; the wait below limits how long prepareAsync blocks.
        httpRequset.execute();

        try {
            synchronized (fetcher.lock) {
                if (fetcher.logger != null && GslbFetcher.logLevel <= NELP_LOG_DEBUG) {
                    fetcher.logger.writeLog(NELP_LOG_DEBUG, "gslb request wait", "debug");
                }
                // Waits up to 3000 ms. If the reply came earlier, completed is already true and
                // the wait is skipped.
                int timeout = 3000;
                // the answer may have come before this wait began
                if (!fetcher.completed) {
                    fetcher.lock.wait(timeout);
                }
                // Marked complete after the wait, whether or not the reply arrived.
                fetcher.completed = true;
                if (fetcher.logger != null && GslbFetcher.logLevel <= NELP_LOG_DEBUG) {
                    fetcher.logger.writeLog(NELP_LOG_DEBUG, "gslb request wait timeout: " + timeout, "debug");
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Never null here, though it may still be unfilled after a timeout.
        return mOutParam;
    }

    private TacticsRules getDownTacticsParams(String pullUrl, Context ctx) {
        mSDKParams = new TacticsRules();
        TacticsFetcher fetcher = new TacticsFetcher();
        TacticsFetcher.logLevel = mLogLevel;
        fetcher.logger = mNELogUtil;
        mSDKParams = fetcher.fetchTactics(pullUrl, ctx);
        return mSDKParams;
    }

    private void dealDownTacticsResponse(TacticsRules params) {
        // Requires the fetched rules to be present and enabled, then forwards them with centre
        // scheduling off.
        if (mSDKParams != null && mSDKParams.enabled) {
            boolean bCenterSchedule = false;
            int launchDelay = params.launchDelay;
            int bufferTime = params.bufferTime;
            int jitterBufferSize = params.jitterBufferSize;
            int jitterBufferMin = params.jitterBufferMin;
            int jitterBufferMax = params.jitterBufferMax;
            int jitterBufferUpDuration = params.jitterBufferUpDuration;
            int jitterBufferDownDuration = params.jitterBufferDownDuration;
            int jitterBufferUpH = params.jitterBufferUpH;
            int jitterBufferUpL = params.jitterBufferUpL;
            int jitterBufferDown = params.jitterBufferDown;
            int flushBufferSize = params.flushBufferSize;
            int flushBufferDurationH = params.flushBufferDurationH;
            int flushBufferDurationM = params.flushBufferDurationM;
            int flushBufferDurationL = params.flushBufferDurationL;
            int aBufferTime = params.aBufferTime;
            int aJitterBufferSize = params.aJitterBufferSize;
            int aJitterBufferMin = params.aJitterBufferMin;
            int aJitterBufferMax = params.aJitterBufferMax;
            int aJitterBufferUpDuration = params.aJitterBufferUpDuration;
            int aJitterBufferDownDuration = params.aJitterBufferDownDuration;
            int aJitterBufferUpH = params.aJitterBufferUpH;
            int aJitterBufferUpL = params.aJitterBufferUpL;
            int aJitterBufferDown = params.aJitterBufferDown;
            int aFlushBufferSize = params.aFlushBufferSize;
            int aFlushBufferDurationH = params.aFlushBufferDurationH;
            int aFlushBufferDurationM = params.aFlushBufferDurationM;
            int aFlushBufferDurationL = params.aFlushBufferDurationL;

            onDownTacticsFinished(bCenterSchedule, launchDelay, bufferTime,
                    jitterBufferSize, jitterBufferMin, jitterBufferMax,
                    jitterBufferUpDuration, jitterBufferDownDuration,
                    jitterBufferUpH, jitterBufferUpL, jitterBufferDown,
                    flushBufferSize, flushBufferDurationH, flushBufferDurationM,
                    flushBufferDurationL, aBufferTime, aJitterBufferSize,
                    aJitterBufferMin, aJitterBufferMax, aJitterBufferUpDuration,
                    aJitterBufferDownDuration, aJitterBufferUpH,
                    aJitterBufferUpL, aJitterBufferDown, aFlushBufferSize,
                    aFlushBufferDurationH, aFlushBufferDurationM,
                    aFlushBufferDurationL, true);
        }
    }

    private void dealGslbResponse(NEGslbOutParam outParam) {
        // Missing rules count as failure. Otherwise the CDN type decides: WANGSU and DILIAN
        // forward the rules with centre scheduling on, SERVER_AUTO forwards them with it off, and
        // NULL counts as failure.
        TacticsRules tacticsRules = outParam.rules;
        if (tacticsRules == null) {
            onDownTacticsError();
        } else {
            boolean bCenterSchedule = false;
            int launchDelay = tacticsRules.launchDelay;
            int bufferTime = tacticsRules.bufferTime;
            int jitterBufferSize = tacticsRules.jitterBufferSize;
            int jitterBufferMin = tacticsRules.jitterBufferMin;
            int jitterBufferMax = tacticsRules.jitterBufferMax;
            int jitterBufferUpDuration = tacticsRules.jitterBufferUpDuration;
            int jitterBufferDownDuration = tacticsRules.jitterBufferDownDuration;
            int jitterBufferUpH = tacticsRules.jitterBufferUpH;
            int jitterBufferUpL = tacticsRules.jitterBufferUpL;
            int jitterBufferDown = tacticsRules.jitterBufferDown;
            int flushBufferSize = tacticsRules.flushBufferSize;
            int flushBufferDurationH = tacticsRules.flushBufferDurationH;
            int flushBufferDurationM = tacticsRules.flushBufferDurationM;
            int flushBufferDurationL = tacticsRules.flushBufferDurationL;
            int aBufferTime = tacticsRules.aBufferTime;
            int aJitterBufferSize = tacticsRules.aJitterBufferSize;
            int aJitterBufferMin = tacticsRules.aJitterBufferMin;
            int aJitterBufferMax = tacticsRules.aJitterBufferMax;
            int aJitterBufferUpDuration = tacticsRules.aJitterBufferUpDuration;
            int aJitterBufferDownDuration = tacticsRules.aJitterBufferDownDuration;
            int aJitterBufferUpH = tacticsRules.aJitterBufferUpH;
            int aJitterBufferUpL = tacticsRules.aJitterBufferUpL;
            int aJitterBufferDown = tacticsRules.aJitterBufferDown;
            int aFlushBufferSize = tacticsRules.aFlushBufferSize;
            int aFlushBufferDurationH = tacticsRules.aFlushBufferDurationH;
            int aFlushBufferDurationM = tacticsRules.aFlushBufferDurationM;
            int aFlushBufferDurationL = tacticsRules.aFlushBufferDurationL;
            switch (outParam.cndType) {
                case WANGSU:
                    bCenterSchedule = true;
                    onDownTacticsFinished(bCenterSchedule, launchDelay,
                            bufferTime, jitterBufferSize, jitterBufferMin,
                            jitterBufferMax, jitterBufferUpDuration,
                            jitterBufferDownDuration, jitterBufferUpH,
                            jitterBufferUpL, jitterBufferDown,
                            flushBufferSize, flushBufferDurationH,
                            flushBufferDurationM, flushBufferDurationL,
                            aBufferTime, aJitterBufferSize, aJitterBufferMin,
                            aJitterBufferMax, aJitterBufferUpDuration,
                            aJitterBufferDownDuration, aJitterBufferUpH,
                            aJitterBufferUpL, aJitterBufferDown,
                            aFlushBufferSize, aFlushBufferDurationH,
                            aFlushBufferDurationM, aFlushBufferDurationL,
                            true);
                    break;
                case DILIAN:
                    bCenterSchedule = true;
                    onDownTacticsFinished(bCenterSchedule, launchDelay,
                            bufferTime, jitterBufferSize, jitterBufferMin,
                            jitterBufferMax, jitterBufferUpDuration,
                            jitterBufferDownDuration, jitterBufferUpH,
                            jitterBufferUpL, jitterBufferDown,
                            flushBufferSize, flushBufferDurationH,
                            flushBufferDurationM, flushBufferDurationL,
                            aBufferTime, aJitterBufferSize, aJitterBufferMin,
                            aJitterBufferMax, aJitterBufferUpDuration,
                            aJitterBufferDownDuration, aJitterBufferUpH,
                            aJitterBufferUpL, aJitterBufferDown,
                            aFlushBufferSize, aFlushBufferDurationH,
                            aFlushBufferDurationM, aFlushBufferDurationL,
                            false);
                    break;
                case NULL:
                    onDownTacticsError();
                    break;
                case SERVER_AUTO:
                    bCenterSchedule = false;
                    onDownTacticsFinished(bCenterSchedule, launchDelay,
                            bufferTime, jitterBufferSize, jitterBufferMin,
                            jitterBufferMax, jitterBufferUpDuration,
                            jitterBufferDownDuration, jitterBufferUpH,
                            jitterBufferUpL, jitterBufferDown,
                            flushBufferSize, flushBufferDurationH,
                            flushBufferDurationM, flushBufferDurationL,
                            aBufferTime, aJitterBufferSize, aJitterBufferMin,
                            aJitterBufferMax, aJitterBufferUpDuration,
                            aJitterBufferDownDuration, aJitterBufferUpH,
                            aJitterBufferUpL, aJitterBufferDown,
                            aFlushBufferSize, aFlushBufferDurationH,
                            aFlushBufferDurationM, aFlushBufferDurationL,
                            false);
                    break;
            }
        }
    }

    /**
     * Asked by onNativeInvoke for a segment URL; a null return is thrown as an error.
     */
    public interface ControlMessageListener {
        String getSegmentUrl();
    }

    public final void setOnControlMessageListener(ControlMessageListener listener) {
        mOnControlMessageListener = listener;
    }

    /**
     * Returns a codec name for the native side, or null.
     */
    public interface MediaCodecSelectListener {
        String selectCodec(String mimeType, int profile, int level);
    }

    public final void setOnMediaCodecSelectListener(MediaCodecSelectListener listener) {
        mOnMediaCodecSelectListener = listener;
    }

    @Override
    public final void resetListeners() {
        // Also clears the codec selector; the control and invoke listeners stay set.
        super.resetListeners();
        mOnMediaCodecSelectListener = null;
    }

    /**
     * Returning true makes onNativeInvoke report every request as handled without acting on it.
     */
    public interface NativeInvokeListener {
        boolean interceptInvoke();
    }

    public final void setOnNativeInvokeListener(NativeInvokeListener listener) {
        mOnNativeInvokeListener = listener;
    }

    public static final class DefaultMediaCodecSelector implements MediaCodecSelectListener {
        public static final DefaultMediaCodecSelector INSTANCE = new DefaultMediaCodecSelector();

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public final String selectCodec(String mimeType, int profile, int level) {
            // Below API 16 (JELLY_BEAN), or for an empty MIME type, no codec is chosen.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return null;
            }
            if (TextUtils.isEmpty(mimeType)) {
                return null;
            }

            Log.i(TAG, String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d", mimeType, profile, level));
            ArrayList<MediaCodecCandidate> candidates = new ArrayList<MediaCodecCandidate>();
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                Log.d(TAG, String.format(Locale.US, "  found codec: %s", codecInfo.getName()));
                // Encoders are skipped; only decoders with a supported type matching the MIME
                // type, ignoring case, become candidates.
                if (codecInfo.isEncoder()) {
                    continue;
                }
                String[] types = codecInfo.getSupportedTypes();
                if (types == null) {
                    continue;
                }
                for (String type : types) {
                    if (TextUtils.isEmpty(type)) {
                        continue;
                    }
                    Log.d(TAG, String.format(Locale.US, "    mime: %s", type));
                    if (!type.equalsIgnoreCase(mimeType)) {
                        continue;
                    }
                    // create may decline a codec by returning null.
                    MediaCodecCandidate candidate = MediaCodecCandidate.create(codecInfo, mimeType);
                    if (candidate == null) {
                        continue;
                    }
                    candidates.add(candidate);
                    Log.i(TAG, String.format(Locale.US, "candidate codec: %s rank=%d", codecInfo.getName(), candidate.rank));
                    candidate.inspect(mimeType);
                }
            }

            if (candidates.isEmpty()) {
                return null;
            }

            // keep the candidate with the highest rank
            MediaCodecCandidate best = candidates.get(0);
            // The strict comparison keeps the first of equal ranks, in MediaCodecList order.
            for (MediaCodecCandidate candidate : candidates) {
                if (candidate.rank > best.rank) {
                    best = candidate;
                }
            }

            // Even the best candidate is refused, and null returned, when it ranks below
            // RANK_LAST_CHANCE.
            if (best.rank < MediaCodecCandidate.RANK_LAST_CHANCE) {
                Log.w(TAG, String.format(Locale.US, "unaccetable codec: %s", best.codecInfo.getName()));
                return null;
            }

            Log.i(TAG, String.format(Locale.US, "selected codec: %s rank=%d", best.codecInfo.getName(), best.rank));
            return best.codecInfo.getName();
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the player alive.
     */
    private static final class PlayerEventHandler extends Handler {
        private final WeakReference<NEMediaPlayer> mWeakPlayer;

        public PlayerEventHandler(NEMediaPlayer player, Looper looper) {
            super(looper);
            mWeakPlayer = new WeakReference<NEMediaPlayer>(player);
        }

        @Override
        public final void handleMessage(Message msg) {
            NEMediaPlayer player = mWeakPlayer.get();
            // Drops messages once the player is collected or its native handle is zero.
            if (player == null || player.mNativeMediaPlayer == 0) {
                Log.w(TAG, "NEMediaPlayer went away with unhandled events");
                return;
            }

            switch (msg.what) {
                case MEDIA_NOP:
                case MEDIA_TIMED_TEXT:
                    break;

                case MEDIA_PREPARED:
                    // Set first so that later errors take the post-prepare path. For isNeteaseURL
                    // sources, status 1 is then sent and the timers start.
                    player.mPrepared = true;
                    player.notifyOnPrepared();
                    if (player.isNeteaseURL) {
                        player.sendConnectionStatusThread(1);
                        player.startStatisticsThread();
                    }
                    break;

                case MEDIA_PLAYBACK_COMPLETE:
                    // Stops keep-screen-on and, for isNeteaseURL sources, the statistics timers
                    // before completion is notified.
                    player.stayAwake(false);
                    if (player.isNeteaseURL) {
                        player.cancelStatics();
                    }
                    player.notifyOnCompletion();
                    break;

                case MEDIA_BUFFERING_UPDATE: {
                    // Buffered position as a percentage of duration: 5000 of 20000 gives 25.
                    // Negative positions count as 0, a duration of zero or less gives 0, and
                    // results are capped at 100.
                    long bufferPosition = msg.arg1;
                    if (bufferPosition < 0) {
                        bufferPosition = 0;
                    }
                    long percent = 0;
                    long duration = player.getDuration();
                    if (duration > 0) {
                        percent = bufferPosition * 100 / duration;
                    }
                    if (percent >= 100) {
                        percent = 100;
                    }
                    player.notifyOnBufferingUpdate((int) percent);
                    break;
                }

                case MEDIA_SEEK_COMPLETE:
                    player.notifyOnSeekComplete();
                    break;

                case MEDIA_SET_VIDEO_SIZE:
                    // Width and height arrive in arg1 and arg2 and are reported with the last
                    // known aspect ratio.
                    player.mVideoWidth = msg.arg1;
                    player.mVideoHeight = msg.arg2;
                    player.notifyOnVideoSizeChanged(player.mVideoWidth, player.mVideoHeight,
                            player.mVideoSarNum, player.mVideoSarDen);
                    break;

                case MEDIA_BUFFERING_DURATION:
                    if (player.isNeteaseURL) {
                        // Recorded only for isNeteaseURL sources, for inclusion in the next
                        // report.
                        player.mBufferingDuration = msg.arg1;
                        player.setBufferingDuration(player.mBufferingDuration);
                    }
                    break;

                case MEDIA_ERROR:
                    Log.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    // before the first successful prepare, fall back once to the second CDN address
                    if (!player.mPrepared && !player.urlSwitched && player.isNeteaseLiveURL && player.cdnCount > 1) {
                        // reset drops queued messages and clears the size before the second
                        // address is prepared.
                        player.reset();
                        player.switchUrl();
                        player.urlSwitched = true;
                    } else {
                        // Status 2 goes out only before prepare; after prepare the statistics
                        // timers stop instead. If no error listener handles the error, completion
                        // is reported.
                        if (!player.mPrepared && player.isNeteaseURL) {
                            player.sendConnectionStatusThread(2);
                        }
                        if (player.isNeteaseURL && player.mPrepared) {
                            player.cancelStatics();
                        }
                        if (!player.notifyOnError(msg.arg1, msg.arg2)) {
                            player.notifyOnCompletion();
                        }
                    }
                    // Applies in both branches, including the fallback.
                    player.stayAwake(false);
                    break;

                case MEDIA_INFO:
                    switch (msg.arg1) {
                        case NELP_FIRST_VIDEO_RENDERED:
                            Log.i(TAG, "Info: MEDIA_INFO_VIDEO_RENDERING_START\n");
                            player.notifyOnInfo(msg.arg1, msg.arg2);
                            break;
                        case NELP_BUFFERING_START:
                            Log.i(TAG, "Info: MEDIA_INFO_BUFFERING_START\n");
                            // If buffering ends after 400 ms, the end event sees false and stays
                            // silent, and the delayed task then sees true, so listeners hear
                            // neither. If it ends after 1500 ms, the task reports the start at
                            // 1000 ms and the end is reported too.
                            player.timeOut.set(false);
                            // report the start only if the buffering end has not come within one
                            // second; posted, not waited for, as the end comes on this same looper
                            final int info = msg.arg1, extra = msg.arg2;
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!player.timeOut.getAndSet(true)) {
                                        player.notifyOnInfo(info, extra);
                                    }
                                }
                            }, 1000);
                            break;
                        case NELP_BUFFERING_END:
                            Log.i(TAG, "Info: MEDIA_INFO_BUFFERING_END\n");
                            synchronized (mLock) {
                                // Reports the end only when the start was reported; either way the
                                // flag is left true.
                                if (player.timeOut.getAndSet(true)) {
                                    player.notifyOnInfo(msg.arg1, msg.arg2);
                                }
                                mLock.notify();
                            }
                            break;
                        case NELP_FIRST_AUDIO_RENDERED:
                            Log.i(TAG, "Info: MEDIA_INFO_AUDIO_RENDERING_START\n");
                            player.notifyOnInfo(msg.arg1, msg.arg2);
                            break;
                        default:
                            break;
                    }
                    // Checked on every info event, after the inner switch: an arg2 of 1 means the
                    // hardware decoder is on.
                    if (msg.arg1 == NELP_HARDWARE_DECODER_OPEN && player.isNeteaseURL) {
                        player.mMediaCodecOn = msg.arg2 == 1;
                        player.setStatisticLogCodecType();
                    }
                    break;

                case MEDIA_VIDEO_PARSE_ERROR:
                    Log.e(TAG, "Error: MEDIA_VIDEO_PARSE_ERROR\n");
                    player.notifyOnVideoParseError();
                    break;

                case MEDIA_SET_VIDEO_SAR:
                    // Numerator and denominator of the ratio, reported again with the current
                    // size.
                    player.mVideoSarNum = msg.arg1;
                    player.mVideoSarDen = msg.arg2;
                    player.notifyOnVideoSizeChanged(player.mVideoWidth, player.mVideoHeight,
                            player.mVideoSarNum, player.mVideoSarDen);
                    break;

                default:
                    Log.e(TAG, "Unknown message type " + msg.what);
                    break;
            }
        }
    }

    /**
     * Plain holder filled by getStatisticsData. As an inner class, it needs an outer player
     * instance to be created.
     */
    public final class Statistics {
        public int videoDecodeFrameRate;
        public int videoReceiveBitRate;
        public int videoReceiveFrameRate;
        public int videoPlayFrameRate;
        public int audioReceiveBitRate;
        public int audioPlayFrameRate;
        public int blockNumber;
        public int flushBufferNumber;
    }

}
