package com.netease.neliveplayer;

import android.content.Context;
import android.util.Log;

import java.io.File;

final class NEUtils {
    private static final String TAG = "NEUtils";

    private NEUtils() {
    }

    /**
     * Loads lib{name}.so from the system library path, or else from the app's native library
     * folder. A library that is found nowhere is logged and false is returned.
     */
    static boolean loadLibrary(Context context, String name) {
        try {
            // The system path is tried first. Only UnsatisfiedLinkError is caught here.
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "system load of " + name + " failed: " + e.getMessage());
        }
        // A null context, as from LocalLibLoader, skips the app folder.
        if (context != null && context.getApplicationInfo() != null
                && context.getApplicationInfo().nativeLibraryDir != null) {
            // mapLibraryName adds the platform's file form, lib{name}.so on Android.
            File lib = new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(name));
            if (lib.exists()) {
                try {
                    System.load(lib.getAbsolutePath());
                    return true;
                } catch (UnsatisfiedLinkError e) {
                    Log.w(TAG, "load of " + lib + " failed: " + e.getMessage());
                }
            }
        }
        Log.e(TAG, "native library " + name + " not found");
        return false;
    }
}
