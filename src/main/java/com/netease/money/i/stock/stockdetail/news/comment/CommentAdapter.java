/*
 * Shows article comments in a RecyclerView, one card per CommentMap entry: a one-comment card when
 * the map holds one comment, a two-comment card otherwise. onCreateViewHolder picks the layout and
 * holder class from getItemViewType, and each holder's update reads the entry back through getItem
 * and fills views with getTime, getFrom and getNickName. The expanded state of long texts lives in
 * three adapter-owned arrays keyed by position, and vote and card clicks go to caller-set
 * listeners.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.stock.stockdetail.news.comment.CommentMap.CommentType;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.design.BaseRecycleAdapter;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;

/**
 * Binds comment cards keyed by floor number and supplies sticky group headers through StickyRecyclerHeadersAdapter, one
 * header per comment type.
 */
public class CommentAdapter extends BaseRecycleAdapter<CommentAdapter.CommentViewHolder, CommentMap> implements
        StickyRecyclerHeadersAdapter<CommentAdapter.CommentHeaderViewHolder> {
    /**
     * TYPE_1 is for an entry with exactly one comment, TYPE_2 for every other size.
     */
    public static final int TYPE_1 = 0;
    public static final int TYPE_2 = 1;
    /**
     * Used only to resolve the default nickname; layouts are inflated with the base class's
     * mContext.
     */
    Context context = null;

    @Bind(R.id.icon)
    ImageView icon;
    /**
     * Returned by getHeaderId; items sharing an id are grouped under one sticky header.
     */
    public static final int HEADER_TYPE_HOT = 2;
    public static final int HEADER_TYPE_NEW = 3;
    /**
     * onItemClick is read when a card is bound, so setting it later affects only cards bound
     * afterwards; upClickListener is read at click time.
     */
    UpClickListener upClickListener = null;
    OnClickListener onItemClick = null;
    private Drawable zan = null;
    private Drawable zaned = null;

    public CommentAdapter(Context context) {
        this.context = context;
        zan = ResUtils.getDrawable(IMoneyApp.getInstance(), R.drawable.zan);
        zaned = ResUtils.getDrawable(IMoneyApp.getInstance(), R.drawable.zaned);
        // setCompoundDrawables draws with the drawable's existing bounds, so without these sizes
        // the vote icon would not show.
        zan.setBounds(0, 0, zan.getMinimumWidth(), zan.getMinimumHeight());
        zaned.setBounds(0, 0, zaned.getMinimumWidth(), zaned.getMinimumHeight());

        // A two-comment card has two expandable texts at one position, so each needs its own
        // array, apart from the one-comment card's.
        mCollapsedStatus = new SparseBooleanArray();
        mCollapsedStatus_type2_0 = new SparseBooleanArray();
        mCollapsedStatus_type2_1 = new SparseBooleanArray();
    }

    /**
     * A map of size one gives TYPE_1; sizes zero, two and more all give TYPE_2.
     */
    @Override
    public int getItemViewType(int position) {
        Map<Integer, CommentItemModel> data = mList.get(position);
        if (data.size() == 1) {
            return TYPE_1;
        }
        return TYPE_2;
    }

    @Override
    public CommentMap getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when entries move and don't identify a comment.
        return position;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommentViewHolder ret;
        if (viewType == TYPE_1) {
            View item = ViewUtils.inflate(mContext, R.layout.comment_item1_layout);
            ret = new CommentViewHolder(item, viewType);
        } else {
            View item = ViewUtils.inflate(mContext, R.layout.comment_item2_layout);
            ret = new CommentMoreViewHolder(item, viewType);
        }
        return ret;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        holder.update(position);
    }

    /**
     * 匹配每一条新闻的用户手机型号
     * 
     * @param f
     * @return String 手机型号名称
     */
    public String getFrom(String f) {
        String phoneName = "";
        // Null or blank input gives the empty string.
        if (StringUtils.hasText(f)) {
            String spl = "&nbsp;";
            // Keeps the text before the first "&nbsp;" and drops every full-width colon, e.g.
            // "Phone：&nbsp;x" gives "Phone".
            String[] parts = f.split(spl);
            if (parts.length > 1) {
                f = parts[0];
            }
            phoneName = f.replace("：", "");
        }
        return phoneName;

    }

    /**
     * Falls back to the user_from_mars string when the nickname is empty; otherwise appends the
     * user title in brackets if present, so n "abc" with ut "vip" gives "abc[vip]".
     */
    private String getNickName(CommentItemModel item) {
        String name = ResUtils.getString(context, R.string.user_from_mars);
        if (StringUtils.hasText(item.getN())) {
            StringBuilder sb = new StringBuilder(item.getN());
            if (StringUtils.hasText(item.getUt())) {
                sb.append("[").append(item.getUt()).append("]");
            }
            name = sb.toString();
        }

        return name;

    }

    /**
     * Appends at the end and refreshes every row, not just the new range.
     */
    public void addpendData(List<CommentMap> data) {
        mList.addAll(data);
        notifyDataSetChanged();
    }

    public CommentAdapter setOnItemClick(OnClickListener l) {
        onItemClick = l;
        return this;
    }

    public void setOnUpClickListener(UpClickListener l) {
        upClickListener = l;
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.avatar)
        ImageView avatar;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.time)
        TextView time;
        @Bind(R.id.from)
        TextView from;
        @Bind(R.id.zan)
        TextView tvZan;
        @Bind(R.id.expand)
        ExpandableTextView content;
        private int viewType;

        /**
         * ButterKnife.bind chooses the binder by the holder's runtime class, so a
         * CommentMoreViewHolder also gets name1, louFrom and content1.
         */
        public CommentViewHolder(View itemView, int type) {
            super(itemView);
            viewType = type;
            ButterKnife.bind(this, itemView);
        }

        public void update(int position) {
            Map<Integer, CommentItemModel> itemData = getItem(position);
            // Takes the first value the map yields; only size-one maps reach this holder, so that
            // value is its only comment.
            final CommentItemModel item = itemData.values().iterator().next();
            // The position and mCollapsedStatus let the text restore its expanded or collapsed
            // state when the holder is reused.
            content.setText(Html.fromHtml(item.getB()), mCollapsedStatus, position);
            time.setText(getTime(item.getT()));
            tvZan.setText(item.getV());
            from.setText(getFrom(item.getF()));
            PicLoader.loadImage(avatar, item.getTimg(), R.drawable.mars_avatar, PicLoader.ROUND_TRANSFORMATION);
            String nickName = getNickName(item);

            name.setText(nickName);
            // A new listener capturing this item replaces the old one on every bind, so a click
            // reports the comment currently shown.
            tvZan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (upClickListener != null) {
                        upClickListener.onUpClick(v, item);
                    }
                }
            });
            // The tag carries the whole map so one shared listener can tell which entry was
            // clicked.
            if (onItemClick != null) {
                itemView.setTag(itemData);
                itemView.setOnClickListener(onItemClick);
            }

            tvZan.setCompoundDrawables(null, null, (item.isHaveUp() ? zaned : zan), null);
        }

    }

    /**
     * For two or more comments: the largest floor key becomes the main comment with time, avatar
     * and vote button, and the key from CollectionUtils.secMax becomes the quoted one with only
     * name, source and text.
     */
    public class CommentMoreViewHolder extends CommentViewHolder {
        @Bind(R.id.name1)
        TextView name1;
        @Bind(R.id.louFrom)
        TextView louFrom;
        @Bind(R.id.expand_1)
        ExpandableTextView content1;

        public CommentMoreViewHolder(View item, int type) {
            super(item, type);
        }

        @Override
        public void update(int position) {
            Map<Integer, CommentItemModel> itemData = getItem(position);
            Collection<CommentItemModel> values = itemData.values();
            int size = itemData.size();
            Set<Integer> keys = itemData.keySet();
            int index1 = Collections.max(keys);
            int index2 = CollectionUtils.secMax(keys);
            CommentItemModel item1 = itemData.get(index1);
            CommentItemModel item2 = itemData.get(index2);

            // Any exception while filling views is printed and logged with the position and map
            // instead of reaching the RecyclerView; views set before it keep their new values.
            try {
                content.setText(Html.fromHtml(item1.getB()), mCollapsedStatus_type2_0, position);
                time.setText(getTime(item1.getT()));
                tvZan.setText(item1.getV());
                from.setText(getFrom(item1.getF()));
                PicLoader.loadImage(avatar, item1.getTimg(), R.drawable.mars_avatar, PicLoader.ROUND_TRANSFORMATION);
                name.setText(getNickName(item1));

                content1.setText(Html.fromHtml(item2.getB()), mCollapsedStatus_type2_1, position);
                name1.setText(getNickName(item2));
                louFrom.setText(getFrom(item2.getF()));

                // Here the item rides on the view's tag and the listener reads it back, skipping
                // the callback when the tag is null.
                tvZan.setTag(item1);
                tvZan.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (upClickListener != null) {
                            CommentItemModel item = (CommentItemModel) v.getTag();
                            if (item != null) {
                                upClickListener.onUpClick(v, item);
                            }
                        }
                    }
                });
                if (onItemClick != null) {
                    itemView.setTag(itemData);
                    itemView.setOnClickListener(onItemClick);
                }
                tvZan.setCompoundDrawables(null, null, (item1.isHaveUp() ? zaned : zan), null);
            } catch (Exception e) {
                e.printStackTrace();
                LayzLog.w("error %d------ %s", position, itemData);
            }
        }
    }

    public interface UpClickListener {
        public void onUpClick(View v, CommentItemModel item);
    }

    private final SparseBooleanArray mCollapsedStatus;// 动态存储对应位置的收缩状态:type1
    private final SparseBooleanArray mCollapsedStatus_type2_0;// 动态存储对应位置的收缩状态:type2-left
    private final SparseBooleanArray mCollapsedStatus_type2_1;// 动态存储对应位置的收缩状态:type2-right

    /**
     * Builds a relative age label from a "yyyy-MM-dd HH:mm:ss" string, compared with the current
     * time. Days.daysBetween counts whole 24-hour spans, not calendar days: posted at 23:00 with
     * now at 01:00 the next day gives days 0 and hours 2, so the hours label; 30 hours gives the
     * yesterday label, and 50 hours gives the date as yyyy-MM-dd.
     */
    public static String getTime(String timestamp) {
        DateTime now = DateTime.now();
        DateTime datetime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                .parseDateTime(timestamp);
        String label;
        int days = Days.daysBetween(datetime, now).getDays();
        if (days == 0) {
            int hours = Hours.hoursBetween(datetime, now).getHours();
            if (hours == 0) {
                int minutes = Minutes.minutesBetween(datetime, now).getMinutes();
                // Less than a full minute shows as 1, so the label never reads 0.
                if (minutes == 0) {
                    minutes = 1;
                }
                label = minutes + "分钟前";
            } else {
                label = hours + "小时前";
            }
        } else if (days == 1) {
            label = "昨天";
        } else {
            label = datetime.toString("yyyy-MM-dd");

        }
        return label;
    }

    /**
     * Only Hot maps to HEADER_TYPE_HOT; New and a null type both get HEADER_TYPE_NEW.
     */
    @Override
    public long getHeaderId(int position) {
        CommentMap.CommentType type = getItem(position).getType();
        return (type == CommentType.Hot) ? HEADER_TYPE_HOT : HEADER_TYPE_NEW;
    }

    @Override
    public CommentHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = ViewUtils.inflate(mContext, R.layout.comment_new_layout);
        return new CommentHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(CommentHeaderViewHolder viewholder, int position) {
        // Same split as getHeaderId, so the icon matches the group's header id.
        CommentType type = getItem(position).getType();
        if (type == CommentType.Hot) {
            PicLoader.loadImage(viewholder.typeIcon, R.drawable.comment_hot);
        } else {
            PicLoader.loadImage(viewholder.typeIcon, R.drawable.comment_new);
        }
    }

    /**
     * Header card holding only the type icon, found by id icon.
     */
    class CommentHeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView typeIcon;

        public CommentHeaderViewHolder(View itemView) {
            super(itemView);
            typeIcon = ViewUtils.find(itemView, R.id.icon);
        }
    }
}
