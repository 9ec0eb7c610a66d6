/*
 * Feeds a RecyclerView timeline of live messages, choosing a view type for each item from its
 * class, its quote and its image count, then inflating and binding the matching holder. It also
 * supplies sticky day headers: getHeaderId groups rows by day of year, and onBindHeaderViewHolder
 * writes the month and day. fillCommon draws what every message row shares: timeline colours,
 * section tag, pin icon, highlight and padded content text; the image and grid helpers add
 * pictures that open ImageBrowseActivity when tapped. Shared state includes freshMsgId, set by
 * addNewsList to mark the highlighted row, itemWidth1, which caches the grid width after the first
 * computation, and now, captured once when the adapter is created.
 */
package com.netease.money.i.live.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.utils.HtmlUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.PicLoaderUtils;
import com.netease.money.i.common.view.AutoFixImageView;
import com.netease.money.i.common.view.CustomGridView;
import com.netease.money.i.common.view.MTextView;
import com.netease.money.i.info.live.LiveItemGridAdapter;
import com.netease.money.i.info.pojo.AbsLiveMessage;
import com.netease.money.i.info.pojo.DateMessage;
import com.netease.money.i.info.pojo.ImageInfo;
import com.netease.money.i.info.pojo.LiveItemMessage;
import com.netease.money.i.ui.ImageBrowseActivity;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.design.BaseRecycleAdapter;
import com.netease.money.widgets.recycleview.RecycleViewListener;
import com.netease.money.widgets.timeline.TimelineView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveListAdapter extends BaseRecycleAdapter<LiveListAdapter.AbsLiveViewHolder, AbsLiveMessage> implements StickyRecyclerHeadersAdapter<LiveListAdapter.AbsLiveViewHolder> {


    /**
     * Fallback name shown on a quote whose nickname is empty.
     */
    public static final String nickName = "火星网友";
    /**
     * View type codes returned by getItemViewType and switched on when creating and binding
     * holders; each must be distinct, but their numeric order carries no meaning.
     */
    private static final int Type_Day = 0;
    private static final int Type_Only_Text = 1;
    private static final int Type_IMAGE = 2;
    private static final int Type_IMAGE_TWO = 5;
    private static final int Type_IMAGE_FOUR = 6;
    private static final int Type_Muti_IMAGE = 3;
    private static final int TYPE_WITH_QUOTE = 4;
    /**
     * Pinned message set through setTopMessage; getRepeatCount compares the list's first item with
     * it.
     */
    private LiveItemMessage mTopMessage;
    /**
     * Id of the newest message from addNewsList; fillCommon selects the row with this id. It
     * starts at 0.
     */
    private long freshMsgId;
    /**
     * Grid width in pixels; 0 means it has not been computed yet.
     */
    private int itemWidth1 = 0;
    private RecycleViewListener.OnClickListener mClickListener;
    /**
     * Taken once when the adapter is created, so "today" in fillCommon means the day of creation.
     */
    DateTime now = DateTime.now(TimeZone.getDefault());

    public LiveListAdapter(List<AbsLiveMessage> mList, Context mContext) {
        super(mList, mContext);
    }


    /**
     * Flags the message as top before storing it, so fillCommon shows its pin icon; null clears
     * the pin. Every row is then redrawn.
     */
    public void setTopMessage(LiveItemMessage mTopMessage) {
        if (null != mTopMessage) {
            mTopMessage.setIsTop(true);
        }
        this.mTopMessage = mTopMessage;
        notifyDataSetChanged();
    }


    @Override
    public long getHeaderId(int position) {
        // Date rows get -1, and message rows get the day of year of their time. Because only the
        // day of year is used, the same date in two different years yields the same id.
        int type = getItemViewType(position);
        long headerId;
        if (type == Type_Day) {
            headerId = -1;
        } else {
            LiveItemMessage msg = (LiveItemMessage) getItem(position);
            DateTime mDateTime = new DateTime(msg.getTime());
            headerId = mDateTime.getDayOfYear();
        }
        return headerId;
    }

    @Override
    public AbsLiveViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View convertView = mLayoutInflater.inflate(R.layout.live_timeline_day, null);
        return new LiveDateHolder(convertView);
    }

    @Override
    public void onBindHeaderViewHolder(AbsLiveViewHolder holder, int position) {
        LiveItemMessage itemMessage = (LiveItemMessage) getItem(position);
        LiveDateHolder mDateHolder = (LiveDateHolder) holder;
        DateTime mDateTime = new DateTime(itemMessage.getTime());
        // For example, month 3 and day 5 give "3月5日".
        mDateHolder.tvTime.setText(mDateTime.getMonth() + "月" + mDateTime.getDay() + "日");
    }


    @Override
    public AbsLiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each view type has its own layout; the one-, two- and four-image layouts share
        // Image4Holder.
        AbsLiveViewHolder mHolder = null;
        if (viewType == Type_Only_Text) {
            View convertView = mLayoutInflater.inflate(R.layout.live_timeline_message_left, null);
            mHolder = new LiveMsgHolder(convertView, viewType);
        } else if (viewType == Type_IMAGE) {
            View convertView = mLayoutInflater.inflate(R.layout.live_timeline_message_left_image, null);
            mHolder = new Image4Holder(convertView, viewType);
        } else if (viewType == Type_IMAGE_TWO) {
            View convertView = mLayoutInflater.inflate(R.layout.live_timeline_message_left_image_two, null);
            mHolder = new Image4Holder(convertView, viewType);
        } else if (viewType == Type_IMAGE_FOUR) {
            View convertView = mLayoutInflater.inflate(R.layout.live_timeline_message_left_image_four, null);
            mHolder = new Image4Holder(convertView, viewType);
        } else if (viewType == Type_Muti_IMAGE) {
            View convertView = mLayoutInflater.inflate(R.layout.live_timeline_message_left_gridview, null);
            mHolder = new MutiImageHolder(convertView, viewType);
        } else if (viewType == TYPE_WITH_QUOTE) {
            View convertView = mLayoutInflater.inflate(R.layout.live_timeline_message_left_quote, null);
            mHolder = new Quote4Holder(convertView, viewType);
        } else if (viewType == Type_Day) {
            View convertView = mLayoutInflater.inflate(R.layout.live_timeline_day, null);
            mHolder = new LiveDateHolder(convertView);
        }

        return mHolder;
    }


    /**
     * Loads the image at pos at full size with a placeholder. A tap opens the browser at pos over
     * the whole URL list, so the user can page to the other images.
     */
    private void fillImage(ImageView iv, LiveItemMessage mMMessage, final ArrayList<String> mUrls, final int pos) {
        PicLoaderUtils.setPicassoWithDefault(mContext, iv, mMMessage.getImages().get(pos).getFullSizeSrc(), R.drawable.holder_square_item);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPicBrowser(pos, mUrls);
            }
        });
    }

    private void goToPicBrowser(int pos, ArrayList<String> urls) {
        ImageBrowseActivity.launch(mContext, urls, pos);
    }


    @Override
    public void onBindViewHolder(AbsLiveViewHolder holder, final int position) {

        // The type comes from the holder, fixed when the holder was created, rather than being
        // recomputed for the item.
        final int viewType = holder.viewType;
        // Stores the position on the holder and the item in the view tag so click handlers can
        // read them later.
        holder.postion = position;
        holder.itemView.setTag(R.id.tag_i_item_position, getItem(position));
        if (viewType == Type_Only_Text) {
            final LiveItemMessage mMMessage = (LiveItemMessage) getItem(position);
            LiveMsgHolder mHolder = (LiveMsgHolder) holder;
            fillCommon(mHolder, mMMessage, position);
        } else if (viewType == Type_IMAGE_TWO) {
            final LiveItemMessage mMMessage = (LiveItemMessage) getItem(position);

            final Image4Holder mHolder = (Image4Holder) holder;
            fillCommon((Image4Holder) holder, mMMessage, position);
            fillImages(mHolder, mMMessage, 2);

        } else if (viewType == Type_IMAGE_FOUR) {
            final LiveItemMessage mMMessage = (LiveItemMessage) getItem(position);
            final Image4Holder mHolder = (Image4Holder) holder;
            fillCommon(mHolder, mMMessage, position);
            fillImages(mHolder, mMMessage, 4);
        } else if (viewType == Type_IMAGE) {
            final LiveItemMessage mMMessage = (LiveItemMessage) getItem(position);
            final Image4Holder mHolder = (Image4Holder) holder;
            fillCommon(mHolder, mMMessage, position);
            fillImages(mHolder, mMMessage, 1);
        } else if (viewType == TYPE_WITH_QUOTE) {
            final LiveItemMessage mMMessage = (LiveItemMessage) getItem(position);
            final Quote4Holder mHolder = (Quote4Holder) holder;
            fillCommon(mHolder, mMMessage, position);
            // The quote time is a string of epoch milliseconds; Long.valueOf throws
            // NumberFormatException if it is not numeric.
            long timeMillis = Long.valueOf(mMMessage.getQuote().getTime());
            mHolder.tvQuoteTime.setText(DateUtils.getDayAndHHDD(timeMillis));
            String name = mMMessage.getQuote().getNick_name();
            if (!StringUtils.hasText(name)) {
                name = nickName;
            }
            mHolder.tvQuoteName.setText(name);
            mHolder.tvQuoteContent.setText(decodeStr(mMMessage.getQuote().getMsg()));

            // This must run after fillCommon, which hides ivTopTag, so quote rows always show the
            // list icon.
            mHolder.ivTopTag.setVisibility(View.VISIBLE);
            mHolder.ivTopTag.setImageResource(R.drawable.live_room_cell_list);
        } else if (viewType == Type_Muti_IMAGE) {
            final LiveItemMessage mMMessage = (LiveItemMessage) getItem(position);
            final MutiImageHolder mHolder = (MutiImageHolder) holder;
            fillGridImages(mHolder, mMMessage);
            fillCommon(mHolder, mMMessage, position);
        } else if (viewType == Type_Day) {
            ((LiveDateHolder) holder).tvTime.setText(((DateMessage) getItem(position)).getDay());
        }
    }


    /**
     * The width is computed only on the first call: screen width minus the item's left and right
     * padding minus 1.8 avatar sizes. For example, a 1080px screen with 30px padding on each side
     * and a 100px avatar gives 1080 − 60 − 180 = 840. The result is cached in itemWidth1.
     */
    private void fillGridImages(MutiImageHolder mViewHolder, final LiveItemMessage mMMessage) {
        if (itemWidth1 <= 0) {
            int paddingLeft = mViewHolder.itemView.getPaddingLeft();
            int paddingRight = mViewHolder.itemView.getPaddingRight();
            int space = (int) (DisplayUtil.dimen2Px(mContext, R.dimen.live_avatar) * 1.8);
            int width = DisplayUtil.getScreenWidthInPx(mContext) - paddingLeft - paddingRight - space;
            mViewHolder.gvImages.getLayoutParams().width = width;
            itemWidth1 = width;
        }
        // A new sub-adapter is built on every bind over this message's images. A tap opens the
        // browser at the tapped index.
        LiveItemGridAdapter subAdapter = new LiveItemGridAdapter(mContext, mMMessage.getImages());
        mViewHolder.gvImages.setAdapter(subAdapter);
        mViewHolder.gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToPicBrowser(position, getImageUrls(mMMessage));
            }
        });
    }

    @NonNull
    private ArrayList<String> getImageUrls(LiveItemMessage mMMessage) {
        // Keeps the images in their original order, so an index into this list matches a grid cell
        // or an image slot.
        ArrayList<String> urls = new ArrayList<>(mMMessage.getImages().size());
        for (ImageInfo mInfo : mMMessage.getImages()) {
            urls.add(mInfo.getFullSizeSrc());
        }
        return urls;
    }

    /**
     * total is 1, 2 or 4, matching the counts getItemViewType assigns, so the message has at least
     * that many images. With 1, slot one is filled; otherwise slots one and two are filled, plus
     * three and four when total is 4.
     */
    private void fillImages(Image4Holder mViewHolder, final LiveItemMessage mMMessage, int total) {
        ArrayList<String> urls = getImageUrls(mMMessage);
        if (total == 1) {
            fillImage(mViewHolder.ivImage1, mMMessage, urls, 0);
        } else {
            fillImage(mViewHolder.ivImage1, mMMessage, urls, 0);
            fillImage(mViewHolder.ivImage2, mMMessage, urls, 1);
            if (total == 4) {
                fillImage(mViewHolder.ivImage3, mMMessage, urls, 2);
                fillImage(mViewHolder.ivImage4, mMMessage, urls, 3);
            }

        }
    }


    /**
     * Holders are recycled, so the tag, content and pin are hidden and the text cleared first;
     * later steps show only what this message needs.
     */
    private void fillCommon(LiveMsgHolder mViewHolder, final LiveItemMessage mMMessage, int pos) {

        mViewHolder.tvSelectTag.setVisibility(View.GONE);
        mViewHolder.tvLiveContent.setVisibility(View.GONE);
        mViewHolder.ivTopTag.setVisibility(View.GONE);
        mViewHolder.tvLiveContent.setText("");

        //设置时间线颜色
        DateTime dateTime = new DateTime(mMMessage.getTime());
        // Messages from today or the future get the current line and marker drawables, and older
        // ones get the faded "old" set. "Today" is judged against now, so it is the adapter's
        // creation day.
        if (dateTime.isSameDayAs(now) || dateTime.isInTheFuture(TimeZone.getDefault())) {
            mViewHolder.mTimelineView.setEndLine(ResUtils.getDrawable(mContext, R.color.clr_live_timeline_line));
            mViewHolder.mTimelineView.setStartLine(ResUtils.getDrawable(mContext, R.color.clr_live_timeline_line));
            mViewHolder.mTimelineView.setMarker(ResUtils.getDrawable(mContext, R.drawable.live_timeline_node));
        } else {
            mViewHolder.mTimelineView.setEndLine(ResUtils.getDrawable(mContext, R.color.clr_live_timeline_line_old));
            mViewHolder.mTimelineView.setStartLine(ResUtils.getDrawable(mContext, R.color.clr_live_timeline_line_old));
            mViewHolder.mTimelineView.setMarker(ResUtils.getDrawable(mContext, R.drawable.live_timeline_node_old));
        }

        // Passes the position and item count so the timeline view can choose its line shape for
        // this row.
        mViewHolder.mTimelineView.initLine(TimelineView.getTimeLineViewType(pos, getItemCount()));

        // The gap string is the padding unit used to push content text past the section tag.
        final String gap = ResUtils.getString(mContext, R.string.gap_us);

        // Content is shown for ONLY_TEXT and TEXT_LINKER, each with its own colour list, and for
        // any other text type only when the section is one of the known tags.
        if (null != mMMessage.getMsg()) {
            if (LiveItemMessage.Message.TEXT_TYPE.ONLY_TEXT == mMMessage.getMsg().getTextType()) {
                mViewHolder.tvLiveContent.setTextColor(mContext.getResources().getColorStateList(R.color.live_message_item));
                mViewHolder.tvLiveContent.setVisibility(View.VISIBLE);
            } else if (LiveItemMessage.Message.TEXT_TYPE.TEXT_LINKER == mMMessage.getMsg().getTextType()) {
                mViewHolder.tvLiveContent.setTextColor(mContext.getResources().getColorStateList(R.color.live_message_linkitem));
                mViewHolder.tvLiveContent.setVisibility(View.VISIBLE);
            } else if (hasTags(mMMessage.getSection())) {

                mViewHolder.tvLiveContent.setVisibility(View.VISIBLE);
            }
        }
        // Both states are set explicitly because a recycled holder may still carry the selection
        // from another row.
        if (mMMessage.getId() == freshMsgId) {
            mViewHolder.rlContent.setSelected(true);
            mViewHolder.tvLiveContent.setSelected(true);
        } else {
            mViewHolder.rlContent.setSelected(false);
            mViewHolder.tvLiveContent.setSelected(false);
        }

        boolean isTag = false;

        float selectionWidth = 0;
        /*
         判断是否需要增加占位
         */
        mViewHolder.tvTime.setText(DateUtils.getDayAndHHDD(mMMessage.getTimeMillis()));
        // The tag is shown only for the five section names in hasTags. Its text plus one gap is
        // measured so the content can be padded past it.
        if (StringUtils.hasText(mMMessage.getSection()) && hasTags(mMMessage.getSection())) {
            mViewHolder.tvSelectTag.setVisibility(View.VISIBLE);
            String selectionText = mMMessage.getSection();
            mViewHolder.tvSelectTag.setText(selectionText);
            isTag = true;
            selectionWidth = ViewUtils.getTextWidth(mViewHolder.tvSelectTag, selectionText + gap);
        }


        // There is no else branch because the pin was already hidden at the start of fillCommon.
        if (mMMessage.isTop()) {
            mViewHolder.ivTopTag.setVisibility(View.VISIBLE);
        }


        // Content is stripped of HTML, given an optional colour taken from the font-colour style
        // string, padded when there is a tag, and then set.
        if (mMMessage.getMsg() != null && StringUtils.hasText(mMMessage.getMsg().getContent())) {
            int color = 0;
            String content = decodeStr(mMMessage.getMsg().getContent());
            String strColor = mMMessage.getMsg().getFontColor();
            if (StringUtils.hasText(strColor)) {
                strColor = getColorStr(strColor);
                if (StringUtils.hasText(strColor)) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse.
                    color = Color.parseColor(strColor);
                }
            }
            if (isTag) {
                float perEmpty = ViewUtils.getTextWidth(mViewHolder.tvLiveContent, gap);
                // For example, if tag plus gap measures 60px and one gap measures 8px, ceil(7.5)
                // is 8 and the loop prepends 9 gaps.
                int emptyCount = (int) Math.ceil(selectionWidth / perEmpty);
                for (int i = 0; i < emptyCount + 1; i++) {
                    content = gap + content;
                }
            }

            // 0 means no colour was found. A parsed fully transparent black also equals 0, so it
            // is ignored in the same way.
            if (color != 0) {
                mViewHolder.tvLiveContent.setTextColor(color);
            }
            mViewHolder.tvLiveContent.setMText(content);
        }
    }


    /**
     * Null or blank input becomes "". The string then passes through HtmlUtil.delHTMLTag and
     * Html.fromHtml, which resolves entities such as &amp; and returns plain text.
     */
    private String decodeStr(String mstr) {
        if (!StringUtils.hasText(mstr)) {
            mstr = "";
        }
        return Html.fromHtml(HtmlUtil.delHTMLTag(mstr)).toString();
    }

    /**
     * 追加新闻列表
     */
    public void addNewsList(List<AbsLiveMessage> latestMsgs) {

        // New messages go to the front. The fresh id is taken from the first item if it is a
        // message; otherwise it comes from the second item, which is cast to LiveItemMessage, for
        // example when a DateMessage leads.
        this.addItemAll2First(latestMsgs);
        if (CollectionUtils.hasElement(latestMsgs)) {
            AbsLiveMessage msg = latestMsgs.get(0);
            if (msg instanceof LiveItemMessage) {
                LiveItemMessage newMsg = (LiveItemMessage) msg;
                freshMsgId = newMsg.getId();
            } else {
                if (latestMsgs.size() >= 2 && latestMsgs.get(1) != null) {
                    LiveItemMessage newMsg = (LiveItemMessage) latestMsgs.get(1);
                    freshMsgId = newMsg.getId();
                }
            }

        }
    }

    private boolean hasTags(String string) {
        // Lists the section names that count as tags and are shown as a label before the content.
        return StringUtils.equalsOr(string, "数据", "快讯", "播报", "策略", "网友语录");
    }

    /**
     * Takes the text between "color:" and the next ";" in a style string, so
     * "color:#ff0000;font:x;" gives "#ff0000". Returns null when there is no match.
     */
    private String getColorStr(String fontColorStr) {
        Pattern p = Pattern.compile("color:([^;]+);");
        Matcher m = p.matcher(fontColorStr);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }


    @Override
    public AbsLiveMessage getItem(int position) {
        return mList.get(position);
    }


    /**
     * Returns 1 when the first list item has the same id as the pinned message, and 0 otherwise,
     * including for an empty list or a non-message first item.
     */
    private int getRepeatCount() {

        int mRepeatCount = 0;
        if (CollectionUtils.hasElement(mList)) {
            AbsLiveMessage mFirst = mList.get(0);
            if (mFirst instanceof LiveItemMessage) {
                LiveItemMessage mNews = (LiveItemMessage) mFirst;
                if (mNews.equalsId(mTopMessage)) {
                    mRepeatCount = 1;
                } else {
                    mRepeatCount = 0;
                }
            }
        }
        return mRepeatCount;
    }


    @Override
    public int getItemViewType(int position) {
        // The initial value is overwritten in every branch.
        int viewType = TYPE_WITH_QUOTE;
        AbsLiveMessage item = getItem(position);

        if (item instanceof DateMessage) {
            viewType = Type_Day;
        } else if (item instanceof LiveItemMessage) {
            LiveItemMessage itemMessage = (LiveItemMessage) item;
            ArrayList<ImageInfo> imageInfos = itemMessage.getImages();
            // A quote with text wins over images. Images map by count: 1 → Type_IMAGE, 2 →
            // two-image, 4 → four-image, and 3 or 5 and more → grid. For example, 3 images go to
            // the grid.
            if (itemMessage.getQuote() != null && StringUtils.hasText(itemMessage.getQuote().getMsg())) {
                viewType = TYPE_WITH_QUOTE;
            } else if (CollectionUtils.hasElement(imageInfos)) {
                if (imageInfos.size() == 4) {
                    viewType = Type_IMAGE_FOUR;
                } else if (imageInfos.size() > 2) {
                    viewType = Type_Muti_IMAGE;
                } else if (imageInfos.size() == 2) {
                    viewType = Type_IMAGE_TWO;
                } else {
                    viewType = Type_IMAGE;
                }
            } else {
                viewType = Type_Only_Text;
            }
        } else {
            // Any other AbsLiveMessage subclass falls back to the base adapter's view type.
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }


    /**
     * Returns this so calls can be chained. Holders read the listener at click time, so it can be
     * set after holders exist.
     */
    public LiveListAdapter setClickListener(RecycleViewListener.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
        return this;
    }


    /**
     * Base holder for every row. A click on the item forwards the holder's view type and the view
     * to mClickListener, if one is set.
     */
    class AbsLiveViewHolder extends RecyclerView.ViewHolder {
        public int postion;
        int viewType;

        public AbsLiveViewHolder(View itemView, int mViewType) {
            super(itemView);
            viewType = mViewType;
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != mClickListener) {
                        mClickListener.onClick(mViewType, v);
                    }
                }
            });
        }
    }


    /**
     * 日期头部显示
     */
    class LiveDateHolder extends AbsLiveViewHolder {

        public TextView tvTime;
        public View mView;

        public LiveDateHolder(View itemView) {
            super(itemView, Type_Day);
            tvTime = ViewUtils.find(itemView, R.id.tvDay);
            mView = ViewUtils.find(itemView, R.id.viewFlag);
        }
    }

    /**
     * Holds the views fillCommon binds for every message row; image and quote holders extend it.
     */
    class LiveMsgHolder extends AbsLiveViewHolder {
        public TimelineView mTimelineView;
        public TextView tvTime;
        public MTextView tvLiveContentNothing;
        public MTextView tvLiveContent;
        public TextView tvSelectTag;

        public ImageView ivTopTag;
        public RelativeLayout rlContent;

        public LiveMsgHolder(View itemView, int mViewType) {
            super(itemView, mViewType);
            tvTime = ViewUtils.find(itemView, R.id.tvTime);
            tvLiveContentNothing = ViewUtils.find(itemView, R.id.tvLiveContentNothing);
            tvLiveContent = ViewUtils.find(itemView, R.id.tvLiveContent);
            rlContent = ViewUtils.find(itemView, R.id.rlContent);
            tvSelectTag = ViewUtils.find(itemView, R.id.tvLiveSelTag);
            mTimelineView = ViewUtils.find(itemView, R.id.timeLine);
            ivTopTag = ViewUtils.find(itemView, R.id.ivTopTag);
        }
    }

    /**
     * Shared by the one-, two- and four-image layouts; fillImages touches only as many slots as
     * the type needs.
     */
    class Image4Holder extends LiveMsgHolder {
        public AutoFixImageView ivImage1;
        public AutoFixImageView ivImage2;
        public AutoFixImageView ivImage3;
        public AutoFixImageView ivImage4;

        public Image4Holder(View itemView, int mViewType) {
            super(itemView, mViewType);
            ivImage1 = ViewUtils.find(itemView, R.id.ivImage1);
            ivImage2 = ViewUtils.find(itemView, R.id.ivImage2);
            ivImage3 = ViewUtils.find(itemView, R.id.ivImage3);
            ivImage4 = ViewUtils.find(itemView, R.id.ivImage4);

        }
    }

    /**
     * Holds the grid used for three images or five and more, bound by fillGridImages.
     */
    class MutiImageHolder extends LiveMsgHolder {
        public CustomGridView gvImages;

        public MutiImageHolder(View itemView, int mViewType) {
            super(itemView, mViewType);
            gvImages = ViewUtils.find(itemView, R.id.gvImages);
        }
    }

    /**
     * Adds the quoted message's time, name and text views on top of the common message views.
     */
    class Quote4Holder extends LiveMsgHolder {
        public TextView tvQuoteTime;
        public TextView tvQuoteName;
        public TextView tvQuoteContent;

        public Quote4Holder(View itemView, int mViewType) {
            super(itemView, mViewType);
            tvQuoteName = ViewUtils.find(itemView, R.id.tvQuRole);
            tvQuoteTime = ViewUtils.find(itemView, R.id.tvQuTime);
            tvQuoteContent = ViewUtils.find(itemView, R.id.tvQuLiveContent);

        }
    }

}
