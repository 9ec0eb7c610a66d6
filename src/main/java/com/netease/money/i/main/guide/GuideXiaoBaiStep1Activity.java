package com.netease.money.i.main.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.money.i.R;

/**
 * 小白引导 step 1, 行情栏目引导: tapping the stock row moves on to the news column step; it closes so back does not return to it.
 */
public class GuideXiaoBaiStep1Activity extends GuideBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_step1_layout);
        // guide_step1_layout must hold a view with id button; otherwise findViewById returns null
        // and setting the listener throws before the guide can move on.
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideXiaoBaiStep1Activity.this, GuideXiaoBaiStep2Activity.class));
                finish();
            }
        });
    }
}
