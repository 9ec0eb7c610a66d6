package com.netease.ad.listener;

import com.netease.ad.pic.tool.GifFrame;

/**
 * Receives a requested ad image; the frame is null when it could not be loaded.
 */
public interface RequestImageListener {
    /**
     * Check frame, and frame.image, for null before use.
     */
    void onRecievedImage(GifFrame frame);
}
