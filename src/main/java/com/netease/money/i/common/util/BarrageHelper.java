/*
 * Queues gift messages and shows them as stacked, fading popups at the bottom-left of a
 * RelativeLayout. Messages enter a stack from startBarrage (polled batches) or addGift (the user's
 * own gift). A self-rescheduling popup runnable pops one every 1–4 seconds into one of at most
 * five reusable item views and tags the view with a GiftDisplayTag. A second runnable runs each
 * second: it orders the shown tags by display time, gives each a row, and moves the views. Timers
 * on each view then fade and release it. A view's tag marks it busy, and the two runnable fields
 * also act as running flags, so pausing nulls them.
 */
package com.netease.money.i.common.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.OkHttpProxy;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.R;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.main.live.event.GiftListUpdateEvent;
import com.netease.money.i.main.live.pojo.GiftInfo;
import com.netease.money.i.main.live.pojo.GiftMessageInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.UrlUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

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

/**
 * 直播间全屏礼物动画辅助类
 */
public class BarrageHelper {
    /**
     * Upper bound on inflated popup views; when all are busy, pending gifts wait in the stack.
     */
    public static final int MAX_GIFT_VIEW_COUNT = 5;
    /**
     * Orders messages by creation time, oldest first; used on each polled batch before it is
     * posted.
     */
    private static Comparator<GiftMessageInfo> comparator = new Comparator<GiftMessageInfo>() {
        @Override
        public int compare(GiftMessageInfo lhs, GiftMessageInfo rhs) {
            return Long.valueOf(lhs.getCreatetime()).compareTo(Long.valueOf(rhs.getCreatetime()));
        }
    };
    /**
     * Orders display tags by when they were shown, oldest first, so the row pass can give older
     * popups higher rows.
     */
    private static Comparator<GiftDisplayTag> gitAnimationComparator = new Comparator<GiftDisplayTag>() {
        @Override
        public int compare(GiftDisplayTag lhs, GiftDisplayTag rhs) {
            return lhs.createTime.compareTo(rhs.createTime);
        }
    };
    private final RelativeLayout mRootView;
    private RefreshTimer expertGiftListTimer;
    /**
     * Pending messages. pop takes from the end, so addGift (which appends) puts a gift next in
     * line, while startBarrage inserts at index 0 so a new batch waits behind what is already
     * queued.
     */
    private Stack<GiftMessageInfo> giftInfoStack = new Stack<GiftMessageInfo>();
    /**
     * Per-second layout pass; a posted run checks it is still this field's instance, so nulling
     * the field stops it.
     */
    private Runnable updateGiftRunnable;
    /**
     * Same identity check for the popup loop; non-null also means the loop is running, which is
     * how startDisplay avoids starting a second one.
     */
    private Runnable popupRunnable;

    /**
     * Pool of inflated item views; a null tag marks a view as idle.
     */
    private List<View> giftViews = new LinkedList<View>();
    /**
     * Tags of gifts currently on screen; clearView removes them.
     */
    private List<GiftDisplayTag> curGiftInfos = new LinkedList<GiftDisplayTag>();
    private Random random = new Random();
    /**
     * Color resource ids; one is picked at random for each popup's background.
     */
    private List<Integer> giftItemBackgrounds = new LinkedList<Integer>();
    private boolean isPause;

    /**
     * mRootView hosts the item views, and its message queue runs the popup and layout runnables.
     */
    public BarrageHelper(RelativeLayout mRootView) {
        giftItemBackgrounds.add(R.color.live_gift_dark_red);
        giftItemBackgrounds.add(R.color.live_gift_dark_red1);
        giftItemBackgrounds.add(R.color.live_gift_blue);
        giftItemBackgrounds.add(R.color.live_gift_blue1);
        giftItemBackgrounds.add(R.color.live_gift_light_gray);
        giftItemBackgrounds.add(R.color.live_gift_light_green1);
        giftItemBackgrounds.add(R.color.live_gift_red);
        giftItemBackgrounds.add(R.color.live_gift_red1);
        giftItemBackgrounds.add(R.color.live_gift_light_red);
        giftItemBackgrounds.add(R.color.live_gift_light_red1);
        giftItemBackgrounds.add(R.color.live_gift_purple);
        giftItemBackgrounds.add(R.color.live_gift_purple1);
        giftItemBackgrounds.add(R.color.live_gift_light_purple);
        giftItemBackgrounds.add(R.color.live_gift_light_purple1);
        giftItemBackgrounds.add(R.color.live_gift_yellow);
        giftItemBackgrounds.add(R.color.live_gift_green);
        giftItemBackgrounds.add(R.color.live_gift_pink);
        giftItemBackgrounds.add(R.color.live_gift_pink1);
        this.mRootView = mRootView;
    }

