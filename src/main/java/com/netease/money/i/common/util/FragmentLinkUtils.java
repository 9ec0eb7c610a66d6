/*
 * Starts a host activity chosen by the flags, with the fragment's class name in the "class" extra
 * beside the args. fullScreen takes precedence over swipeBack.
 */
package com.netease.money.i.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.netease.money.i.ui.FullScreenActivity;
import com.netease.money.i.ui.SwipeToolBarActivity;
import com.netease.money.i.ui.ToolBarActivity;

/**
 * Opens a fragment in a host activity with a toolbar: one that closes with a swipe, or a
 * full-screen one.
 */
public class FragmentLinkUtils {

    public static void goToolbarFragment(Context context, Class<? extends Fragment> cls, Bundle args, boolean swipeBack) {
        // Defaults to a host that is not full-screen.
        goToolbarFragment(context, cls, args, swipeBack, false);
    }

    public static void goToolbarFragment(Context context, Class<? extends Fragment> cls, Bundle args,
                                         boolean swipeBack, boolean fullScreen) {
        Class<? extends Activity> host = fullScreen ? FullScreenActivity.class
                : swipeBack ? SwipeToolBarActivity.class : ToolBarActivity.class;
        Intent intent = new Intent(context, host);
        if (args != null) {
            intent.putExtras(args);
        }
        // Added after the args, so a "class" key in args is overwritten.
        intent.putExtra("class", cls.getName());
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
