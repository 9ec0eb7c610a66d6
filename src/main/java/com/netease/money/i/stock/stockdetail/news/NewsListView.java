package com.netease.money.i.stock.stockdetail.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.ModelUtils;

import java.util.List;
import java.util.Map;

/**
 * 个股详情里的资讯/公告列表：每条一行（标题、时间），点一行交给 init 传入的监听，
 * 行的 id 是 news_item 或 notice_item，tag 是这条的数据。
 */
public class NewsListView extends LinearLayout {
    private boolean isNotice;
    private OnClickListener listener;

    public NewsListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void init(boolean isNotice, OnClickListener listener) {
        this.isNotice = isNotice;
        this.listener = listener;
    }

    public void addNews(List<Map<String, Object>> datas) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Map<String, Object> data : datas) {
            View item = inflater.inflate(R.layout.stock_detail_news_item, this, false);
            item.setId(isNotice ? R.id.notice_item : R.id.news_item);
            item.setTag(data);
            item.setOnClickListener(listener);
            ((TextView) item.findViewById(R.id.news_item_title)).setText(ModelUtils.getStringValue(data, "title"));
            String time = ModelUtils.getStringValue(data, "ptime");
            if (time == null) {
                time = ModelUtils.getStringValue(data, "time");
            }
            ((TextView) item.findViewById(R.id.news_item_time)).setText(time);
            addView(item);
        }
    }
}
