/*
 * Shows live-stream chat messages in a RecyclerView, choosing one of eight row layouts from who
 * sent the message and what it quotes. getItemViewType picks the type, onCreateViewHolder inflates
 * the matching layout, ChatItemHolder looks up only the views that layout has, and
 * onBindViewHolder fills them, touching quote and image views under the same type tests. Even
 * types are the current user's own messages on the right, odd types are others' on the left, and
 * types above TYPE_LEFT carry a quote. Item access places the local mChatMessage list in front of
 * the base adapter's list.
 */
package com.netease.money.i.live.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.PicLoaderUtils;
import com.netease.money.i.common.view.AutoFixImageView;
import com.netease.money.i.common.view.MTextView;
import com.netease.money.i.info.live.LiveUtils;
import com.netease.money.i.info.pojo.ChatInfo;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.i.ui.ImageBrowseActivity;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.design.BaseRecycleAdapter;
import com.netease.money.widgets.recycleview.RecycleViewListener;

import java.util.ArrayList;
import java.util.List;

public class LiveChatAdapter extends BaseRecycleAdapter<LiveChatAdapter.ChatItemHolder, ChatInfo.Message> {

    /**
     * Right and left pairs differ only in the low bit: even values are the user's own messages,
     * odd values are others', and every value above TYPE_LEFT shows a quoted message, so isRight
     * and the tests against TYPE_LEFT rely on this numbering.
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
     * Rows held here come before the base adapter's items; getItem and getItemCount both account
     * for them.
     */
    private ArrayList<ChatInfo.Message> mChatMessage = new ArrayList<ChatInfo.Message>();
    /**
     * Read only when a holder is constructed, so it must be set before rows are created to take
     * effect on them.
     */
    private RecycleViewListener.OnClickListener mClickListener;


    /**
     * 设置用户头像点击的事件
     */
    private View.OnClickListener mAvatarListener = null;

    public LiveChatAdapter(List<ChatInfo.Message> mList, Context mContext, View.OnClickListener mAvatarListener) {
        super(mList, mContext);
        this.mAvatarListener = mAvatarListener;

    }

    /**
     * Empties the local list, then hands the new messages to the base adapter's addItemAll2First.
     */
    public void addNews(List<ChatInfo.Message> mMessage) {
        if (mChatMessage.size() > 0) {
            mChatMessage.clear();
        }
        addItemAll2First(mMessage);
    }

