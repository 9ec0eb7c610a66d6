/*
 * Wraps a NEMediaPlayer in a surface that opens the video only when both a path and a surface
 * exist. A start call made before that is remembered and replayed once the player is prepared.
 * Player callbacks show and hide the buffering view, store the video size for measuring, and pass
 * prepared, completion and error events to the screen's listeners. The player is released and made
 * again on each open or path change, while surface loss only detaches the display. A screen-off
 * receiver registered in initVideoView can pause playback until unRegisterBroadCast removes it.
 */
package com.netease.money.i.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.netease.neliveplayer.NELivePlayer;
import com.netease.neliveplayer.NEMediaPlayer;

/**
 * The live room's video surface over the live player (NEMediaPlayer): a path is opened when
 * playing is asked for and the surface exists, the buffering indicator shows while the player
 * buffers, and the picture is fitted to the view by the scaling mode. A tap shows or hides the
 * media controller.
 */
public class NEVideoView extends SurfaceView {

    /** The picture keeps its size. */
    public static final int VIDEO_SCALING_MODE_NONE = 0;
    /** The picture fits inside the view, keeping its aspect ratio. */
    public static final int VIDEO_SCALING_MODE_FIT = 1;
    /** The picture fills the view, keeping its aspect ratio; what overflows is cut. */
    public static final int VIDEO_SCALING_MODE_FILL = 2;
    /** The picture is stretched to the whole view. */
    public static final int VIDEO_SCALING_MODE_FULL = 3;

    /**
     * Null until openVideo makes a player and again after release_resource, so a null here means
     * the next start opens the path afresh.
     */
    private NEMediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private String mVideoPath;
    private String mMediaType;
    private int mBufferStrategy;
    private boolean mHardwareDecoder;
    private boolean mPauseInBackground;
    private int mVideoScalingMode = VIDEO_SCALING_MODE_FIT;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * True only between onPrepared and the next release; start and pause only act on the player
     * directly when this is set.
     */
    private boolean mIsPrepared;
    /**
     * Records that playing was asked for before the player was ready; onPrepared and
     * surfaceCreated use it to carry out that request later, and pause clears it.
     */
    private boolean mStartWhenPrepared;

    private NEMediaController mMediaController;
    private View mBufferingIndicator;
    private NELivePlayer.OnPreparedListener mOnPreparedListener;
    private NELivePlayer.OnCompletionListener mOnCompletionListener;
    private NELivePlayer.OnErrorListener mOnErrorListener;
    private BroadcastReceiver mScreenOffReceiver;

    public NEVideoView(Context context) {
        super(context);
        init();
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NEVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A start that came before the surface existed found no holder and opened nothing;
                // this is where that pending request opens the video.
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                } else if (mStartWhenPrepared) {
                    openVideo();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The player is kept; only its display is detached, and the next surfaceCreated
                // attaches it again without reopening the stream.
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
    }

