package com.netease.money.i.main.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.money.i.R;

/**
 * 小白引导 step 3, 个股详情引导: tapping the follow button moves on to the step that follows a stock; it closes so back does not return to it.
 */
public class GuideXiaoBaiStep3Activity extends GuideBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_step3_layout);
        // guide_step3_layout must hold a view with id button; otherwise findViewById returns null
        // and this step throws instead of advancing.
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is passed to step 4, so each step works from its own layout alone.
                startActivity(new Intent(GuideXiaoBaiStep3Activity.this, GuideXiaoBaiStep4Activity.class));
                finish();
            }
        });
    }
}
