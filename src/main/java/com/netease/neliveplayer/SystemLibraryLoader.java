/*
 * Loads the native library named in each onLog call via System.loadLibrary.
 */
package com.netease.neliveplayer;

/**
 * 使用系统的库加载方式
 */
final class SystemLibraryLoader implements LogListener {
    @Override
    public final void onLog(String library) {
        System.loadLibrary(library);
    }
}