    /**
     * Gets the view ready to play: nothing is playing, and when pausing in the background is
     * asked for, the screen going off pauses the video (undone by {@link #unRegisterBroadCast()}).
     */
    public void initVideoView() {
        // Zero sizes make onMeasure fall back to the layout's sizes until the player reports the
        // real picture size.
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsPrepared = false;
        mStartWhenPrepared = false;
        // The receiver is made and registered only once, so repeat calls do not register it twice;
        // it stays registered until unRegisterBroadCast.
        if (mScreenOffReceiver == null) {
            mScreenOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The flag is read when the screen goes off, not when the receiver is made, so
                    // a later setPauseInBackground still takes effect.
                    if (mPauseInBackground) {
                        pause();
                    }
                }
            };
            getContext().registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }

    public void unRegisterBroadCast() {
        if (mScreenOffReceiver != null) {
            // The field is set to null after unregistering, so a second call does nothing and a
            // later initVideoView can register again.
            getContext().unregisterReceiver(mScreenOffReceiver);
            mScreenOffReceiver = null;
        }
    }

    public void setVideoPath(String path) {
        mVideoPath = path;
        // Any player for the old path is dropped here; the new path only plays on the next start,
        // which then opens it.
        release_resource();
        mIsPrepared = false;
    }

    /**
     * "livestream" or "videoondemand".
     */
    public void setMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public void setBufferStrategy(int bufferStrategy) {
        mBufferStrategy = bufferStrategy;
    }

    public void setHardwareDecoder(boolean hardwareDecoder) {
        mHardwareDecoder = hardwareDecoder;
    }

    public void setPauseInBackground(boolean pauseInBackground) {
        mPauseInBackground = pauseInBackground;
    }

    public void setMediaController(NEMediaController controller) {
        mMediaController = controller;
    }

    public void setBufferingIndicator(View bufferingIndicator) {
        mBufferingIndicator = bufferingIndicator;
    }

    public void setOnPreparedListener(NELivePlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(NELivePlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(NELivePlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setVideoScalingMode(int mode) {
        mVideoScalingMode = mode;
        requestLayout();
    }

    public int getVideoScalingMode() {
        return mVideoScalingMode;
    }

    public boolean isPlaying() {
        // A player that is still preparing reports false here, even when a start is pending.
        return mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying();
    }

    /**
     * Plays at once when the video is ready; otherwise the path is opened (once the surface
     * exists) and playing starts when it is ready.
     */
    public void start() {
        // When a player exists but is still preparing, only the flag is set, and onPrepared calls
        // start again to play; a second player is not opened.
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.start();
            mStartWhenPrepared = false;
        } else {
            mStartWhenPrepared = true;
            if (mMediaPlayer == null) {
                openVideo();
            }
        }
    }

    public void pause() {
        // Clearing the flag first means a pause during preparing also cancels the pending start,
        // so the video does not begin by itself once ready.
        mStartWhenPrepared = false;
        if (mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Stops and frees the player; the next {@link #start()} opens the path again.
     */
    public void release_resource() {
        if (mMediaPlayer != null) {
            // The player is reset before release and the field is nulled, so later calls see no
            // player and open a new one.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mIsPrepared = false;
    }

    private void openVideo() {
        // Without a path or a surface nothing opens; start has already set the flag, so
        // surfaceCreated will try again.
        if (mVideoPath == null || mSurfaceHolder == null) {
            return;
        }
        // Any earlier player is released first, so only one player ever holds the surface.
        release_resource();
        mMediaPlayer = new NEMediaPlayer();
        mMediaPlayer.setBufferStrategy(mBufferStrategy);
        mMediaPlayer.setHardwareDecoder(mHardwareDecoder);
        mMediaPlayer.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NELivePlayer mp) {
                mIsPrepared = true;
                showBuffering(false);
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                // Calling start now that the prepared flag is set makes the player play and clears
                // the pending flag.
                if (mStartWhenPrepared) {
                    start();
                }
            }
        });
        mMediaPlayer.setOnInfoListener(new NELivePlayer.OnInfoListener() {
            @Override
            public boolean onInfo(NELivePlayer mp, int what, int extra) {
                if (what == NELivePlayer.NELP_BUFFERING_START) {
                    showBuffering(true);
                } else if (what == NELivePlayer.NELP_BUFFERING_END || what == NELivePlayer.NELP_FIRST_VIDEO_RENDERED) {
                    showBuffering(false);
                }
                // Every info event counts as handled, including those that do not change the
                // buffering view.
                return true;
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new NELivePlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(NELivePlayer mp, int width, int height, int sar_num, int sar_den) {
                mVideoWidth = width;
                mVideoHeight = height;
                // A new picture size changes the measured shape, so layout is asked for again to
                // apply it in onMeasure.
                requestLayout();
            }
        });
        mMediaPlayer.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
            @Override
            public void onCompletion(NELivePlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new NELivePlayer.OnErrorListener() {
            @Override
            public boolean onError(NELivePlayer mp, int what, int extra) {
                showBuffering(false);
                // The buffering view is hidden on any error; whether the error counts as handled
                // is up to the screen's listener, and false when none is set.
                return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
            }
        });
        mMediaPlayer.setDataSource(mVideoPath);
        mMediaPlayer.setDisplay(mSurfaceHolder);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.prepareAsync(getContext());
        // The indicator shows from here until the player is prepared, a buffering end, the first
        // rendered frame or an error.
        showBuffering(true);
    }

    private void showBuffering(boolean show) {
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the end of a tap toggles the controls, and only when a controller was given.
        if (ev.getAction() == MotionEvent.ACTION_UP && mMediaController != null) {
            mMediaController.toggle();
        }
        return true;
    }

    /**
     * Sizes the surface to the picture as the scaling mode asks, within the room the layout
     * gives.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the video size when the spec is unspecified and the spec's size
        // otherwise; before a size is known both are zero.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // For example, a 1920x1080 video in a 1080x1920 space: FIT gives 1080x607
            // (1080*1080/1920), FILL gives 3413x1920 (1920*1920/1080), NONE gives 1080x1080, and
            // FULL keeps 1080x1920.
            switch (mVideoScalingMode) {
                case VIDEO_SCALING_MODE_NONE:
                    width = Math.min(width, mVideoWidth);
                    height = Math.min(height, mVideoHeight);
                    break;
                case VIDEO_SCALING_MODE_FIT:
                    // Comparing cross products avoids division: a wider picture than the space has
                    // a left side larger than the right side, so FIT keeps the width and shrinks
                    // the height.
                    if (mVideoWidth * height > width * mVideoHeight) {
                        height = width * mVideoHeight / mVideoWidth;
                    } else {
                        width = height * mVideoWidth / mVideoHeight;
                    }
                    break;
                case VIDEO_SCALING_MODE_FILL:
                    // The same test turned round for FILL: a wider picture keeps the full height
                    // and grows the width past the space, so the overflow is cut.
                    if (mVideoWidth * height > width * mVideoHeight) {
                        width = height * mVideoWidth / mVideoHeight;
                    } else {
                        height = width * mVideoHeight / mVideoWidth;
                    }
                    break;
                // FULL and any unknown mode keep the layout's sizes, which stretches the picture
                // to the whole view.
                default:
                    break;
            }
        }
        setMeasuredDimension(width, height);
    }
}
