/*
 * Shows a 120 by 80 dp focusable popup with two text items, whose clicks report an attached value
 * to a listener. The constructor inflates either the given layout or a default one, sizes the
 * window and binds both clicks. setContent changes the value, and location shows the window at a
 * view's screen position.
 */
package com.netease.money.i.ui.windows;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.utils.DisplayUtil;

public class TwoItemPopWindow extends PopupWindow {
    /**
     * Root of the inflated layout; the layout needs a LinearLayout root holding TextViews item1
     * and item2, or the casts fail.
     */
    protected LinearLayout view = null;
    protected TextView item1 = null;
    protected TextView item2 = null;

    private LayoutInflater inflater;


    /**
     * Value handed to the listener; it is an Integer 0 until setContent is called.
     */
    private Object mObject = 0;

    public interface OnItemSelectListener {
        void onClickItem1(Object o);

        void onClickItem2(Object o);
    }

    public TwoItemPopWindow(final Context mContext, final OnItemSelectListener listener, int layoutId) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
        // A layoutId of 0 selects the default pop_base layout.
        if (layoutId != 0) {
            view = (LinearLayout) inflater.inflate(layoutId, null);
        } else {
            view = (LinearLayout) inflater.inflate(R.layout.pop_base, null);
        }
        item1 = (TextView) view.findViewById(R.id.item1);
        item2 = (TextView) view.findViewById(R.id.item2);

        setContentView(view);
        // 设置宽度
        setWidth(DisplayUtil.dp2px(mContext, 120));
        // 设置高度
        setHeight(DisplayUtil.dp2px(mContext, 80));
        // 设置弹出窗体可点击
        setFocusable(true);

        // A transparent ColorDrawable draws nothing, so only the inflated layout's own drawing
        // shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RxBindingUtils.click(item1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // mObject is read at click time, so a setContent call made after construction
                    // is reflected; a null listener makes clicks do nothing.
                    listener.onClickItem1(mObject);
                }
            }
        });
        RxBindingUtils.click(item2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickItem2(mObject);
                }
            }
        });
    }

    /**
     * 在 view 的屏幕位置显示窗口
     */
    public void location(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The view's screen x and y are passed as offsets from the gravity-chosen anchor, not as
        // the popup's exact corner.
        showAtLocation(view, Gravity.TOP | Gravity.CENTER, location[0], location[1]);
    }

    /**
     * 传递content的参数
     */
    public void setContent(Object object) {
        mObject = object;
    }

}
