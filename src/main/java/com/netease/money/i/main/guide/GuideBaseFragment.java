/*
 * Guide fragment base whose closeGuide opens MainActivity and then finishes the hosting activity;
 * it must be called while the fragment is attached, since getActivity is used for both steps.
 */
package com.netease.money.i.main.guide;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.netease.money.i.main.MainActivity;

/**
 * 新手引导.
 */
public class GuideBaseFragment extends Fragment {

    /**
     * 关闭新手引导
     *
     * @param view
     */
    public void closeGuide(View view) {
        // redirect to main screen.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);

        getActivity().finish();
    }

}
