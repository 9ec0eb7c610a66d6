/*
 * A no-title dialog fragment that offers newcomers a gift, with an enter button and a close
 * button. Building its views updates GuideChecker flags, so they are set as soon as the dialog is
 * shown, whichever button is pressed later. Closing goes through the overridden dismiss, which
 * posts a ShowSearchEvent on the default EventBus. Entering starts LoginActivity for a result and
 * calls the superclass dismiss, so no ShowSearchEvent is posted on that path.
 */
package com.netease.money.i.guide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.netease.money.i.R;
import com.netease.money.i.events.ShowSearchEvent;
import com.netease.money.i.main.guide.GuideChecker;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.ui.base.widget.BaseDailogFragment;
import com.netease.money.utils.ViewUtils;

import de.greenrobot.event.EventBus;

public class GreenHandGiftDialog extends BaseDailogFragment implements View.OnClickListener {

    private Button mBtnEnter;
    private Button mBtnClose;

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
    protected void setupViews(View root, Bundle savedInstanceState) {
        super.setupViews(root, savedInstanceState);
        GuideChecker.setWelfareGuideFinish();
        GuideChecker.setShowYijuece(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBtnEnter = ViewUtils.find(root, R.id.btnEnter);
        mBtnClose = ViewUtils.find(root, R.id.btn_close);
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
                // Request code REQUEST_CODE_GREENHANDGIFT is what the caller's onActivityResult
                // must match to recognise the return from this login.
                LoginActivity.startLoginForResult(getActivity(), "GUIDE", LoginActivity.REQUEST_CODE_GREENHANDGIFT);
                // Calls super.dismiss directly, which skips the ShowSearchEvent that this class's
                // dismiss posts.
                super.dismiss();
                break;
        }
    }


    @Override
    public void dismiss() {
        // Posted before the dialog goes away, on every dismiss routed through this method,
        // including the close button.
        EventBus.getDefault().post(new ShowSearchEvent());
        super.dismiss();
    }

}
