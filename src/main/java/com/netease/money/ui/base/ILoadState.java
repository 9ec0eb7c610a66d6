package com.netease.money.ui.base;

import android.app.Activity;
import android.view.View;

/** The states a loading overlay shows: loading, failed (tap to reload) and done (removed). */
public interface ILoadState {

    void loading(String loadingText, int loadingImageResource);

    /**
     * LoadStateHelper passes the overlay's own view, which is null before that view is made.
     */
    void loadFailed(View view, String loadFailedText, int loadFailedImageResource);

    void loadSuccess(View view, Activity ac);

    /** Whether a tap on the failed state reloads. */
    void setOnReloadClick(boolean canOnReload);
}
