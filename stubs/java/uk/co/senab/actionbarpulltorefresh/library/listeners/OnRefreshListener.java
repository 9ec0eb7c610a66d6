/*
 * Stand-in for part of ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh), of which no
 * registry serves the version the app uses: told when the user's pull starts a refresh.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    /** @param view the child that was pulled */
    void onRefreshStarted(View view);
}