    @Override
    public ChatItemHolder onCreateViewHolder(ViewGroup parent, int type) {
        View convertView = null;

        if (type == TYPE_RIGHT_ONE_IMAGE) {
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_with_quotor_right_one_img, null);
        } else if (type == TYPE_RIGHT_TWO_IMAGE) {
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_with_quotor_right_two_img, null);
        } else if (type == TYPE_RIGHT) {
            convertView = mLayoutInflater.inflate(R.layout.live_chat_message_right_item, null);
        } else if (type == TYPE_RIGHT_QUOTE_TEXT) {
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_with_quotor_right, null);
        } else if (type == TYPE_LEFT) {
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_message_left, null);
        } else if (type == TYPE_LEFT_ONE_IMAGE) {
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_with_quoter_left_one_img, null);
        } else if (type == TYPE_LEFT_TWO_IMAGE) {
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_with_quotor_left_two_img, null);
        } else if (type == TYPE_LEFT_QUOTE_TEXT) {
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_with_quotor_left, null);
        }
        // getItemViewType returns only the eight constants, so one of the branches above always
        // matches.
        return new ChatItemHolder(convertView, type);
    }

    /**
     * Example: TYPE_RIGHT_TWO_IMAGE (6) gives 6 % 2 == 0, so true; TYPE_LEFT_QUOTE_TEXT (3) gives
     * false.
     */
    public boolean isRight(int type) {
        return type % 2 == 0;
    }

    @Override
    public void onBindViewHolder(final ChatItemHolder mViewHolder, final int position) {
        ChatInfo.Message mMessage = getItem(position);

        // The row carries its whole message under this tag id.
        mViewHolder.itemView.setTag(R.id.tag_i_int_position, mMessage);
        //绑定数据
        mViewHolder.ivRole.setOnClickListener(mAvatarListener);
        // Tags the avatar with its message, making it available from the view passed to the shared
        // listener.
        mViewHolder.ivRole.setTag(mMessage);

        String nickName = mMessage.getNick_name();
        // A blank or missing nickname falls back to a fixed placeholder name; the quoted author
        // below uses the same fallback.
        if (!StringUtils.hasText(nickName)) {
            nickName = "火星网友";
        }
        mViewHolder.tvRole.setText(nickName);

        // Own messages show the logged-in account's head image instead of the avatar carried by
        // the message.
        if (isRight(mViewHolder.getViewtype())) {
            PicLoaderUtils.setPicassoRound(mContext, mViewHolder.ivRole, AccountModel.getHeadImg(mContext), R.drawable.setting_no_login_photo);
        } else {
            PicLoaderUtils.setPicassoRound(mContext, mViewHolder.ivRole, mMessage.getAvatar(), R.drawable.setting_no_login_photo);
        }

        // Escaping angle brackets before Html.fromHtml keeps any tags typed into the message as
        // literal text, while entities are still decoded.
        String msg = mMessage.getMsg().replace("<", "&lt;").replace(">", "&gt;");

        mViewHolder.tvLiveContent.setMText(Html.fromHtml(msg));

        mViewHolder.tvTime.setText(DateUtils.getDayAndHHDD(mMessage.getTime()));
        // Only quote types reach this block, and only their holders had the quote views looked up.
        if (mViewHolder.getViewtype() > TYPE_LEFT) {
            nickName = mMessage.getQuote().getNick_name();

            if (!StringUtils.hasText(nickName)) {
                nickName = "火星网友";
            }

            // The quoted author's name turns red when that user is the commentator, otherwise
            // gray.
            if (StringUtils.equals(mMessage.getQuote().getUser_id(), LiveUtils.getCommentatorId())) {
                mViewHolder.tvQURole.setTextColor(ResUtils.getColor(mContext, R.color.live_title_red));
            } else {
                mViewHolder.tvQURole.setTextColor(ResUtils.getColor(mContext, R.color.gray_999999));
            }
            try {
                mViewHolder.tvQURole.setText(nickName);
                // The quote time arrives as a string; if parsing or any quote lookup throws, the
                // rest of this block is skipped and the message is logged.
                long timeL = Long.valueOf(mMessage.getQuote().getTime());
                mViewHolder.tvQUTime.setText(DateUtils.getDayAndHHDD(timeL));
                mViewHolder.tvQuLiveContent.setText(Html.fromHtml(mMessage.getQuote().getMsg()));
            } catch (Exception e) {
                e.printStackTrace();
                LayzLog.e("mMessage  %s", mMessage.toString());
            }

            // getItemViewType fixes the image count: exactly one for ONE_IMAGE types and exactly
            // two for TWO_IMAGE types, so indexes 0 and 1 exist.
            if (mViewHolder.getViewtype() == TYPE_LEFT_ONE_IMAGE || mViewHolder.getViewtype() == TYPE_RIGHT_ONE_IMAGE) {
                final ArrayList<String> urls = getImageUrls(mMessage);
                fillImage(mViewHolder.mImageView1, mMessage, urls, 0);
            }

            if (mViewHolder.getViewtype() == TYPE_LEFT_TWO_IMAGE || mViewHolder.getViewtype() == TYPE_RIGHT_TWO_IMAGE) {
                final ArrayList<String> urls = getImageUrls(mMessage);
                fillImage(mViewHolder.mImageView1, mMessage, urls, 0);
                fillImage(mViewHolder.mImageView2, mMessage, urls, 1);
            }
        }
    }

    /**
     * Loads the quote image at pos into the view and makes a tap open the image browser on the
     * full list, starting at that same index.
     */
    private void fillImage(ImageView iv, final ChatInfo.Message mMessage, final ArrayList<String> mUrls, final int pos) {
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
        // Collects every quoted image's full-size source in order, so browser index pos lines up
        // with the image shown at pos.
        ArrayList<String> urls = new ArrayList<>(mMessage.getQuote().getImages().size());
        for (ChatInfo.Image mInfo : mMessage.getQuote().getImages()) {
            urls.add(mInfo.getFullSizeSrc());
        }
        return urls;
    }

    private void goToPicBrowser(int pos, ArrayList<String> urls) {
        ImageBrowseActivity.launch(mContext, urls, pos);
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        ChatInfo.Message message = getItem(position);

        // Example: another user's message quoting three images matches neither 1 nor 2, so it
        // falls to TYPE_LEFT_QUOTE_TEXT (3) and shows only the quoted text; a message with no
        // quote gets TYPE_LEFT (1).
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

    @Override
    public ChatInfo.Message getItem(int position) {
        ChatInfo.Message mMessage;

        // Example: with 2 local messages, positions 0 and 1 come from mChatMessage and position 5
        // maps to base item 3; with none, positions pass straight through.
        if (mChatMessage.size() == 0) {
            mMessage = super.getItem(position);
        } else {
            if (position < mChatMessage.size()) {
                mMessage = mChatMessage.get(position);
            } else {
                mMessage = super.getItem(position - mChatMessage.size());
            }
        }

        return mMessage;
    }

    @Override
    public int getItemCount() {
        // Counts both lists so positions past the local messages reach the base items.
        return super.getItemCount() + mChatMessage.size();
    }

    class ChatItemHolder extends RecyclerView.ViewHolder {
        public ImageView ivRole;
        public TextView tvRole;
        public TextView tvQuLiveContent;
        public TextView tvQURole;
        public TextView tvQUTime;
        public TextView tvTime;
        public AutoFixImageView mImageView1;
        public AutoFixImageView mImageView2;
        public MTextView tvLiveContent;
        public int viewtype;

        public ChatItemHolder(final View itemView, final int viewtype) {
            super(itemView);
            this.viewtype = viewtype;

            // The click reports the holder's own view type and row view, not the adapter position.
            if (mClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickListener.onClick(viewtype, itemView);
                    }
                });
            }

            ivRole = (ImageView) ViewUtils.find(itemView, R.id.ivRole);
            tvRole = (TextView) ViewUtils.find(itemView, R.id.tvRole);
            tvTime = (TextView) ViewUtils.find(itemView, R.id.tvTime);
            tvLiveContent = (MTextView) ViewUtils.find(itemView, R.id.tvLiveContent);

            // Quote and image views exist only in the matching layouts, so other holders leave
            // those fields null.
            if (viewtype > TYPE_LEFT) {
                tvQURole = (TextView) ViewUtils.find(itemView, R.id.tvQuRole);
                tvQUTime = (TextView) ViewUtils.find(itemView, R.id.tvQuTime);
                tvQuLiveContent = (TextView) ViewUtils.find(itemView, R.id.tvQuLiveContent);
            }

            if (viewtype == TYPE_LEFT_ONE_IMAGE || viewtype == TYPE_RIGHT_ONE_IMAGE) {
                mImageView1 = (AutoFixImageView) ViewUtils.find(itemView, R.id.ivImage1);
            }

            if (viewtype == TYPE_LEFT_TWO_IMAGE || viewtype == TYPE_RIGHT_TWO_IMAGE) {
                mImageView1 = (AutoFixImageView) ViewUtils.find(itemView, R.id.ivImage1);
                mImageView2 = (AutoFixImageView) ViewUtils.find(itemView, R.id.ivImage2);
            }
        }

        public int getViewtype() {
            return viewtype;
        }
    }

    /**
     * Returns the adapter for chaining; only holders created after this call get the listener.
     */
    public LiveChatAdapter setClickListener(RecycleViewListener.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
        return this;
    }
}
