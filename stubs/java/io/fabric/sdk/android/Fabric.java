/*
 * Stand-in for Fabric (io.fabric.sdk.android), a crash-report and analytics service that no
 * registry serves and that cannot be reached here: it starts the kits it is given and keeps
 * them; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class Fabric {
    private static final Map<Class<? extends Kit>, Kit> kits = new LinkedHashMap<Class<? extends Kit>, Kit>();

    /**
     * Unlike Fabric's with, returns no Fabric instance.
     */
    public static synchronized void with(Context context, Kit... toStart) {
        for (Kit kit : toStart) {
            if (!kits.containsKey(kit.getClass())) {
                kit.start(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                kits.put(kit.getClass(), kit);
            }
        }
    }
}
