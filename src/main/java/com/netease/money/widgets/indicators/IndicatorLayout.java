/*
 * Horizontal row of circle indicators for paging that shows at most maxNo dots. Once the selected
 * position reaches maxNo, the last dot grows to largeSize and shows the 1-based position as text.
 * setupView builds the row from a total count, reusing earlier indicators from a pool. setSelected
 * restyles every dot and then marks one. The selected, total and max counts survive instance
 * state, and the row is rebuilt on restore.
 */
package com.netease.money.widgets.indicators;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.money.widgets.R;

import java.util.Stack;

/**
 * 圆点指示器布局，超过最大个数时由最后一个圆点显示当前序号
 */
public class IndicatorLayout extends LinearLayout {

    /**
     * Type codes for createIndicator: Normal sizes the dot with smallSize, and MAX uses a fixed 40
     * by 40 pixel size.
     */
    public static final int Normal = 0;
    public static final int MAX = 1;
    public static final int DEFAULT_SMALLSIZE = 40;
    public static final int DEFAULT_LARGESIZE = 80;
    public static final int DEFAULT_MAX_NO = 5;
    /**
     * Fallback ARGB colors, used when the layout attributes are absent.
     */
    private static final int DEFAULT_TEXTCOLOR = 0xFFFFFFFF;
    private static final int DEFAULT_NORMAL_CIRCLE_COLOR = 0x7FD8D8D8;
    private static final int DEFAULT_SELECTED_CIRCLE_COLOR = 0xFFFFFFFF;
    private int mNormalColor;
    private int mSelectedColor;
    /**
     * Horizontal margin in pixels, applied on both sides of each dot.
     */
    private int margin = 0;
    private int maxNo = DEFAULT_MAX_NO;
    /**
     * Last position passed to setSelected; it may exceed the number of dots.
     */
    private int seletedNo = 0;
    private int totalNo = 0;

    private int largeSize = DEFAULT_LARGESIZE;
    private int smallSize = DEFAULT_SMALLSIZE;
    private int textColor = DEFAULT_TEXTCOLOR;
    /**
     * Pool of indicators taken off the row by setupView and reused before new ones are created.
     * Leftovers stay in the pool for later calls.
     */
    private Stack<CircleIndicator> normalViews = new Stack<CircleIndicator>();

    public IndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public IndicatorLayout(Context context) {
        this(context, null);

    }

    public IndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads colors and sizes from the Indicator styleable. Dimension attributes are resolved to
     * pixels, while missing ones fall back to the defaults as raw pixel values.
     */
    private void init(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.Indicator, defStyle, 0);

        mNormalColor = a.getColor(R.styleable.Indicator_normalClr,
                DEFAULT_NORMAL_CIRCLE_COLOR);

        mSelectedColor = a.getColor(R.styleable.Indicator_selectedClr,
                DEFAULT_SELECTED_CIRCLE_COLOR);

        margin = (int) a.getDimension(R.styleable.Indicator_leftMargin, 0);

        largeSize = (int) a.getDimension(R.styleable.Indicator_largeSize,
                DEFAULT_LARGESIZE);

        smallSize = (int) a.getDimension(R.styleable.Indicator_smallSize,
                DEFAULT_SMALLSIZE);

        textColor = a.getColor(R.styleable.Indicator_txtColor,
                DEFAULT_TEXTCOLOR);

        a.recycle();

