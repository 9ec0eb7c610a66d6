/*
 * Stand-in for part of ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh), of which no
 * registry serves the version the app uses (only a 0.5 apklib of sources lacking these classes):
 * the builder that sets up a PullToRefreshLayout. Only what the app calls is here.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        return new SetupWizard(activity);
    }

    public static class SetupWizard {
        private final Activity activity;
        private boolean allChildrenPullable;
        private OnRefreshListener listener;

        private SetupWizard(Activity activity) {
            this.activity = activity;
        }

        /** a pull on any child of the layout refreshes */
        public SetupWizard allChildrenArePullable() {
            allChildrenPullable = true;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Unlike the library, setup here never uses the Activity or its action bar.
         */
        public void setup(PullToRefreshLayout layout) {
            layout.setUp(allChildrenPullable, listener);
        }
    }
}
