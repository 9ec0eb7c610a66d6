/*
 * Entry dialog for the XiaoBai guide: close only dismisses, and entry starts
 * GuideXiaoBaiStep1Activity and then dismisses. Either way onDismiss calls
 * GuideChecker.setCreenHandHL(true), so the dialog counts as handled.
 */
package com.netease.money.i.guide;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.money.i.R;
import com.netease.money.i.main.guide.GuideChecker;
import com.netease.money.i.main.guide.GuideXiaoBaiStep1Activity;
import com.netease.money.ui.base.widget.BaseDailogFragment;

public class GuideXiaoBaiEntryDialogFragment extends BaseDailogFragment {


    public GuideXiaoBaiEntryDialogFragment() {
    }

    @Override
    public void onCreate(Bundle budnle) {
        super.onCreate(budnle);
        setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.guide_entry_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are wired once the view exists; the close and enrty ids must both be in
        // guide_entry_layout, or findViewById returns null.
        initUI(view);
    }

    protected void initUI(View view) {

        (view.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        (view.findViewById(R.id.enrty)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),GuideXiaoBaiStep1Activity.class);
                // Started before dismiss, while the fragment is still attached to its activity.
                startActivity(intent);
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for each way the dialog closes, so both buttons and a cancel all reach this one
        // write.
        super.onDismiss(dialog);
        // 记一下 炒股神器页面已经加红
        GuideChecker.setCreenHandHL(true);
    }
}