    /**
     * 开始全屏礼物轮播效果
     */
    public void startBarrage(List<GiftMessageInfo> items) {
        // With more than 20 pending and a non-empty batch arriving, all pending server messages
        // are dropped but local ones (the user's own gifts) are kept, so the queue stays bounded.
        if (items.size() > 0 && giftInfoStack.size() > 20) {
            List<GiftMessageInfo> toRemoveList = new LinkedList<GiftMessageInfo>();
            for (int i = 0; i < giftInfoStack.size(); i++) {
                if (!giftInfoStack.get(i).isLocal())
                    toRemoveList.add(giftInfoStack.get(i));
            }
            giftInfoStack.removeAll(toRemoveList);
        }
        // Inserting at index 0 keeps batch order when popping: a batch a, b over pending x gives
        // [b, a, x], popped as x, a, b.
        for (int i = 0; i < items.size(); i++) {
            giftInfoStack.add(0, items.get(i));
        }
        startDisplay();
    }

    private void startDisplay() {
        startDisplay(false);
    }

    private void startDisplay(final boolean isResume) {
        if (isPause){
            return;
        }
        // A loop is already scheduled and will pick up the new messages.
        if (popupRunnable != null) {
            return;
        }
        popupRunnable = new Runnable() {
            @Override
            public void run() {
                // A run left over from before a pause finds a different or null field and ends its
                // chain.
                if (this != popupRunnable){
                    return;
                }
                // Nothing pending: keep polling at the usual interval, since startDisplay cannot
                // restart a loop that still holds popupRunnable.
                if (giftInfoStack.isEmpty()) {
                    displayNext(false);
                    return;
                }
                // Null when all five views hold a gift; the message stays in the stack for the
                // next run.
                View popupGiftView = getIdelGiftView();
                if (popupGiftView != null) {
                    Drawable background = popupGiftView.findViewById(R.id.gift_sub_container).getBackground();
                    int backgroundColor = IMoneyApp.getInstance().getResources().getColor(giftItemBackgrounds.get(random.nextInt(giftItemBackgrounds.size())));
                    // Only shape and gradient backgrounds are recolored; other drawables keep
                    // their color.
                    if (background instanceof ShapeDrawable) {
                        ((ShapeDrawable) background).getPaint().setColor(backgroundColor);
                    } else if (background instanceof GradientDrawable) {
                        ((GradientDrawable) background).setColor(backgroundColor);
                    }
                    // Pops only after a view is secured, so no message is lost when the pool is
                    // full.
                    GiftMessageInfo giftInfo = giftInfoStack.pop();
                    GiftDisplayTag displayTag = new GiftDisplayTag();
                    // The display time, not the message's createtime, orders the rows.
                    displayTag.createTime = DateUtils.now();
                    displayTag.giftInfo = giftInfo;
                    popupGiftView.setTag(displayTag);
                    curGiftInfos.add(displayTag);
                    ((TextView) popupGiftView.findViewById(R.id.user_name)).setText(giftInfo.getUid());
                    ((TextView) popupGiftView.findViewById(R.id.gift_name)).setText(giftInfo.getGiftName());
                }
                displayNext(false);
            }
        };
        // Schedules the first popup: at once on resume, otherwise after the random gap.
        displayNext(isResume);
        updateGiftRunnable = new Runnable() {
            @Override
            public void run() {
                if(this != updateGiftRunnable){
                    return;
                }
                // Oldest first, so index 0 gets the highest slot.
                Collections.sort(curGiftInfos, gitAnimationComparator);
                int dataSize = curGiftInfos.size();
                for (int i = 0; i < dataSize; i++) {
                    for (int j = 0; j < giftViews.size(); j++) {
                        GiftDisplayTag displayTag = (GiftDisplayTag) giftViews.get(j).getTag();
                        if (displayTag == null)
                            continue;
                        if (displayTag.equals(curGiftInfos.get(i))) {
                            if (displayTag.slot > -1)
                                displayTag.previousSlot = displayTag.slot;
                            // Rows count from the bottom: with three gifts shown, the oldest gets
                            // slot 3 and the newest slot 1, so each new popup enters at the bottom
                            // and pushes older ones up. On a tag's first pass previousSlot stays
                            // -1, so that pass counts as a move.
                            displayTag.slot = dataSize - i;
                        }
                    }
                }
                // Every pooled view is refreshed, which also hides views whose tag was cleared.
                for (int i = 0; i < giftViews.size(); i++) {
                    View view = giftViews.get(i);
                    updatePopupGiftView(view);
                }
                mRootView.postDelayed(updateGiftRunnable, 1000);
            }
        };
        // First pass runs at once, then every 1000 ms.
        updateGiftRunnable.run();
    }

