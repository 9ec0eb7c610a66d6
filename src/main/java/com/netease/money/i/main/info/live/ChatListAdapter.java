package com.netease.money.i.main.info.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.AutoFixImageView;
import com.netease.money.i.common.view.MTextView;
import com.netease.money.i.main.info.pojo.ChatInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.ui.ImageBrowseActivity;
import com.netease.money.log.LayzLog;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.utils.HtmlUtil;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.design.BaseRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for live chat messages. Positions start with pending local messages (mTempList, newest
 * first), followed by the base list, so every lookup must go through getItem to apply the offset.
 */
public class ChatListAdapter extends BaseRecycleAdapter<ChatListAdapter.ChatMessageHolder, ChatInfo.Message> {
    /**
     * Holds locally added messages shown above the loaded list; cleared whenever addNews brings a
     * new batch.
     */
    private ArrayList<ChatInfo.Message> mTempList = new ArrayList<ChatInfo.Message>();
    private View.OnClickListener mAvatarListener = null;

    public ChatListAdapter(Context context, ArrayList<ChatInfo.Message> list) {
        super(list, context);
    }

    @Override
    public int getItemCount() {
        // The count includes temp messages, so it must match the offset used in getItem or
        // positions past the base list would go out of range.
        return super.getItemCount() + mTempList.size();
    }

    @Override
    public ChatInfo.Message getItem(int position) {
        // With no temp messages, positions map straight onto the base list.
        if (mTempList.size() == 0) {
            return super.getItem(position);
        } else {
            if (position < mTempList.size()) {
                return mTempList.get(position);
            } else {
                // Example: with 2 temp messages, position 5 reads base item 3.
                return super.getItem(position - mTempList.size());
            }
        }
    }

    /**
     * View types keep parity meaningful: even values are my own messages and odd values are
     * others', which isRight relies on. Values above 1 carry a quote, which the holder and
     * onBindViewHolder test with type > 1.
     */
    public static final int TYPE_RIGHT = 0;//我的消息
    public static final int TYPE_LEFT = 1;//别人的消息
    public static final int TYPE_RIGHT_QUOTE_TEXT = 2;//我的消息带引用的文字消息
    public static final int TYPE_LEFT_QUOTE_TEXT = 3;//别人的消息带引用的文字消息
    public static final int TYPE_RIGHT_ONE_IMAGE = 4;//我带引用并且只有一张图片的消息
    public static final int TYPE_LEFT_ONE_IMAGE = 5;//别人带引用并且只有一张图片的消息
    public static final int TYPE_RIGHT_TWO_IMAGE = 6;//我带引用并且有两张图片的消息
    public static final int TYPE_LEFT_TWO_IMAGE = 7;//别人带引用并且有两张图片的消息

    @Override
    public int getItemViewType(int position) {
        ChatInfo.Message msg = getItem(position);
        // Overwritten on every branch below; the start value is never returned.
        int type = TYPE_LEFT_QUOTE_TEXT;
        if (LiveUtils.isSelf(mContext, msg.getUser_id())) {//如果是我自己的消息
            if (msg.getQuote() != null) {
                ChatInfo.Quote quote = msg.getQuote();
                // Only exactly one or two quoted images get an image layout; null, empty or three
                // or more fall back to the text-only quote layout.
                if (quote.getImages() != null && quote.getImages().size() == 1) {
                    type = TYPE_RIGHT_ONE_IMAGE;
                } else if (quote.getImages() != null && quote.getImages().size() == 2) {
                    type = TYPE_RIGHT_TWO_IMAGE;
                } else {
                    type = TYPE_RIGHT_QUOTE_TEXT;
                }
            } else {
                type = TYPE_RIGHT;
            }
        } else {//别人的消息
            if (msg.getQuote() != null) {
                ChatInfo.Quote quote = msg.getQuote();
                if (quote.getImages() != null && quote.getImages().size() == 1) {
                    type = TYPE_LEFT_ONE_IMAGE;
                } else if (quote.getImages() != null && quote.getImages().size() == 2) {
                    type = TYPE_LEFT_TWO_IMAGE;
                } else {
                    type = TYPE_LEFT_QUOTE_TEXT;
                }
            } else {
                type = TYPE_LEFT;
            }
        }
        return type;
    }

