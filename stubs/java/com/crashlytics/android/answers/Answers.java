/*
 * Stand-in for Answers (com.crashlytics.android.answers), Fabric's usage-analytics service, which
 * no registry serves and which cannot be reached here: a Fabric kit that reports nothing.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