        setOrientation(HORIZONTAL);

    }

    /**
     * Only stores the limit. It takes effect at the next setupView, since existing dots are not
     * touched.
     */
    public void setMaxNo(int maxNo) {
        this.maxNo = maxNo;
    }

    /**
     * Clears the row and refills it with min(totalNo, maxNo) dots, then selects position 0. For
     * example, totalNo 8 and maxNo 5 give 5 dots. A zero or negative totalNo leaves the row empty.
     */
    public void setupView(int totalNo) {

        // Children move into the pool before removeAllViews so their objects can be reused below.
        for (int i = 0; i < getChildCount(); i++) {
            normalViews.push((CircleIndicator) getChildAt(i));
        }
        removeAllViews();

        this.totalNo = totalNo;

        for (int i = 0; i < totalNo; i++) {
            if (i < maxNo) {
                CircleIndicator buttonView;
                if (normalViews.isEmpty()) {
                    buttonView = createIndicator(Normal);
                } else {
                    buttonView = normalViews.pop();
                }

                // Reused dots may still carry text, selection or colors from an earlier round, so
                // each one is reset.
                buttonView.setText("");
                buttonView.setSelected(false);
                buttonView.setmSelectedColor(mSelectedColor).setmNormalColor(
                        mNormalColor);
                addView(buttonView);
            }
        }
        seletedNo = 0;
        setSelected(seletedNo);
    }

    public int getSeletedNo() {
        return seletedNo;
    }

    /**
     * Creates a fresh dot with layout params that fix its size. Weight 1 lets the row share extra
     * width evenly among dots.
     */
    private CircleIndicator createIndicator(int type) {
        CircleIndicator buttonView = new CircleIndicator(getContext());
        buttonView.setTextColor(textColor);
        if (type == MAX) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layoutParams.width = 40;
            layoutParams.height = 40;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(margin, 0, margin, 0);
            buttonView.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layoutParams.width = smallSize;
            layoutParams.setMargins(margin, 0, margin, 0);
            layoutParams.height = smallSize;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            buttonView.setLayoutParams(layoutParams);
        }
        return buttonView;
    }

    /**
     * Overloads View.setSelected(boolean). It first shrinks and clears every dot, which undoes an
     * enlarged last dot, then marks the chosen one. With maxNo 5, position 3 selects the fourth
     * dot, and position 6 enlarges the fifth dot and labels it "7".
     */
    public void setSelected(int selectedNo) {
        this.seletedNo = selectedNo;
        for (int i = 0; i < getChildCount(); i++) {
            normalUnSelected(i);
        }

        if (selectedNo >= maxNo) {
            maxSeleted(selectedNo);
        } else {
            normalSelected(selectedNo);
        }

    }

    private void maxSeleted(int selectedNo) {
        // The last child stands in for every position from maxNo on; its params are set to
        // largeSize and its text to the 1-based position.
        CircleIndicator maxIndicator = (CircleIndicator) getChildAt(getChildCount() - 1);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) maxIndicator
                .getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            maxIndicator.setLayoutParams(layoutParams);
        }
        layoutParams.width = largeSize;
        layoutParams.height = largeSize;
        maxIndicator.setLayoutParams(layoutParams);
        maxIndicator.setText(String.valueOf(selectedNo + 1));
        maxIndicator.setSelected(true);

    }

    private void normalSelected(int selectedNo) {
        // getChildAt returns null for an out-of-range index, so a position beyond the built dots,
        // such as 0 on an empty row, selects nothing.
        CircleIndicator buttonView = (CircleIndicator) getChildAt(selectedNo);
        if (buttonView != null) {
            buttonView.setSelected(true);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State from any other source goes to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.maxNo = ss.maxNo;
        this.totalNo = ss.totalNo;
        // setupView resets the selection to 0, so the saved position must be applied after it.
        setupView(totalNo);
        setSelected(ss.selectedNo);

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Stores the position, total and limit alongside the superclass state.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.selectedNo = this.seletedNo;
        ss.maxNo = this.maxNo;
        ss.totalNo = this.totalNo;
        return ss;
    }

    /**
     * Restores the normal small size and clears text and selection. A dot without params gets new
     * wrap-content params, which are then sized.
     */
    private void normalUnSelected(int index) {
        CircleIndicator buttonView = (CircleIndicator) getChildAt(index);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) buttonView
                .getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }

        layoutParams.width = smallSize;
        layoutParams.height = smallSize;
        buttonView.setLayoutParams(layoutParams);

        buttonView.setText("");
        buttonView.setSelected(false);

    }

    /**
     * Parcelable holder for the three counters, nested inside the superclass state.
     */
    public static class SavedState extends View.BaseSavedState {
        int selectedNo;
        int totalNo;
        int maxNo;

        public SavedState(Parcelable superState) {
            super(superState);

        }

        /**
         * The read order (totalNo, maxNo, selectedNo) must match the write order in writeToParcel.
         */
        public SavedState(Parcel in) {
            super(in);
            totalNo = in.readInt();
            maxNo = in.readInt();
            selectedNo = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(totalNo);
            out.writeInt(maxNo);
            out.writeInt(selectedNo);
        }

        /**
         * Creator the framework uses to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