    private void displayNext(boolean isResume) {
        int delayTime;
        if (isResume) {
            delayTime = 0;
        } else {
            // Random gap of 1000 to 3999 ms between popups.
            delayTime = 1000 + random.nextInt(3000);
        }
        mRootView.postDelayed(popupRunnable, delayTime);
    }

    /**
     * Positions a view for its current slot and, once per gift, schedules its fade and release.
     */
    private void updatePopupGiftView(final View view) {
        final GiftDisplayTag tag = (GiftDisplayTag) view.getTag();
        if (tag == null) {
            view.setVisibility(View.GONE);
            return;
        }
        Integer curSlot = tag.slot;
        boolean needMoveSlot = curSlot != Integer.valueOf(tag.previousSlot);
        if (needMoveSlot) {
            view.setVisibility(View.VISIBLE);
            // A view not yet laid out reports height 0; measuring gives the row height the margin
            // needs.
            if (view.getMeasuredHeight() == 0)
                DisplayUtil.measure(view);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // Slot n sits n-1 item heights plus 5 dp gaps above a 16 dp base; with a 40 dp item,
            // slot 3 is 16 + 2 × 45 = 106 dp from the bottom.
            layoutParams.bottomMargin = DisplayUtil.dp2px(16) + (curSlot - 1) * (view.getMeasuredHeight() + DisplayUtil.dp2px(5));
            view.setLayoutParams(layoutParams);
            // Starts one row lower and slides up over 200 ms, matching the move from the row
            // below.
            float fromYDelta = view.getMeasuredHeight() + DisplayUtil.dp2px(5);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, fromYDelta, 0);
            translateAnimation.setInterpolator(
                    AnimationUtils.loadInterpolator(IMoneyApp.getInstance(), android.R.anim.decelerate_interpolator));
            translateAnimation.setDuration(200);
            view.startAnimation(translateAnimation);
        }
        // The flag lives on the tag, so each gift gets its timers once although this runs every
        // second.
        if (!tag.fadeScheduled) {
            tag.fadeScheduled = true;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 5 s, fade only if the view still shows this gift; a view reused for
                    // another gift is left alone, and an idle one is just hidden.
                    if (tag.equals(view.getTag())) {
                        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(5000);
                        // fillAfter keeps the faded sub container transparent until clearGiftView
                        // resets it.
                        alphaAnimation.setFillAfter(true);
                        View subContainer = view.findViewById(R.id.gift_sub_container);
                        subContainer.startAnimation(alphaAnimation);
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clearView(tag, view);
                            }
                        }, 5000);
                    } else if (view.getTag() == null) {
                        clearGiftView(view);
                    }
                }
            }, 5000);
            // Separate release at 10 s; if the fade chain already released the view, its tag is
            // null and this only hides it again.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearView(tag, view);
                }
            }, 10000);
        }
    }

    /**
     * Frees the view only while it holds this gift's tag, so a late timer from an earlier gift
     * cannot clear a newer one.
     */
    private void clearView(GiftDisplayTag tag, View view) {
        if (tag.equals(view.getTag())) {
            curGiftInfos.remove(tag);
            view.setTag(null);
            clearGiftView(view);
        } else if (view.getTag() == null) {
            clearGiftView(view);
        }
    }

    /**
     * Returns the first idle view, else inflates one while fewer than five exist, else null.
     */
    private View getIdelGiftView() {
        View view = null;
        for (int i = 0; i < giftViews.size(); i++) {
            View giftItem = giftViews.get(i);
            if (giftItem.getTag() == null) {
                // Resets leftover fade or slide state before reuse.
                clearGiftView(giftItem);
                return giftItem;
            }
        }
        if (giftViews.size() < MAX_GIFT_VIEW_COUNT) {
            view = LayoutInflater.from(IMoneyApp.getInstance()).inflate(R.layout.live_gift_item, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.leftMargin = DisplayUtil.dp2px(16);
            layoutParams.bottomMargin = DisplayUtil.dp2px(16);
            mRootView.addView(view, layoutParams);
            giftViews.add(view);
            // Hidden until the layout pass gives its tag a slot.
            view.setVisibility(View.GONE);
        }
        return view;
    }

    private void clearGiftView(View view) {
        Animation subContainerAnimation = view.findViewById(R.id.gift_sub_container).getAnimation();
        if (subContainerAnimation != null) {
            // Turning fillAfter off before cancelling lets the sub container return to full
            // opacity.
            subContainerAnimation.setFillAfter(false);
            subContainerAnimation.cancel();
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
     * isPause is set first, so resume's startDisplay is not blocked by the flag.
     */
    public void toggleDisplay(boolean pause) {
        isPause = pause;
        if (pause){
            pause();
        } else {
            resume();
        }
    }

    private void resume() {
        startDisplay(true);
    }

    private void pause() {
        // Nulling both fields ends every posted run of the old loops at its identity check and
        // lets startDisplay build new ones.
        updateGiftRunnable = null;
        popupRunnable = null;
        for (View giftView : giftViews) {
            // With tags null, pending fade and release timers on these views only hide them.
            giftView.setTag(null);
            clearGiftView(giftView);
        }
    }

    /**
     * Per-display state kept as a view's tag; slot and previousSlot use -1 for unassigned, and
     * equals is identity.
     */
    class GiftDisplayTag {
        public GiftMessageInfo giftInfo;
        public int slot = -1;
        public int previousSlot = -1;
        public boolean fadeScheduled;
        public Long createTime;
    }

    /**
     * Queues the user's own gift on top of the stack so it shows next, marked local so
     * startBarrage's trimming keeps it.
     */
    public void addGift(GiftInfo item) {
        GiftMessageInfo giftInfo = new GiftMessageInfo();
        giftInfo.setCreatetime(item.getCreatetime());
        giftInfo.setGiftId(item.getId());
        giftInfo.setUid(getConfusedAccount());
        giftInfo.setGiftName(item.getGiftName() + " " + item.getCount() + " 个");
        giftInfo.setCount(item.getCount());
        giftInfo.setLocal(true);
        giftInfoStack.add(giftInfo);
        startDisplay();
    }

    /**
     * Masks the signed-in account as first character, three asterisks, then the two characters
     * before an '@' past index 0, or else the last two; an empty account gives "". E.g. "abcdef"
     * gives "a***ef", and "ab" before '@' gives "a***ab".
     */
    private String getConfusedAccount() {
        String confusedAccount = "";
        String oldAccount = AccountModel.getAccount();
        if (TextUtils.isEmpty(oldAccount)) {
            confusedAccount = "";
        } else {
            int index = oldAccount.indexOf("@");
            if (index > 0) {
                confusedAccount = oldAccount.substring(0, 1)
                        + "***"
                        + oldAccount.substring(Math.max(0, index - 2), index);
            } else {
                confusedAccount = oldAccount.substring(0, 1)
                        + "***"
                        + oldAccount.substring(Math.max(0, oldAccount.length() - 2), oldAccount.length());
            }
        }
        return confusedAccount;
    }

    /**
     * Stops polling and clears the display without setting isPause, so a later startBarrage or
     * addGift restarts the loop.
     */
    public void stopBarrage() {
        stopQueryExpertGiftList();
        pause();
    }

    /**
     * Only the first call creates and starts the timer; later calls keep the first expertId.
     */
    public void startQueryExpertGiftList(final long expertId) {
        if (expertGiftListTimer == null) {
            expertGiftListTimer = new RefreshTimer(30, new RefreshTimer.RefreshListener() {
                @Override
                public void onRefresh(boolean isAutoRefresh) {
                    String url = UrlUtils.appendParams("http://stock.example/api/get_gift_message_by_expert.json",
                            "experts_id", expertId);
                    // Each refresh requests the expert's gift messages with experts_id set and
                    // handles them in a fresh callback.
                    OkHttpProxy.get().url(url).tag("BarrageHelper:onRefresh").execute(new ExpertGiftCallback(expertId));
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
     * Turns a response for one expert into a sorted message list posted on the default EventBus.
     */
    class ExpertGiftCallback implements Callback {
        private final long expertId;

        public ExpertGiftCallback(long expertId) {
            this.expertId = expertId;
        }

        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int responseCode = response.code();
            // The body is read before the code check, so it is consumed for every response.
            String result = response.body().string();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try {
                    JSONObject jRoot = new JSONObject(result);
                    // A non-200 code or any status but success is ignored.
                    if (jRoot.getInt("status") == Constants.STATUS_SUCCESS) {
                        List<GiftMessageInfo> barrageItems = new LinkedList<GiftMessageInfo>();
                        JSONArray dataJSONArray = jRoot.getJSONArray("data");
                        for (int i = 0; i < dataJSONArray.length(); i++) {
                            // Each element is re-serialized and parsed by JSONUtil into a
                            // GiftMessageInfo.
                            GiftMessageInfo item = JSONUtil.parseData(new JSONObject(dataJSONArray.getString(i)).toString(), GiftMessageInfo.class);
                            barrageItems.add(item);
                        }
                        // Empty lists are not posted; others are sorted oldest first and sent with
                        // the expert id.
                        if (barrageItems.size() > 0) {
                            Collections.sort(barrageItems, comparator);
                            EventBus.getDefault().post(new GiftListUpdateEvent(expertId, barrageItems));
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and the whole batch is dropped.
                    LayzLog.e("", e);
                }
            }
        }
    }
}
