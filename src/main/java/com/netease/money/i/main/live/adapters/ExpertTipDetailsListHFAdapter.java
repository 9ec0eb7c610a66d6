/*
 * Shows the follow-up notes of an expert tip in a header/footer RecyclerView, one row per
 * ExpertTipViewAddition with a count label, its time and its text. Long text is cut to MIN_LINE
 * lines, and a button toggles between VIEW_ALL and CLOSE. The toggle state is stored on the item
 * through setVisibleMore, so a row rebuilt after scrolling comes back the same way.
 */
package com.netease.money.i.main.live.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.main.live.pojo.ExpertTipViewAddition;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;
import com.netease.money.widgets.recycleview.hfrecycleview.HFViewHolder;

import java.util.List;

public class ExpertTipDetailsListHFAdapter extends HFRecycleAdapter<ExpertTipViewAddition> {

    private RecyclerView recycleView;
    public ExpertTipDetailsListHFAdapter(List<ExpertTipViewAddition> datas,RecyclerView recyclerView) {
        super(datas);
        this.recycleView = recyclerView;
    }

    /**
     * MAX_LINE is both the line limit of an expanded row and the character count above which the
     * toggle button appears.
     */
    public final static int MAX_LINE = 200;//200 行
    public final static int MIN_LINE = 8;//8 行
    public final static String VIEW_ALL = "显示全部";
    public final static String CLOSE = "收起";

    @Override
    public int getMItemLayoutId(int position) {
        return R.layout.expert_tip_item_detail;
    }

    @Override
    public void convert(HFViewHolder holder, final ExpertTipViewAddition info, int position) {

        final TextView contentView = holder.getView(R.id.tvContent);
        TextView timeView = holder.getView(R.id.tip_time_hour);
        TextView addCountView = holder.getView(R.id.tv_addCount);
        Button viewAllButton = holder.getView(R.id.btn_view_all);

        // Rows count down from the list size: with 3 items, position 0 shows 追加3 and position 2
        // shows 追加1.
        addCountView.setText("追加"+(mDatas.size()-position));
        timeView.setText(DateUtils.getDDAndHHMM(info.getCreatetime()));
        contentView.setText(info.getContent());

        // The expanded state is read from the item, not the view, because views are reused for
        // other rows.
        if(info.isVisibleMore())
        {
            viewAllButton.setText(CLOSE);
            contentView.setMaxLines(MAX_LINE);
            // Only the button expands a row, so an expanded row always shows it, even on a view
            // recycled from a row that hid it.
            viewAllButton.setVisibility(View.VISIBLE);
        }
        else
        {
            contentView.setMaxLines(MIN_LINE);
            viewAllButton.setText(VIEW_ALL);
            // The check counts characters and the lines the line breaks make, not wrapped lines.
            if(info.getContent().length() > MAX_LINE || info.getContent().split("\n", -1).length > MIN_LINE) {
                // For example, a 150-character text with 8 line breaks splits into 9 pieces, so
                // the button shows. The -1 limit keeps trailing empty pieces, so line breaks at
                // the end also count.
                viewAllButton.setVisibility(View.VISIBLE);
            }
            else
            {
                viewAllButton.setVisibility(View.GONE);
            }
        }

        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current label decides which way the toggle goes, so the label and
                // the item's flag must stay in step; convert sets both on every bind.
                if(((Button)v).getText().toString().equals(VIEW_ALL))
                {
                    ((Button)v).setText(CLOSE);
                    contentView.setMaxLines(MAX_LINE);
                    // Writing the flag to the item keeps the reader's choice when this row is
                    // bound again.
                    info.setVisibleMore(true);
                }
                else
                {
                    ((Button)v).setText(VIEW_ALL);
                    contentView.setMaxLines(MIN_LINE);
                    info.setVisibleMore(false);
                }
            }
        });
    }
}