    /**
     * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(ViewHolder, int, List)}. Since it will be re-used to display different
     * items in the data set, it is a good idea to cache references to sub views of the View to
     * avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(ViewHolder, int)
     */
    @Override
    public ChatMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every type returned by getItemViewType needs a branch here; an unknown type would leave
        // itemView null and the holder would fail.
        if (viewType == TYPE_RIGHT_ONE_IMAGE) {
            itemView = inflater.inflate(R.layout.live_chat_item_with_quotor_right_one_img, null);
        } else if (viewType == TYPE_RIGHT_TWO_IMAGE) {
            itemView = inflater.inflate(R.layout.live_chat_item_with_quotor_right_two_img, null);
        } else if (viewType == TYPE_RIGHT) {
            itemView = inflater.inflate(R.layout.live_chat_message_right_item, null);
        } else if (viewType == TYPE_RIGHT_QUOTE_TEXT) {
            itemView = inflater.inflate(R.layout.live_chat_item_with_quotor_right, null);
        } else if (viewType == TYPE_LEFT) {
            itemView = inflater.inflate(R.layout.live_chat_item_message_left, null);
        } else if (viewType == TYPE_LEFT_ONE_IMAGE) {
            itemView = inflater.inflate(R.layout.live_chat_item_with_quoter_left_one_img, null);
        } else if (viewType == TYPE_LEFT_TWO_IMAGE) {
            itemView = inflater.inflate(R.layout.live_chat_item_with_quotor_left_two_img, null);
        } else if (viewType == TYPE_LEFT_QUOTE_TEXT) {
            itemView = inflater.inflate(R.layout.live_chat_item_with_quotor_left, null);
        }

