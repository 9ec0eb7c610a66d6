/*
 * Dialog fragment showing one ExpertTipInfo: its title, its formatted creation time, and either
 * its content or its subtitle in a scrollable body. showDialogFragment puts the data on public
 * fields, which are saved across recreation and drawn once in setupViews. Tapping the root layout
 * dismisses the dialog.
 */
package com.netease.money.i.common.view.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.main.live.pojo.ExpertTipInfo;
import com.netease.money.ui.base.widget.BaseDailogFragment;
import com.netease.money.utils.ViewUtils;

public class TextDialogFragment extends BaseDailogFragment implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvDesc;
    public ExpertTipInfo mExpertTipInfo;
    public boolean isTipInfoContent;

    /**
     * Reuses a fragment found under tag; a fragment that is already added is not shown again but
     * still gets the new fields.
     */
    public static void showDialogFragment(FragmentManager fragmentManager, String tag, ExpertTipInfo expertTipInfo, boolean isTipInfoContent) {
        TextDialogFragment dialogFragment = (TextDialogFragment)
                fragmentManager.findFragmentByTag(tag);
        if (dialogFragment == null) {
            dialogFragment = new TextDialogFragment();
        }

        // The fields are set after show(), which works only because the views are built later when
        // the fragment is attached; onSaveInstanceState keeps them across recreation.
        if (!dialogFragment.isAdded()) {
            dialogFragment.show(fragmentManager, tag);
        }
        dialogFragment.mExpertTipInfo = expertTipInfo;
        dialogFragment.isTipInfoContent = isTipInfoContent;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_dialog_text_cancel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style applies when the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.expertInfoDialog);
        // Restores the fields under the same keys that onSaveInstanceState writes; a fresh start
        // keeps the values set by showDialogFragment.
        if (savedInstanceState != null) {
            mExpertTipInfo = (ExpertTipInfo) savedInstanceState.getSerializable("mExpertTipInfo");
            isTipInfoContent = savedInstanceState.getBoolean("isTipInfoContent");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mExpertTipInfo", mExpertTipInfo);
        outState.putBoolean("isTipInfoContent", isTipInfoContent);
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        // Only rl_root is handled in onClick. The listeners on the three text views make them
        // consume their taps, so tapping the text does nothing while tapping outside it dismisses.
        rootView.findViewById(R.id.rl_root).setOnClickListener(this);
        tvTitle = ViewUtils.find(rootView, R.id.tv_title);
        tvTime = ViewUtils.find(rootView, R.id.tv_time);
        tvDesc = ViewUtils.find(rootView, R.id.tv_desc);
        // Lets a long body scroll inside the text view.
        tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvTitle.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvDesc.setOnClickListener(this);
        updateShowState();
    }

    private void updateShowState() {
        // With no info the views keep their layout text; isTipInfoContent picks content over
        // subtitle for the body.
        if (mExpertTipInfo != null) {

            tvTitle.setText(mExpertTipInfo.getTitle());
            tvTime.setText(DateUtils.getDDAndHHMM(mExpertTipInfo.getCreateTime()));
            if (isTipInfoContent) {
                tvDesc.setText(mExpertTipInfo.getContent());
            } else {
                tvDesc.setText(mExpertTipInfo.getSubtitle());
            }


        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_root:
                dismiss();
                break;
        }
    }
}
