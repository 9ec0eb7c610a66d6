/*
 * A settings row built by inflating a fixed layout into itself, with a title, an optional left
 * icon, and a right side that shows a text value, a right icon or a numeric badge. The title and
 * icon come from XML attributes at construction, and the public setters then toggle visibility.
 * setValue and setRightIcon each hide the other's container, so the last one called wins. Views
 * holding text get an explicit width measured from that text.
 */
package com.netease.money.i.common.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.utils.ViewUtils;

public class NavigatePreference extends LinearLayout {
    private TextView titleView;
    private ImageView ivIcon;
    private ImageView valueIndicatorView;
    private TextView valueView;
    private ImageView mIvLeftIndicator;
    private ImageView mIvRight;
    private ImageView mIvArrow;
    private TextView tvRightIndicator;
    private RelativeLayout rlRightIndicator;
    private RelativeLayout rlValue;

    public NavigatePreference(Context context) {
        this(context, null, 0);
    }

    public NavigatePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigatePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigatePreference);
        String title = a.getString(R.styleable.NavigatePreference_preferenceTitle);
        // -1 marks a missing icon attribute; any value that is not positive hides the icon view
        // below.
        int iconRes = a.getResourceId(R.styleable.NavigatePreference_preferenceIcon, -1);
        // Values are copied out before recycle because the TypedArray can't be used afterward.
        a.recycle();

        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // this row's children.
        View root = LayoutInflater.from(context).inflate(R.layout.settings_preference_navigate, this, true);
        ivIcon = (ImageView) root.findViewById(R.id.icon);
        titleView = (TextView) root.findViewById(R.id.title);
        titleView.setText(title);
        if (iconRes > 0) {
            ivIcon.setImageResource(iconRes);
        } else {
            ivIcon.setVisibility(View.GONE);
        }

        mIvLeftIndicator = (ImageView) root.findViewById(R.id.ivLeftIndicator);

        valueView = (TextView) root.findViewById(R.id.value);
        valueIndicatorView = (ImageView) root.findViewById(R.id.ivRightIndicator);

        mIvRight = ViewUtils.find(root, R.id.ivRightIcon);
        mIvArrow = ViewUtils.find(root, R.id.navigate_image);

        tvRightIndicator = ViewUtils.find(root, R.id.tvRightIndicator);

        rlRightIndicator = ViewUtils.find(root, R.id.rlRightIndicator);

        rlValue = ViewUtils.find(root, R.id.rlValue);
    }

    public void setTitleIndicatorVisible(boolean visible) {
        mIvLeftIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The image resource is applied whether or not the view is shown.
     */
    public void setValueIndicatorVisible(boolean visible, int resId) {
        valueIndicatorView.setVisibility(visible ? VISIBLE : GONE);
        valueIndicatorView.setImageResource(resId);
    }


    /**
     * Values other than GONE, INVISIBLE and VISIBLE are ignored and leave the icon unchanged.
     */
    public void setIconVisibility(int visibility) {
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
            case View.VISIBLE:
                ivIcon.setVisibility(visibility);
                break;
        }
    }

    public void setValue(String value) {
        rlValue.setVisibility(VISIBLE);
        ViewUtils.gone(mIvRight);
        valueView.setText(value);
        // Width is the text's measured pixel width plus 20 px, truncated: text measuring 36.4 px
        // gives 56.
        int width = (int) getTextWidth(valueView, value) + 20;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) valueView.getLayoutParams();
        params.width = width;
        valueView.setLayoutParams(params);
    }

    public void setRightIcon(int resId) {
        mIvRight.setVisibility(VISIBLE);
        ViewUtils.gone(rlValue);
        mIvRight.setImageResource(resId);
    }

    public void setTvRightIndicator(int num){
        // Counts of zero or below hide the badge; in either case the value container is hidden.
        if (num > 0){
            rlRightIndicator.setVisibility(VISIBLE);
            int width = (int) getTextWidth(tvRightIndicator, String.valueOf(num)) + 20;
            tvRightIndicator.setText(String.valueOf(num));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvRightIndicator.getLayoutParams();
            params.width = width;
            tvRightIndicator.setLayoutParams(params);
        } else {
            rlRightIndicator.setVisibility(GONE);
        }
        ViewUtils.gone(rlValue);
    }

    public void showArrow(boolean show){
        if (show){
            mIvArrow.setVisibility(VISIBLE);
        } else {
            mIvArrow.setVisibility(GONE);
        }
    }

    /**
     * 计算TextView 给定的文本的实际宽度
     */
    public float getTextWidth(TextView view, String text) {
        return view.getPaint().measureText(text);
    }
}
