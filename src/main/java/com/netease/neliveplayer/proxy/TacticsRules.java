package com.netease.neliveplayer.proxy;

/**
 * Buffer rules the server hands the player for a stream (times in ms); the fields with prefix a
 * are the audio track's.
 */
public final class TacticsRules {
    /** whether the player applies these rules */
    public boolean enabled = true;
    /** whether the rules came as a JSON string inside the answer rather than as an object */
    public boolean fromString;

    /**
     * Fields start at 0 until filled in, while enabled starts true. The audio set mirrors these
     * except launchDelay.
     */
    public int launchDelay;
    public int bufferTime;
    public int jitterBufferSize;
    public int jitterBufferMin;
    public int jitterBufferMax;
    public int jitterBufferUpDuration;
    public int jitterBufferDownDuration;
    public int jitterBufferUpH;
    public int jitterBufferUpL;
    public int jitterBufferDown;
    public int flushBufferSize;
    public int flushBufferDurationH;
    public int flushBufferDurationM;
    public int flushBufferDurationL;

    public int aBufferTime;
    public int aJitterBufferSize;
    public int aJitterBufferMin;
    public int aJitterBufferMax;
    public int aJitterBufferUpDuration;
    public int aJitterBufferDownDuration;
    public int aJitterBufferUpH;
    public int aJitterBufferUpL;
    public int aJitterBufferDown;
    public int aFlushBufferSize;
    public int aFlushBufferDurationH;
    public int aFlushBufferDurationM;
    public int aFlushBufferDurationL;
}
