/*
 * Builds a popup hint from the guide_hint layout and places it beside a target rectangle. The
 * constructor inflates the view and configures the PopupWindow. Each showHint call stores the
 * HintPo and target bounds, and frameView sets text, padding and an arrow background for the
 * direction. frameView then measures the view and computes the popup's top-left corner, and show
 * places the popup on the activity's decor view. Touching the hint dismisses it, and every
 * dismissal reaches the optional onDismissCallBack.
 */
package com.netease.money.i.main.guide.hint;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.money.i.R;

/**
 * 常用popoptip
 */

public class GuideHint {

    /**
     * Target bounds in window pixels as passed to showHint; frameView reads them.
     */
    private float targetX;
    private float targetY;
    private float targetWidth;
    private float targetHeight;
    private LinearLayout view;
    /**
     * Natural size of the hint view in pixels, taken from measure(); frameView uses it to align
     * the popup against the target.
     */
    private int myWidth;
    private int myHeight;
    private int myX;
    private int myY;
    public Activity context;
    private TextView titleTv;
    private TextView subTitleTv;
    private PopupWindow pop;
    /**
     * Vertical gap in pixels between target and hint, read from hint_offset_y and truncated to
     * int; it is public, so callers may change it before showHint.
     */
    public int offset = 0;//默认误差值

    private int paddingTop = 0;
    private int paddingText = 0;
    /**
     * These font sizes are in sp, since TextView.setTextSize(float) uses that unit.
     */
    private static int title_font_size = 15;
    private static int sub_title_font_size = 14;
    private static int sub_subtitle_font_size = 12;
    private HintPo hintPo;
    /**
     * When true, the popup consumes touches outside it so they cannot dismiss it.
     */
    private boolean shouldClick = false;

    public GuideHint(Activity context) {
        this(context, false);
    }

    public GuideHint(Activity context, boolean shouldClick) {
        this.context = context;
        this.shouldClick = shouldClick;
        offset = (int) this.context.getResources().getDimension(R.dimen.hint_offset_y);
        initView();//初始化
        setupView();//设置界面元素
    }

