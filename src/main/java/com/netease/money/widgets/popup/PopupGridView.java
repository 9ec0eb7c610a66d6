/*
 * Shows a caller-supplied content view in a full-width popup dropped below an anchor view, and
 * dismisses it when a touch lands on the area around the content. Callers first pass the context
 * and content with initRecycleView, and the anchor and animation with initLocAndStyle, then call
 * show. The PopupWindow is built on the first show and reused afterwards. An optional listener
 * hears each show and each dismissal, whether it comes from hide or from the window itself.
 */
package com.netease.money.widgets.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.R;

/**
 * 二级网格样式的popWindow，在锚点视图下方弹出，点击外部区域时关闭。
 */
public class PopupGridView implements OnDismissListener {

    private Context mContext;
    private PopupWindow mPopupWindow;

    private View anchorView;

    private int menuAnimStyle;
    /**
     * Package-visible listener; it may be null.
     */
    OnWindowListener mOnWindowListener;

    private View mContainer;
    private GridView mGridView;

    public PopupGridView() {

    }

    /**
     * Must run before the first show, which reads the context and content. The content is wrapped
     * only on that first show, so calls made afterwards do not change what is displayed.
     */
    public PopupGridView initRecycleView(Context context, View pContainer) {
        this.mContainer = pContainer;
        this.mGridView = ViewUtils.find(pContainer, R.id.grid);
        this.mContext = context;
        return this;
    }

    /**
     * Sets the view the popup drops below; a style of 0 keeps the window's default animation.
     */
    public PopupGridView initLocAndStyle(View view, int style) {
        anchorView = view;
        menuAnimStyle = style;
        return this;
    }

    public void show() {

        // Built only once; later shows reuse the same window and content.
        if (mPopupWindow == null) {
            LinearLayout container = initLayout(mContext);
            container.addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            mPopupWindow = new PopupWindow(mContext);
            mPopupWindow.setContentView(container);

            // Full screen width and a match-parent height, so the content sits at the top and the
            // rest of the window covers the area below the anchor.
            mPopupWindow.setWidth(DisplayUtil.getScreenWidthInPx(mContext));
            mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);

            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setTouchable(true);
            // Routes the window's dismissal to onDismiss, so the listener hears dismissals from
            // any source.
            mPopupWindow.setOnDismissListener(this);
            ColorDrawable background = new ColorDrawable(0x90000000);
            mPopupWindow.setBackgroundDrawable(background);
            if (menuAnimStyle != 0) {
                mPopupWindow.setAnimationStyle(menuAnimStyle);
            }
        }
        // The listener is notified before the window appears, on every call.
        if (mOnWindowListener != null) {
            mOnWindowListener.onShow();
        }
        mPopupWindow.showAsDropDown(anchorView);
    }

    private LinearLayout initLayout(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setFadingEdgeLength(0);
        // An ACTION_DOWN that reaches the container itself, outside the content, hides the popup.
        // Returning false leaves the event unconsumed.
        container.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hide();
                }
                return false;
            }
        });
        return container;
    }

    /**
     * Returns true only when a showing popup was dismissed, and false if the window was never
     * built or is already hidden.
     */
    public boolean hide() {
        boolean isHide = false;
        if ((mPopupWindow != null) && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            isHide = true;
        }
        return isHide;
    }

    public boolean isShow() {
        return (mPopupWindow != null && mPopupWindow.isShowing());
    }

    public PopupGridView setOnWindowListener(OnWindowListener onWindowListener) {
        this.mOnWindowListener = onWindowListener;
        return this;
    }

    @Override
    public void onDismiss() {
        if (mOnWindowListener != null)
            mOnWindowListener.onDismiss();
    }

    public interface OnWindowListener {
        public void onShow();

        public void onDismiss();
    }
}
