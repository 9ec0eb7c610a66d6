/*
 * Fills a popup grid with one button per ExpertFieldInfo and highlights the button at
 * selectedIndex with the pressed background and white text. Each button carries its row position
 * as a tag. A click reads that tag back, makes it the selected index, redraws the grid so the
 * highlight moves, and then tells the optional OnSelectListener. selectedIndex, mInflater and
 * mContext come from BasePopGridAdapter.
 */
package com.netease.money.i.main.live.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.money.i.R;
import com.netease.money.i.main.live.pojo.ExpertFieldInfo;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.popup.BasePopGridAdapter;

import java.util.List;

public class ExpertFieldAdapter extends BasePopGridAdapter<ExpertFieldInfo> implements View.OnClickListener {

    /**
     * Optional; when it is null, a click still moves the highlight but nobody is told.
     */
    OnSelectListener mOnSelectListener;

    public ExpertFieldAdapter(Context ctx, List<ExpertFieldInfo> list) {
        super(ctx, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpertFieldAdapter.ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.expert_field_item, null);
            viewHolder = new ExpertFieldAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ExpertFieldAdapter.ViewHolder) convertView.getTag();
        }
        ExpertFieldInfo expertFieldInfo = getItem(position);
        // The holder keeps only the root view, so the button is looked up again on every bind.
        Button btnField = ViewUtils.find(viewHolder.rootView,R.id.btnField);
        btnField.setText(expertFieldInfo.getField());

        // onClick reads this tag. It is rewritten on each bind so that a recycled button reports
        // its current row, not the one it was first built for.
        btnField.setTag(R.id.tag_i_item_position,position);
        btnField.setOnClickListener(this);
        // Both branches set the background and the text colour, so a recycled button never keeps
        // an old highlight.
        if(selectedIndex == position){
            btnField.setBackgroundResource(R.drawable.bg_expert_field_pressed);
            btnField.setTextColor(ResUtils.getColor(mContext,R.color.white));
        }else {
            btnField.setBackgroundResource(R.drawable.bg_expert_field_normal);
            btnField.setTextColor(ResUtils.getColor(mContext,R.color.clr_expert_field_menu_normal));
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer)v.getTag(R.id.tag_i_item_position);
        // The index is stored before the redraw, so the redraw shows the new highlight, and the
        // listener runs only after the grid state is updated.
        selectedIndex = position;
        notifyDataSetChanged();
        if(null != mOnSelectListener)
        {
            mOnSelectListener.onSelect(position);
        }
    }

    class ViewHolder {
        public View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }
    }

    public OnSelectListener getOnSelectListener() {
        return mOnSelectListener;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ExpertFieldAdapter setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
        return this;
    }

    public interface OnSelectListener{
        void onSelect(int position);
    }
}
