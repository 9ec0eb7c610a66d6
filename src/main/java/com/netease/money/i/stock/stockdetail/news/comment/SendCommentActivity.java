/*
 * Collects a news comment or a live-chat message in an overlay screen, posts it, and hands the
 * outcome back to the caller through setResult. Callers open it with the newBunlde extras (news)
 * or a launch overload (live, live room). onCreate reads those extras and fixes the mode in from.
 * The send button checks the text, locks the UI through sendStarted and calls
 * sendInformationComment or sendLiveComment, which register their Rx subscriptions under the
 * activity's hashCode for onDestroy to release. Successful sends and dismissals all end in exit,
 * which packs key/value extras into the result intent and finishes.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.netease.money.datamodel.CodeData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.client.CommonClient;
import com.netease.money.i.appservice.client.ImoneyClient;
import com.netease.money.i.common.InputMethodManagerUtil;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.main.info.pojo.ChatInfo;
import com.netease.money.i.main.live.SendGiftActivity;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.log.LayzLog;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.utils.DeviceInfoUtils;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SendCommentActivity extends Activity {
    /**
     * Holds KEY_FROM_NEWS or KEY_FROM_LIVE; the live-room mode is also stored as KEY_FROM_LIVE. It
     * stays null when the intent carries none of the three info extras, and then the click handler
     * takes no send branch.
     */
    private String from;
    private EditText etComment = null;
    /**
     * Created lazily on the first send and reused afterwards; it cannot be cancelled by touch or
     * back, so only sendFinished closes it.
     */
    private ProgressDialog commitProgressDialog;
    /**
     * Read from KEY_ISBOTTOM in onCreate and defaults to false when the extra is absent, as it is
     * with newBunlde.
     */
    private boolean isbottom = false;

    /**
     * Set only in news mode; sendInformationComment reads it without a null check, so news mode
     * needs it present.
     */
    private NewsInfo mNewsInfo;
    private LiveInfo mLiveInfo;
    /**
     * Set only in live-room mode. Together with from it decides whether the gift button is
     * visible, and its id is passed to SendGiftActivity.
     */
    private ExpertInfo mExpertInfo;
    private View ivGift;

    /**
     * Intent and result extra keys. onCreate looks them up by exact string, so callers must use
     * these constants rather than retyped values.
     */
    public static final String KEY_ISBOTTOM = "KEY_ISBOTTOM";
    public static final String COMMENT_TOKEN_STR = "NewReplyAPI";
    public static final String KEY_FROM_NEWS = "KEY_FROM_NEWS ";
    public static final String KEY_FROM_LIVE = "KEY_FROM_LIVE ";
    public static final String TAG_SEND_CHAT = "TAG_SEND_CHAT ";
    public static final String KEY_FROM_LIVE_ROOM = "KEY_FROM_LIVE_ROOM ";//实时直播间
    public static final String KEY_FROM_LIVE_ROOM_EXPERT = "KEY_FROM_LIVE_ROOM_EXPERT ";//实时直播间的专家
    public static final String KEY_COMMENT = "key_comment";
    public static final String COMMENT_SU_BROADCASR = "comment_su";
    public static final String BIZ_REWARD_NICKNAME = "财经客户端用户";


    /**
     * Every launch overload starts this activity for a result with this code; newBunlde only
     * builds extras and starts nothing.
     */
    public static final int REQUEST_CODE_LIVE = 0x01;

    /**
     * 此为新闻，评论逻辑
     */
    public static Bundle newBunlde(NewsInfo info, String comment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_FROM_NEWS, info);
        bundle.putString(KEY_COMMENT, comment);
        return bundle;
    }

    /**
     * 此为直播，评论逻辑
     */
    public static void launch(Fragment fragment, LiveInfo info, String comment, boolean isFromBottom) {
        // ActivityUtil takes alternating key/value arguments; a null or empty draft is sent as "",
        // so onCreate leaves the edit box empty.
        ActivityUtil.goActivityForResult(fragment, REQUEST_CODE_LIVE, SendCommentActivity.class, KEY_FROM_LIVE,
                info, KEY_ISBOTTOM, isFromBottom, KEY_COMMENT, TextUtils.isEmpty(comment) ? "" : comment);
    }

    /**
     * 此为直播，评论逻辑
     */
    public static void launch(Activity activity, LiveInfo info, String comment, boolean isFromBottom) {
        // Same extras as the Fragment overload, launched from an Activity instead.
        ActivityUtil.goActivityForResult(activity, REQUEST_CODE_LIVE, SendCommentActivity.class, KEY_FROM_LIVE,
                info, KEY_ISBOTTOM, isFromBottom, KEY_COMMENT, TextUtils.isEmpty(comment) ? "" : comment);
    }

    /**
     * 此为实时直播间，评论逻辑
     */
    public static void launch(Activity activity, LiveInfo info, ExpertInfo expertInfo, String comment, boolean isFromBottom) {
        // The LiveInfo goes under KEY_FROM_LIVE_ROOM and the expert under its own key; onCreate
        // later sends through the live path and shows the gift button when expertInfo is non-null.
        ActivityUtil.goActivityForResult(activity, REQUEST_CODE_LIVE, SendCommentActivity.class, KEY_FROM_LIVE_ROOM,
                info, KEY_FROM_LIVE_ROOM_EXPERT, expertInfo, KEY_ISBOTTOM, isFromBottom, KEY_COMMENT, TextUtils.isEmpty(comment) ? "" : comment);
    }

    /**
     * Shows the blocking dialog, disables the send button so a second tap cannot post again, and
     * hides the keyboard; every request path reaches sendFinished to undo this.
     */
    private void sendStarted() {
        if (commitProgressDialog == null) {
            commitProgressDialog = ActivityUtil
                    .createProgressDialog("正在发送跟帖");
            commitProgressDialog.setCanceledOnTouchOutside(false);
            commitProgressDialog.setCancelable(false);
        }
        commitProgressDialog.show();
        ViewUtils.find(this, R.id.tvSend).setEnabled(false);
        hideInputMethod();
    }

    private void showTip(String msg) {
        ToastUtil.showToastShort(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Extras are checked in a fixed order: news, then live, then live room; the first non-null
        // one decides the mode.
        if (getIntent() != null) {
            isbottom = getIntent().getBooleanExtra(KEY_ISBOTTOM, false);
            if (getIntent().getSerializableExtra(KEY_FROM_NEWS) != null) {
                mNewsInfo = (NewsInfo) getIntent().getSerializableExtra(KEY_FROM_NEWS);
                from = KEY_FROM_NEWS;
            } else if (getIntent().getSerializableExtra(KEY_FROM_LIVE) != null) {
                mLiveInfo = (LiveInfo) getIntent().getSerializableExtra(KEY_FROM_LIVE);
                from = KEY_FROM_LIVE;
            } else if (getIntent().getSerializableExtra(KEY_FROM_LIVE_ROOM) != null) {
                mLiveInfo = (LiveInfo) getIntent().getSerializableExtra(KEY_FROM_LIVE_ROOM);
                mExpertInfo = (ExpertInfo) getIntent().getSerializableExtra(KEY_FROM_LIVE_ROOM_EXPERT);
                // Live room shares the live send path; only mExpertInfo marks it apart.
                from = KEY_FROM_LIVE;
            }
        }
        setContentView(R.layout.comment_layout);
        etComment = ViewUtils.find(this, R.id.et_comment);
        ViewUtils.find(this, R.id.tvSend).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = etComment.getText().toString();
                        // Requires at least two characters: "ok" is sent, "a" only shows a tip and
                        // no request starts. length() counts UTF-16 units.
                        if (content.length() < 2) {
                            showTip(ResUtils.getString(SendCommentActivity.this, R.string.msg_say_more));
                        } else {
                            sendStarted();
                            if (KEY_FROM_NEWS.equals(from)) {
                                sendInformationComment(content);
                            } else if (KEY_FROM_LIVE.equals(from)) {
                                sendLiveComment(content);
                            }
                        }
                    }
                });
        ivGift = ViewUtils.find(this, R.id.iv_gift_button);
        // The gift button appears only when an expert was passed and the mode is live, which in
        // practice means the live-room launch.
        if (mExpertInfo != null && StringUtils.equals(from, KEY_FROM_LIVE)) {
            ivGift.setVisibility(View.VISIBLE);
        } else {
            ivGift.setVisibility(View.GONE);
        }
        ivGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                // Logged-in users go to the gift screen and this one finishes with no explicit
                // result, so the caller sees RESULT_CANCELED. Otherwise the login screen opens
                // with this class name and this screen stays open.
                if (AccountModel.isLogged()) {
                    if (mExpertInfo != null) {
                        SendGiftActivity.launch(SendCommentActivity.this, mExpertInfo.getExperts_id() + "");
                        finish();
                    }
                } else {
                    LoginActivity.startLogin(SendCommentActivity.this, SendCommentActivity.this.getClass().getName());
                }
            }
        });

        // 处理点 外部
        findViewById(R.id.rootview).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping outside the card closes it as a cancel but returns the current draft
                // under "comment", so the caller can offer it again on the next launch.
                exit(false, "comment",
                        etComment.getText().toString());
            }
        });

        // Restores the draft that the launch methods or newBunlde put under KEY_COMMENT.
        String savedComment = getIntent().getStringExtra(KEY_COMMENT);
        if (!TextUtils.isEmpty(savedComment)) {
            etComment.setText(savedComment);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has set the layout, so etComment exists; the keyboard is opened with
        // a 300 delay passed to the helper.
        InputMethodManagerUtil.openInputMethodManager(etComment, 300);
    }

    private void hideInputMethod() {
        // Hides the keyboard only when the helper reports it open.
        if (InputMethodManagerUtil.isOpenInputMethodManager()) {
            InputMethodManagerUtil.hideInputMethod(etComment);
        }
    }

    /**
     * Posts a news comment. It builds form parameters from mNewsInfo and the account, asks
     * CommentSendApi for a token over board, threadid and content, and stores the text in
     * mNewsInfo so exit can return it to the caller.
     */
    private void sendInformationComment(String content) {
        LayzLog.d(content + "");
        Map<String, String> params = new HashMap<String, String>();

        // The only caller already checked this mode, so the branch is taken on every current call
        // path.
        if (KEY_FROM_NEWS.equals(from)) {
            String board = mNewsInfo.getBoard();
            String threadid = mNewsInfo.getThreadid();
            params.put("board", board);
            params.put("threadid", threadid);

            String quote = mNewsInfo.getQuote();
            // A null or blank quote is sent as "", so the quote parameter is always present.
            if (!(StringUtils.hasText(quote))) {
                quote = "";
            }
            mNewsInfo.setContent(content);

            params.put("quote", quote);
            params.put("body", content);
            params.put("nickname", AccountModel.getNickname());
            params.put("userid", AccountModel.getAccount());
            params.put("ip", "");
            params.put("fingerprintType", "Android");
            params.put("fingerprint", DeviceInfoUtils.getAndroidId(this));
            params.put("hidename", "false");
            params.put("token", CommentSendApi.getInstance().getCommentToken(board, threadid, content));
            params.put("from", "ph");
        }

        // Both onError and onNext end in sendFinished, so the dialog and button are restored
        // whether the request fails or returns.
        Subscriber<Object> subscriber = new Subscriber<Object>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showTip("网络异常,发送失败");
                sendFinished();
            }

            @Override
            public void onNext(Object result) {
                // The cast assumes sendComment emits CommentSendResult; any other type would throw
                // here.
                handleCommentResult((CommentSendResult) result);
            }

            public void handleCommentResult(CommentSendResult result) {
                LayzLog.d("send success");
                // Code "1" is success: the screen closes with RESULT_OK and mNewsInfo under
                // KEY_FROM_NEWS. Any other code shows the server's errMsg and keeps the screen
                // open for another try.
                if (result.code.equals("1")) {
                    ToastUtil.showToastLong("评论成功");
                    exit(true, KEY_FROM_NEWS, mNewsInfo);
                } else {
                    showTip(result.errMsg);
                }
                sendFinished();
            }
        };
        // The request runs on the io scheduler and its callbacks on the main thread, so the toasts
        // and view changes in the subscriber run on the UI thread.
        Subscription subscription = CommonClient
                .getInstance()
                .getCommentAPI()
                .sendComment(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        // Registered under hashCode() so onDestroy can drop it when the screen goes away.
        RxAppService.getInstance().getCompositeSubscription(hashCode()).add(subscription);
    }

    /**
     * Posts a live-chat message with type "2". userid comes from CommentSendApi, while nickname,
     * avatar, roomid and topicid come from mLiveInfo. The text is also stored in mLiveInfo for
     * generateChatInfoMessage.
     */
    private void sendLiveComment(String content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", CommentSendApi.getUserId());
        params.put("topicid", mLiveInfo.getTopicId());
        params.put("nickname", mLiveInfo.getNickname());
        mLiveInfo.setMsg(content);
        params.put("msg", content);
        params.put("roomid", mLiveInfo.getRoomid());
        params.put("avatar", mLiveInfo.getAvatar());
        // Quote fields are sent only when the quoted message has text or images. Otherwise none of
        // the seven quote keys is added.
        if (StringUtils.hasText(mLiveInfo.getQuotemsg()) || StringUtils.hasText(mLiveInfo.getQuoteimages())) {
            params.put("quoteuserid", mLiveInfo.getQuoteuserid());
            params.put("quoteavatar", mLiveInfo.getQuoteavatar());
            params.put("quotemsg", mLiveInfo.getQuotemsg());
            params.put("quotenickname", mLiveInfo.getQuotenickname());
            params.put("quotetime", mLiveInfo.getQuotetime());
            params.put("quotetype", mLiveInfo.getQuotetype());
            params.put("quoteimages", mLiveInfo.getQuoteimages());
        }
        params.put("type", "2");
        // Threading follows RxSchedulers.io(); the topic id goes both in the call and in params.
        Subscription subscription = ImoneyClient.getInstance().getLiveAPI().requestSendComment(mLiveInfo.getTopicId(), params).compose(RxSchedulers.io()).subscribe(new Subscriber<CodeData>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showTip("网络异常,发送失败");
                sendFinished();
            }

            @Override
            public void onNext(CodeData codeData) {
                handleLiveCommentResult(codeData);
            }


            public void handleLiveCommentResult(CodeData result) {
                // Code 1 is success: the box is cleared, a local chat message is built and
                // returned under TAG_SEND_CHAT with RESULT_OK. On failure the result is set to
                // cancelled, but the screen stays open.
                if (1 == result.getCode()) {
                    if (etComment != null) {
                        etComment.setText("");
                    }
                    ToastUtil.showToastShort("发表成功");
                    ChatInfo.Message chatMessage = generateChatInfoMessage();
                    exit(true, TAG_SEND_CHAT, chatMessage);
                } else {
                    showTip("发表失败");
                    setResult(RESULT_CANCELED);
                }
                sendFinished();
            }
        });
        RxAppService.getInstance().getCompositeSubscription(hashCode()).add(subscription);
    }

    /**
     * Builds the chat entry the caller can show at once, without waiting for the server. It
     * returns null when mLiveInfo is null. The nickname comes from the account, the user id from
     * mLiveInfo, and the time from DateUtils.now(). msg is the text saved by sendLiveComment.
     */
    private ChatInfo.Message generateChatInfoMessage() {
        ChatInfo.Message message = null;
        if (mLiveInfo != null) {
            String userNickName = AccountModel.getNickname();
            long publishTime = DateUtils.now();
            String userId = mLiveInfo.getUserid();
            String avatar = mLiveInfo.getAvatar();
            String msg = mLiveInfo.getMsg();

            message = new ChatInfo.Message();
            message.setAvatar(avatar).setMsg(msg).setNick_name(userNickName).setTime(publishTime).setUser_id(userId);

            // Same condition as the quote parameters in sendLiveComment, so the local message
            // carries a quote exactly when one was sent.
            if (StringUtils.hasText(mLiveInfo.getQuotemsg()) || StringUtils.hasText(mLiveInfo.getQuoteimages())) {
                ChatInfo.Quote quote = new ChatInfo.Quote();
                quote.setNick_name(mLiveInfo.getQuotenickname()).setMsg(mLiveInfo.getQuotemsg()).
                        setUser_id(mLiveInfo.getQuoteuserid()).setTime(mLiveInfo.getQuotetime());

                if (StringUtils.hasText(mLiveInfo.getQuoteimages())) {
                    // quoteimages holds JSON text parsed into a list of ChatInfo.Image through a
                    // Gson TypeToken. A quote with only text leaves images unset.
                    List<ChatInfo.Image> images = GsonUtils.INSTANCE.getInstance().fromJson(mLiveInfo.getQuoteimages(),
                            new TypeToken<List<ChatInfo.Image>>() {
                            }.getType());
                    quote.setImages(images);
                }
                message.setQuote(quote);
            }
        }

        return message;
    }

    @Override
    protected void onDestroy() {
        // Releases the subscriptions registered under this hashCode in sendInformationComment and sendLiveComment.
        RxAppService.getInstance().removeCompositeSub(hashCode());
        super.onDestroy();
    }

    /**
     * Counterpart of sendStarted: the dialog is dismissed only if it was created, and the send
     * button is enabled again.
     */
    private void sendFinished() {
        if (commitProgressDialog != null) {
            commitProgressDialog.dismiss();
        }
        ViewUtils.find(this, R.id.tvSend).setEnabled(true);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back on key release cancels and returns the draft like an outside tap; super.onKeyUp
        // still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit(false, "comment",
                    etComment.getText().toString());
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Common close path. ext is alternating key/value pairs for putExtraParams; for example,
     * exit(false, "comment", "hi") yields RESULT_CANCELED with "comment" set to "hi". Success
     * clears the box first, and the background is removed before finishing.
     */
    private void exit(boolean success, Object... ext) {
        hideInputMethod();
        if (success && etComment != null) {
            etComment.setText("");
        }
        findViewById(R.id.rootview).setBackgroundResource(0);
        Intent intent = new Intent();
        ActivityUtil.putExtraParams(intent, ext);
        setResult(success ? RESULT_OK : RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out_immediately);
    }

    /**
     * Serializable news context passed in the intent and returned on success; content is filled by
     * sendInformationComment.
     */
    public static class NewsInfo implements Serializable {
        private String quote;
        private String board;
        private String threadid;
        private String content;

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

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof NewsInfo)) return false;

            NewsInfo newsInfo = (NewsInfo) o;

            return quote.equals(newsInfo.quote) && board.equals(newsInfo.board) && threadid.equals(newsInfo.threadid);

        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals, folded with multiplier 31, so equal objects
            // give equal hashes.
            int result = quote.hashCode();
            result = 31 * result + board.hashCode();
            result = 31 * result + threadid.hashCode();
            return result;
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
     * Serializable live context passed in the intent. Its quote fields are forwarded to the server
     * as strings, quoteimages as JSON text, and msg is filled by sendLiveComment before the
     * request.
     */
    public static class LiveInfo implements Serializable {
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
        private String quoteimages;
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
