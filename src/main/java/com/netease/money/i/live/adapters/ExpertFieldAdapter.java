/*
 * Feeds a popup grid of expert fields, drawing each entry as a button and tracking one selected
 * position. getView binds each item's field text to a button, paints it highlighted or normal
 * depending on the inherited selectedIndex, and registers the adapter itself as the click handler.
 * A click stores the tapped position as selectedIndex, asks the grid to redraw so the highlight
 * moves, then reports the position to the optional OnSelectListener.
 */
package com.netease.money.i.live.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.money.i.R;
import com.netease.money.i.live.pojo.ExpertFieldInfo;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.popup.BasePopGridAdapter;

import java.util.List;

/**
 * 专家领域下拉菜单适配器
 */
public class ExpertFieldAdapter extends BasePopGridAdapter<ExpertFieldInfo> implements View.OnClickListener {

    /**
     * Optional; onClick checks it for null, so clicks still move the highlight when none is set.
     */
    OnSelectListener mOnSelectListener;

    public ExpertFieldAdapter(Context context, List<ExpertFieldInfo> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder mHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.expert_field_item, null);
            mHolder = new GridViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (GridViewHolder) convertView.getTag();
        }

        ExpertFieldInfo mExpertFieldInfo = getItem(position);

        // The holder keeps only the row root, so the button is looked up again on every bind.
        Button mButton = (Button) ViewUtils.find(mHolder.itemView, R.id.btnField);
        mButton.setText(mExpertFieldInfo.getField());
        // The position travels on the button's tag so the one shared onClick can tell which row
        // was tapped.
        mButton.setTag(R.id.tag_i_item_position, position);
        mButton.setOnClickListener(this);

        // Every bind sets both background and text colour, so a recycled view never keeps the
        // previous row's highlight.
        if (selectedIndex == position) {
            mButton.setBackgroundResource(R.drawable.bg_expert_field_pressed);
            mButton.setTextColor(ResUtils.getColor(mContext,R.color.white));
        } else {
            mButton.setBackgroundResource(R.drawable.bg_expert_field_normal);
            mButton.setTextColor(ResUtils.getColor(mContext, R.color.clr_expert_field_menu_normal));
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int pos = (Integer) v.getTag(R.id.tag_i_item_position);
        selectedIndex = pos;
        // The redraw is requested before the callback runs, so the highlight moves even when no
        // listener is set.
        notifyDataSetChanged();

        if (mOnSelectListener != null) {
            mOnSelectListener.onSelect(pos);
        }
    }

    public OnSelectListener getOnSelectListener() {
        return mOnSelectListener;
    }

    public ExpertFieldAdapter setOnSelectListener(OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
        return this;
    }

    public interface OnSelectListener {
        public void onSelect(int position);
    }

    class GridViewHolder {
        public View itemView;

        public GridViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
