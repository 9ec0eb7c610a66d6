/*
 * Screen for picking a gift quantity from 1 to 10 on a wheel and returning it to the host activity
 * as the "number" extra with RESULT_OK. The wheel listener keeps curNumber in step with the
 * selection, and OK reads that field, while Cancel calls finish without setting any result.
 */
package com.netease.money.i.main.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.StringUtils;
import com.netease.money.widgets.WheelView;

import java.util.Arrays;
import java.util.List;

public class ChooseGiftNumberFragment extends BaseFragment {
    private WheelView mWheelView;
    private String curNumber;

    @Override
    protected int getRootViewId() {
        return R.layout.live_choose_gift_number;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup.LayoutParams layoutParams = v(view, R.id.container).getLayoutParams();
        // Container height comes from the host intent's height extra, defaulting to 150 dp
        // converted to pixels.
        layoutParams.height = getActivity().getIntent().getIntExtra("height", DisplayUtil.dp2px(150));
        v(view, R.id.container).setLayoutParams(layoutParams);
        v(view, R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The extra is a String such as "3", not an int.
                data.putExtra("number", curNumber);
                getNeActivity().setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        v(view, R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final List<String> items = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10");
        mWheelView = v(view, R.id.wheel);
        mWheelView.setItems(items);
        mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                // Items without text are ignored, keeping the previous choice.
                if (StringUtils.hasText(item)) {
                    curNumber = item;
                }
            }
        });
        // Seeds curNumber with "1", so pressing OK before any wheel movement still returns a
        // value.
        curNumber = items.get(0);
    }
}
