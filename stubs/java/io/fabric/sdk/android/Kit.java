/*
 * Stand-in for Fabric (io.fabric.sdk.android), a crash-report and analytics service that no
 * registry serves and that cannot be reached here: a kit that Fabric.with starts.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    private Context context;

    void start(Context context) {
        this.context = context;
    }
}
