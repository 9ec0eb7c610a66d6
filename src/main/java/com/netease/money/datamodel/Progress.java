package com.netease.money.datamodel;

/** How far a transfer is: bytes done of the whole (-1: unknown), and whether it is done. */
public class Progress {

    private final long currentBytes;
    /**
     * With a known length the share is currentBytes / contentLength, e.g. 512 of 2048 is 25%; at
     * -1 no share can be worked out.
     */
    private final long contentLength;
    private final boolean done;

    public Progress(long currentBytes, long contentLength, boolean done) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.done = done;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isDone() {
        return done;
    }
}
