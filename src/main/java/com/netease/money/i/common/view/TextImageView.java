/*
 * Compound view that shows a label and an icon taken from XML attributes. Each constructor that
 * receives attributes reads itemText and itemImage and inflates the text-image layout into itself.
 * The context-only constructor skips this step, so a view built from code alone has no children.
 */
package com.netease.money.i.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.money.i.R;

public class TextImageView extends LinearLayout {

    public TextImageView(Context context) {
        super(context);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttr(context, attrs);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getAttr(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getAttr(context,attrs);
    }

    private void getAttr(Context context, AttributeSet attrs) {

        // Attributes are read with no default style attribute and no default style resource. Only
        // values set on the XML tag or through the theme apply.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TextImageView,
                0, 0);

        String textName = a.getString(R.styleable.TextImageView_itemText);
        int imgIDRes = a.getResourceId(R.styleable.TextImageView_itemImage, -1);
        // Inflating with this view as root attaches the layout as its children, so the returned
        // view is this view itself and both lookups search it.
        View view = LayoutInflater.from(context).inflate(R.layout.linear_text_image_view, this);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name_item);
        ImageView icNormal = (ImageView) view.findViewById(R.id.iv_img_item);

        tvName.setText(textName);
        icNormal.setImageResource(imgIDRes);
    }
}
