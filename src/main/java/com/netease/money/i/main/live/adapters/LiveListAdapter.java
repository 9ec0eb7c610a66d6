/*
 * Turns a list of live-timeline items into RecyclerView rows and supplies the sticky day headers
 * for them. getItemViewType sorts each item: a date marker becomes a day row, a message whose
 * quote has text becomes a quote row, and any other message is sorted by its image count or
 * becomes a text-only row. onCreateViewHolder inflates one layout per type and tags the holder
 * with that type. onBindViewHolder fills the shared text, time, tag and icon fields through
 * fillCommon, then the images, grid or quote that the type adds. getHeaderId groups message rows
 * by calendar day so the sticky-header library can draw one date header over each day. Image taps
 * open ImageBrowseActivity with the message's full-size URLs, and row taps go to the optional
 * click listener.
 */
package com.netease.money.i.main.live.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.AutoFixImageView;
import com.netease.money.i.common.view.CustomGridView;
import com.netease.money.i.common.view.MTextView;
import com.netease.money.i.main.info.live.LiveItemGridAdapter;
import com.netease.money.i.main.info.pojo.AbsLiveMessage;
import com.netease.money.i.main.info.pojo.DateMessage;
import com.netease.money.i.main.info.pojo.ImageInfo;
import com.netease.money.i.main.info.pojo.LiveItemMessage;
import com.netease.money.i.ui.ImageBrowseActivity;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.HtmlUtil;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.design.BaseRecycleAdapter;
import com.netease.money.widgets.recycleview.RecycleViewListener;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveListAdapter extends BaseRecycleAdapter<LiveListAdapter.BaseItemViewHolder, AbsLiveMessage> implements StickyRecyclerHeadersAdapter<LiveListAdapter.BaseItemViewHolder> {
    public static final String DEFAULT_NICK_NAME = "火星网友";

    private RecycleViewListener.OnClickListener mClickListener;

    /**
     * View type ids. getItemViewType returns them, both create and bind switch on them, and each
     * holder keeps its own in viewType.
     */
    private static final int Type_Only_Text = 1;

    private static final int Type_IMAGE = 2;

    private static final int Type_Muti_IMAGE = 3;

    private static final int TYPE_WITH_QUOTE = 4;

    private static final int Type_IMAGE_TWO = 5;

    private static final int Type_IMAGE_FOUR = 6;

    /**
     * Day rows use 0, apart from the message types 1 to 6; getHeaderId tells day rows from message
     * rows by this value.
     */
    private final static int Type_Day = 0;

    /**
     * Set only through setTopMessage; getRepeatCount compares its id with the first list item.
     */
    private LiveItemMessage mTopMessage;
    /**
     * Pixel width for grid rows; 0 means not computed yet, and fillGridImages fills it on the
     * first grid bind.
     */
    private int gridWidth  = 0;

    @Override
    public long getHeaderId(int position) {
        // Day rows get -1 so they carry no day id of their own. A message row gets the Modified
        // Julian Day of its time, so messages at 09:00 and 15:00 on the same date share one id and
        // one header.
        if (getItemViewType(position) == Type_Day) {
            return -1;
        } else {
            LiveItemMessage message = (LiveItemMessage) getItem(position);
            return new DateTime(message.getTime()).getModifiedJulianDayNumber();
        }
    }

    @Override
    public BaseItemViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.live_timeline_day, null);
        return new DayHeaderViewHolder(view);
    }


    @Override
    public void onBindHeaderViewHolder(BaseItemViewHolder holder, int position) {
        // The cast assumes the position holds a LiveItemMessage, which is true for every row that
        // getHeaderId gives a day number.
        LiveItemMessage messsage = (LiveItemMessage) getItem(position);
        DayHeaderViewHolder headerHolder = (DayHeaderViewHolder) holder;
        DateTime date = new DateTime(messsage.getTime());
        // date4j months start at 1, so the fifth of March reads "3月5日".
        headerHolder.dayText.setText(date.getMonth() + "月" + date.getDay() + "日");
    }

    DateTime now = DateTime.now(TimeZone.getDefault());

    public LiveListAdapter(List<AbsLiveMessage> list, Context context) {
        super(list, context);
    }

    /**
     * A null argument clears the top message; otherwise the message is flagged so fillCommon shows
     * its top tag. Every row is then refreshed; the message is not added to the list here.
     */
    public void setTopMessage(LiveItemMessage newtop) {
        if (newtop != null)
            newtop.setIsTop(true);
        mTopMessage = newtop;
        notifyDataSetChanged();
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type not listed here leaves holder null. Day rows use the day header layout.
        BaseItemViewHolder holder = null;
        // Each holder gets its viewType at creation, so binding can switch on holder.viewType
        // instead of working the type out again.
        if (viewType == Type_Day) {
            View view = mLayoutInflater.inflate(R.layout.live_timeline_day, null);
            holder = new DayHeaderViewHolder(view);
        } else if (viewType == Type_Only_Text) {
            View view = mLayoutInflater.inflate(R.layout.live_timeline_message_left, null);
            holder = new MessageViewHolder(view, viewType);
        } else if (viewType == Type_IMAGE) {
            View view = mLayoutInflater.inflate(R.layout.live_timeline_message_left_image, null);
            holder = new ImageViewHolder(view, viewType);
        } else if (viewType == Type_IMAGE_TWO) {
            View view = mLayoutInflater.inflate(R.layout.live_timeline_message_left_image_two, null);
            holder = new ImageViewHolder(view, viewType);
        } else if (viewType == Type_IMAGE_FOUR) {
            View view = mLayoutInflater.inflate(R.layout.live_timeline_message_left_image_four, null);
            holder = new ImageViewHolder(view, viewType);
        } else if (viewType == Type_Muti_IMAGE) {
            View view = mLayoutInflater.inflate(R.layout.live_timeline_message_left_gridview, null);
            holder = new GridViewHolder(view, viewType);
        } else if (viewType == TYPE_WITH_QUOTE) {
            View view = mLayoutInflater.inflate(R.layout.live_timeline_message_left_quote, null);
            holder = new QuoteViewHolder(view, viewType);
        }
        return holder;
    }


    /**
     * image_index must be below the message's image count. The click opens the browser at this
     * thumbnail's index over the whole row's URL list, so a swipe there can reach the other
     * images.
     */
    private void fillImage(ImageView ivImage1, LiveItemMessage liveItemMessage, final ArrayList<String> imageUrls, final int image_index) {
        PicLoader.loadImage(ivImage1, liveItemMessage.getImages().get(image_index).getFullSizeSrc(), R.drawable.holder_square_item);
        RxBindingUtils.click(ivImage1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPicBrowser(image_index, imageUrls);
            }
        });
    }

    private void goToPicBrowser(int index, ArrayList<String> imageUrls) {
        ImageBrowseActivity.launch(mContext, imageUrls, index);
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        int type = holder.viewType;
        // The holder's position and the item (on the itemView tag) are refreshed on every bind, so
        // click code reads the current item and not the one the holder was built for.
        holder.position = position;
        holder.itemView.setTag(R.id.tag_i_item_position, getItem(position));
        if (type == Type_Only_Text) {
            final LiveItemMessage liveItemMessage = (LiveItemMessage) getItem(position);
            fillCommon((MessageViewHolder) holder, liveItemMessage, position);
        } else if (type == Type_IMAGE_TWO) {
            final LiveItemMessage liveItemMessage = (LiveItemMessage) getItem(position);
            // The image, grid and quote holders extend MessageViewHolder, so one object is cast
            // twice: fillCommon fills the shared text part and fillImages fills the picture slots.
            ImageViewHolder imgHolder = (ImageViewHolder) holder;
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            fillCommon(messageViewHolder, liveItemMessage, position);
            // The counts 2, 4 and 1 match the image counts getItemViewType gives these types, so
            // fillImages never reads past the list.
            fillImages(imgHolder, liveItemMessage, 2);
        } else if (type == Type_IMAGE_FOUR) {
            final LiveItemMessage liveItemMessage = (LiveItemMessage) getItem(position);
            ImageViewHolder imgHolder = (ImageViewHolder) holder;
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            fillCommon(messageViewHolder, liveItemMessage, position);
            fillImages(imgHolder, liveItemMessage, 4);
        } else if (type == Type_IMAGE) {
            final LiveItemMessage liveItemMessage = (LiveItemMessage) getItem(position);
            ImageViewHolder imgHolder = (ImageViewHolder) holder;
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            fillCommon(messageViewHolder, liveItemMessage, position);
            fillImages(imgHolder, liveItemMessage, 1);
        } else if (type == TYPE_WITH_QUOTE) {
            final LiveItemMessage liveItemMessage = (LiveItemMessage) getItem(position);
            QuoteViewHolder messageHolder = (QuoteViewHolder) holder;
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            fillCommon(messageViewHolder, liveItemMessage, position);
            // A quote time that is not a plain number makes Long.valueOf throw
            // NumberFormatException.
            long timeMillis = Long.valueOf(liveItemMessage.getQuote().getTime());
            String nick_name = liveItemMessage.getQuote().getNick_name();
            // An empty or missing quote nickname falls back to the DEFAULT_NICK_NAME constant.
            nick_name = !StringUtils.hasText(nick_name) ? DEFAULT_NICK_NAME : nick_name;
            String msg_log = liveItemMessage.getQuote().getMsg();
            String s = HtmlUtil.delGiftTag(msg_log);
            // The string concatenation turns the Spanned from Html.fromHtml into plain text, so
            // the quote line shows the tag-free text only.
            messageHolder.quoteText.setText(StringUtils.isPhoneAndEncryptStr(nick_name) + ": " + Html.fromHtml(decodeStr(s)));
            // This runs after fillCommon on purpose: fillCommon hides topTag and resets the
            // timeline icon, and quote rows then override both.
            messageHolder.topTag.setVisibility(View.VISIBLE);
            messageHolder.topTag.setImageResource(R.drawable.live_room_cell_list);
            messageHolder.timeLineIcon.setImageResource(R.drawable.live_time_line_image_reply);
        } else if (type == Type_Muti_IMAGE) {
            final LiveItemMessage liveItemMessage = (LiveItemMessage) getItem(position);
            GridViewHolder gridHolder = (GridViewHolder) holder;
            fillGridImages(gridHolder, liveItemMessage);
            fillCommon((MessageViewHolder) holder, liveItemMessage, position);
        } else if (type == Type_Day) {
            ((DayHeaderViewHolder) holder).dayText.setText(((DateMessage) getItem(position)).getDay());
        }
    }

    private void fillGridImages(GridViewHolder gridHolder, final LiveItemMessage liveItemMessage) {
        // The grid width is computed once from the first bound grid row and cached in gridWidth.
        // Later grid rows keep whatever width their inflated layout params already have.
        if (gridWidth <= 0) {
            int paddingLeft = gridHolder.itemView.getPaddingLeft();
            int paddingRight = gridHolder.itemView.getPaddingRight();
            // The avatar column counts as 1.8 times the live_avatar dimension. With a 1080 px
            // screen, 30 px padding on each side and a 100 px avatar: 1080 - 30 - 30 - 180 gives a
            // grid width of 840.
            int avatarColumnWidth = (int) (DisplayUtil.dimen2Px(mContext, R.dimen.live_avatar) * 1.8);
            int w = DisplayUtil.getScreenWidthInPx(mContext) - paddingLeft - paddingRight - avatarColumnWidth;
            gridHolder.gridView.getLayoutParams().width = w;
            gridWidth = w;
        }
        // A new grid adapter is made on each bind, so a recycled holder never shows the old
        // message's images.
        LiveItemGridAdapter adapter1 = new LiveItemGridAdapter(mContext, liveItemMessage.getImages());
        gridHolder.gridView.setAdapter(adapter1);
        gridHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The URL list is built when the tap happens, from the message captured at bind
                // time; the tapped cell's position is the start index.
                goToPicBrowser(position, getImageUrls(liveItemMessage));
            }
        });

    }

    /**
     * URLs keep the order of getImages(), so index i here matches thumbnail i and grid cell i.
     */
    private ArrayList<String> getImageUrls(LiveItemMessage liveItemMessage) {
        ArrayList<String> imageUrls = new ArrayList<String>(liveItemMessage.getImages().size());
        for (ImageInfo info : liveItemMessage.getImages()) {
            imageUrls.add(info.getFullSizeSrc());
        }
        return imageUrls;
    }

    private void fillImages(ImageViewHolder holder, final LiveItemMessage message, int num) {
        ArrayList<String> imageUrls = getImageUrls(message);
        // num 1 fills image1 only. Any other value fills image1 and image2, and only 4 adds image3
        // and image4.
        if (num == 1) {
            fillImage(holder.image1, message, imageUrls, 0);
        } else {
            fillImage(holder.image1, message, imageUrls, 0);
            fillImage(holder.image2, message, imageUrls, 1);
            if (num == 4) {
                fillImage(holder.image3, message, imageUrls, 2);
                fillImage(holder.image4, message, imageUrls, 3);

            }
        }


    }


    /**
     * Holders are reused, so every field that a previous item may have changed is reset first: the
     * section tag, content and top tag are hidden, the text is cleared and the default timeline
     * icon is set. The later steps then only switch on what this message needs.
     */
    private void fillCommon(MessageViewHolder holder, LiveItemMessage message, int position) {
        boolean isTag = true;
        int sectionTagCount = 0;
        float sectionTagWidth = 0;
        holder.sectionTag.setVisibility(View.GONE);
        holder.contentText.setVisibility(View.GONE);
        holder.topTag.setVisibility(View.GONE);
        holder.contentText.setText("");
        holder.timeLineIcon.setImageResource(R.drawable.live_time_line_image);
        DateTime date = new DateTime(message.getTime());

        String space = ResUtils.getString(mContext, R.string.gap_us);
        if (message.getMsg() != null) {
            // Plain-text and link messages always show the content, each with its own color state
            // list. Any other text type shows it only when the section is one of the recognized
            // tags.
            if (message.getMsg().getTextType() == LiveItemMessage.Message.TEXT_TYPE.ONLY_TEXT) {
                holder.contentText.setTextColor(mContext.getResources().getColorStateList(R.color.live_message_item));
                holder.contentText.setVisibility(View.VISIBLE);
            } else if (LiveItemMessage.Message.TEXT_TYPE.TEXT_LINKER == message.getMsg().getTextType()) {
                holder.contentText.setTextColor(mContext.getResources().getColorStateList(R.color.live_message_linkitem));
                holder.contentText.setVisibility(View.VISIBLE);

            } else {
                isTag = hasTags(message.getSection());
                if (isTag) {
                    holder.contentText.setVisibility(View.VISIBLE);
                }
            }
        }
        // Clears selection state a previous item may have left on the reused views.
        holder.contentLayout.setSelected(false);
        holder.contentText.setSelected(false);
        holder.timeText.setText(DateUtils.getHHDD(message.getTimeMillis()));
        // The section tag is shown only for the five section names hasTags accepts; any other
        // section stays hidden.
        if (StringUtils.hasText(message.getSection()) && hasTags(message.getSection())) {
            String section = message.getSection();
            holder.sectionTag.setVisibility(View.VISIBLE);
            holder.sectionTag.setText(section);
            sectionTagCount = 1;
            // sectionTagWidth is the pixel width of the section label plus one gap string. It is
            // later used to indent the content so the text starts after the overlaid section tag.
            sectionTagWidth = ViewUtils.getTextWidth(holder.sectionTag, section + space);
        }
        if (message.isTop()) {
            holder.topTag.setVisibility(View.VISIBLE);
        }
        // Content is set only when the message has text. A row whose content was made visible
        // above with no text keeps the empty string set at the start.
        if (message.getMsg() != null && StringUtils.hasText(message.getMsg().getContent())) {
            String content = decodeStr(message.getMsg().getContent());
            String fontColor = message.getMsg().getFontColor();
            // 0 means no font color was found. Color.parseColor throws IllegalArgumentException
            // for a value it cannot parse.
            int color = 0;
            if (StringUtils.hasText(fontColor)) {
                String colorStr = getColorStr(fontColor);
                if (StringUtils.hasText(colorStr)) {
                    color = Color.parseColor(colorStr);
                }
            }
            if (sectionTagCount != 0) {
                // Leading gap strings are added until they are wider than the section tag laid
                // over the text. With a 60 px tag width and an 8 px gap, ceil(7.5) = 8 and the
                // loop adds 9 gaps.
                int gapCount = (int) Math.ceil((sectionTagWidth / ViewUtils.getTextWidth(holder.contentText, space)));
                for (int i = 0; i < gapCount + 1; i++) {
                    content = space + content;
                }
            }
            //fontColor 的权重要比textcolor高
            if (color != 0) {
                holder.contentText.setTextColor(color);
            }
            // Gift tags are stripped after the indent is added, and the result is then rendered as
            // HTML.
            String s = HtmlUtil.delGiftTag(content);
            holder.contentText.setMText(Html.fromHtml(s));
        }

    }

    /**
     * Null or textless input becomes "", so callers can pass the result on without a null check;
     * any other text comes back unchanged.
     */
    private String decodeStr(String source) {
        return !StringUtils.hasText(source) ? "" : source;
    }

    public synchronized void addNewsList(List<AbsLiveMessage> list) {
        // Items are appended through the base class addData. The method is synchronized, so two
        // calls on this adapter cannot overlap.
        addData(list);

        if (CollectionUtils.hasElement(list)) {
            AbsLiveMessage absLiveMessage = list.get(0);
            if (absLiveMessage instanceof LiveItemMessage) {
                LiveItemMessage liveItemMessage = (LiveItemMessage) absLiveMessage;
            } else {
                if (list.size() >= 2) {
                    if (list.get(1) != null) {
                        LiveItemMessage liveItemMessage = (LiveItemMessage) list.get(1);
                    }
                }
            }
        }
    }

    /**
     * 是否是 特定的tag 包括 数据，快讯，播报，策略，网友语录
     */
    private boolean hasTags(String section) {
        return StringUtils.equalsOr(section, "数据", "快讯", "播报", "策略", "网友语录");
    }

    /**
     * 获取text中的颜色信息
     */
    private String getColorStr(String text) {
        // Returns null when no "color:" declaration ends in ';'; for example "color:#ff0000" with
        // no semicolon gives null, and the caller then keeps the default color.
        String color = null;
        // The match stops at the first ';' after "color:". For "color:#ff0000;" the capture is
        // "#ff0000". With several declarations, later ones are not included in the capture.
        String regex = "color:([^;]+);";
        Matcher matcher = Pattern.compile(regex).matcher(text);
        if (matcher.find())
            color = matcher.group(1);
        return color;
    }

    @Override
    public AbsLiveMessage getItem(int position) {
        // Reads the backing list directly; a position out of range throws
        // IndexOutOfBoundsException.
        return mList.get(position);
    }


    /**
     * 1 when the first list item is a message with the same id as mTopMessage. It is 0 for an
     * empty list, for a date item first, or for a different id.
     */
    private int getRepeatCount() {
        if (CollectionUtils.hasElement(mList)) {
            AbsLiveMessage absLiveMessage = mList.get(0);
            if (absLiveMessage instanceof LiveItemMessage)
                return ((LiveItemMessage) absLiveMessage).equalsId(mTopMessage) ? 1 : 0;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        AbsLiveMessage message = getItem(position);
        if (message instanceof DateMessage) {
            return Type_Day;
        }
        if (message instanceof LiveItemMessage) {
            LiveItemMessage liveItemMessage = (LiveItemMessage) message;
            ArrayList<ImageInfo> images = liveItemMessage.getImages();
            int retValue = 0;
            // A quote with text wins over images, so a quoted message with pictures is still a
            // quote row.
            if (liveItemMessage.getQuote() != null && StringUtils.hasText(liveItemMessage.getQuote().getMsg())) {
                retValue = TYPE_WITH_QUOTE;
            } else {
                if (CollectionUtils.hasElement(images)) {
                    // Image counts map as 1 to Type_IMAGE, 2 to Type_IMAGE_TWO, 3 to the grid, 4
                    // to Type_IMAGE_FOUR, and 5 or more to the grid again.
                    retValue = images.size() == 4 ? Type_IMAGE_FOUR : (images.size() > 2) ? Type_Muti_IMAGE : images.size() == 2 ? Type_IMAGE_TWO : Type_IMAGE;
                } else {
                    retValue = Type_Only_Text;
                }
            }
            return retValue;
        }
        // Items of any other class get the base class type.
        return super.getItemViewType(position);
    }

    /**
     * Returns this so calls can be chained. Holders read the field at click time, so holders that
     * already exist see the new listener too.
     */
    public LiveListAdapter setClickListener(RecycleViewListener.OnClickListener listener) {
        this.mClickListener = listener;
        return this;
    }

    /**
     * Inner class, so every holder reaches the adapter's mClickListener. Its click binding is set
     * up once per holder and reports the holder's fixed viewType together with the clicked view.
     */
    class BaseItemViewHolder extends RecyclerView.ViewHolder {
        public int        position;
        int viewType;

        public BaseItemViewHolder(View itemView, final int viewType) {
            super(itemView);
            this.viewType = viewType;
            RxBindingUtils.click(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onClick(viewType, v);
                    }
                }
            });
        }
    }


    /**
     * Holds four image slots for the one-, two- and four-image layouts; binding uses only the
     * slots that the row's type needs.
     */
    class ImageViewHolder extends MessageViewHolder {

        public AutoFixImageView image1;
        public AutoFixImageView image2;
        public AutoFixImageView image3;
        public AutoFixImageView image4;


        public ImageViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            image1 = ViewUtils.find(itemView, R.id.ivImage1);
            image2 = ViewUtils.find(itemView, R.id.ivImage2);
            image3 = ViewUtils.find(itemView, R.id.ivImage3);
            image4 = ViewUtils.find(itemView, R.id.ivImage4);
        }
    }

    /**
     * Holds the grid used for rows with three or five or more images.
     */
    class GridViewHolder extends MessageViewHolder {
        public CustomGridView gridView;

        public GridViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            gridView = ViewUtils.find(itemView, R.id.gvImages);
        }
    }

    /**
     * Adds the quoted-message text to the message fields.
     */
    class QuoteViewHolder extends MessageViewHolder {
        public TextView quoteText;

        public QuoteViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            quoteText = ViewUtils.find(itemView, R.id.tvQuLiveContent);
        }
    }

    /**
     * Used both for the sticky headers and for in-list day rows; its viewType is always Type_Day.
     */
    class DayHeaderViewHolder extends BaseItemViewHolder {
        public TextView dayText;
        public View     dayFlag;

        public DayHeaderViewHolder(View itemView) {
            super(itemView, Type_Day);
            dayText = ViewUtils.find(itemView, R.id.tvDay);
            dayFlag = ViewUtils.find(itemView, R.id.viewFlag);
        }
    }

    /**
     * Holds the views that fillCommon fills for every message row type.
     */
    class MessageViewHolder extends BaseItemViewHolder {
        public TextView     timeText;
        public ImageView timeLineIcon;
        public TextView     sectionTag;
        public ImageView    topTag;
        public MTextView nothingContentText;
        public MTextView contentText;
        public RelativeLayout contentLayout;

        public MessageViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            timeText = ViewUtils.find(itemView, R.id.tvTime);
            timeLineIcon = ViewUtils.find(itemView, R.id.iv_live_time_line);
            nothingContentText = ViewUtils.find(itemView, R.id.tvLiveContentNothing);
            contentText = ViewUtils.find(itemView, R.id.tvLiveContent);
            contentLayout = ViewUtils.find(itemView, R.id.rlContent);
            sectionTag = ViewUtils.find(itemView, R.id.tvLiveSelTag);
            topTag = ViewUtils.find(itemView, R.id.ivTopTag);
        }

    }
}
