/*
 * Holder passed to getAudioQueue, carrying the output buffer count and the left and right channel
 * volumes.
 */
package com.netease.neliveplayer;

public final class AudioQueueInfo {
    /**
     * 输出通道中缓冲队列中速达
     */
    public int bufferCount;
    /**
     * 输出通道中左声道音量
     */
    public float leftVolume;
    /**
     * 输出通道中右声道音量
     */
    public float rightVolume;
}
