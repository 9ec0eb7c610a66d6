/*
 * Shows a title-less dialog with a close control and an entry control. The entry control starts
 * GuideXiaoBaiStep1Activity, and both controls dismiss the dialog. Every dismissal, from either
 * control or any other path, ends in onDismiss, which passes true to GuideChecker.setCreenHandHL.
 */
package com.netease.money.i.main.guide;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.money.i.R;
import com.netease.money.ui.base.widget.BaseDailogFragment;

/**
 * 小白引导 入口对话框
 */
public class GuideXiaoBaiEntryDialogFragment extends BaseDailogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because a DialogFragment reads it later, when it builds its
        // dialog.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.guide_entry_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    protected void initUI(View view) {
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuideXiaoBaiEntryDialogFragment.this.dismiss();
            }
        });
        view.findViewById(R.id.enrty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GuideXiaoBaiStep1Activity.class);
                startActivity(intent);
                // Dismissing here also runs onDismiss, so the GuideChecker flag is set on this
                // path too.
                GuideXiaoBaiEntryDialogFragment.this.dismiss();
            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        GuideChecker.setCreenHandHL(true);
    }

}