        return new ChatMessageHolder(itemView, viewType);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method
     * should update the contents of the {@link ViewHolder#itemView} to reflect the item at
     * the given position.
     * <p>
     * <p>
     * Note that unlike {@link android.widget.ListView}, RecyclerView will not call this
     * method again if the position of the item changes in the data set unless the item itself
     * is invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link ViewHolder#getAdapterPosition()} which will
     * have the updated adapter position.
     * <p>
     * Override {@link #onBindViewHolder(ViewHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(ChatMessageHolder holder, int position) {
        ChatInfo.Message mMessage = getItem(position);
        holder.itemView.setTag(R.id.chat_message, mMessage);
        // Both listeners are rebound on every bind because holders are reused across messages; the
        // tag carries the current message to the handler.
        RxBindingUtils.click(holder.itemView, onItemClickListener);
        RxBindingUtils.click(holder.avatar, mAvatarListener);
        holder.avatar.setTag(mMessage);
        String nickName = mMessage.getNick_name();
        if (!StringUtils.hasText(nickName)) {
            nickName = "火星网友";
        }
        holder.nickName.setText(StringUtils.isPhoneAndEncryptStr(nickName));
        String avatar = mMessage.getAvatar();
        int type = getItemViewType(position);
        // For my own messages the avatar comes from the current account rather than from the
        // message.
        if (isRight(type)) {

            PicLoader.loadRoundImage(holder.avatar, AccountModel.getHeadImg(), R.drawable.setting_no_photo);
        } else {
            PicLoader.loadRoundImage(holder.avatar, mMessage.getAvatar(), R.drawable.setting_no_photo);
        }
        String des = mMessage.getMsg();
        // Angle brackets are escaped before Html.fromHtml so the user's text is shown literally
        // and not parsed as markup; getMsg must not be null here.
        des = des.replace("<", "&lt;").replace(">", "&gt;");
        String content = HtmlUtil.delGiftTag(des);
        holder.content.setMText(Html.fromHtml(content));
        holder.time.setText(DateUtils.getHHDD(mMessage.getTime()));
        // Types 2 to 7 all have a quote, so getQuote is non-null on this path.
        if (type > 1) {
            String quNickName = mMessage.getQuote().getNick_name();
            if (!StringUtils.hasText(quNickName)) {
                quNickName = "火星网友";
            }
            if (StringUtils.equals(mMessage.getQuote().getUser_id(), LiveUtils.getCommentatorId())) {
                holder.quoteNickName.setTextColor(ResUtils.getColor(mContext, R.color.live_title_red));
            } else {
                holder.quoteNickName.setTextColor(ResUtils.getColor(mContext, R.color.gray_999999));
            }

            // A quote time that is null or not numeric throws inside this block; the error is
            // logged and the rest of the quote fields keep whatever the reused holder showed
            // before.
            try {
                holder.quoteNickName.setText(StringUtils.isPhoneAndEncryptStr(quNickName));
                String quoTime = mMessage.getQuote().getTime();
                // Drops a fractional part before parsing, e.g. "1500000000.123" becomes
                // 1500000000.
                if (quoTime.contains(".")) {
                    quoTime = quoTime.substring(0, quoTime.indexOf("."));
                }
                long timeLong = Long.valueOf(quoTime);
                // A zero time hides the quote time instead of showing a formatted epoch.
                if (timeLong != 0) {
                    holder.quoteTime.setVisibility(View.VISIBLE);
                    holder.quoteTime.setText(DateUtils.getHHDD(timeLong));
                } else {
                    holder.quoteTime.setVisibility(View.GONE);
                }
                String quContent = HtmlUtil.delGiftTag(mMessage.getQuote().getMsg());
                holder.quoteContent.setText(Html.fromHtml(quContent));
            } catch (Exception e) {
                LayzLog.e(e, "mMessage  %s", mMessage.toString());
            }
            //填充图片
            if (type == TYPE_LEFT_ONE_IMAGE || type == TYPE_RIGHT_ONE_IMAGE) {
                final ArrayList<String> imageUrls = getImageUrls(mMessage);
                fillImage(holder.image1, mMessage, imageUrls, 0);
            }

            if (type == TYPE_LEFT_TWO_IMAGE || type == TYPE_RIGHT_TWO_IMAGE) {
                final ArrayList<String> imageUrls = getImageUrls(mMessage);
                fillImage(holder.image1, mMessage, imageUrls, 0);
                fillImage(holder.image2, mMessage, imageUrls, 1);
            }
        }
    }

    public void addNews(List<ChatInfo.Message> messageList) {
        // New messages from the server replace the local temp copies; the new batch is added at
        // the front of the base list.
        if (mTempList.size() > 0) {
            mTempList.clear();
        }
        addItemAll2First(messageList);
    }

    public ChatListAdapter setAvatarListener(View.OnClickListener listener) {
        mAvatarListener = listener;
        return this;
    }

    public void addTemp(ChatInfo.Message message) {
        // Inserting at index 0 puts the newest temp message at the top.
        mTempList.add(0, message);
        notifyDataSetChanged();
    }


    /**
     * Index must be below the quote's image count; the view type guarantees one or two images.
     */
    private void fillImage(ImageView imageView, final ChatInfo.Message message, final ArrayList<String> imageUrls, final int index) {
        ChatInfo.Image image = message.getQuote().getImages().get(index);
        PicLoader.loadImage(imageView, image.getFullSizeSrc(), R.drawable.holder_square_item);
        // The click opens the browser at this image within the full list of quoted images.
        RxBindingUtils.click(imageView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPicBrowser(index, imageUrls);
            }
        });
    }

    private ArrayList<String> getImageUrls(ChatInfo.Message message) {
        ArrayList<String> urls = new ArrayList<>(message.getQuote().getImages().size());
        for (ChatInfo.Image img : message.getQuote().getImages()) {
            urls.add(img.getFullSizeSrc());
        }
        return urls;
    }

    private void goToPicBrowser(int currentPos, ArrayList<String> urls) {
        ImageBrowseActivity.launch(mContext, urls, currentPos);
    }

    /**
     * Relies on the parity of the TYPE_ constants: even types are my messages.
     */
    public boolean isRight(int type) {
        return type % 2 == 0;
    }

    /**
     * Quote and image views are looked up only for types whose layouts contain them; for other
     * types those fields stay null.
     */
    class ChatMessageHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView nickName;
        public MTextView content;
        public TextView quoteContent;
        public TextView quoteNickName;
        public TextView time;
        public TextView quoteTime;
        public AutoFixImageView image1;
        public AutoFixImageView image2;

        public ChatMessageHolder(View view, int type) {
            super(view);
            avatar = ViewUtils.find(view, R.id.ivRole);
            nickName = ViewUtils.find(view, R.id.tvRole);
            time = ViewUtils.find(view, R.id.tvTime);
            content = ViewUtils.find(view, R.id.tvLiveContent);
            // Types above 1 are the quote layouts.
            if (type > 1) {
                quoteNickName = ViewUtils.find(view, R.id.tvQuRole);
                quoteTime = ViewUtils.find(view, R.id.tvQuTime);
                quoteContent = ViewUtils.find(view, R.id.tvQuLiveContent);
            }
            if (type == TYPE_RIGHT_ONE_IMAGE || type == TYPE_LEFT_ONE_IMAGE) {
                image1 = ViewUtils.find(view, R.id.ivImage1);
            }

            if (type == TYPE_RIGHT_TWO_IMAGE || type == TYPE_LEFT_TWO_IMAGE) {
                image1 = ViewUtils.find(view, R.id.ivImage1);
                image2 = ViewUtils.find(view, R.id.ivImage2);
            }
        }
    }

    private View.OnClickListener onItemClickListener;

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public View.OnClickListener getOnItemClickListener() {
        return onItemClickListener;
    }
}
