/*
 * Activity form of the welfare guide, reusing the layout of GreenHandGiftDialogFragment. Its enter
 * button opens login and finishes at once, without the exit animation, while Back still goes
 * through the animated close of GuideDialogActivity.
 */
package com.netease.money.i.main.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.netease.money.i.R;
import com.netease.money.i.main.setting.login.LoginActivity;

public class GuideWelfareActivity extends GuideDialogActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, which looks up anim_view and btnEnter in it.
        setContentView(R.layout.guide_newer_welfare_layout);
        initUI();
    }

    @Override
    protected void initUI(){
        super.initUI();
        Button btnEnter = (Button) findViewById(R.id.btnEnter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.startLogin(GuideWelfareActivity.this, "GUIDE");
                GuideWelfareActivity.this.finish();
            }
        });

    }
}
