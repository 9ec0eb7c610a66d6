/*
 * Shows live-room chat messages in a RecyclerView, with your own messages on the right and other
 * people's on the left. Each message is classified into one of eight view types by who sent it and
 * what it quotes: no quote, a text quote, or a quote with one or two images. getItemViewType picks
 * the type, onCreateViewHolder inflates the matching layout, and MessageViewHolder looks up only
 * the views that layout has. onBindViewHolder then fills those views, guarded by the same type
 * checks. An extra message list is placed ahead of the base adapter's data, and getItem and
 * getItemCount both apply the same offset for it.
 */
package com.netease.money.i.main.live.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.AutoFixImageView;
import com.netease.money.i.common.view.MTextView;
import com.netease.money.i.main.info.live.LiveUtils;
import com.netease.money.i.main.info.pojo.ChatInfo.Image;
import com.netease.money.i.main.info.pojo.ChatInfo.Message;
import com.netease.money.i.main.info.pojo.ChatInfo.Quote;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.ui.ImageBrowseActivity;
import com.netease.money.log.LayzLog;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.design.BaseRecycleAdapter;
import com.netease.money.widgets.recycleview.RecycleViewListener;

import java.util.ArrayList;
import java.util.List;

public class LiveChatAdapter extends BaseRecycleAdapter<LiveChatAdapter.MessageViewHolder, Message> {

    public static final int TYPE_RIGHT = 0; // 右侧，无引用
    public static final int TYPE_LEFT = 1;
    public static final int TYPE_RIGHT_QUOTE_TEXT = 2;// 右侧带引用，一个文本
    public static final int TYPE_LEFT_QUOTE_TEXT = 3;// 左侧带引用，一个文本
    public static final int TYPE_RIGHT_ONE_IMAGE = 4; // 右侧带引用，和一张图片
    public static final int TYPE_LEFT_ONE_IMAGE = 5;// 左侧带引用，和一张图片
    public static final int TYPE_RIGHT_TWO_IMAGE = 6; // 右侧带引用，和两张图片
    public static final int TYPE_LEFT_TWO_IMAGE = 7;// 左侧带引用，和两张图片

    /**
     * Receives avatar clicks. Each bound avatar is tagged with its Message, so the listener can
     * read which message's avatar was tapped.
     */
    private View.OnClickListener mAvatarListener = null;

    public LiveChatAdapter(List<Message> messages, Context context, View.OnClickListener listener){
        super(messages, context);
        this.mAvatarListener = listener;
    }

    /**
     * Holders copy this listener when they are constructed, so setClickListener only affects
     * holders created after it is called.
     */
    private RecycleViewListener.OnClickListener mClickListener;

    /**
     * Its entries come before the base adapter's items, at positions 0 to size-1, in both getItem
     * and getItemCount.
     */
    private ArrayList<Message> mChatMessage = new ArrayList<>();

