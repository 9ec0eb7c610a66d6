/*
 * Hosts one expert list fragment under a toolbar whose title names the current sort category, and
 * lets the user switch category from a popup shown below the toolbar. On a fresh start the
 * category comes from the launching intent, and the intent extras become the fragment's arguments.
 * Tapping the toolbar's more area builds the popup once, dims the window and shows the popup
 * centred under the toolbar. Choosing an entry dismisses the popup, which restores full opacity,
 * then updates the title and asks the fragment to reload with the new type.
 */
package com.netease.money.i.stockplus.experts;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.money.base.BaseActivity;
import com.netease.money.i.R;

import java.util.ArrayList;

public class ExpertClassifyListInfoActivity extends BaseActivity {
    private Toolbar midToolbar;
    private TextView tvToolbar;
    private LinearLayout llMore;
    private View popupView;
    private PopupWindow popupWindow;
    /**
     * Set in onCreate, either by creating the fragment or by looking it up in the container after
     * a restore; the popup's click handler needs it non-null.
     */
    private ExpertListClassifyBaseFragment mInformationListFragment;
    /**
     * Doubles as an index into toolBarTexts, so every TYPE_ constant used here must lie within 0
     * to 5, the six titles added in onCreate.
     */
    private int classifyType;
    private ArrayList<String> toolBarTexts = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.expert_classify_container_activity);
    }

    @Override
    public void setupViews() {
        midToolbar = v(R.id.mid_toolbar);
        setSupportActionBar(midToolbar);
        tvToolbar = (TextView) midToolbar.findViewById(R.id.tv_toolbar);
        llMore = (LinearLayout) midToolbar.findViewById(R.id.ll_toolbar_more);
        llMore.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // The popup, its inflated view and its dismiss listener are built on the first
                // click and reused on later clicks.
                if (popupWindow == null) {
                    initPopupWindow();
                }
                popupWindow.setFocusable(true);
                // Focus plus a non-null transparent background let the popup take key events and
                // be dismissed by a touch outside it.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the whole activity window to half opacity while the popup is open; the
                // dismiss listener set in initPopupWindow puts it back to 1.0.
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);


                // The position array is allocated once and refilled on each click.
                if (locations == null || locations.length == 0) {
                    locations = new int[2];
                }
                midToolbar.getLocationOnScreen(locations);
                // (1 << 30) - 1 is the largest size a MeasureSpec can carry, so AT_MOST with it
                // lets the popup view measure at its natural wrap-content size before it has ever
                // been shown.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
                popupView.measure(widthMeasureSpec, heightMeasureSpec);
                int popupViewWidth = popupView.getMeasuredWidth();
                int popupViewHeight = popupView.getMeasuredHeight();
                // Centres the popup horizontally on the toolbar: for a popup 300 px wide, a
                // toolbar 1080 px wide and a toolbar left edge at 0, the offset is -150 + 540 + 0
                // = 390.
                int xOffset = -popupViewWidth / 2 + midToolbar.getWidth() / 2 + locations[0];
                // From KitKat the showAsDropDown overload with a gravity argument is available;
                // older versions place the popup by absolute screen coordinates instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    popupWindow.showAsDropDown(midToolbar, xOffset, 0, 0);
                } else {
                    // The y coordinate is the toolbar's top on screen plus its height, so the
                    // popup sits right under the toolbar's bottom edge.
                    popupWindow.showAtLocation(midToolbar, Gravity.NO_GRAVITY, xOffset, midToolbar.getHeight() + locations[1]);
                }

            }
        });
        setTitle("", true);
    }

    @Override
    public void setToolBar(Toolbar toolBar) {
        super.setToolBar(toolBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The titles are filled on every start. The fragment is created only on a fresh start;
        // after a restore the fragment manager re-adds it and it is looked up again, while
        // classifyType stays 0.
        toolBarTexts.add("牛人");
        toolBarTexts.add("综合排序");
        toolBarTexts.add("今日推荐");
        toolBarTexts.add("七日人气");
        toolBarTexts.add("明星新秀");
        toolBarTexts.add("掘金达人");
        if (savedInstanceState == null) {
            // Defaults to TYPE_FIELD when the extra is missing; getExtras() itself must not be null.
            classifyType = getIntent().getExtras().getInt("classifyType", ExpertListClassifyBaseFragment.TYPE_FIELD);
            mInformationListFragment = new ExpertListClassifyBaseFragment();
            mInformationListFragment.setArguments(getIntent().getExtras());
            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.content, mInformationListFragment).commitAllowingStateLoss();
            // The title is the list entry at index classifyType; a value outside 0 to 5 would
            // throw.
            tvToolbar.setText(this.toolBarTexts.get(classifyType));
        } else {
            // The restored fragment is found by the same container id it was added to.
            mInformationListFragment = (ExpertListClassifyBaseFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    /**
     * Inflates the popup with no parent, wires the five category entries to the shared
     * popupViewOnClick handler and wraps the view in a wrap-content PopupWindow.
     */
    private void initPopupWindow() {
        popupView = getLayoutInflater().inflate(R.layout.expert_classify_popup, null, false);
        TextView tv_expert_classify_head_popup_field = (TextView) popupView.findViewById(R.id.tv_expert_classify_head_popup_field);
        TextView tv_expert_classify_head_popup_live = (TextView) popupView.findViewById(R.id.tv_expert_classify_head_popup_live);
        TextView tv_expert_classify_head_popup_heat = (TextView) popupView.findViewById(R.id.tv_expert_classify_head_popup_heat);
        TextView tv_expert_classify_head_popup_star = (TextView) popupView.findViewById(R.id.tv_expert_classify_head_popup_star);
        TextView tv_expert_classify_head_popup_sale = (TextView) popupView.findViewById(R.id.tv_expert_classify_head_popup_sale);

        tv_expert_classify_head_popup_field.setOnClickListener(this.popupViewOnClick);
        tv_expert_classify_head_popup_live.setOnClickListener(this.popupViewOnClick);
        tv_expert_classify_head_popup_heat.setOnClickListener(this.popupViewOnClick);
        tv_expert_classify_head_popup_star.setOnClickListener(this.popupViewOnClick);
        tv_expert_classify_head_popup_sale.setOnClickListener(this.popupViewOnClick);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //popupWindow隐藏时恢复屏幕正常透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Maps the tapped entry's id to a category; an unmatched id leaves classifyType unchanged.
     * Dismissing first runs the dismiss listener, which restores window opacity, before the title
     * and the fragment are updated.
     */
    private View.OnClickListener popupViewOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_expert_classify_head_popup_field:
                    classifyType = ExpertListClassifyBaseFragment.TYPE_FIELD;
                    break;
                case R.id.tv_expert_classify_head_popup_live:
                    classifyType = ExpertListClassifyBaseFragment.TYPE_LIVE;
                    break;
                case R.id.tv_expert_classify_head_popup_heat:
                    classifyType = ExpertListClassifyBaseFragment.TYPE_HEAT;
                    break;
                case R.id.tv_expert_classify_head_popup_star:
                    classifyType = ExpertListClassifyBaseFragment.TYPE_STAR;
                    break;
                case R.id.tv_expert_classify_head_popup_sale:
                    classifyType = ExpertListClassifyBaseFragment.TYPE_SALE;
                    break;
            }
            popupWindow.dismiss();
            tvToolbar.setText(toolBarTexts.get(classifyType));
            mInformationListFragment.onReLoad(classifyType);
        }
    };

    /**
     * Filled by getLocationOnScreen with the toolbar's screen x at index 0 and y at index 1.
     */
    private int[] locations;
}
