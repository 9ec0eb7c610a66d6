/*
 * Shows the new-user welfare dialog, which either sends the user to login or just closes, and
 * broadcasts EventBus events as it goes away. Building its views already marks the welfare guide
 * as done and sets the Yijuece flag in GuideChecker. The close path posts ShowSearchEvent through
 * the dismiss override, and onDismiss posts UpdateAppEvent.
 */
package com.netease.money.i.guide;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.netease.money.i.R;
import com.netease.money.i.events.ShowSearchEvent;
import com.netease.money.i.events.UpdateAppEvent;
import com.netease.money.i.setting.login.LoginActivity;
import com.netease.money.ui.base.widget.BaseDailogFragment;
import com.netease.money.utils.ViewUtils;

import de.greenrobot.event.EventBus;

public class GreenHandGiftDialogFragment extends BaseDailogFragment implements View.OnClickListener {

    private Button mBtnEnter, mBtnClose;

    public GreenHandGiftDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.guide_newer_welfare_layout;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        // 记一下标记
        GuideChecker.setWelfareGuideFinish(getActivity());
        // Both flags are written when the views are built, so the guide counts as shown even if
        // the user leaves without pressing either button.
        GuideChecker.setShowYijuece(getActivity(), true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBtnEnter = ViewUtils.find(view, R.id.btnEnter);
        mBtnClose = ViewUtils.find(view, R.id.btn_close);

        mBtnEnter.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btnEnter:
                LoginActivity.startLoginForResult(getActivity(), "GUIDE", LoginActivity.REQUEST_CODE_GREENHANDGIFT);
                // Calls the parent dismiss directly, skipping this class's override, so the login
                // path posts no ShowSearchEvent.
                super.dismiss();
                break;
        }
    }


    @Override
    public void dismiss() {
        // Posted before the dialog goes away, and only on paths that call this override.
        EventBus.getDefault().post(new ShowSearchEvent());
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().post(new UpdateAppEvent());
    }
}
