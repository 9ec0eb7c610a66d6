/*
 * Guide step that shows a news item with the tvTabSubcri2 tab marked selected. Tapping the news
 * item opens GuideXiaoBaiStep3Activity and finishes this step.
 */
package com.netease.money.i.main.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.utils.ViewUtils;

/**
 * 小白引导 资讯栏目引导
 */
public class GuideXiaoBaiStep2Activity extends GuideBaseActivity {

    private TextView mTvSubcrip = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_step2_layout);
        RelativeLayout newsContLayout = (RelativeLayout) findViewById(R.id.news_list_item);
        mTvSubcrip = ViewUtils.find(this, R.id.tvTabSubcri2);
        // Only this tab is set selected here, and nothing in this step clears it.
        mTvSubcrip.setSelected(true);

        newsContLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideXiaoBaiStep2Activity.this, GuideXiaoBaiStep3Activity.class);
                startActivity(intent);
                // Finishing removes this step from the back stack, so Back from step 3 does not
                // return here.
                finish();
            }
        });
    }
}
