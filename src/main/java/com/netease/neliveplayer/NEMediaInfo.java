package com.netease.neliveplayer;

/**
 * What the player knows of the stream it plays: its own name and the decoder and stream type of
 * the video and audio tracks.
 */
public final class NEMediaInfo {
    /**
     * Plain fields with no checks; each is null until filled in.
     */
    public String mMediaPlayerName;
    public String mVideoDecoderMode;
    public String mVideoStreamType;
    public String mAudioDecoderMode;
    public String mAudioStreamType;
}
