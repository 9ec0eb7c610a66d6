package com.netease.neliveplayer;

/**
 * Loads a native library by name, from the system path or else from the app's own library folder.
 */
final class LocalLibLoader implements LogListener {
    @Override
    public final void onLog(String library) {
        // The library name comes in as the argument. With no context, only the system path is
        // tried, and a failure is only logged.
        NEUtils.loadLibrary(null, library);
    }
}
