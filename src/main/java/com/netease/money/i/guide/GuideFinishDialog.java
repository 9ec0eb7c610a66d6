/*
 * Dialog that ends the XiaoBai guide. It opens on an intro page, and Next swaps that page for a
 * three-page ViewPager of finish fragments. Closing by the button, by the third page's onClose
 * callback or by cancelling calls GuideChecker.setCreenHandHL(true), so the dialog is treated as
 * seen.
 */
package com.netease.money.i.guide;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.netease.money.i.R;
import com.netease.money.ui.base.widget.BaseDailogFragment;
import com.netease.money.utils.ViewUtils;

public class GuideFinishDialog extends BaseDailogFragment implements View.OnClickListener, GuideXiaoBaiFinish3Fragment.OnCloseListener{

    private View mllFirst;
    private ViewPager mVpGuide;

    private Button mBtnClose,mBtnNext;

    private GuideFinishApapter mFinishApapter;

    public GuideFinishDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.guide_finish_dialog;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBtnClose = ViewUtils.find(view,R.id.close);
        mBtnNext = ViewUtils.find(view,R.id.btnNext);
        mVpGuide = ViewUtils.find(view,R.id.pager);
        mllFirst = ViewUtils.find(view,R.id.firstPage);
        mVpGuide = ViewUtils.find(view,R.id.pager);
        // The adapter is built here but attached only on Next, so no pager fragments are created
        // while the intro page is showing.
        mFinishApapter = new GuideFinishApapter(getChildFragmentManager());

        mBtnNext.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 记一下 已经显示过 完成小白的引导页面
        GuideChecker.setCreenHandHL(getActivity(),true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling does not pass through the dismiss override above, so the flag is written here
        // as well.
        GuideChecker.setCreenHandHL(getActivity(),true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnNext:
                // INVISIBLE hides the intro page but keeps its layout space, unlike GONE.
                mllFirst.setVisibility(View.INVISIBLE);
                mVpGuide.setVisibility(View.VISIBLE);

                mVpGuide.setAdapter(mFinishApapter);
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    @Override
    public void onClose() {
        dismiss();
    }

    class GuideFinishApapter extends FragmentPagerAdapter{

        public GuideFinishApapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 map to the first two fragments and any other position maps to the
            // third, which with getCount of 3 is exactly position 2.
            return position == 0 ? new GuideXiaoBaiFinish1Fragment() : position == 1 ? new GuideXiaoBaiFinish2Fragment() : new GuideXiaoBaiFinish3Fragment() ;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }


}
