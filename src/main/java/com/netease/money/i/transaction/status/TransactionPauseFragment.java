/*
 * Shows the two messages from the cached trading-switch status to explain that trading is
 * unavailable. It also offers an open-account menu action on the host toolbar. The layout is
 * inflated by BaseFragment from getRootViewId, then setupViews binds the views and fills them from
 * StatueKepper. The host calls onRefreshToolbar to install or clear the menu, depending on a
 * stored preference.
 */
package com.netease.money.i.transaction.status;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.stock.imoney.OnRefreshToolbarListener;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.i.transaction.OpenAccountActivity;

public class TransactionPauseFragment extends BaseFragment implements OnRefreshToolbarListener {
    @Bind(R.id.tvUp)
    TextView mTvTop;
    @Bind(R.id.tvDown)
    TextView mTvBottom;

    /**
     * Handles toolbar item clicks; returning true marks the item as consumed, and any other id is
     * left to other handlers.
     */
    private final Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean consumed = false;
            switch (item.getItemId()) {
                case R.id.open_account:
                    openAccount();
                    // Records an analytics event after starting the account-opening screen.
                    AnchorUtil.setEvent("HUATAI_ACCOUNT", getString(R.string.anchor_click_open_account));
                    consumed = true;
                    break;
                default:
                    consumed = false;
            }


            return consumed;
        }
    };

    /**
     * Arguments are an empty bundle; the fragment needs no parameters.
     */
    public static TransactionPauseFragment newInstance() {
        Bundle args = new Bundle();
        TransactionPauseFragment fragment = new TransactionPauseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.trans_controler;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        // Binding must happen before the text views are used below, otherwise mTvTop and mTvBottom
        // are still null.
        ButterKnife.bind(this, rootView);
        // Reads whatever was last saved; with nothing saved both messages are empty strings, so
        // only the prefixes show.
        ValidListener.OpenStatus mStatus = StatueKepper.readHuataiMsg(getActivity());
        // Two gap_zh strings are prepended to each message as a leading indent.
        mTvTop.setText(getString(R.string.gap_zh) + getString(R.string.gap_zh) + mStatus.getMsg_up());
        mTvBottom.setText(getString(R.string.gap_zh) + getString(R.string.gap_zh) + mStatus.getMsg_down());
    }

    @Override
    public void onRefreshToolbar(Toolbar toolbar) {
        // Skips the update while the fragment has no host activity or view, because inflating the
        // menu needs the activity.
        if (getNeActivity() != null && getView() != null) {
            // When the preference was never set it defaults to true, so the menu is shown.
            if (PrefHelper.getBoolean("APP_OPEN_ACCOUNT", true)) {
                toolbar.setOnMenuItemClickListener(onMenuItemClickListener);
                final Menu menu = toolbar.getMenu();
                // The menu is cleared before inflating so repeated refreshes do not stack
                // duplicate items.
                menu.clear();
                getNeActivity().getMenuInflater().inflate(R.menu.transaction_login_menu, menu);
            } else {
                // Hiding the action only clears the menu; the previously set click listener is
                // left in place.
                toolbar.getMenu().clear();
            }
        }
    }

    private void openAccount() {
        startActivity(new Intent(getActivity(), OpenAccountActivity.class));
    }


}
