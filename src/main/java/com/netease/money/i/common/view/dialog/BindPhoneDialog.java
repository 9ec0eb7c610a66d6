/*
 * Dialog fragment asking the user to bind a phone, with a bind action that opens BindPhoneActivity
 * and a decline action; either choice closes it.
 */
package com.netease.money.i.common.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.main.person.BindPhoneActivity;
import com.netease.money.ui.base.widget.BaseDailogFragment;

public class BindPhoneDialog extends BaseDailogFragment implements View.OnClickListener {
    private TextView tvNoBind;
    private TextView tvBind;

    /**
     * Reuses a fragment already registered under tag and returns without showing if it is already
     * added, so repeated calls do not stack dialogs.
     */
    public static void showDialogFragment(FragmentManager fragmentManager, String tag) {
        BindPhoneDialog dialogFragment = (BindPhoneDialog)
                fragmentManager.findFragmentByTag(tag);
        if (dialogFragment == null) {
            dialogFragment = new BindPhoneDialog();
        } else if (dialogFragment.isAdded()) {
            return;
        }

        dialogFragment.show(fragmentManager, tag);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.dialog_bind_phone;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        // Clears the window background so only the layout's own shapes show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        tvNoBind = (TextView) rootView.findViewById(R.id.tv_no_bind);
        tvBind = (TextView) rootView.findViewById(R.id.tv_bind);
        tvBind.setOnClickListener(this);
        tvNoBind.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Both choices dismiss; binding first launches the activity from the hosting activity.
        switch (view.getId()) {
            case R.id.tv_bind:
                BindPhoneActivity.launch(getActivity());
                dismiss();
                break;
            case R.id.tv_no_bind:
                dismiss();
                break;
        }
    }
}
