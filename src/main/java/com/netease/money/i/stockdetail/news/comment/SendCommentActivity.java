/*
 * Lets the user write a comment and posts it either to a news thread or to a live chat topic, then
 * hands the outcome back to the caller as an activity result. getIntentData runs first in onCreate
 * and sets from to the key of whichever payload the intent carries. That key later chooses between
 * sendMsg and commitLiveComment. sendStarted shows a non-cancelable progress dialog and disables
 * the send button, and every response callback calls sendFinished to undo both. exit puts
 * key/value pairs into the result intent and finishes. The caller gets the updated NewsInfo after
 * a news post, a locally built chat message after a live post, or the unsent draft under "comment"
 * on cancel.
 */
package com.netease.money.i.stockdetail.news.comment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.R;
import com.netease.money.i.common.InputMethodManagerUtil;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.request.VolleyResponseListener;
import com.netease.money.i.info.pojo.ChatInfo;
import com.netease.money.i.rest.NEDataListener;
import com.netease.money.i.rest.RequestParams;
import com.netease.money.i.rest.RestJsonRequest;
import com.netease.money.i.rest.RestJsonResponseListener;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendCommentActivity extends Activity {
    /**
     * Result key under which a successful live post returns its ChatInfo.Message.
     */
    public static final String TAG_SEND_CHAT = "TAG_SEND_CHAT ";
    public static final String COMMENT_SU_BROADCASR = "comment_su";
    private EditText etComment = null;
    /**
     * KEY_FROM_NEWS and KEY_FROM_LIVE end with a space; callers must use the constants rather than
     * retyping the text.
     */
    public static final String KEY_FROM_NEWS = "KEY_FROM_NEWS ";
    public static final String KEY_FROM_LIVE = "KEY_FROM_LIVE ";
    /**
     * Draft text passed in by launch; initUI pre-fills it when non-empty.
     */
    public static final String KEY_COMMENT = "key_comment";
    public static final String KEY_ISBOTTOM = "KEY_ISBOTTOM";
    private String commentTemp = "";
    /**
     * Holds KEY_FROM_NEWS or KEY_FROM_LIVE. It stays null when the intent carries neither payload,
     * and then neither send path runs.
     */
    private String from;
    private NewsInfo mNewsInfo;
    private LiveInfo mLiveInfo;
    /**
     * Request code both launch overloads use, so the caller can match the result.
     */
    public static final int REQUEST_CODE_LIVE = 0x01;
    /**
     * Created on the first send and reused for later sends.
     */
    private ProgressDialog commitProgressDialog;
    private boolean isbottom = false;
    private RestJsonResponseListener mJsonResponseListener;

    /**
     * Extras are passed as alternating key/value arguments. A null or empty comment becomes "", so
     * the draft extra is always a string.
     */
    public static void launch(Activity mActivity, LiveInfo mInfo, String comment, boolean isBottom) {
        ActivityUtil.goActivityForResult(mActivity, REQUEST_CODE_LIVE, SendCommentActivity.class, KEY_FROM_LIVE, mInfo, KEY_ISBOTTOM, isBottom, KEY_COMMENT, TextUtils.isEmpty(comment) ? "" : comment);
    }

    /**
     * Same extras and request code as the Activity overload, started from a Fragment.
     */
    public static void launch(Fragment fragment, LiveInfo mInfo, String comment, boolean isBottom) {
        ActivityUtil.goActivityForResult(fragment, REQUEST_CODE_LIVE, SendCommentActivity.class, KEY_FROM_LIVE, mInfo, KEY_ISBOTTOM, isBottom, KEY_COMMENT, TextUtils.isEmpty(comment) ? "" : comment);
    }

    /**
     * The news payload is checked first, so an intent carrying both payloads is treated as news.
     */
    public void getIntentData() {
        if (getIntent() != null) {
            isbottom = getIntent().getBooleanExtra(KEY_ISBOTTOM, false);
            if (getIntent().getSerializableExtra(KEY_FROM_NEWS) != null) {
                mNewsInfo = (NewsInfo) getIntent().getSerializableExtra(KEY_FROM_NEWS);
                from = KEY_FROM_NEWS;
            } else if (getIntent().getSerializableExtra(KEY_FROM_LIVE) != null) {
                mLiveInfo = (LiveInfo) getIntent().getSerializableExtra(KEY_FROM_LIVE);
                from = KEY_FROM_LIVE;
            }
        }
    }

    protected void setContentView() {
        setContentView(R.layout.comment_layout);
    }

    /**
     * Wires the send button and the root view. It must run after the layout is set, because it
     * looks up views and stores etComment for later use.
     */
    public void setUpView() {
        etComment = ViewUtils.find(this, R.id.et_comment);
        etComment.setText(commentTemp);
        ViewUtils.find(this, R.id.tvSend).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String msg = etComment.getText().toString();
                // Length counts raw characters with no trimming. For example "a" (length 1) is
                // rejected with a tip, while "ok" or two spaces pass.
                if (msg.length() < 2) {
                    showTip(ResUtils.getString(SendCommentActivity.this, R.string.msg_say_more));
                    return;
                } else {
                    // The button is disabled and the dialog shown before the request goes out, so
                    // a second tap cannot send twice while the first is pending.
                    sendStarted();
                    if (KEY_FROM_NEWS.equals(from)) {
                        sendMsg(msg);
                    } else if (KEY_FROM_LIVE.equals(from)) {
                        commitLiveComment(msg);
                    }
                }
            }
        });
        findViewById(R.id.rootview).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping outside the input cancels, returning the typed text under "comment" so
                // the caller can keep the draft.
                exit(false, "comment", etComment.getText().toString());
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the screen stays blocked until
     * sendFinished runs from a response callback. The keyboard is hidden so the dialog is not
     * covered.
     */
    private void sendStarted() {
        if (commitProgressDialog == null) {
            commitProgressDialog = ActivityUtil.createProgressDialog("正在发送跟帖");
            commitProgressDialog.setCanceledOnTouchOutside(false);
            commitProgressDialog.setCancelable(false);
        }
        commitProgressDialog.show();
        ViewUtils.find(this, R.id.tvSend).setEnabled(false);
        hideInputMethod();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Opens the soft keyboard on etComment after a 300 delay. This relies on setUpView having
        // already found etComment during onCreate.
        InputMethodManagerUtil.openInputMethodManager(this, etComment,300);
    }

    private void showTip(String tip) {
        ToastUtil.showToastShort(tip);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the source key must be known before sending is wired. The layout must
        // exist before setUpView finds views. initUI must follow setUpView so its draft replaces
        // the commentTemp text.
        getIntentData();
        setContentView();
        setUpView();
        initUI();
    }

    private void hideInputMethod() {
        // Closes the keyboard only when it is reported open.
        if (InputMethodManagerUtil.isOpenInputMethodManager(this)) {
            InputMethodManagerUtil.closeInputMethodManager(this, etComment);
        }
    }

    public void initUI() {
        final String comment = getIntent().getStringExtra(KEY_COMMENT);
        if (!TextUtils.isEmpty(comment)) {
            etComment.setText(comment);
        }
    }

    /**
     * Handles the news post reply. Code "1" means success and exits with the NewsInfo, whose
     * content getParams already set to the sent text. Any other code shows the server's errMsg and
     * keeps the screen open for retry. sendFinished runs in both cases, including after exit has
     * called finish.
     */
    private class MyResponseListener extends VolleyResponseListener<CommentSendResult> {
        @Override
        public void onResponse(CommentSendResult result) {
            LayzLog.d("send success");
            if (result.code.equals("1")) {
                ToastUtil.showToastLong("评论成功");
                exit(true, KEY_FROM_NEWS, mNewsInfo);
            } else {
                showTip(result.errMsg);
            }
            sendFinished();
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // On a network error the screen stays open with the text intact, and the button is
            // re-enabled for another try.
            showTip("网络异常,发送失败");
            sendFinished();
        }
    }

    /**
     * 发送新闻评论
     *
     * @param body 评论内容
     */
    private void sendMsg(String body) {
        LayzLog.d(body + "");

        MyResponseListener listener = new MyResponseListener();
        CommentSendApi api = CommentSendApi.get(this);
        // The same listener object is passed as both the success and the error callback.
        api.send(listener, listener, getParams(body));
    }

    /**
     * Builds the live post form. The body is also stored into mLiveInfo.msg, because
     * sendLiveInfo2ChatMessage later rebuilds the posted message from mLiveInfo.
     */
    private void commitLiveComment(String body) {
        RequestParams mParams = new RequestParams();

        mParams.put("userid", CommentSendApi.getUserId(this));
        mParams.put("topicid", mLiveInfo.getTopicId());
        mParams.put("nickname", mLiveInfo.getNickname());
        mLiveInfo.setMsg(body);
        mParams.put("msg", body);
        mParams.put("roomid", mLiveInfo.getRoomid());
        mParams.put("avatar", mLiveInfo.getAvatar());
        // The quote fields are sent only when the quote has text or images; otherwise they are
        // left out of the form entirely.
        if (StringUtils.hasText(mLiveInfo.getQuotemsg()) || StringUtils.hasText(mLiveInfo.getQuoteimages())) {
            mParams.put("quoteuserid", mLiveInfo.getQuoteuserid());
            mParams.put("quoteavatar", mLiveInfo.getQuoteavatar());
            mParams.put("quotemsg", mLiveInfo.getQuotemsg());
            mParams.put("quotenickname", mLiveInfo.getQuotenickname());
            mParams.put("quotetime", mLiveInfo.getQuotetime());
            mParams.put("quotetype", mLiveInfo.getQuotetype());
            mParams.put("quoteimages", mLiveInfo.getQuoteimages());
        }
        mParams.put("type", "2");
        //发表
        mJsonResponseListener = new NEDataListener<Map<String, Object>>() {
            @Override
            public void onFailure(Exception mThrowable) {
                super.onFailure(mThrowable);
                showTip("网络异常,发送失败");
                sendFinished();
            }

            @Override
            public void onSuccess(Map<String, Object> mt) {
                // A missing code reads as not "1", because the constant is on the left of equals,
                // so it counts as a failure.
                String code = ModelUtils.getStringValue(mt, "code");
                if ("1".equals(code)) {
                    if (etComment != null) {
                        etComment.setText("");
                    }
                    ToastUtil.showToastShort("发表成功");
                    ChatInfo.Message chatMessage = sendLiveInfo2ChatMessage();
                    exit(true, TAG_SEND_CHAT, chatMessage);
                } else {
                    showTip("发表失败");
                    // Failure records RESULT_CANCELED but does not finish, so the user can edit
                    // and resend.
                    setResult(RESULT_CANCELED);
                }
                sendFinished();
            }
        };

        // The topic id goes in the query string as well as in the form body.
        String url = String.format("http://chat.service.example/chat?topicid=%s", mLiveInfo.getTopicId());
        RestJsonRequest mCommitLiveReq = new RestJsonRequest(Request.Method.POST, url, mParams, mJsonResponseListener);
        VolleyUtils.addRequest(mCommitLiveReq);
    }

    /**
     * Builds the message to hand back from local data rather than from the server reply. The
     * nickname comes from the signed-in account, the time is the current clock, and the user id,
     * avatar and text come from mLiveInfo. It returns null when there is no live payload.
     */
    private ChatInfo.Message sendLiveInfo2ChatMessage() {
        final ChatInfo.Message message;
        if (mLiveInfo != null) {
            String nickName = AccountModel.getNickname(SendCommentActivity.this);
            long time = System.currentTimeMillis();
            String userId = mLiveInfo.getUserid();
            String avatar = mLiveInfo.getAvatar();
            String msg = mLiveInfo.getMsg();
            message = new ChatInfo.Message();
            message.setAvatar(avatar).setMsg(msg).setNick_name(nickName).setTime(time).setUser_id(userId);
            // Uses the same test as commitLiveComment, so a quote is attached exactly when quote
            // fields were sent.
            if (StringUtils.hasText(mLiveInfo.getQuotemsg()) || StringUtils.hasText(mLiveInfo.getQuoteimages())) {
                ChatInfo.Quote mQuote = new ChatInfo.Quote();
                mQuote.setNick_name(mLiveInfo.getQuotenickname()).setMsg(mLiveInfo.getQuotemsg())
                        .setUser_id(mLiveInfo.getQuoteuserid()).setTime(mLiveInfo.getQuotetime());
                // quoteimages holds a JSON array, which Gson parses into ChatInfo.Image objects. A
                // quote with text but no images gets no image list.
                if (StringUtils.hasText(mLiveInfo.getQuoteimages())) {
                    List<ChatInfo.Image> mImages = GsonUtils.INSTANCE.getInstance().fromJson(mLiveInfo.getQuoteimages(), new TypeToken<List<ChatInfo.Image>>() {
                    }.getType());
                    mQuote.setImages(mImages);
                }
                message.setQuote(mQuote);
            }

        } else {
            message = null;
        }
        return message;

    }

    /**
     * Fills parameters only for news posts; for any other source the map comes back empty. A null
     * or blank quote is sent as "". The body is also written into mNewsInfo so the success result
     * carries it.
     */
    private Map<String, String> getParams(String body) {
        final Map<String, String> params = new HashMap<String, String>();
        if (KEY_FROM_NEWS.equals(from)) {
            params.put("board", mNewsInfo.getBoard());
            params.put("threadid", mNewsInfo.getThreadid());
            String quote = mNewsInfo.getQuote();
            quote = StringUtils.hasText(quote) ? quote : "";
            mNewsInfo.setContent(body);
            params.put("quote", quote);
            params.put("body", body);
            params.put("nickname", AccountModel.getNickname(IMoneyApp.mContext));
            params.put("userid", AccountModel.getAccount(IMoneyApp.mContext));
            params.put("ip", "");
            params.put("hidename", "false");
        }
        return params;

    }

    /**
     * The null check covers the case where no dialog was ever created. The button is re-enabled
     * after every reply, success or failure.
     */
    private void sendFinished() {
        if (commitProgressDialog != null) {
            commitProgressDialog.dismiss();
        }
        ViewUtils.find(this, R.id.tvSend).setEnabled(true);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back behaves like tapping outside: it cancels and returns the current draft.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit(false, "comment", etComment.getText().toString());
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * params are alternating key/value pairs copied into the result intent. Success clears the
     * input first. RESULT_OK or RESULT_CANCELED follows the success flag.
     */
    private void exit(boolean success, Object... params) {
        hideInputMethod();
        if (success && etComment != null) {
            etComment.setText("");
        }
        findViewById(R.id.rootview).setBackgroundResource(0);
        Intent intent = new Intent();
        ActivityUtil.putExtraParams(intent, params);
        setResult(success ? RESULT_OK : RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Every finish goes through here, so all exits use the hold and fade-out transition. The
     * override has to follow super.finish() to replace the default animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out_immediately);
    }

    /**
     * 新闻实体类
     */
    public static class NewsInfo implements Serializable {
        /**
         * Set from the sent text in getParams; equals and hashCode leave it out.
         */
        private String content;
        private String quote;
        private String board;
        private String threadid;

        public String getContent() {
            return content;
        }

        public NewsInfo setContent(String content) {
            this.content = content;
            return this;
        }

        public String getQuote() {
            return quote;
        }

        public NewsInfo setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public String getBoard() {
            return board;
        }

        public NewsInfo setBoard(String board) {
            this.board = board;
            return this;
        }

        public String getThreadid() {
            return threadid;
        }

        public NewsInfo setThreadid(String threadid) {
            this.threadid = threadid;
            return this;
        }

        /**
         * Equality uses quote, board and threadid only, so two objects for the same thread and
         * quote match even with different content. This object's three fields must be non-null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o instanceof NewsInfo) {

                NewsInfo mmNewsInfo = (NewsInfo) o;
                if (!quote.equals(mmNewsInfo.quote)) return false;
                if (!board.equals(mmNewsInfo.board)) return false;
                return threadid.equals(mmNewsInfo.threadid);

            } else {
                return false;
            }

        }

        @Override
        public int hashCode() {
            int mresult = quote.hashCode();
            mresult = 31 * mresult + board.hashCode();
            mresult = 31 * mresult + threadid.hashCode();
            return mresult;
        }

        @Override
        public String toString() {
            return "NewsInfo{" +
                    "quote='" + quote + '\'' +
                    ", board='" + board + '\'' +
                    ", threadid='" + threadid + '\'' +
                    '}';
        }
    }

    /**
     * 直播实体类
     */
    public static class LiveInfo implements Serializable {

        /**
         * Used both in the post URL's query string and as the topicid form field.
         */
        private String topicId;
        private String roomid;
        private String userid;
        private String nickname;
        private String avatar;
        private String msg;
        private String quoteuserid;
        private String quoteavatar;
        private String quotenickname;
        private String quotemsg;
        /**
         * A JSON array of images, sent as-is and parsed into ChatInfo.Image objects when the
         * result message is built.
         */
        private String quoteimages;
        /**
         * Kept as a string; sent unchanged and copied unchanged onto the returned quote.
         */
        private String quotetime;
        private String quotetype;

        public String getTopicId() {
            return topicId;
        }

        public LiveInfo setTopicId(String topicId) {
            this.topicId = topicId;
            return this;
        }

        public String getRoomid() {
            return roomid;
        }

        public LiveInfo setRoomid(String roomid) {
            this.roomid = roomid;
            return this;
        }

        public String getUserid() {
            return userid;
        }

        public LiveInfo setUserid(String userid) {
            this.userid = userid;
            return this;
        }

        public String getNickname() {
            return nickname;
        }

        public LiveInfo setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public String getAvatar() {
            return avatar;
        }

        public LiveInfo setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public String getMsg() {
            return msg;
        }

        public LiveInfo setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public String getQuoteuserid() {
            return quoteuserid;
        }

        public LiveInfo setQuoteuserid(String quoteuserid) {
            this.quoteuserid = quoteuserid;
            return this;
        }

        public String getQuoteavatar() {
            return quoteavatar;
        }

        public LiveInfo setQuoteavatar(String quoteavatar) {
            this.quoteavatar = quoteavatar;
            return this;
        }

        public String getQuotenickname() {
            return quotenickname;
        }

        public LiveInfo setQuotenickname(String quotenickname) {
            this.quotenickname = quotenickname;
            return this;
        }

        public String getQuotemsg() {
            return quotemsg;
        }

        public LiveInfo setQuotemsg(String quotemsg) {
            this.quotemsg = quotemsg;
            return this;
        }

        public String getQuoteimages() {
            return quoteimages;
        }

        public LiveInfo setQuoteimages(String quoteimages) {
            this.quoteimages = quoteimages;
            return this;
        }

        public String getQuotetime() {
            return quotetime;
        }

        public LiveInfo setQuotetime(String quotetime) {
            this.quotetime = quotetime;
            return this;
        }

        public String getQuotetype() {
            return quotetype;
        }

        public LiveInfo setQuotetype(String quotetype) {
            this.quotetype = quotetype;
            return this;
        }

        @Override
        public String toString() {
            return "LiveInfo{" +
                    "topicId='" + topicId + '\'' +
                    ", roomid='" + roomid + '\'' +
                    ", userid='" + userid + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", msg='" + msg + '\'' +
                    ", quoteuserid='" + quoteuserid + '\'' +
                    ", quoteavatar='" + quoteavatar + '\'' +
                    ", quotenickname='" + quotenickname + '\'' +
                    ", quotemsg='" + quotemsg + '\'' +
                    ", quoteimages='" + quoteimages + '\'' +
                    ", quotetime='" + quotetime + '\'' +
                    ", quotetype='" + quotetype + '\'' +
                    ", quoteimages='" + quoteimages + '\'' +
                    '}';
        }
    }
}