    /**
     * Empties the extra list before handing messages to the base adapter's front insert, so
     * nothing stays in the extra list afterwards.
     */
    public void addNews(List<Message> messages){
        if(mChatMessage.size()>0)mChatMessage.clear();
        addItemAll2First(messages);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        View convertView = null;

        // Each of the eight types has its own layout. Inflating with a null parent drops the
        // layout's root layout params.
        if (type == TYPE_RIGHT_ONE_IMAGE) {// one img右侧
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_with_quotor_right_one_img, null);
        } else if (type == TYPE_RIGHT_TWO_IMAGE) { // two img右侧
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_with_quotor_right_two_img, null);
        } else if (type == TYPE_RIGHT) { // 自己消息右侧
            convertView = mLayoutInflater.inflate(R.layout.live_chat_message_right_item, null);
        } else if (type == TYPE_RIGHT_QUOTE_TEXT) { // 右侧一个文本
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_with_quotor_right, null);
        } else if (type == TYPE_LEFT) { // 别人消息左侧
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_message_left, null);
        } else if (type == TYPE_LEFT_ONE_IMAGE) {// one img左侧
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_with_quoter_left_one_img, null);
        } else if (type == TYPE_LEFT_TWO_IMAGE) { // two img左侧
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_with_quotor_left_two_img, null);
        } else if (type == TYPE_LEFT_QUOTE_TEXT) { // 左侧一个文本
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_with_quotor_left, null);
        }

        MessageViewHolder holder = new MessageViewHolder(convertView, type);

        return holder;
    }

    /**
     * Every right-side type constant is even and every left-side one is odd. For example,
     * TYPE_LEFT_ONE_IMAGE (5) gives 5 % 2 = 1, so it is not right.
     */
    public boolean isRight(int type) {
        return type%2 == 0;
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {

        Message msg = getItem(position);

        // Keeps the bound message on the row view so code reading that tag can get it back.
        holder.itemView.setTag(R.id.tag_i_int_position, msg);

        RxBindingUtils.click(holder.avatar, mAvatarListener);
        holder.avatar.setTag(msg);
        String name = msg.getNick_name();
        if (!StringUtils.hasText(name)) {
            name = "火星网友";
        }

        holder.role.setText(name);

        // Right-side rows belong to the current user, so their avatar comes from the account's
        // head image instead of the message's avatar URL.
        if(isRight(holder.getViewType())){
            PicLoader.loadRoundImage(holder.avatar, AccountModel.getHeadImg(), R.drawable.setting_no_photo);
        }else {
            PicLoader.loadRoundImage(holder.avatar, msg.getAvatar(), R.drawable.setting_no_photo);
        }

        // Escaping angle brackets first makes Html.fromHtml show any tags in the user's text
        // literally. Ampersands are left alone, so entities in the text are still decoded.
        String source = msg.getMsg().replace("<", "&lt;")
                .replace(">", "&gt;");

        holder.content.setMText(Html.fromHtml(source));
        holder.time.setText(DateUtils.getHHDD(msg.getTime()));

        // Types 2 to 7 all carry a quote. For these, getItemViewType has already confirmed that
        // getQuote() is non-null and the holder has its quote views.
        if (holder.getViewType()>1) {
            String quoteRole = msg.getQuote().getNick_name();
            if (!StringUtils.hasText(quoteRole)) {
                quoteRole = "火星网友";
            }

            // A quote written by the commentator gets the red colour, and any other author gets
            // grey. The colour is set on every bind, so a recycled view never keeps the previous
            // row's colour.
            if(StringUtils.equals(msg.getQuote().getUser_id(), LiveUtils.getCommentatorId())){
                holder.quoteRole.setTextColor(ResUtils.getColor(mContext, R.color.live_title_red));
            }else {
                holder.quoteRole.setTextColor(ResUtils.getColor(mContext, R.color.gray_999999));
            }

            try {
                holder.quoteRole.setText(quoteRole);
                // The quote time arrives as a string and is parsed to a long here. If parsing
                // throws, the quote content is not set, and the exception is logged together with
                // the message.
                long liveTime = Long.valueOf(msg.getQuote().getTime());
                holder.quoteTime.setText(DateUtils.getHHDD(liveTime));
                holder.quoteContent.setText(Html.fromHtml(msg.getQuote().getMsg()));
            }catch (Exception e){
                LayzLog.e(e, "mMessage  %s",msg.toString());
            }

            if(holder.getViewType()==TYPE_RIGHT_ONE_IMAGE||holder.getViewType()==TYPE_LEFT_ONE_IMAGE){
                // 一张图
                ArrayList<String> urls = getImageUrls(msg);
                fillImage(holder.image1, msg, urls, 0);
            }

            if (holder.getViewType() == TYPE_RIGHT_TWO_IMAGE || holder.getViewType() == TYPE_LEFT_TWO_IMAGE) {
                // 两张图
                ArrayList<String> urls = getImageUrls(msg);
                fillImage(holder.image1, msg, urls, 0);
                fillImage(holder.image2, msg, urls, 1);
            }
        }
    }

    /**
     * Loads the image at the given index into one view. Tapping that view opens the browser at the
     * same index over the whole list. The index is in range because the one- and two-image types
     * are only chosen when the quote has exactly 1 or 2 images.
     */
    private void fillImage(ImageView image, final Message msg, final ArrayList<String> imageUrls, final int index){
        String url = msg.getQuote().getImages().get(index).getFullSizeSrc();
        PicLoader.loadImage(image, url, R.drawable.holder_square_item);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPicBrowser(index, imageUrls);
            }
        });
    }

    /**
     * Copies each quoted image's full-size URL in order, so index i in the result matches
     * images.get(i).
     */
    private ArrayList<String> getImageUrls(Message msg){
        ArrayList<String> imageUrls = new ArrayList<>(msg.getQuote().getImages().size());
        for (Image image : msg.getQuote().getImages()) {
            imageUrls.add(image.getFullSizeSrc());
        }
        return imageUrls;
    }

    private void goToPicBrowser(int index, ArrayList<String> imageUrls) {
        ImageBrowseActivity.launch(mContext, imageUrls, index);
    }

    /**
     * Your own messages give right-side types and all others give left-side types. With a quote,
     * exactly 1 image gives ONE_IMAGE and exactly 2 gives TWO_IMAGE. A null list, 0 images or 3 or
     * more images fall back to QUOTE_TEXT. For example, someone else's message quoting 3 images
     * returns TYPE_LEFT_QUOTE_TEXT (3).
     */
    @Override
    public int getItemViewType(final int position) {
        Message message = getItem(position);
        int result = TYPE_LEFT; // 左侧，无引用
        if (LiveUtils.isSelf(mContext, message.getUser_id())) {
            if (message.getQuote() == null) {
                result = TYPE_RIGHT;
            } else {
                Quote quote = message.getQuote();
                if (quote.getImages() != null && quote.getImages().size() == 1) {
                    result = TYPE_RIGHT_ONE_IMAGE;
                } else if (quote.getImages() != null && quote.getImages().size() == 2) {
                    result = TYPE_RIGHT_TWO_IMAGE;
                } else {
                    result = TYPE_RIGHT_QUOTE_TEXT;
                }
            }
        } else {
            if (message.getQuote() == null) {
                result = TYPE_LEFT;
            } else {
                Quote quote = message.getQuote();
                if (quote.getImages() != null && quote.getImages().size() == 1) {
                    result = TYPE_LEFT_ONE_IMAGE;
                } else if (quote.getImages() != null && quote.getImages().size() == 2) {
                    result = TYPE_LEFT_TWO_IMAGE;
                } else {
                    result = TYPE_LEFT_QUOTE_TEXT;
                }
            }
        }

        return result;
    }

    @Override
    public Message getItem(int position) {
        // Positions below the extra list's size read from it, and later positions are shifted back
        // into the base data. For example, with 2 extra entries, position 3 returns base item 1.
        if(mChatMessage.size()==0){
            return super.getItem(position);
        }else{
            if(position<mChatMessage.size()){
                return mChatMessage.get(position);
            }else{
                return super.getItem(position-mChatMessage.size());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts both lists, which matches the offset getItem uses.
        return super.getItemCount()+mChatMessage.size();
    }

    public LiveChatAdapter setClickListener(RecycleViewListener.OnClickListener listener) {
        mClickListener = listener;
        return this;
    }

    /**
     * Holds the views for one of the eight row types. Only the fields that exist for its type are
     * filled; the rest stay null.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder{

        public int viewType;
        public MTextView content;
        public ImageView avatar;
        public TextView role;
        public TextView time;


        public TextView quoteRole;
        public TextView quoteTime;
        public TextView quoteContent;

        public AutoFixImageView image1, image2;

        public MessageViewHolder(View itemView, int type) {
            super(itemView);

            viewType = type;

            // The click is wired only if a listener was already set when the holder was built. The
            // listener receives the holder's view type and the row view.
            if ( LiveChatAdapter.this.mClickListener != null) {
                RxBindingUtils.click(itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mClickListener.onClick(type, itemView);
                    }
                });
            }

            avatar = ViewUtils.find(itemView, R.id.ivRole);
            role = ViewUtils.find(itemView, R.id.tvRole);
            time = ViewUtils.find(itemView, R.id.tvTime);
            content = ViewUtils.find(itemView, R.id.tvLiveContent);

            // Quote views are looked up only for types above 1, so plain rows leave these fields
            // null.
            if (type > 1) {
                quoteRole = ViewUtils.find(itemView, R.id.tvQuRole);
                quoteTime = ViewUtils.find(itemView, R.id.tvQuTime);
                quoteContent = ViewUtils.find(itemView, R.id.tvQuLiveContent);
            }

            if (type == TYPE_RIGHT_ONE_IMAGE || type == TYPE_LEFT_ONE_IMAGE) { // 带引用, 和一张图片
                image1 = ViewUtils.find(itemView, R.id.ivImage1);
            }

            if (type == TYPE_RIGHT_TWO_IMAGE || type == TYPE_LEFT_TWO_IMAGE) { // 带引用, 和两张图片
                image1 = ViewUtils.find(itemView, R.id.ivImage1);
                image2 = ViewUtils.find(itemView, R.id.ivImage2);
            }
        }

        public int getViewType() {
            return viewType;
        }
    }
}
