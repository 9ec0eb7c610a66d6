package com.netease.money.i.transaction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxHuaTai;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.transaction.tranconstant.TranConstants;

/**
 * The trading entry: the holdings page for an account that has logged in to the broker;
 * otherwise a hint that the broker's login, or a fresh one once the session is too old, is needed.
 */
public class TransactionNavigateFragment extends BaseFragment {
    private static final String TAG_MAIN = "transaction_main";
    private static final String KEY_HINT = "transaction_login_hint_id";

    /**
     * 0 while the holdings page is shown, else the string id of the login hint; saved across
     * recreation.
     */
    private int mHintId;

    private TextView mLoginHint;

    @Override
    protected int getRootViewId() {
        return R.layout.transaction_navigate;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        mLoginHint = (TextView) view.findViewById(R.id.transaction_login_hint);
        // After recreation the child fragment manager restores the holdings page by itself; only
        // the hint is redone here.
        if (savedInstanceState != null) {
            int hintId = savedInstanceState.getInt(KEY_HINT, 0);
            if (hintId != 0) {
                showLogin(hintId);
            } else {
                mLoginHint.setVisibility(View.GONE);
            }
            return;
        }
        String userId = PrefHelper.getString(TranConstants.PREF_TRAN_USER_ID, "0");
        // "0" is the pref's default, meaning no broker account has logged in.
        if ("0".equals(userId)) {
            goLoginFragment();
        } else if (RxHuaTai.getInstance().needFastLogin()) {
            goFastLoginFragment(false);
        } else {
            Bundle args = new Bundle();
            args.putString(TransactionMainFragment.USER_ID, userId);
            args.putString(TransactionMainFragment.USER_NAME,
                    PrefHelper.getString(TranConstants.PREF_TRAN_ACCOUNT_NAME, ""));
            TransactionMainFragment main = new TransactionMainFragment();
            main.setArguments(args);
            // Tagged TAG_MAIN so showLogin can find and remove it.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.transaction_content, main, TAG_MAIN).commit();
            mLoginHint.setVisibility(View.GONE);
            mHintId = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the hint so setupViews can restore it without reading the prefs again.
        outState.putInt(KEY_HINT, mHintId);
    }

    /**
     * The account has logged out or the broker refused its token: a full login is needed.
     */
    public void goLoginFragment() {
        showLogin(R.string.tran_login_needed);
    }

    /**
     * The session is older than the broker allows (screenOn: found when the screen came back on):
     * the password is asked again.
     */
    public void goFastLoginFragment(boolean screenOn) {
        showLogin(R.string.tran_fast_login_needed);
    }

    private void showLogin(int hintId) {
        mHintId = hintId;
        Fragment main = getChildFragmentManager().findFragmentByTag(TAG_MAIN);
        if (main != null) {
            // commitAllowingStateLoss because this can run after the state is saved, where a plain
            // commit throws IllegalStateException.
            getChildFragmentManager().beginTransaction().remove(main).commitAllowingStateLoss();
        }
        // mLoginHint is null before setupViews; an earlier call only records the hint id, which
        // onSaveInstanceState keeps.
        if (mLoginHint != null) {
            mLoginHint.setText(hintId);
            mLoginHint.setVisibility(View.VISIBLE);
        }
    }
}
