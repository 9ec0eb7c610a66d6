/*
 * Builds news list rows, each showing a formatted creation time and a title that is split into a
 * tag and text when it has the "[tag]title" form. Rows are reused when possible, and each row is
 * bound to the click listener with its Information as the tag.
 */
package com.netease.money.i.main.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.BaseListMapAdapter;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.dao.Information;
import com.netease.money.rxjava.RxBindingUtils;

import java.util.Date;
import java.util.List;

public class InfoListAdapter extends BaseListMapAdapter<Information> {
    private LayoutInflater mInflater;
    private View.OnClickListener mOnItemClickListener;

    /**
     * When true, titles are never split into a tag.
     */
    private boolean mIsHasHeader = false;
    private Context mContext;

    public InfoListAdapter(Context context, List<Information> itemList, View.OnClickListener onItemClickListener, boolean isHasHeader) {
        super(itemList);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mOnItemClickListener = onItemClickListener;
        mIsHasHeader = isHasHeader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused, so every field below is reset on each call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.info_news_item, null);
        }

        TextView titleView = (TextView) convertView.findViewById(R.id.news_title);
        TextView timeView = (TextView) convertView.findViewById(R.id.news_time);
        TextView titleTagView = (TextView) convertView.findViewById(R.id.news_title_tag);


        Information information = getItem(position);
        String title = information.getTitle();

        // The raw creation time is parsed to a Date and then formatted for display.
        Date time = DateUtils.parse(information.getCreateTime());
        String date = DateUtils.toDisplayDatetime(time);

        timeView.setText(date);


        // title must be non-null. Splitting is tried only for titles starting with "[" when no
        // header flag is set.
        if (title.isEmpty() || !title.startsWith("[") || mIsHasHeader) {
            titleTagView.setVisibility(View.GONE);
            titleView.setText(title);
        } else {
            // "[tag]title" form: show the bracketed part as a tag
            int closeBracket = title.indexOf("]");
            // For "[Hot]News" the bracket is at 4, giving tag "Hot" and text "News". "[]x",
            // "[Hot]" and a title with no "]" (index -1) are shown whole.
            if (closeBracket <= 1 || title.length() <= closeBracket + 1) {
                titleTagView.setVisibility(View.GONE);
                titleView.setText(title);
            } else {
                titleTagView.setVisibility(View.VISIBLE);
                titleTagView.setText(title.substring(1, closeBracket));
                titleView.setText(title.substring(closeBracket + 1));
            }
        }
        // The listener reads the row's tag to find the clicked item.
        RxBindingUtils.click(convertView, mOnItemClickListener);
        convertView.setTag(information);
        return convertView;
    }
}