    private void initView() {
        view = (LinearLayout) View.inflate(context, R.layout.guide_hint, null);
        titleTv = (TextView) view.findViewById(R.id.guide_hint_title);
        subTitleTv = (TextView) view.findViewById(R.id.guide_hint_subtitle);
        pop = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(0xFF0000));
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(mOnDismissCallBack != null){
                    mOnDismissCallBack.onDismiss();
                }
            }
        });
        if(shouldClick) {
            pop.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_OUTSIDE reaches the interceptor because the popup is
                    // outside-touchable; returning true keeps the event from the popup's own
                    // outside handling, which would dismiss it.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void setupView() {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                // Any touch on the hint itself dismisses it; returning false leaves the event
                // unconsumed.
                hideHint();
                return false;
            }
        });
        // These settings override the ones made in initView, so the popup ends up
        // outside-touchable and not focusable.
        pop.setFocusable(false);
        pop.setOutsideTouchable(true);
    }


    /**
     * 布局偏移量相对于targetView的偏移，可以采用rect#固定高度，rect#相对宽高传递
     * @param rate 位移矩形宽度与传入矩形的比值
     */
    public void showHint(HintPo hintPo, float targetX, float targetY, float targetWidth, float targetHeight,float rate) {
        this.hintPo = hintPo;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        frameView(rate);
        show();
    }

    /**
     * Uses window coordinates from getLocationInWindow, which match the decor view passed to
     * showAtLocation; a null target shows nothing.
     */
    public void showHint(HintPo hintPo,View targetView,float rate){
        int[] location = new int[2];
        if(targetView != null) {
            targetView.getLocationInWindow(location);
            showHint(hintPo, location[0], location[1], targetView.getMeasuredWidth(), targetView.getHeight(),rate);
        }
    }

    private void show() {
        if (pop != null) {
            // A popup that is already showing is dismissed first so a new call repositions it;
            // that dismissal also fires the dismiss callback.
            if (pop.isShowing())
                pop.dismiss();
            // 页面已结束时不显示
            if(context != null && isActive(context)) {
                View parent = context.getWindow().getDecorView();
                pop.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, myX, myY);
                pop.update();
            }
        }
    }

    private boolean isActive(Activity context) {
        if(context != null && !context.isFinishing()){
            return true;
        }
        return false;
    }

    public void dismiss() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    public void hideHint() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    public boolean isShowing(){
        return pop != null ? pop.isShowing() : false;
    }

    private void frameView(float rate) {
        // A null subtitle selects the single-line layout; any non-null subtitle, even an empty
        // one, takes the two-line branch with its own padding.
        if (hintPo.getSubTitle() == null) {
            titleTv.setTextSize(title_font_size);
            subTitleTv.setVisibility(View.GONE);
            paddingTop = (int) context.getResources().getDimension(R.dimen.hint_singleline_padding);
            titleTv.setPadding(0, paddingTop, 0, paddingTop);
        } else {
            titleTv.setTextSize(sub_title_font_size);
            subTitleTv.setTextSize(sub_subtitle_font_size);
            subTitleTv.setVisibility(View.VISIBLE);
            subTitleTv.setText(hintPo.getSubTitle());
            paddingTop = (int) context.getResources().getDimension(R.dimen.hint_muiltline_padding);
            paddingText = (int) context.getResources().getDimension(R.dimen.hint_muiltline_text_padding);
            titleTv.setPadding(0, paddingTop, 0, paddingText);
            subTitleTv.setPadding(0, 0, 0, paddingTop);
        }
        titleTv.setText(hintPo.getTitle());
        // Each direction sets its arrow background before measuring, since a background's padding
        // can change the measured size. Example for RIGHT_UP with targetX 100, width 200, rate 0.5
        // and hint width 120: myX = 100 + 100 - 120 = 80, so the hint's right edge sits at the
        // target's midpoint.
        switch (hintPo.getDirect()) {
            case RIGHT_UP:
                view.setBackgroundResource(R.drawable.guide_hint_bg_ru);
                measure();
                myX = (int) (targetX + targetWidth*rate - myWidth);
                // Arrow-up cases put the hint's top at 62.5% of the target height plus offset;
                // with targetY 300, height 80 and offset 10 that gives 300 + 50 + 10 = 360.
                myY = (int) (targetY + targetHeight * 0.625 + offset);
                break;
            case RIGHT_DOWN:
                view.setBackgroundResource(R.drawable.guide_hint_bg_rd);
                measure();
                myX = (int) (targetX + targetWidth*rate - myWidth);
                // Arrow-down cases put the hint's bottom edge above 37.5% of the target height;
                // with targetY 300, height 80, hint height 60 and offset 10, myY = 300 + 30 - 60 -
                // 10 = 260.
                myY = (int) (targetY + targetHeight * 0.375 - myHeight - offset);
                break;
            case LEFT_UP:
                view.setBackgroundResource(R.drawable.guide_hint_bg_lu);
                measure();
                myX = (int) (targetX + targetWidth*rate);
                myY = (int) (targetY + targetHeight * 0.625 + offset);
                break;
            case LEFT_DOWN:
                view.setBackgroundResource(R.drawable.guide_hint_bg_ld);
                measure();
                myX = (int) (targetX + targetWidth*rate);
                myY = (int) (targetY + targetHeight * 0.375 - myHeight - offset);
                break;
            case UP_MID:
                view.setBackgroundResource(R.drawable.guide_hint_bg_mid);
                measure();
                // Centers the hint on targetX + targetWidth*rate; myWidth/2 is integer division.
                myX = (int) (targetX + targetWidth*rate -  myWidth/2);
                myY = (int) (targetY + targetHeight * 0.625 + offset);
                break;
            default:
                // Any other direction left-aligns the hint under the whole target and ignores
                // rate.
                view.setBackgroundResource(R.drawable.guide_hint_bg_lu);
                measure();
                myX = (int) (targetX);
                myY = (int) (targetY + targetHeight + offset);
                break;
        }
    }

    private void measure() {
        // UNSPECIFIED specs with size 0 let the view report its natural content size before the
        // popup is shown.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        myHeight = view.getMeasuredHeight(); //获取自身高度与宽度
        myWidth = view.getMeasuredWidth();
    }

    private onDismissCallBack mOnDismissCallBack;

    /**
     * Returns this for chaining; the callback is read at dismiss time, so it can be set after
     * construction.
     */
    public GuideHint setOnDismissCallBack(onDismissCallBack callBack) {
        this.mOnDismissCallBack = callBack;
        return GuideHint.this;
    }

    public interface onDismissCallBack{
        void onDismiss();
    }

}
