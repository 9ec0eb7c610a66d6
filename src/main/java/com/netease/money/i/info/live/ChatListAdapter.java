/*
 * Feeds live chat messages into a RecyclerView and picks one of eight row layouts for each
 * message. The layout depends on whether the sender is the current user (right side) or not (left
 * side), and on whether the message quotes another message with zero, one or two images. Messages
 * added through addTemp are shown ahead of the base adapter's list, and getItem maps each position
 * across both lists. getItemViewType chooses the layout code, onCreateViewHolder inflates that
 * layout, the ViewHolder finds only the views it contains, and onBindViewHolder fills them using
 * the same type test. Tapping a quoted image opens an image browser over all of the quote's image
 * URLs.
 */
package com.netease.money.i.info.live;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.PicLoaderUtils;
import com.netease.money.i.common.view.AutoFixImageView;
import com.netease.money.i.common.view.MTextView;
import com.netease.money.i.info.pojo.ChatInfo;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.i.ui.ImageBrowseActivity;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.design.BaseRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseRecycleAdapter<ChatListAdapter.ViewHolder, ChatInfo.Message> {

    /**
     * Even codes are right-side (own) rows and odd codes are left-side rows, which isRight relies
     * on; every code above TYPE_LEFT is a row with a quote.
     */
    public static final int TYPE_RIGHT = 0;
    public static final int TYPE_LEFT = 1;
    public static final int TYPE_RIGHT_QUOTE_TEXT = 2;
    public static final int TYPE_LEFT_QUOTE_TEXT = 3;
    public static final int TYPE_RIGHT_ONE_IMAGE = 4;
    public static final int TYPE_LEFT_ONE_IMAGE = 5;
    public static final int TYPE_RIGHT_TWO_IMAGE = 6;
    public static final int TYPE_LEFT_TWO_IMAGE = 7;

    /**
     * One listener is shared by every row's root view, and each row stores its message in its tag
     * under R.id.chat_message so the listener can tell the rows apart.
     */
    private View.OnClickListener onItemClickListener;

    /**
     * Holds messages from addTemp with the newest at index 0; these are shown before the base list
     * and are cleared by addNews.
     */
    private ArrayList<ChatInfo.Message> mChatMessage = new ArrayList<>();

    /**
     * Set on each row's avatar view, whose tag holds that row's message.
     */
    private View.OnClickListener mAvatarListener = null;

    public ChatListAdapter(Context context, ArrayList<ChatInfo.Message> mMessageArrayList) {
        super(mMessageArrayList, context);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + mChatMessage.size();
    }

    @Override
    public ChatInfo.Message getItem(int position) {
        ChatInfo.Message mMessage;
        // Example: with 2 temporary messages, positions 0 and 1 come from mChatMessage and
        // position 5 maps to base index 3; with none, the position is used unchanged.
        if (mChatMessage.size() == 0) {
            mMessage = super.getItem(position);
        } else if (position < mChatMessage.size()) {
            mMessage = mChatMessage.get(position);
        } else {
            mMessage = super.getItem(position - mChatMessage.size());
        }
        return mMessage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View convertView = null;
        // A viewType outside 0 to 7 leaves convertView null.
        if (viewType == TYPE_RIGHT_ONE_IMAGE) {
            convertView = mInflater.inflate(R.layout.live_chat_item_with_quotor_right_one_img, null);
        } else if (viewType == TYPE_RIGHT_TWO_IMAGE) {
            convertView = mInflater.inflate(R.layout.live_chat_item_with_quotor_right_two_img, null);
        } else if (viewType == TYPE_RIGHT) {
            convertView = mInflater.inflate(R.layout.live_chat_message_right_item, null);
        } else if (viewType == TYPE_RIGHT_QUOTE_TEXT) {
            convertView = mInflater.inflate(R.layout.live_chat_item_with_quotor_right, null);
        } else if (viewType == TYPE_LEFT) {
            convertView = mInflater.inflate(R.layout.live_chat_item_message_left, null);
        } else if (viewType == TYPE_LEFT_ONE_IMAGE) {
            convertView = mInflater.inflate(R.layout.live_chat_item_with_quoter_left_one_img, null);
        } else if (viewType == TYPE_LEFT_TWO_IMAGE) {
            convertView = mInflater.inflate(R.layout.live_chat_item_with_quotor_left_two_img, null);
        } else if (viewType == TYPE_LEFT_QUOTE_TEXT) {
            convertView = mInflater.inflate(R.layout.live_chat_item_with_quotor_left, null);
        }
        // The type is passed on so the holder looks up only the views this layout contains.
        return new ViewHolder(convertView, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChatInfo.Message mMessage = getItem(position);
        holder.itemView.setTag(R.id.chat_message, mMessage);
        holder.itemView.setOnClickListener(onItemClickListener);
        holder.ivRole.setOnClickListener(mAvatarListener);
        holder.ivRole.setTag(mMessage);

        // A missing or empty nickname falls back to a fixed placeholder name.
        String nickName = mMessage.getNick_name();
        if (!StringUtils.hasText(nickName)) {
            nickName = "火星网友";
        }
        holder.tvRole.setText(nickName);
        mMessage.getAvatar();
        int type = getItemViewType(position);
        // Own messages show the signed-in account's head image instead of the avatar carried by
        // the message.
        if (isRight(type)) {
            PicLoaderUtils.setPicassoRound(mContext, holder.ivRole, AccountModel.getHeadImg(mContext), R.drawable.setting_no_login_photo);
        } else {
            PicLoaderUtils.setPicassoRound(mContext, holder.ivRole, mMessage.getAvatar(), R.drawable.setting_no_login_photo);
        }
        // Angle brackets are escaped before Html.fromHtml so that the message text shows them
        // literally instead of having them read as tags.
        String msg = mMessage.getMsg().replace("<", "&lt;").replace(">", "&gt;");
        holder.tvLiveContent.setMText(Html.fromHtml(msg));
        holder.tvTime.setText(DateUtils.getDayAndHHDD(mMessage.getTime()));

        // Only quoted types get here, so the tvQU* views exist in the holder. The quote's author
        // is shown in red when their user id matches LiveUtils.getCommentatorId().
        if (type > TYPE_LEFT) {
            nickName = mMessage.getQuote().getNick_name();
            if (!StringUtils.hasText(nickName)) {
                nickName = "火星网友";
            }
            if (StringUtils.equals(mMessage.getQuote().getUser_id(), LiveUtils.getCommentatorId())) {
                holder.tvQURole.setTextColor(ResUtils.getColor(mContext, R.color.live_title_red));
            } else {
                holder.tvQURole.setTextColor(ResUtils.getColor(mContext, R.color.gray_999999));
            }
            try {
                holder.tvQURole.setText(nickName);

                // The quote time arrives as a string. If it is not a number, Long.valueOf throws,
                // the message is logged, and the quoted content below is left unset.
                long timeL = Long.valueOf(mMessage.getQuote().getTime());
                holder.tvQUTime.setText(DateUtils.getDayAndHHDD(timeL));
                holder.tvQuLiveContent.setText(Html.fromHtml(mMessage.getQuote().getMsg()));

            } catch (Exception e) {
                e.printStackTrace();
                LayzLog.e("mMessage  %s", mMessage.toString());
            }

            // The image count matches the type chosen in getItemViewType, so index 0 (and index 1
            // for two-image rows) exists in the quote's image list.
            if (type == TYPE_RIGHT_ONE_IMAGE || type == TYPE_LEFT_ONE_IMAGE) {
                final ArrayList<String> urls = getImageUrls(mMessage);
                fillImage(holder.mImageView1, mMessage, urls, 0);
            }
            if (type == TYPE_RIGHT_TWO_IMAGE || type == TYPE_LEFT_TWO_IMAGE) {
                final ArrayList<String> urls = getImageUrls(mMessage);
                fillImage(holder.mImageView1, mMessage, urls, 0);
                fillImage(holder.mImageView2, mMessage, urls, 1);
            }
        }
    }

    /**
     * 把数据插到最前方
     *
     * @param mMessage
     */
    public void addNews(List<ChatInfo.Message> mMessage) {
        // Temporary messages are dropped before the new list is put at the front of the base
        // adapter's data.
        if (mChatMessage.size() > 0) {
            mChatMessage.clear();
        }
        this.addItemAll2First(mMessage);
    }

    public ChatListAdapter setAvatarListener(View.OnClickListener mAvatarListener) {
        this.mAvatarListener = mAvatarListener;
        return this;
    }

    /**
     * Inserts at the top and redraws the whole list.
     */
    public void addTemp(ChatInfo.Message mMessage) {
        mChatMessage.add(0, mMessage);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivRole;
        public TextView tvRole;
        public TextView tvTime;
        public MTextView tvLiveContent;

        public TextView tvQURole;
        public TextView tvQUTime;
        public TextView tvQuLiveContent;

        public AutoFixImageView mImageView1;
        public AutoFixImageView mImageView2;

        /**
         * Fields for views that the layout lacks stay null; onBindViewHolder applies the same type
         * tests before touching them.
         */
        public ViewHolder(View itemView, int type) {
            super(itemView);
            ivRole = (ImageView) ViewUtils.find(itemView, R.id.ivRole);
            tvRole = (TextView) ViewUtils.find(itemView, R.id.tvRole);
            tvTime = (TextView) ViewUtils.find(itemView, R.id.tvTime);
            tvLiveContent = (MTextView) ViewUtils.find(itemView, R.id.tvLiveContent);
            if (type > TYPE_LEFT) {
                tvQURole = (TextView) ViewUtils.find(itemView, R.id.tvQuRole);
                tvQUTime = (TextView) ViewUtils.find(itemView, R.id.tvQuTime);
                tvQuLiveContent = (TextView) ViewUtils.find(itemView, R.id.tvQuLiveContent);
            }
            if (type == TYPE_RIGHT_ONE_IMAGE || type == TYPE_LEFT_ONE_IMAGE) {
                mImageView1 = (AutoFixImageView) ViewUtils.find(itemView, R.id.ivImage1);
            }
            if (type == TYPE_RIGHT_TWO_IMAGE || type == TYPE_LEFT_TWO_IMAGE) {
                mImageView1 = (AutoFixImageView) ViewUtils.find(itemView, R.id.ivImage1);
                mImageView2 = (AutoFixImageView) ViewUtils.find(itemView, R.id.ivImage2);
            }
        }
    }

    /**
     * Loads the full-size image at pos. A tap opens the browser at the same index over the whole
     * URL list.
     */
    private void fillImage(final ImageView iv, final ChatInfo.Message mMessage, final ArrayList<String> mUrls, final int pos) {
        PicLoaderUtils.setPicassoWithDefault(mContext, iv, mMessage.getQuote().getImages().get(pos).getFullSizeSrc(), R.drawable.holder_square_item);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPicBrowser(pos, mUrls);
            }
        });
    }

    @NonNull
    private ArrayList<String> getImageUrls(ChatInfo.Message mMessage) {
        //先设置总图片的数量
        final ArrayList<String> urls = new ArrayList<>(mMessage.getQuote().getImages().size());
        for (ChatInfo.Image mInfo : mMessage.getQuote().getImages()) {
            urls.add(mInfo.getFullSizeSrc());
        }
        return urls;
    }

    private void goToPicBrowser(int pos, ArrayList<String> urls) {
        ImageBrowseActivity.launch(mContext, urls, pos);
    }

    /**
     * 为频道判断item的类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        ChatInfo.Message message = getItem(position);
        // Own messages go right and all others go left. On each side, a quote with exactly 1 or 2
        // images gets an image layout, and any other quote (null image list, none, or 3 or more)
        // gets the text-quote layout; for example, a quote with 3 images gives TYPE_*_QUOTE_TEXT.
        if (LiveUtils.isSelf(mContext, message.getUser_id())) {
            if (message.getQuote() != null) {
                ChatInfo.Quote mQuote = message.getQuote();
                if (mQuote.getImages() != null && mQuote.getImages().size() == 1) {
                    type = TYPE_RIGHT_ONE_IMAGE;
                } else if (mQuote.getImages() != null && mQuote.getImages().size() == 2) {
                    type = TYPE_RIGHT_TWO_IMAGE;
                } else {
                    type = TYPE_RIGHT_QUOTE_TEXT;
                }
            } else {
                type = TYPE_RIGHT;
            }

        } else {
            if (message.getQuote() != null) {
                ChatInfo.Quote mQuote = message.getQuote();
                if (mQuote.getImages() != null && mQuote.getImages().size() == 1) {
                    type = TYPE_LEFT_ONE_IMAGE;
                } else if (mQuote.getImages() != null && mQuote.getImages().size() == 2) {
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
     * For example, TYPE_RIGHT_TWO_IMAGE (6) gives true and TYPE_LEFT_ONE_IMAGE (5) gives false.
     */
    public boolean isRight(int type) {
        return type % 2 == 0;
    }

    /**
     * The listener is attached when a row is bound, so rows bound earlier keep the previous one
     * until they are rebound.
     */
    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public View.OnClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

}
