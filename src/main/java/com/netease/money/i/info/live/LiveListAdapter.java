/*
 * Backs a live-feed list. It turns date separators and commentator messages, plus an optional
 * pinned message, into rows of seven layouts. getItemViewType picks a layout for each item from
 * its class, its quote and its image count. getView then hands off to one getView4* builder, which
 * inflates or reuses a row through ViewHolder before fillCommon and the image fillers bind the
 * data. The pinned message takes position 0, and getCount and getItem hide a list head with the
 * same id so it is not shown twice. addNewsList records the newest message id so fillCommon can
 * highlight that row, and image taps open ImageBrowseActivity with the message's full-size URLs.
 */
package com.netease.money.i.info.live;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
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
import com.netease.money.i.info.pojo.AbsLiveMessage;
import com.netease.money.i.info.pojo.DateMessage;
import com.netease.money.i.info.pojo.ImageInfo;
import com.netease.money.i.info.pojo.LiveItemMessage;
import com.netease.money.i.ui.ImageBrowseActivity;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveListAdapter extends ArrayListAdapter<AbsLiveMessage> {

    /*
    直播默认身份标识
     */
    public static final String nickName = "火星网友";

    /**
     * Pinned message shown at position 0, or null when nothing is pinned; set through
     * setTopMessage.
     */
    private LiveItemMessage mTopMessage;

    /**
     * Id of the newest message from the last addNewsList call; fillCommon marks the row with this
     * id as selected. Starts at 0.
     */
    private long freshMsgId;

    public LiveListAdapter(Context context, List<AbsLiveMessage> mLists) {
        super(context, mLists);
    }

    /**
     * Width in pixels given to the image grid, computed by the first fillImages(ViewHolder,
     * LiveItemMessage) call and reused after that; 0 means not yet computed.
     */
    private int itemWidth1 = 0;

    /**
     * View type ids returned by getItemViewType; they run from 0 to 6, which matches the 7 added
     * in getViewTypeCount.
     */
    private static final int Type_Day = 0;
    private static final int Type_Only_Text = 1;
    private static final int Type_IMAGE = 2;
    private static final int Type_Muti_IMAGE = 3;
    private static final int TYPE_WITH_QUOTE = 4;
    private static final int Type_IMAGE_TWO = 5;
    private static final int Type_IMAGE_FOUR = 6;

    public LiveItemMessage getTopMessage() {
        return mTopMessage;
    }

    public void setTopMessage(LiveItemMessage mTopMessage) {
        // Flagging the message lets fillCommon show the pin icon on it; passing null unpins and
        // only clears the field.
        if (mTopMessage != null) {
            mTopMessage.setIsTop(true);
        }
        this.mTopMessage = mTopMessage;

        // Count and positions shift when the pin changes, so the list must be redrawn.
        notifyDataSetChanged();
    }

    public void addNewsList(List<AbsLiveMessage> latestMsgs) {
        addItemAll2First(latestMsgs);

        // The first element is taken as the newest message. If it is not a LiveItemMessage, for
        // example a DateMessage heading the batch, the second element is cast and used instead. A
        // batch of one non-message item leaves freshMsgId unchanged.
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

    @Override
    public int getCount() {
        // Worked example: list [A, B, C] with A pinned gives 3 + 1 - 1 = 3 rows (A, B, C); with T
        // pinned and not in the list it gives 3 + 1 = 4 rows (T, A, B, C).
        int countTop = mTopMessage != null ? 1 : 0;

        int repeatCount = 0;
        if (countTop > 0) {
            // A repeat is only possible when something is pinned, so the list head is checked only
            // then.
            repeatCount = getRepeatCount();
        }

        return super.getCount() + countTop - repeatCount;
    }

    @Override
    public AbsLiveMessage getItem(int position) {
        int countTop = mTopMessage != null ? 1 : 0;

        // With a pin, position 0 is always the pin. If the list head has the pin's id, that head
        // is hidden and position p maps straight to list index p, so 1 maps to B in [A, B, C].
        // Otherwise every later position shifts down to index p - 1. Both inner position == 0
        // tests are already ruled out by the outer one.
        return countTop > 0 ?
                (position == 0 ? mTopMessage :
                        (position == 1 && getRepeatCount() > 0 ? super.getItem(position) :
                                (getRepeatCount() > 0 ? (position == 0 ? mTopMessage : super.getItem(position)) :
                                        (position == 0 ? mTopMessage : super.getItem(position - 1)))))
                :
                super.getItem(position)
                ;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each builder expects a convertView of its own layout, which holds because ListView
        // recycles rows by the type returned here.
        int type = getItemViewType(position);

        if (type == Type_Only_Text) {
            convertView = getView4OnlyText(convertView, position);
        } else if (type == Type_Day) {
            convertView = getView4Day(position, convertView);

        } else if (type == Type_IMAGE) {
            convertView = getView4OneImage(position, convertView);

        } else if (type == Type_IMAGE_TWO) {
            convertView = getView4TwoImage(position, convertView);

        } else if (type == Type_Muti_IMAGE) {
            convertView = getView4MutiImages(position, convertView);

        } else if (type == TYPE_WITH_QUOTE) {
            convertView = getView4Quote(position, convertView);

        } else if (type == Type_IMAGE_FOUR) {
            convertView = getView4FourImage(position, convertView);
        }

        // An item whose type matches none of the constants gets convertView back unchanged, which
        // may be null.
        return convertView;
    }

    /**
     * Returns 1 when the first list item is a LiveItemMessage whose id equals the pinned
     * message's, checked through equalsId, and 0 otherwise; an empty list gives 0.
     */
    private int getRepeatCount() {
        int mRepeatCount = 0;
        if (CollectionUtils.hasElement(mList)) {
            AbsLiveMessage mFirst = mList.get(0);
            if (mFirst instanceof LiveItemMessage) {
                LiveItemMessage mNews = (LiveItemMessage) mFirst;
                if (mNews.equalsId(mTopMessage)) {
                    mRepeatCount = 1;
                }
            }
        }
        return mRepeatCount;
    }

    @NonNull
    private View getView4Quote(int position, View convertView) {
        // The quote layout is chosen only when getQuote() is non-null and has message text, so
        // getQuote() is non-null below.
        final LiveItemMessage mMMessage = (LiveItemMessage) getItem(position);

        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_item_message_left_quote, null);

            mViewHolder = new ViewHolder();
            mViewHolder.rlContent = (RelativeLayout) ViewUtils.find(convertView, R.id.rlContent);
            mViewHolder.ivRole = (ImageView) ViewUtils.find(convertView, R.id.ivRole);
            mViewHolder.tvRole = (TextView) ViewUtils.find(convertView, R.id.tvRole);
            mViewHolder.tvTime = (TextView) ViewUtils.find(convertView, R.id.tvTime);
            mViewHolder.tvLiveContent = (MTextView) ViewUtils.find(convertView, R.id.tvLiveContent);
            mViewHolder.tvSelectTag = (TextView) ViewUtils.find(convertView, R.id.tvLiveSelTag);
            mViewHolder.ivTopTag = (ImageView) ViewUtils.find(convertView, R.id.ivTopTag);

            mViewHolder.tvQuoteName = (TextView) ViewUtils.find(convertView, R.id.tvQuRole);
            mViewHolder.tvQuoteTime = (TextView) ViewUtils.find(convertView, R.id.tvQuTime);
            mViewHolder.tvQuoteContent = (TextView) ViewUtils.find(convertView, R.id.tvQuLiveContent);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

        }

        // Common binding runs first, so the quote lines and the top icon set after it override
        // what it reset.
        fillCommon(mViewHolder, mMMessage, position);

        // The quote time is a string parsed into the same millisecond value that getDayAndHHDD
        // takes elsewhere; a non-numeric value makes Long.valueOf throw NumberFormatException.
        long timel = Long.valueOf(mMMessage.getQuote().getTime());
        mViewHolder.tvQuoteTime.setText(DateUtils.getDayAndHHDD(timel));

        String name = mMMessage.getQuote().getNick_name();
        name = StringUtils.hasText(name) ? name : nickName;

        mViewHolder.tvQuoteName.setText(name);
        mViewHolder.tvQuoteContent.setText(decodeStr(mMMessage.getQuote().getMsg()));


        // fillCommon hides this icon unless the message is pinned, but quote rows always show it,
        // with a different drawable.
        mViewHolder.ivTopTag.setVisibility(View.VISIBLE);
        mViewHolder.ivTopTag.setImageResource(R.drawable.live_room_cell_list);

        return convertView;
    }

    @NonNull
    private View getView4MutiImages(final int position, View convertView) {
        final LiveItemMessage mMMessage = (LiveItemMessage) getItem(position);

        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_item_message_left_gridview, null);

            mViewHolder = new ViewHolder();
            mViewHolder.rlContent = (RelativeLayout) ViewUtils.find(convertView, R.id.rlContent);
            mViewHolder.ivRole = (ImageView) ViewUtils.find(convertView, R.id.ivRole);
            mViewHolder.tvRole = (TextView) ViewUtils.find(convertView, R.id.tvRole);
            mViewHolder.tvTime = (TextView) ViewUtils.find(convertView, R.id.tvTime);
            mViewHolder.tvLiveContent = (MTextView) ViewUtils.find(convertView, R.id.tvLiveContent);
            mViewHolder.gvImages = (CustomGridView) ViewUtils.find(convertView, R.id.gvImages);
            mViewHolder.itemView = convertView;

            mViewHolder.tvSelectTag = (TextView) ViewUtils.find(convertView, R.id.tvLiveSelTag);
            mViewHolder.ivTopTag = (ImageView) ViewUtils.find(convertView, R.id.ivTopTag);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

        }

        // fillImages reads the row padding from itemView, which this layout's holder sets above.
        fillImages(mViewHolder, mMMessage);

        fillCommon(mViewHolder, mMMessage, position);

        return convertView;
    }

    private void fillImages(ViewHolder mViewHolder, final LiveItemMessage mMMessage) {

        // Computed once: grid width = screen width - left and right padding - 1.8 avatar widths.
        // Example: a 1080 px screen, 30 px padding on each side and a 100 px avatar give 1080 - 60
        // - 180 = 840 px. Later calls skip this block, so only the first grid bound has its layout
        // width set here.
        if (itemWidth1 <= 0) {
            int paddingLeft = mViewHolder.itemView.getPaddingLeft();
            int paddingRight = mViewHolder.itemView.getPaddingRight();
            double avatarWidths = 1.8;
            int space = (int) (DisplayUtil.dimen2Px(mContext, R.dimen.live_avatar) * avatarWidths);

            int width = DisplayUtil.getScreenWidthInPx(mContext) - paddingLeft - paddingRight - space;

            mViewHolder.gvImages.getLayoutParams().width = width;

            itemWidth1 = width;
        }

        // A new sub adapter is built on every bind, since a recycled grid may still hold the
        // previous message's images.
        LiveItemGridAdapter subAdapter = new LiveItemGridAdapter(mContext, mMMessage.getImages());
        mViewHolder.gvImages.setAdapter(subAdapter);
        mViewHolder.gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's clicked position matches the index in the URL list because both
                // follow getImages() order.
                goToPicBrowser(position, getImageUrls(mMMessage));
            }
        });
    }


    /**
     * True only when the section equals one of five fixed labels; such sections get the tag badge
     * and the padded text in fillCommon.
     */
    private static boolean hasTags(String string) {

        return StringUtils.equalsOr(string, "数据", "快讯", "播报", "策略", "网友语录");

    }

    /**
     * The group takes everything from "color:" up to the next ';'. For example,
     * "color:#ff0000;" yields "#ff0000". Input with no match yields null.
     */
    private String getColorStr(String s) {
        Pattern p = Pattern.compile("color:([^;]+);");
        Matcher m = p.matcher(s);
        if (m.find()) {
            return m.group(1);
        }

        return null;

    }

    @NonNull
    private View getView4OneImage(final int pos, View convertView) {
        final LiveItemMessage mMMessage = (LiveItemMessage) getItem(pos);

        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_item_message_left_image, null);
            mViewHolder = new ViewHolder();

            mViewHolder.rlContent = (RelativeLayout) ViewUtils.find(convertView, R.id.rlContent);
            mViewHolder.ivRole = (ImageView) ViewUtils.find(convertView, R.id.ivRole);
            mViewHolder.tvRole = (TextView) ViewUtils.find(convertView, R.id.tvRole);
            mViewHolder.tvTime = (TextView) ViewUtils.find(convertView, R.id.tvTime);
            mViewHolder.tvLiveContent = (MTextView) ViewUtils.find(convertView, R.id.tvLiveContent);
            mViewHolder.ivImage = (AutoFixImageView) ViewUtils.find(convertView, R.id.ivImage1);
            mViewHolder.itemView = convertView;

            mViewHolder.tvSelectTag = (TextView) ViewUtils.find(convertView, R.id.tvLiveSelTag);
            mViewHolder.ivTopTag = (ImageView) ViewUtils.find(convertView, R.id.ivTopTag);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

        }

        // Only the first image is drawn; this layout is used for messages with exactly one image.
        fillOnlyImage(mViewHolder, mMMessage);

        fillCommon(mViewHolder, mMMessage, pos);

        mViewHolder.tvTime.setText(DateUtils.getDayAndHHDD(mMMessage.getTimeMillis()));
        return convertView;
    }

    @NonNull
    private View getView4TwoImage(final int pos, View convertView) {

        final LiveItemMessage mMMessage = (LiveItemMessage) getItem(pos);

        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_item_message_left_image_two, null);
            mViewHolder = new ViewHolder();

            mViewHolder.rlContent = (RelativeLayout) ViewUtils.find(convertView, R.id.rlContent);
            mViewHolder.ivRole = (ImageView) ViewUtils.find(convertView, R.id.ivRole);
            mViewHolder.tvRole = (TextView) ViewUtils.find(convertView, R.id.tvRole);
            mViewHolder.tvTime = (TextView) ViewUtils.find(convertView, R.id.tvTime);
            mViewHolder.tvLiveContent = (MTextView) ViewUtils.find(convertView, R.id.tvLiveContent);
            mViewHolder.ivImage = (AutoFixImageView) ViewUtils.find(convertView, R.id.ivImage1);
            mViewHolder.ivImage2 = (AutoFixImageView) ViewUtils.find(convertView, R.id.ivImage2);
            mViewHolder.itemView = convertView;

            mViewHolder.tvSelectTag = (TextView) ViewUtils.find(convertView, R.id.tvLiveSelTag);
            mViewHolder.ivTopTag = (ImageView) ViewUtils.find(convertView, R.id.ivTopTag);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

        }

        // Only messages with exactly two images reach this layout, so indices 0 and 1 exist.
        fillImages(mViewHolder, mMMessage, 2);

        fillCommon(mViewHolder, mMMessage, pos);

        mViewHolder.tvTime.setText(DateUtils.getDayAndHHDD(mMMessage.getTimeMillis()));
        return convertView;
    }


    @NonNull
    private View getView4FourImage(final int pos, View convertView) {

        final LiveItemMessage mMMessage = (LiveItemMessage) getItem(pos);

        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_item_message_left_image_four, null);
            mViewHolder = new ViewHolder();

            mViewHolder.rlContent = (RelativeLayout) ViewUtils.find(convertView, R.id.rlContent);
            mViewHolder.ivRole = (ImageView) ViewUtils.find(convertView, R.id.ivRole);
            mViewHolder.tvRole = (TextView) ViewUtils.find(convertView, R.id.tvRole);
            mViewHolder.tvTime = (TextView) ViewUtils.find(convertView, R.id.tvTime);
            mViewHolder.tvLiveContent = (MTextView) ViewUtils.find(convertView, R.id.tvLiveContent);
            mViewHolder.ivImage = (AutoFixImageView) ViewUtils.find(convertView, R.id.ivImage1);
            mViewHolder.ivImage2 = (AutoFixImageView) ViewUtils.find(convertView, R.id.ivImage2);
            mViewHolder.ivImage3 = (AutoFixImageView) ViewUtils.find(convertView, R.id.ivImage3);
            mViewHolder.ivImage4 = (AutoFixImageView) ViewUtils.find(convertView, R.id.ivImage4);
            mViewHolder.itemView = convertView;

            mViewHolder.tvSelectTag = (TextView) ViewUtils.find(convertView, R.id.tvLiveSelTag);
            mViewHolder.ivTopTag = (ImageView) ViewUtils.find(convertView, R.id.ivTopTag);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

        }

        // Exactly four images reach this layout, so indices 0 to 3 all exist.
        fillImages(mViewHolder, mMMessage, 4);

        fillCommon(mViewHolder, mMMessage, pos);

        mViewHolder.tvTime.setText(DateUtils.getDayAndHHDD(mMMessage.getTimeMillis()));
        return convertView;
    }

    @NonNull
    private void fillOnlyImage(ViewHolder mViewHolder, LiveItemMessage mMMessage) {
        final ArrayList<String> mUrls = getImageUrls(mMMessage);
        fillImage(mViewHolder.ivImage, mMMessage, mUrls, 0);
    }

    /**
     * total decides how many of the holder's image views are filled: 2 fills ivImage and ivImage2,
     * and 4 also fills ivImage3 and ivImage4; any other value behaves like 2.
     */
    private void fillImages(ViewHolder mViewHolder, LiveItemMessage mMMessage, int total) {
        final ArrayList<String> mUrls = getImageUrls(mMMessage);

        fillImage(mViewHolder.ivImage, mMMessage, mUrls, 0);

        fillImage(mViewHolder.ivImage2, mMMessage, mUrls, 1);

        if (total == 4) {
            fillImage(mViewHolder.ivImage3, mMMessage, mUrls, 2);

            fillImage(mViewHolder.ivImage4, mMMessage, mUrls, 3);
        }
    }

    /**
     * Loads the full-size image at index pos with a square placeholder; a tap opens the browser on
     * all of the message's URLs, starting at pos. pos must be below getImages().size(), or get
     * throws IndexOutOfBoundsException.
     */
    private void fillImage(ImageView iv, LiveItemMessage mMMessage, final ArrayList<String> mUrls, final int pos) {

        PicLoaderUtils.setPicassoWithDefault(mContext, iv,
                mMMessage.getImages().get(pos).getFullSizeSrc(), R.drawable.holder_square_item);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPicBrowser(pos, mUrls);
            }
        });
    }

    @NonNull
    private View getView4Day(int position, View convertView) {
        // Only DateMessage items get Type_Day, so the cast holds; this holder has just tvTime,
        // bound to the day text view.
        DateMessage itemMessage = (DateMessage) getItem(position);

        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.live_item_day, null);
            mViewHolder.tvTime = (TextView) ViewUtils.find(convertView, R.id.tvDay);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

        }

        mViewHolder.tvTime.setText(itemMessage.getDay());

        return convertView;
    }

    @NonNull
    private View getView4OnlyText(View convertView, int position) {
        final LiveItemMessage mMMessage = (LiveItemMessage) getItem(position);

        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_item_message_left, null);
            mViewHolder = new ViewHolder();

            mViewHolder.rlContent = (RelativeLayout) ViewUtils.find(convertView, R.id.rlContent);
            mViewHolder.ivRole = (ImageView) ViewUtils.find(convertView, R.id.ivRole);
            mViewHolder.tvRole = (TextView) ViewUtils.find(convertView, R.id.tvRole);
            mViewHolder.tvTime = (TextView) ViewUtils.find(convertView, R.id.tvTime);
            mViewHolder.tvLiveContent = (MTextView) ViewUtils.find(convertView, R.id.tvLiveContent);
            mViewHolder.tvSelectTag = (TextView) ViewUtils.find(convertView, R.id.tvLiveSelTag);
            mViewHolder.ivTopTag = (ImageView) ViewUtils.find(convertView, R.id.ivTopTag);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

        }

        fillCommon(mViewHolder, mMMessage, position);

        return convertView;
    }

    /**
     * Binds the parts that every message layout shares: pin icon, section badge, role name and
     * avatar, time, fresh-message highlight and content text.
     */
    private void fillCommon(final ViewHolder mViewHolder, final LiveItemMessage mMMessage, int pos) {

        // Reset to defaults first, so a recycled row does not keep the previous message's badge,
        // avatar, text or pin icon.
        mViewHolder.tvSelectTag.setVisibility(View.GONE);
        mViewHolder.ivRole.setImageResource(R.drawable.live_default_avater);

        mViewHolder.tvLiveContent.setVisibility(View.GONE);
        mViewHolder.ivTopTag.setVisibility(View.GONE);
        mViewHolder.tvLiveContent.setText("");

        String gap = ResUtils.getString(mContext, R.string.gap_us);

        // Content is made visible only for plain text, linked text or a tagged section; any other
        // text type leaves it hidden even though text is set below.
        if (mMMessage.getMsg() != null) {
            if (mMMessage.getMsg().getTextType() == LiveItemMessage.Message.TEXT_TYPE.ONLY_TEXT) {
                mViewHolder.tvLiveContent.setTextColor(mContext.getResources().getColorStateList(R.color.live_message_item));
                mViewHolder.tvLiveContent.setVisibility(View.VISIBLE);

            } else if (LiveItemMessage.Message.TEXT_TYPE.TEXT_LINKER == mMMessage.getMsg().getTextType()) {
                mViewHolder.tvLiveContent.setTextColor(mContext.getResources().getColorStateList(R.color.live_message_linkitem));
                mViewHolder.tvLiveContent.setVisibility(View.VISIBLE);

            } else if (hasTags(mMMessage.getSection())) {
                mViewHolder.tvLiveContent.setVisibility(View.VISIBLE);
            }

        }

        // Only the newest message from the last addNewsList is highlighted; the selected state
        // lets state-list drawables and colours show the highlight.
        if (mMMessage.getId() == freshMsgId) {
            mViewHolder.rlContent.setSelected(true);
            mViewHolder.tvRole.setSelected(true);
            mViewHolder.tvLiveContent.setSelected(true);
        } else {
            mViewHolder.rlContent.setSelected(false);
            mViewHolder.tvRole.setSelected(false);
            mViewHolder.tvLiveContent.setSelected(false);
        }

        boolean isTag = false;
        float selectionWidth = 0;

        mViewHolder.tvRole.setText(mMMessage.getCommentator().getName());
        mViewHolder.tvTime.setText(DateUtils.getDayAndHHDD(mMMessage.getTimeMillis()));
        // The badge is measured together with one trailing gap, and that width sets how much
        // padding the content gets below.
        if (StringUtils.hasText(mMMessage.getSection()) && hasTags(mMMessage.getSection())) {
            mViewHolder.tvSelectTag.setVisibility(View.VISIBLE);
            String selectionText = mMMessage.getSection();
            mViewHolder.tvSelectTag.setText(selectionText);

            isTag = true;

            selectionWidth = ViewUtils.getTextWidth(mViewHolder.tvSelectTag, selectionText + gap);
        }

        // Set by setTopMessage on the pinned message.
        if (mMMessage.isTop()) {
            mViewHolder.ivTopTag.setVisibility(View.VISIBLE);
        }


        if (mMMessage.getMsg() != null && StringUtils.hasText(mMMessage.getMsg().getContent())) {

            int color = 0;
            String content = decodeStr(mMMessage.getMsg().getContent());

            // The font colour arrives as a style string; getColorStr extracts the value, and
            // Color.parseColor throws IllegalArgumentException if that value is not a colour it
            // recognises.
            String strColor = mMMessage.getMsg().getFontColor();
            if (StringUtils.hasText(strColor)) {
                strColor = getColorStr(strColor);
                if (StringUtils.hasText(strColor)) {
                    color = Color.parseColor(strColor);
                }
            }


            // pad the content with gaps so it starts after the section tag
            if (isTag) {
                // Example: badge plus gap measures 50 px and one gap 8 px, so emptyCount =
                // ceil(6.25) = 7, and the loop prefixes 8 gaps, one more than the count.
                float perEmpty = ViewUtils.getTextWidth(mViewHolder.tvLiveContent, gap);

                int emptyCount = (int) Math.ceil(selectionWidth / perEmpty);
                for (int i = 0; i < emptyCount + 1; i++) {
                    content = gap + content;

                }
            }

            // 0 stands for no colour, so the colour set from the text type above stays; a parsed
            // value of 0, which is fully transparent, is treated the same way.
            if (color != 0) {
                mViewHolder.tvLiveContent.setTextColor(color);
            }
            mViewHolder.tvLiveContent.setMText(content);

        }

        // Without a URL, the default avatar set at the top of this method stays.
        String avaterUrl = mMMessage.getCommentator().getUrl();
        if (StringUtils.hasText(avaterUrl)) {
            PicLoaderUtils.setPicassoRound(mContext, mViewHolder.ivRole,
                    avaterUrl, R.drawable.live_default_avater);
        }
    }

    /**
     * Null or blank input becomes an empty string. HTML tags are stripped first, Html.fromHtml
     * then resolves what remains, such as entities, and the plain text of the result is returned.
     */
    private String decodeStr(String mstr) {
        if (!StringUtils.hasText(mstr)) {
            mstr = "";
        }

        String noTagStr = HtmlUtil.delHTMLTag(mstr);
        Spanned spanned = Html.fromHtml(noTagStr);
        return spanned.toString();
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        // getItem applies the pin mapping, so the type describes the same item that getView will
        // draw at this position.
        AbsLiveMessage item = getItem(position);
        if (item instanceof DateMessage) {
            type = Type_Day;

        } else {
            if (item instanceof LiveItemMessage) {
                LiveItemMessage itemMessage = (LiveItemMessage) item;
                ArrayList<ImageInfo> imageInfos = itemMessage.getImages();
                // A quote with text takes priority over any images, and the quote builder binds no
                // images.
                if (itemMessage.getQuote() != null && StringUtils.hasText(itemMessage.getQuote().getMsg())) {
                    type = TYPE_WITH_QUOTE;

                } else {
                    if (CollectionUtils.hasElement(imageInfos)) {
                        // Image counts map to layouts: 1 to the single layout, 2 to the two
                        // layout, 4 to the four layout, and 3 or 5 and more to the grid.
                        if (imageInfos.size() == 4) {
                            type = Type_IMAGE_FOUR;

                        } else if (imageInfos.size() > 2) {
                            type = Type_Muti_IMAGE;

                        } else if (imageInfos.size() == 2) {
                            type = Type_IMAGE_TWO;

                        } else {
                            type = Type_IMAGE;

                        }
                    } else {
                        type = Type_Only_Text;
                    }
                }
            } else {
                // Any other item type falls back to the base adapter's view type.
                type = super.getItemViewType(position);
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Seven ids, 0 to 6, are added on top of the base count; ListView requires every type
        // returned to be below this count.
        return super.getViewTypeCount() + 7;
    }

    /**
     * One holder class for every layout: each builder fills only the fields its layout has, leaves
     * the rest null, and stores the holder as the row's tag for reuse.
     */
    class ViewHolder {

        public TextView tvSelectTag;
        public RelativeLayout rlContent;
        public ImageView ivRole;
        public TextView tvRole;
        public TextView tvTime;
        public MTextView tvLiveContent;
        public CustomGridView gvImages;
        public AutoFixImageView ivImage;
        public View itemView;
        public ImageView ivTopTag;

        public TextView tvQuoteName;
        public TextView tvQuoteTime;
        public TextView tvQuoteContent;
        public AutoFixImageView ivImage2;
        public AutoFixImageView ivImage3;
        public AutoFixImageView ivImage4;
    }

    @NonNull
    private ArrayList<String> getImageUrls(LiveItemMessage mMMessage) {
        // URLs keep getImages() order, so an image's index is also its index in this list.
        final ArrayList<String> mUrls = new ArrayList<>(mMMessage.getImages().size());
        for (ImageInfo mInfo : mMMessage.getImages()) {
            mUrls.add(mInfo.getFullSizeSrc());
        }
        return mUrls;
    }

    private void goToPicBrowser(int pos, ArrayList<String> mUrls) {
        // Opens the full-size browser on all the URLs, starting at pos.
        ImageBrowseActivity.launch(mContext, mUrls, pos);
    }

}
