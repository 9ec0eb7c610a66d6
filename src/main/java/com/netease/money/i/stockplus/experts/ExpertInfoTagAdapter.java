/*
 * Turns each tag string in the list into one row of text, inflating the tag item layout only for
 * new rows. Reused rows get their text view back from a holder kept in the row's tag.
 */
package com.netease.money.i.stockplus.experts;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.ui.ArrayListAdapter;

public class ExpertInfoTagAdapter extends ArrayListAdapter<String> {


    public ExpertInfoTagAdapter(Activity context) {
        super(context);
    }

    /**
     * i indexes mList. A recycled view still carries its holder, so only a new view pays for
     * inflation and findViewById.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final String titleStr = mList.get(i);
        if (view == null) {
            view = mContext.getLayoutInflater().inflate(R.layout.expert_info_dialog_tag_item, null);
            holder = new ViewHolder();
            holder.titleText = (TextView) view.findViewById(R.id.title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.titleText.setText(titleStr);
        return view;

    }

    /**
     * Holds the row's text view, so a reused row does not search for it again.
     */
    static class ViewHolder {
        TextView titleText;
    }
}
