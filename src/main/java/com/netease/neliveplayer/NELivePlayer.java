/*
 * Defines a live-stream player: media-info, position and size queries, output binding through a
 * Surface or SurfaceHolder, playback control from prepareAsync through start, pause, stop, reset
 * and release, and tuning of logging, decoding, buffering, speed and timeout. Each playback event
 * has its own nested single-method listener interface and a matching setter, and numeric constants
 * name log levels, buffering strategies and event codes.
 */
package com.netease.neliveplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

public interface NELivePlayer {
    /**
     * Log levels run from 0 for unknown to 8 for silent, rising with severity.
     */
    int NELP_LOG_UNKNOWN = 0;
    int NELP_LOG_DEFAULT = 1;
    int NELP_LOG_VERBOSE = 2;
    int NELP_LOG_DEBUG = 3;
    int NELP_LOG_INFO = 4;
    int NELP_LOG_WARN = 5;
    int NELP_LOG_ERROR = 6;
    int NELP_LOG_FATAL = 7;
    int NELP_LOG_SILENT = 8;

    /**
     * Three buffering modes, trading low delay against smooth, jitter-tolerant playback.
     */
    int NELPLOWDELAY = 0;
    int NELPFLUENT = 1;
    int NELPANTIJITTER = 2;


    /**
     * The event codes are scattered values, not a range, so match each one against its constant.
     */
    int NELP_HARDWARE_DECODER_OPEN = 1001;
    int NELP_FIRST_VIDEO_RENDERED = 3;
    int NELP_FIRST_AUDIO_RENDERED = 10002;
    int NELP_BUFFERING_START = 701;
    int NELP_BUFFERING_END = 702;

    interface OnPreparedListener {
        void onPrepared(NELivePlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(NELivePlayer mp, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(NELivePlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(NELivePlayer mp, int width, int height,
                                int sar_num, int sar_den);
    }

    interface OnErrorListener {
        boolean onError(NELivePlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(NELivePlayer mp, int what, int extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(NELivePlayer mp);
    }

    interface OnVideoParseErrorListener {
        void onVideoParseError(NELivePlayer mp);
    }

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    long getPlayableDuration();

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder sh);

    void setMute(boolean mute);

    void setVolume(float volume);

    void setScreenOnWhilePlaying(boolean screenOn);

    void prepareAsync(Context context);

    void start();

    void stop();

    void pause();

    void release();

    void reset();

    /**
     * The target position is given in milliseconds, as the parameter name states.
     */
    void seekTo(long msec);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnVideoParseErrorListener(OnVideoParseErrorListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setLogLevel(int level);

    void setLogPath(int level, String path);

    String getVersion();

    void setHardwareDecoder(boolean hardWare);

    void setShouldAutoplay(boolean autoPlay);

    void setBufferStrategy(int bufferStrategy);

    void setPlaybackSpeed(float speed);

    int setDataSource(String url);

    String getDataSource();

    void setPlaybackTimeout(long timeout);

    NEMediaInfo getMediaInfo();

    /**
     * Fills a caller-supplied Bitmap instead of returning a new one, and reports the outcome as a
     * boolean.
     */
    boolean getSnapshot(Bitmap bitmap);

    /**
     * Writes into the passed AudioQueueInfo rather than returning a new object.
     */
    void getAudioQueue(AudioQueueInfo info);
}
