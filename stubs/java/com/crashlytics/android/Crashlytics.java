/*
 * Stand-in for Crashlytics (com.crashlytics.android), a crash-report service that no registry
 * serves and that cannot be reached here: a Fabric kit that reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
