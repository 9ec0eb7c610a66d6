/*
 * Builds its whole layout in code: a vertical white card with rounded corners that holds the
 * title, the message and a right-aligned row of two buttons. The title and both buttons start
 * hidden and become visible only when their setters are called. The setters return the dialog for
 * chaining, and the resource-id overloads look up the string and pass it on to the text versions.
 */
package com.netease.money.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.money.utils.DisplayUtil;

/**
 * The app's confirm dialog: an optional title, a message and up to two buttons. Either button
 * closes the dialog after running its listener (which may be null).
 */
public class AppDialog extends Dialog {

    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mNegative;
    private final Button mPositive;

    public AppDialog(Context context) {
        super(context);
        // Must come before setContentView; it removes the platform title bar, so only the title
        // inside the layout shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DisplayUtil.dp2px(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DisplayUtil.dp2px(context, 4));
        root.setBackgroundDrawable(bg);

        mTitle = new TextView(context);
        mTitle.setTextColor(0xff333333);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setPadding(0, 0, 0, pad / 2);
        // Hidden until setTitle gets a non-null title, so a dialog without one has no empty gap.
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle);

        mMessage = new TextView(context);
        mMessage.setTextColor(0xff333333);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mMessage.setPadding(0, 0, 0, pad);
        root.addView(mMessage);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        // Negative is added first, so with END gravity it sits to the left of the positive button
        // at the right edge.
        mNegative = newButton(context, 0xff666666);
        mPositive = newButton(context, 0xffe64c3c);
        buttons.addView(mNegative);
        buttons.addView(mPositive);
        root.addView(buttons);

        setContentView(root);
    }

    private Button newButton(Context context, int textColor) {
        Button button = new Button(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(textColor);
        // Buttons start hidden; bind shows one once it has text.
        button.setVisibility(View.GONE);
        return button;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        // The String and int overloads also end here; a null title hides the view again.
        mTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    /** The title, returning the dialog so calls can be chained as the callers do. */
    public AppDialog setTitle(String title) {
        // The cast picks the CharSequence override; without it this call would resolve to this
        // same method and call itself without end.
        setTitle((CharSequence) title);
        return this;
    }

    @Override
    public void setTitle(int titleId) {
        // Goes through the String overload and then the CharSequence one, so the visibility rule
        // applies here too.
        setTitle(getContext().getString(titleId));
    }

    public AppDialog setMessage(CharSequence message) {
        mMessage.setText(message);
        return this;
    }

    public AppDialog setMessage(int messageId) {
        return setMessage(getContext().getString(messageId));
    }

    public AppDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        bind(mPositive, text, listener);
        return this;
    }

    public AppDialog setPositiveButton(int textId, View.OnClickListener listener) {
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public AppDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        bind(mNegative, text, listener);
        return this;
    }

    public AppDialog setNegativeButton(int textId, View.OnClickListener listener) {
        return setNegativeButton(getContext().getString(textId), listener);
    }

    /**
     * Each call replaces the button's previous click handler. The wrapper dismisses only after the
     * listener returns, so the listener runs while the dialog is still showing.
     */
    private void bind(Button button, CharSequence text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }
}
