package com.netease.ad.listener;

/**
 * Receives a requested ad video. Videos are fetched and cached like images, so the file arrives
 * through onRecievedImage.
 */
public interface RequestVideoListener extends RequestImageListener {
}
