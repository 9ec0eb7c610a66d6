package com.netease.neliveplayer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for the live player's native engine (libnelpengine, libnelprender, libneliveplayer),
 * which is not to be had here. Under Robolectric it stands in for NEMediaPlayer's native methods
 * (list it in @Config(shadows = ...)), so the player's own Java code runs without any native
 * library: it keeps the player's state (source, prepared, playing, position by the clock), starts
 * on prepared unless the option "start-on-prepared" is 0, and answers prepare and seek with the
 * events the engine would post. It decodes and draws nothing,
 * so no video size or first-frame event is ever posted.
 */
@Implements(NEMediaPlayer.class)
public class NativePlayerEngine {
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_ERROR_IO = -1004;

    @RealObject
    private NEMediaPlayer player;

    private Object weakThis;
    private String source;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long playingSince;
    private boolean mute;
    /** the player option "start-on-prepared": play as soon as prepared (on unless set to 0) */
    private boolean startOnPrepared = true;
    private float volume = 1f;

    @Implementation
    protected static void native_init() {
    }

    @Implementation
    protected void native_setup(Object mediaPlayerThis) {
        weakThis = mediaPlayerThis;
        setNativeHandle(1L);
    }

    @Implementation
    protected void native_finalize() {
    }

    @Implementation
    protected void _setDataSource(String uri, String[] keys, String[] values) throws IOException {
        if (uri == null || uri.length() == 0) {
            throw new IOException("no data source");
        }
        source = uri;
        prepared = false;
    }

    @Implementation
    protected void _prepareAsync() {
        if (source == null) {
            post(MEDIA_ERROR, MEDIA_ERROR_IO, 0);
            return;
        }
        prepared = true;
        position = 0;
        if (startOnPrepared) {
            _start();
        }
        post(MEDIA_PREPARED, 0, 0);
    }

    @Implementation
    protected void _setOption(int category, String name, long value) {
        if ("start-on-prepared".equals(name)) {
            startOnPrepared = value != 0;
        }
    }

    /** ignored until prepared, as the engine does in any other state */
    @Implementation
    protected void _start() {
        if (prepared && !playing) {
            playing = true;
            playingSince = SystemClock.uptimeMillis();
        }
    }

    @Implementation
    protected void _pause() {
        position = currentPosition();
        playing = false;
    }

    @Implementation
    protected void _stop() {
        position = currentPosition();
        playing = false;
        prepared = false;
    }

    @Implementation
    protected void _reset() {
        playing = false;
        prepared = false;
        source = null;
        position = 0;
    }

    @Implementation
    protected void _release() {
        _reset();
        setNativeHandle(0L);
    }

    @Implementation
    protected boolean isPlaying() {
        return playing;
    }

    @Implementation
    protected long getCurrentPosition() {
        return currentPosition();
    }

    /** a live stream has no known length */
    @Implementation
    protected long getDuration() {
        return 0L;
    }

    @Implementation
    protected long getPlayableDuration() {
        return currentPosition();
    }

    @Implementation
    protected void seekTo(long msec) {
        position = msec;
        if (playing) {
            playingSince = SystemClock.uptimeMillis();
        }
        post(MEDIA_SEEK_COMPLETE, 0, 0);
    }

    @Implementation
    protected void setVolume(float v) {
        volume = v;
    }

    @Implementation
    protected void _setMute(boolean m) {
        mute = m;
    }

    @Implementation
    protected void _setVideoSurface(Surface surface) {
    }

    @Implementation
    protected String _getVersion() {
        return NEMediaPlayer.VERSION;
    }

    @Implementation
    protected boolean _getSnapshot(Bitmap bm) {
        return false;
    }

    @Implementation
    protected float[] _getAudioQueue() {
        return new float[]{mute ? 0f : volume, mute ? 0f : volume, 0f};
    }

    @Implementation
    protected void _GetStatisticsData(int[] statisticsArray) {
        if (statisticsArray != null) {
            java.util.Arrays.fill(statisticsArray, 0);
        }
    }

    @Implementation
    protected Bundle _getMediaMeta() {
        return new Bundle();
    }

    @Implementation
    protected float _getPropertyFloat(int id, float defaultValue) {
        return defaultValue;
    }

    @Implementation
    protected long _getPropertyLong(int id, long defaultValue) {
        return defaultValue;
    }

    private long currentPosition() {
        return playing ? position + SystemClock.uptimeMillis() - playingSince : position;
    }

    private void setNativeHandle(long handle) {
        try {
            Field field = NEMediaPlayer.class.getDeclaredField("mNativeMediaPlayer");
            field.setAccessible(true);
            field.setLong(player, handle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the engine's way back into the player: NEMediaPlayer.postEventFromNative */
    private void post(int what, int arg1, int arg2) {
        try {
            Method m = NEMediaPlayer.class.getDeclaredMethod("postEventFromNative",
                    Object.class, int.class, int.class, int.class, Object.class);
            m.setAccessible(true);
            m.invoke(null, weakThis, what, arg1, arg2, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
