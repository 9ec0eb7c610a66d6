package com.netease.money.i.common.util;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * The disk cache of the app's Volley queue.
 */
public class DiskBasedCacheEx extends DiskBasedCache {

    /**
     * Adds nothing to DiskBasedCache; the limit is in bytes.
     */
    public DiskBasedCacheEx(File rootDirectory, int maxCacheSizeInBytes) {
        super(rootDirectory, maxCacheSizeInBytes);
    }
}
