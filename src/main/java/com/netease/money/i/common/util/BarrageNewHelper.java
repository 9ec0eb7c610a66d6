/*
 * Shows gift notifications as slide-in rows over a RelativeLayout, fed both by gift lists polled
 * from the server and by gifts the user sends locally. Pending messages wait in giftInfoStack; a
 * self-rescheduling popup runnable pops one every one to four seconds into a free row view, of
 * which at most two exist, and starts Picasso loads for its head and gift images. A second
 * runnable, run once per second, ranks the rows currently shown by the time they were shown and
 * slides in each row whose images have both loaded. A shown row fades after 3 seconds and is
 * released 3 seconds later, with a 10-second fallback release. The row view's tag holds its
 * GiftViewState, and the delayed callbacks compare against it to tell whether a view still belongs
 * to them.
 */
package com.netease.money.i.common.util;

import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.OkHttpProxy;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.R;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.main.live.event.GiftListUpdateEvent;
import com.netease.money.i.main.live.pojo.GiftInfo;
import com.netease.money.i.main.live.pojo.GiftMessageInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.UrlUtils;
import com.squareup.picasso.Picasso;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class BarrageNewHelper {

    /**
     * Cap on row views; once this many exist, getIdelGiftView returns null while all are busy, and
     * the popup runnable waits for its next turn.
     */
    public static final int MAX_GIFT_VIEW_COUNT = 2;

    /**
     * Orders messages by createtime, oldest first, so after sorting a polled batch its last
     * element is the newest.
     */
    private static Comparator<GiftMessageInfo> comparator = new Comparator() {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareCreateTime((GiftMessageInfo) lhs, (GiftMessageInfo) rhs);
        }

        public int compareCreateTime(GiftMessageInfo lhs, GiftMessageInfo rhs) {
            return Long.valueOf(lhs.getCreatetime()).compareTo(Long.valueOf(rhs.getCreatetime()));
        }
    };

    /**
     * Orders row states by the time they were shown, oldest first; the update runnable derives
     * each row's rank from this order.
     */
    private static Comparator<GiftViewState> gitAnimationComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareCreateTime((GiftViewState) lhs, (GiftViewState) rhs);
        }

        public int compareCreateTime(GiftViewState lhs, GiftViewState rhs) {
            return lhs.createTime.compareTo(rhs.createTime);
        }
    };

    private RelativeLayout mRootView;
    private boolean isPause;
    private Runnable popupRunnable;
    private Handler handler;
    private RefreshTimer expertGiftListTimer;
    /**
     * Createtime of the newest message from the last successful poll; while it is 0, every polled
     * message is accepted.
     */
    private long lastGiftCreateTime;
    private Runnable updateGiftRunnable;
    /**
     * Pending messages: startBarrage inserts at index 0 (the bottom) while addGift appends to the
     * top, and pop() takes the top, so local gifts are shown before queued remote ones.
     */
    private Stack<GiftMessageInfo> giftInfoStack = new Stack<>();

    /**
     * Row views are created lazily and never removed from this list; a null tag marks a row as
     * free.
     */
    private List<View> giftViews = new LinkedList<>();
    /**
     * States of rows that currently hold a message; the update runnable ranks these, and clearView
     * or an image error removes them.
     */
    private List<GiftViewState> curGiftInfos = new LinkedList<>();

    private Random random = new Random();

    /**
     * Reference height in pixels from which getIdelGiftView computes row bottom margins; it is
     * read only when a row is first created.
     */
    int giftLocation = 0;

    public BarrageNewHelper(RelativeLayout mRootView) {
        this.mRootView = mRootView;
        handler = new Handler();
    }

    public void setGiftLocation(int height){
        giftLocation = height;
    }

    /**
     * Queues a batch of polled messages and makes sure the display loop is running.
     */
    public void startBarrage(List<GiftMessageInfo> messages) {
        // Once more than 20 messages are pending and a non-empty batch arrives, every queued
        // remote message is dropped and only local gifts are kept, so the new batch replaces the
        // old backlog.
        if (messages.size() > 0 && giftInfoStack.size() > 20) {
            List<GiftMessageInfo> remoteMessages = new LinkedList<>();
            for (int i = 0; i < giftInfoStack.size(); i++) {
                if (!giftInfoStack.get(i).isLocal()) {
                    remoteMessages.add(giftInfoStack.get(i));
                }

            }
            giftInfoStack.removeAll(remoteMessages);
        }
        for (int i = 0; i < messages.size(); i++) {
            GiftMessageInfo message = messages.get(i);
            // Only messages whose gift and user image URLs both contain "http" are queued; the
            // rest are dropped.
            if (message.getGiftImage() != null && message.getUserImage() != null
                    && message.getGiftImage().contains("http") && message.getUserImage().contains("http")) {
                // Inserting each message at index 0 reverses the batch at the bottom: for a batch
                // m0, m1, m2 the bottom becomes m2, m1, m0, and whatever was already queued is
                // popped first.
                giftInfoStack.add(0, messages.get(i));
            }
        }

        startDisplay();
    }

    private void startDisplay() {
        startDisplay(false);
    }

    private void startDisplay(final boolean ignoreDelay) {
        // At most one popup chain runs; pause() nulls popupRunnable, which lets a later call start
        // a new one.
        if (isPause || popupRunnable != null) {
            return;
        }

        popupRunnable = new Runnable() {
            @Override
            public void run() {
                // A post left over from a chain that pause() replaced or cleared finds a different
                // popupRunnable and stops without rescheduling.
                if (this != popupRunnable) {
                    return;
                }

                // With nothing queued, the runnable keeps polling the stack at the usual random
                // interval.
                if (giftInfoStack.isEmpty()) {
                    displayNext(false);
                    return;
                }
                //取出可用的View
                View giftView = getIdelGiftView();
                if (giftView != null) {
                    // A message is popped only once a row is free, so while both rows are busy
                    // messages stay queued.
                    final GiftMessageInfo giftInfo = giftInfoStack.pop();
                    final GiftViewState viewState = new GiftViewState();
                    viewState.createTime = DateUtils.now();
                    viewState.giftInfo = giftInfo;

                    giftView.setTag(viewState);
                    curGiftInfos.add(viewState);

                    ((TextView) giftView.findViewById(R.id.user_name)).setText(StringUtils.isPhoneAndEncryptStr(giftInfo.getExpertsNickName()));
                    ((TextView) giftView.findViewById(R.id.gift_name)).setText("赠送" + giftInfo.getGiftName());
                    TextView textView = (TextView) giftView.findViewById(R.id.tv_gift_count);
                    // The italic font for the count is loaded from assets each time a row is
                    // filled.
                    textView.setTypeface(Typeface.createFromAsset(IMoneyApp.getInstance().getAssets(), "GothamBoldItalic.ttf"));
                    textView.setText(String.valueOf(giftInfo.getCount()));

                    CircleImageView userImage = (CircleImageView) giftView.findViewById(R.id.iv_user_head);
                    if (StringUtils.hasText(giftInfo.getUserImage())) {
                        // Type 1 marks the head image and type 2 the gift image; the row stays
                        // hidden until both callbacks report success.
                        Picasso.with(IMoneyApp.getInstance()).load(giftInfo.getUserImage()).into(userImage, new ImageLoadCallback(viewState, 1));
                    } else {
                        Picasso.with(IMoneyApp.getInstance()).load(R.drawable.setting_no_photo).into(userImage, new ImageLoadCallback(viewState, 1));
                    }

                    ImageView giftImage = (ImageView) giftView.findViewById(R.id.ivGiftImg);
                    Picasso.with(IMoneyApp.getInstance()).load(giftInfo.getGiftImage()).into(giftImage, new ImageLoadCallback(viewState, 2));
                }

                displayNext(false);
            }
        };

        // The first popup runs after 0 ms when resuming and after one to four seconds otherwise.
        displayNext(ignoreDelay);

        this.updateGiftRunnable = new Runnable() {
            @Override
            public void run() {
                if (this != updateGiftRunnable) {
                    return;
                }

                // Ranks count down from the oldest row: with two rows shown, the older gets rank 2
                // and the newer rank 1; the previous rank is kept once a rank has been set.
                Collections.sort(curGiftInfos, gitAnimationComparator);
                int count = curGiftInfos.size();

                for (int i = 0; i < count; i++) {
                    for (int j = 0; j < giftViews.size(); j++) {
                        GiftViewState viewState = (GiftViewState) giftViews.get(j).getTag();
                        if (viewState != null && viewState.equals(curGiftInfos.get(i))) {
                            if (viewState.rank > -1) {
                                viewState.previousRank = viewState.rank;
                            }

                            viewState.rank = count - i;
                        }
                    }
                }

                for (int i = 0; i < giftViews.size(); i++) {
                    final View view = giftViews.get(i);
                    updatePopupGiftView(view);
                }

                // Each pass reschedules itself every second until pause() nulls
                // updateGiftRunnable, after which a stale post fails the identity check.
                handler.postDelayed(BarrageNewHelper.this.updateGiftRunnable, 1000L);
            }
        };
        // The first pass runs at once, so existing rows are refreshed without waiting a second.
        this.updateGiftRunnable.run();
    }

    private void displayNext(boolean ignoreDelay) {
        // nextInt(3000) + 1000 gives a delay from 1000 to 3999 ms.
        int delay = ignoreDelay ? 0 : random.nextInt(3000) + 1000;
        handler.postDelayed(popupRunnable, delay);
    }

    private void updatePopupGiftView(final View view) {
        // Called by the update runnable for every row view each second; it shows a row at most
        // once and schedules its removal.
        final GiftViewState state = (GiftViewState) view.getTag();
        if (state == null) {
            view.setVisibility(View.GONE);
            return;
        }

        // A row stays hidden until both the head and gift images have loaded; on a load error it
        // never shows, and the row is released for reuse.
        if (!state.imageLoaded || !state.headLoaded) {
            return;
        }

        // After the first slide-in the hide timers are set, so later passes leave the row alone.
        if (state.hideScheduled) {
            return;
        }

        // Integer.valueOf caches only -128 to 127, so != compares references; it matches numeric
        // equality only while ranks stay in that range. A row whose images loaded after its rank
        // was first set has no rank change left, and slides in all the same.
        boolean isRankChanged = Integer.valueOf(state.rank) != Integer.valueOf(state.previousRank);
        if (isRankChanged || view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);

            // A row that has never been laid out has zero size, so it is measured to learn the
            // width the slide needs.
            if (view.getMeasuredHeight() == 0) {
                DisplayUtil.measure(view);
            }

            // The row starts fully off the left edge, its own width plus 5 dp, and slides to its
            // place in 200 ms.
            float offset = -(view.getMeasuredWidth() + DisplayUtil.dp2px(5));
            TranslateAnimation animation = new TranslateAnimation(offset, 0, 0, 0);
            animation.setInterpolator(AnimationUtils.loadInterpolator(IMoneyApp.getInstance(), android.R.anim.decelerate_interpolator));

            animation.setDuration(200);
            view.startAnimation(animation);
        }

        if (!state.hideScheduled) {
            state.hideScheduled = true;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fade runs only if the view still holds this state; if the view was freed
                    // meanwhile, its visuals are just reset, and if another message took it,
                    // nothing is done.
                    if (state.equals(view.getTag())) {
                        AlphaAnimation animation = new AlphaAnimation(1, 0);
                        animation.setDuration(2000L);
                        animation.setFillAfter(true);
                        // setFillAfter keeps the sub-container transparent after the 2-second fade
                        // until clearGiftView cancels the animation.
                        view.findViewById(R.id.gift_sub_container).startAnimation(animation);

                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clearView(state, view);
                            }
                        }, 3000L);
                    } else if (view.getTag() == null) {
                        clearGiftView(view);
                    }

                }
            }, 3000L);

            // Fallback release 10 seconds after showing, in case the fade path did not release the
            // row; clearView ignores it if the row was already reused.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearView(state, view);
                }
            }, 10000L);
        }
    }

    /**
     * Releases a row only if it still holds this state, removing the state from curGiftInfos and
     * clearing the tag; a row already taken by another message is left alone.
     */
    private void clearView(GiftViewState state, View view) {
        if (state.equals(view.getTag())) {
            curGiftInfos.remove(state);
            view.setTag(null);
            clearGiftView(view);
        } else if (view.getTag() == null) {
            clearGiftView(view);
        }
    }

    /**
     * Returns a free row, either reused (reset first) or newly inflated, or null when
     * MAX_GIFT_VIEW_COUNT rows exist and all are busy.
     */
    private View getIdelGiftView() {
        for (int i = 0; i < giftViews.size(); i++) {
            View view = giftViews.get(i);
            if (view.getTag() == null) {
                clearGiftView(view);
                return view;
            }
        }

        int size = this.giftViews.size();
        if (size < MAX_GIFT_VIEW_COUNT) {
            View view = LayoutInflater.from(IMoneyApp.getInstance()).inflate(R.layout.live_gift_item, null);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Each new row sits higher than the one before it: with giftLocation 1000 and dp2px(5)
            // equal to 15, the first row gets 1000 - 0 - 150 = 850 and the second gets 1000 - 165
            // - 150 = 685.
            layoutParams.bottomMargin = giftLocation - size * (DisplayUtil.dp2px(5) + 150) - 150;
            Log.i("BarrageNewHelp", "bottomMargin " + layoutParams.bottomMargin);
            layoutParams.leftMargin = DisplayUtil.dp2px(0);
            mRootView.addView(view, layoutParams);

            this.giftViews.add(view);
            // The new row starts hidden; updatePopupGiftView shows it once its images have loaded.
            view.setVisibility(View.GONE);

            return view;
        } else {
            return null;
        }
    }

    /**
     * Cancels the fade, clearing fillAfter so the row is opaque again when reused, and the slide,
     * then hides the row.
     */
    private void clearGiftView(View view) {
        Animation subAnimation = view.findViewById(R.id.gift_sub_container).getAnimation();
        if (subAnimation != null) {
            subAnimation.setFillAfter(false);
            subAnimation.cancel();
            view.findViewById(R.id.gift_sub_container).setAnimation(null);
        }

        Animation animation = view.getAnimation();
        if (animation != null) {
            animation.cancel();
            view.setAnimation(null);
        }

        view.setVisibility(View.GONE);
    }

    /**
     * isPause is set before pause() or resume() runs, because startDisplay refuses to start while
     * isPause is true.
     */
    public void toggleDisplay(boolean pause) {
        this.isPause = pause;
        if (pause) pause();
        else resume();
    }

    private void resume() {
        startDisplay(true);
    }

    /**
     * Removes pending posts and nulls both runnables so any post still in flight fails its
     * identity check, then frees every row; queued messages stay in giftInfoStack for resume.
     */
    private void pause() {
        handler.removeCallbacks(this.popupRunnable);
        handler.removeCallbacks(this.updateGiftRunnable);
        this.updateGiftRunnable = null;
        this.popupRunnable = null;
        for (View view : this.giftViews) {
            view.setTag(null);
            clearGiftView(view);
        }
    }

    /**
     * Wraps a gift the current user sent as a local message, which survives the trimming in
     * startBarrage, and pushes it on top so it shows next.
     */
    public void addGift(GiftInfo gift) {
        GiftMessageInfo giftMessageInfo = new GiftMessageInfo();
        giftMessageInfo.setCreatetime(gift.getCreatetime());
        giftMessageInfo.setGiftId(gift.getId());
        // The count is appended to the gift name, so the row reads the gift name, the count, then
        // the unit " 个".
        giftMessageInfo.setGiftName(gift.getGiftName() + " " + gift.getCount() + " 个");
        giftMessageInfo.setCount(gift.getCount());
        giftMessageInfo.setLocal(true);
        giftMessageInfo.setGiftImage(gift.getImage());
        giftMessageInfo.setUserImage(AccountModel.getHeadImg());
        // The uid is the account text before "@", or the whole account when "@" is missing or is
        // the first character.
        int endIndex = AccountModel.getAccount().indexOf("@");
        giftMessageInfo.setUid(endIndex > 0 ? AccountModel.getAccount().substring(0, endIndex) : AccountModel.getAccount());
        giftMessageInfo.setExpertsNickName(AccountModel.getNickname());

        this.giftInfoStack.add(giftMessageInfo);
        startDisplay(); // 添加一个礼物，显示一下
    }

    private void stopBarrage() {
        stopQueryExpertGiftList();
        pause();
    }

    /**
     * Stops polling and display, then drops the handler and root view, so this is the last call on
     * this helper.
     */
    public void finish() {
        stopBarrage();
        handler = null;
        this.mRootView = null;
    }

    /**
     * Sets the row reference height from the screen height: display modes 2 and 3 use 38% and the
     * others 60%, so a 1920 px screen gives 729 or 1152.
     */
    public void startQueryExpertGiftList(final long expertId, int displayMode) {
        if( displayMode == 2 || displayMode == 3 ){
            giftLocation = (int)(DisplayUtil.getScreenHeightInPx() * 0.38);
        }else{
            giftLocation = (int)(DisplayUtil.getScreenHeightInPx() * 0.6);
        }
        // The timer is created once; a later call only updates giftLocation, and the polling keeps
        // the first expertId.
        if (expertGiftListTimer == null) {
            expertGiftListTimer = new RefreshTimer(30L, new RefreshTimer.RefreshListener() {
                @Override
                public void onRefresh(boolean isAutoRefresh) {
                    String url = UrlUtils.appendParams("http://stock.example/api/get_gift_message_by_expert.json", "experts_id", expertId);
                    // The response is handled in GiftListCallback, which posts new messages as a
                    // GiftListUpdateEvent rather than queuing them here.
                    OkHttpProxy.get().url(url).tag("BarrageHelper:onRefresh").execute(new GiftListCallback(expertId));
                }
            });
            expertGiftListTimer.start();
        }
    }

    private void stopQueryExpertGiftList() {
        if (expertGiftListTimer != null) {
            expertGiftListTimer.stop();
        }
    }

    /**
     * Reports a Picasso load result back into the row state that started the load.
     */
    private class ImageLoadCallback implements com.squareup.picasso.Callback {

        GiftViewState viewState;
        private int imageType;

        public ImageLoadCallback(GiftViewState viewState, int imageType) {
            this.viewState = viewState;
            this.imageType = imageType;
        }

        @Override
        public void onSuccess() {
            if (imageType == 1) {//头像
                viewState.headLoaded = true;
            }
            if (imageType == 2) {//礼物图片
                viewState.imageLoaded = true;
            }
        }

        @Override
        public void onError() {
            // A failed load of either image removes the message for good and frees any row still
            // holding it.
            curGiftInfos.remove(viewState);
            for (View view : giftViews) {
                if (viewState.equals(view.getTag())) {
                    clearView(viewState, view);
                }
            }
        }
    }

    /**
     * Per-row display state, stored as the row view's tag; rows are matched by identity, since
     * equals is not overridden.
     */
    class GiftViewState {
        public GiftMessageInfo giftInfo;
        public Long createTime;
        /**
         * -1 means not yet ranked; the update runnable then leaves previousRank at -1.
         */
        public int rank = -1;
        public int previousRank = -1;
        public boolean headLoaded;
        public boolean imageLoaded;
        public boolean hideScheduled;
    }

    class GiftListCallback implements Callback {
        private final long expertId;

        public GiftListCallback(long expertId) {
            this.expertId = expertId;
        }

        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int responseCode = response.code();
            final String body = response.body().string();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try {
                    JSONObject root = new JSONObject(body);
                    int status = root.getInt("status");
                    if (status == Constants.STATUS_SUCCESS) {
                        List<GiftMessageInfo> newMessages = new LinkedList<>();

                        JSONArray array = root.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // Each data entry is read as a string and then parsed as a JSON
                            // object.
                            String text = array.getString(i);
                            JSONObject item = new JSONObject(text);

                            GiftMessageInfo data = JSONUtil.parseData(item.toString(), GiftMessageInfo.class);
                            // Only messages newer than the last batch pass: with
                            // lastGiftCreateTime 100 and entries 90, 120 and 110, the kept 120 and
                            // 110 are sorted to 110, 120, and lastGiftCreateTime becomes 120.
                            if (lastGiftCreateTime > 0) {
                                if (data.getCreatetime() > lastGiftCreateTime) {
                                    newMessages.add(data);
                                }
                            } else {
                                newMessages.add(data);
                            }
                        }

                        if (newMessages.size() > 0) {
                            Collections.sort(newMessages, comparator);
                            EventBus.getDefault().post(new GiftListUpdateEvent(expertId, newMessages));
                            lastGiftCreateTime = newMessages.get(newMessages.size() - 1).getCreatetime();
                        }
                    }
                } catch (JSONException e) {
                    LayzLog.e("", e);
                }
            }
        }
    }
}
