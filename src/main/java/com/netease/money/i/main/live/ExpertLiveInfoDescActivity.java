/*
 * Shows the detail page of one paid expert live session and lets the user follow or unfollow the
 * expert and start payment. The page is first drawn by refreshView from the ExpertInfoData and
 * ExpertLiveInfo passed in the Intent. It then asks LivePresent for fresh expert data and, when
 * that arrives, RxLive for fresh session data, redrawing after the session result. setTimeView
 * turns the start and end times into a status line and picks the live or replay price; it runs on
 * every resume and after the session refresh. Follow taps go through a login check, an optional
 * confirmation and a network call, and the pay button routes to payment directly or through a
 * bottom dialog. An EventBus registration held from onCreate to onDestroy closes the page when a
 * payment event arrives.
 */
package com.netease.money.i.main.live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseActivity;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxLive;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.SystemBarTintManager;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.dao.ExpertFollowInfo;
import com.netease.money.i.dao.base.DataBaseManager;
import com.netease.money.i.main.live.persent.LivePresent;
import com.netease.money.i.main.live.pojo.ExpertInfoData;
import com.netease.money.i.main.live.pojo.ExpertLiveInfo;
import com.netease.money.i.main.person.pojo.ExpertFieldInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stockplus.experts.ExpertInfoTagAdapter;
import com.netease.money.i.stockplus.pay.PositivePayActivity;
import com.netease.money.i.stockplus.pay.event.CoinPayLiveEvent;
import com.netease.money.i.stockplus.pay.event.PayEvent;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.widget.BottomDialog;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.hubprogress.KProgressHUD;
import com.netease.money.widgets.taglayout.FlowTagLayout;

import java.util.ArrayList;

import rx.Subscription;

/**
 * 专家直播详情
 *
 */
public class ExpertLiveInfoDescActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_expert_live_info_title_bg)
    ImageView ivExpertLiveInfoTitleBg;
    @Bind(R.id.iv_expert_live_info_back)
    ImageView ivExpertLiveInfoBack;
    @Bind(R.id.iv_expert_live_info_share)
    ImageView ivExpertLiveInfoShare;
    @Bind(R.id.tv_expert_live_info_title_desc)
    TextView tvExpertLiveInfoTitleDesc;
    @Bind(R.id.iv_expert_live_info_play_type)
    ImageView ivExpertLiveInfoPlayType;
    @Bind(R.id.tv_expert_live_info_time)
    TextView tvExpertLiveInfoTime;
    @Bind(R.id.tv_expert_live_info_time_desc)
    TextView tvExpertLiveInfoTimeDesc;
    @Bind(R.id.civ_expert_live_info_image)
    CircleImageView civExpertLiveInfoImage;
    @Bind(R.id.tv_expert_live_info_nickname)
    TextView tvExpertLiveInfoNickname;
    @Bind(R.id.iv_expert_live_info_v_icon)
    ImageView ivExpertLiveInfoVIcon;
    @Bind(R.id.tv_expert_live_info_job)
    TextView tvExpertLiveInfoJob;
    @Bind(R.id.tv_expert_live_info_follow)
    TextView tvExpertLiveInfoFollow;
    @Bind(R.id.tv_expert_live_info_expert_desc)
    TextView tvExpertLiveInfoExpertDesc;
    @Bind(R.id.tv_expert_live_info_follow_count)
    TextView tvExpertLiveInfoFollowCount;
    @Bind(R.id.tv_expert_live_info_live_count)
    TextView tvExpertLiveInfoLiveCount;
    @Bind(R.id.tv_expert_live_info_live_hot)
    TextView tvExpertLiveInfoLiveHot;
    @Bind(R.id.tv_expert_live_info_num)
    TextView tvExpertLiveInfoNum;
    @Bind(R.id.ll_expert_live_info_tag)
    LinearLayout llExpertLiveInfoTag;
    @Bind(R.id.ft_expert_tag)
    FlowTagLayout ftExpertTag;
    @Bind(R.id.tv_expert_live_info_read)
    TextView tvExpertLiveInfoRead;
    @Bind(R.id.tv_expert_live_info_price)
    TextView tvExpertLiveInfoPrice;
    @Bind(R.id.tv_expert_live_info_price_old)
    TextView tvExpertLiveInfoPriceOld;
    @Bind(R.id.ll_expert_live_info_price_old)
    LinearLayout llExpertLiveInfoPriceOld;
    @Bind(R.id.tv_expert_live_info_pay)
    TextView tvExpertLiveInfoPay;
    @Bind(R.id.ll_expert_live_info_num)
    LinearLayout ll_expert_live_info_num;


    /**
     * Created in launch and used for both the expert lookup and the follow call.
     * requestCancelOrFollow does nothing while it is null.
     */
    protected LivePresent present;
    /**
     * Progress indicator for the follow call. It is created when that call's subscriber starts and
     * dismissed when the subscriber ends.
     */
    public KProgressHUD hudDg;

    private String experts_id;
    private ExpertInfoTagAdapter adapter;

    /**
     * Starts as the Intent's "ExpertInfoData" extra and is replaced by the server result in
     * reqLiveInfo. refreshView, showFouceText and the follow code all read its nested expert info,
     * so both must be non-null before launch draws the page.
     */
    private ExpertInfoData expertInfoData;
    /**
     * Starts as the Intent's "ExpertLiveInfo" extra and is replaced only by a refreshed record
     * whose permission is 1. Its start and end times are compared with DateUtils.now in
     * milliseconds, and they drive the status icon, status line, price and pay routing.
     */
    private ExpertLiveInfo expertLiveInfo;
    /**
     * Created on the first tap that needs it in showBottomDialog and reused on later taps.
     */
    private BottomDialog bottomDialog;


    @Override
    protected int getRootViewId() {
        return R.layout.activity_expert_live_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window status bar to black before the page content is filled.
        SystemBarTintManager.setWindowStatusBarColor(this, Color.BLACK);
        // launch reads the bound view fields, so the views must already be bound by the time
        // super.onCreate returns.
        launch(savedInstanceState);
        // Registered after launch, so the onEvent handlers below stay active until onDestroy
        // unregisters them.
        EventBusUtils.registere(this);
    }

    private void launch(Bundle bundle) {
        experts_id = getIntent().getStringExtra("experts_id");
        expertInfoData = (ExpertInfoData) getIntent().getSerializableExtra("ExpertInfoData");
        expertLiveInfo = (ExpertLiveInfo) getIntent().getSerializableExtra("ExpertLiveInfo");
        present = new LivePresent();
        adapter = new ExpertInfoTagAdapter(getNeActivity());

        // The page is drawn from the Intent data first, so it shows content before the network
        // requests started next return.
        refreshView();
        reqLiveInfo();  //拉取详细直播信息
        // Prices are held in hundredths, so a price of 1999 is shown as 19.99. setTimeView later
        // overwrites this text with the live or replay price.
        tvExpertLiveInfoPrice.setText(expertLiveInfo.getPrice() / 100f + "");


        ivExpertLiveInfoBack.setOnClickListener(this);
        // The share button is hidden, and onClick has no case for its id.
        ivExpertLiveInfoShare.setVisibility(View.GONE);
        ivExpertLiveInfoShare.setOnClickListener(this);
        tvExpertLiveInfoFollow.setOnClickListener(this);
        tvExpertLiveInfoPay.setOnClickListener(this);
    }

    /**
     * First step of the refresh chain, which looks up the expert by the session's experts_id. Only
     * a response with both data and nested expert info replaces expertInfoData and triggers the
     * session request. Any other response leaves the page as it was drawn from the Intent.
     */
    protected void reqLiveInfo() {
        String experts_id = expertLiveInfo.getExperts_id() + "";
        if (StringUtils.hasText(experts_id)) {
            present.getExpertById(getPageId(), experts_id, getNeActivity(), new NESubscriber() {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    StatusMsgData<ExpertInfoData> info = (StatusMsgData<ExpertInfoData>) o;
                    ExpertInfoData data = info.getData();
                    if (data != null) {
                        if (data.getExpertInfo() != null) {
                            expertInfoData = data;
                            // The follow flag arrives on the outer data object. It is copied onto
                            // the nested expert info because showFouceText and the follow code
                            // read it only from there.
                            expertInfoData.getExpertInfo().setIsfocus(expertInfoData.getIsfocus());
                            showFouceText();
                            // The session request starts only after the expert data arrives, so
                            // any redraw it triggers uses the new expert data.
                            reqExpertLiveInfo();
                        }
                    }
                }
            });
        }
    }

    private void reqExpertLiveInfo() {
        // Fetches the session by its id. The result replaces expertLiveInfo and redraws the page
        // only when it is non-null with permission 1; otherwise the current session data stays on
        // screen.
        RxLive.getInstance().reqExpertLiveInfoByLiveId(expertLiveInfo.getId(), new NESubscriber(){
            @Override
            public void onNext(Object object) {
                super.onNext(object);
                ExpertLiveInfo info = (ExpertLiveInfo) object;
                ALog.json(4, GsonUtils.INSTANCE.toJson(info));
                if (info != null && info.getPermission() == 1) {
                    expertLiveInfo = info;
                    refreshView();
                    setTimeView();
                }
            }
        });
    }


    /**
     * 刷新整个页面
     */
    private void refreshView() {

        // Reads the nested expert info without null checks, so it assumes expertInfoData and its
        // expert info are both present.
        PicLoader.loadImage(ivExpertLiveInfoTitleBg, expertInfoData.getExpertInfo().getBackgroundImage());

        //直播状态
        long startTime = expertLiveInfo.getLive_starttime(); //开始时间
        long endTime = expertLiveInfo.getLive_endtime(); //结束时间
        // Before the start time the waiting icon is shown. Between start and end, types 0 and 1
        // get the text icon and types 2 and 3 the video icon. After the end the ended icon is
        // shown. A running session of any other type keeps whatever icon the view already had.
        if (DateUtils.now() < startTime) {
            //直播未开始
            PicLoader.loadImage(ivExpertLiveInfoPlayType, R.drawable.expert_home_field_item_play_wait);
        } else if (DateUtils.now() < endTime) {
            //直播中
            if (expertLiveInfo.getType() == 0 || expertLiveInfo.getType() == 1) {
                //文字直播
                PicLoader.loadImage(ivExpertLiveInfoPlayType, R.drawable.expert_home_field_item_play_word);
            } else if (expertLiveInfo.getType() == 2 || expertLiveInfo.getType() == 3) {
                //视频直播
                PicLoader.loadImage(ivExpertLiveInfoPlayType, R.drawable.expert_home_field_item_play_video);
            }
        } else {
            //直播结束
            PicLoader.loadImage(ivExpertLiveInfoPlayType, R.drawable.expert_home_item_live_end);
        }
        //时间
        String start_s;
        String end_s;
        // When both times fall on the same month and day, each is shown in the getHHMM form.
        // Otherwise both use the getDDHHMM form, which also carries the day.
        if (StringUtils.equals(DateUtils.getMMDD(startTime), DateUtils.getMMDD(endTime))) {
            //当天
            start_s = DateUtils.getHHMM(startTime);
            end_s = DateUtils.getHHMM(endTime);
        } else {
            start_s = DateUtils.getDDHHMM(startTime);
            end_s = DateUtils.getDDHHMM(endTime);
        }
        tvExpertLiveInfoTime.setText(start_s + "-" + end_s);
        tvExpertLiveInfoTitleDesc.setText(expertLiveInfo.getTitle());

        PicLoader.loadImage(civExpertLiveInfoImage, expertInfoData.getExpertInfo().getImage());
        tvExpertLiveInfoNickname.setText(expertInfoData.getExpertInfo().getNickName());
        tvExpertLiveInfoJob.setText(expertInfoData.getExpertInfo().getJob());
        showFouceText();
        tvExpertLiveInfoExpertDesc.setText(expertInfoData.getExpertInfo().getDesc());
        tvExpertLiveInfoFollowCount.setText(expertInfoData.getExpertInfo().getFans() + "");
        tvExpertLiveInfoLiveCount.setText(expertInfoData.getExpertInfo().getExistingLive() + "");
        tvExpertLiveInfoLiveHot.setText(expertInfoData.getExpertInfo().getSevenPopularity() + "");

        // The certification row is made visible only when a code is present. This method never
        // hides it again, so with an empty code it stays as the layout or an earlier draw left it.
        if(!TextUtils.isEmpty(expertInfoData.getExpertInfo().getCertificationCode())) {
            ll_expert_live_info_num.setVisibility(View.VISIBLE);
            tvExpertLiveInfoNum.setText(expertInfoData.getExpertInfo().getCertificationCode());
        }


        // The adapter is attached on every redraw and given the current field names. With no
        // fields the whole tag section is hidden, and the adapter keeps its previous list.
        ftExpertTag.setAdapter(adapter);
        ArrayList<String> list = getsource();

        if (list.size() > 0) {
            llExpertLiveInfoTag.setVisibility(View.VISIBLE);
            adapter.setList(list);
        } else {
            llExpertLiveInfoTag.setVisibility(View.GONE);

        }
        //VIP图标
        if (expertInfoData.getExpertInfo().getType() == 2) {
            // Only expert type 2 shows the VIP icon; any other type hides it.
            ivExpertLiveInfoVIcon.setVisibility(View.VISIBLE);
            PicLoader.loadImage(ivExpertLiveInfoVIcon, R.drawable.v_icon_expert_home);
        } else {
            ivExpertLiveInfoVIcon.setVisibility(View.GONE);
        }

        // The old-price row is hidden on every redraw, whatever the data holds.
        llExpertLiveInfoPriceOld.setVisibility(View.GONE);
    }

    /**
     * Sets the follow button's text, background and color from the nested isfocus flag. A value of
     * 1 shows the followed state; any other value, such as the 2 written after an unfollow, shows
     * the follow state.
     */
    private void showFouceText() {
        if (expertInfoData.getExpertInfo().getIsfocus() == 1) {
            tvExpertLiveInfoFollow.setText("已关注");
            tvExpertLiveInfoFollow.setBackgroundResource(R.drawable.bg_live_room_followed_button);
            tvExpertLiveInfoFollow.setTextColor(getNeActivity().getResources().getColor(R.color.gray_979a9e));
        } else {
            tvExpertLiveInfoFollow.setText("关  注");
            tvExpertLiveInfoFollow.setBackgroundResource(R.drawable.bg_live_room_follow_button);
            tvExpertLiveInfoFollow.setTextColor(getNeActivity().getResources().getColor(R.color.live_room_unfollow));
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
        // Binds the annotated view fields through the ViewBinder. Every method here that touches a
        // view depends on this having run first.
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        reqSystemTime();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Running this on each resume brings the countdown and price up to date when the user
        // comes back to the page, since nothing here refreshes them on a timer.
        setTimeView();  //根据时间,更新view上的信息
    }

    /**
     * 根据时间更新view上的信息
     */
    private void setTimeView() {
        // The three branches compare now with the start and end times: before the start, before
        // the end, and after the end.
        if (DateUtils.now() < expertLiveInfo.getLive_starttime()) {
            //未开始
            ALog.w(DateUtils.now());
            long leftTime = expertLiveInfo.getLive_starttime() - DateUtils.now();
            ALog.w(leftTime);
            // Whole hours and the remaining minutes, both truncated. For example, 5,400,000 ms
            // left gives 1 hour and 30 minutes, and 59,000 ms left gives 0 and 0.
            final long hour = leftTime / (60 * 60 * 1000);      //小时
            final long minute = (leftTime % (60 * 60 * 1000)) / (60 * 1000);    //分钟

            tvExpertLiveInfoTimeDesc.setVisibility(View.VISIBLE);
            // The hour and minute numbers sit inside font tags and are rendered through
            // Html.fromHtml, so they show in a different color from the surrounding text.
            String timeDesc = "距离直播开始" + "<font color='#ff00231D'>" + hour + "</font>" + "小时" + "<font color='#ff00231D'>" + minute + "分钟";
            tvExpertLiveInfoTimeDesc.setText(Html.fromHtml(timeDesc));

            tvExpertLiveInfoPrice.setText(expertLiveInfo.getPrice() / 100f + "");
        } else if (DateUtils.now() < expertLiveInfo.getLive_endtime()) {
            //正在直播中
            tvExpertLiveInfoTimeDesc.setVisibility(View.VISIBLE);
            tvExpertLiveInfoTimeDesc.setText("正在直播中");
            tvExpertLiveInfoPrice.setText(expertLiveInfo.getPrice() / 100f + "");
        } else {
            tvExpertLiveInfoTimeDesc.setVisibility(View.VISIBLE);
            tvExpertLiveInfoTimeDesc.setText("直播已结束");
            // After the end time the replay price getPrice_vod is shown, divided by 100 in the
            // same way as the live price.
            tvExpertLiveInfoPrice.setText((expertLiveInfo.getPrice_vod() / 100f) + "");
        }
    }

    private void reqSystemTime() {

    }

    /**
     * Closes the page only when the payment event reports success.
     */
    public void onEvent(PayEvent event) {
        if (event.isSussess()) {
            finish();
        }
    }

    /**
     * Any CoinPayLiveEvent closes the page, whatever it carries.
     */
    public void onEvent(CoinPayLiveEvent event) {
        finish();
    }

    /**
     * Copies each field name of the expert into a new list, in order. It returns an empty list
     * when the data or its expert info is null, and refreshView treats an empty list as having no
     * tags.
     */
    public ArrayList<String> getsource() {
        ArrayList<String> list = new ArrayList<String>();
        if(expertInfoData!=null){
            if(expertInfoData.getExpertInfo()!=null){
                ArrayList<ExpertFieldInfo> filds = expertInfoData.getExpertInfo().getFields();
                for (int i = 0; i < filds.size(); i++) {
                    list.add(filds.get(i).getField());
                }
            }
        }
        return list;
    }


    /**
     * 关注和取消关注
     */
    public void cancelOrFollow() {
        // A logged-out user is sent to LoginActivity and no request is made. An expert already
        // followed (flag 1) needs confirmation through showConfirmDialog. Any other flag follows
        // at once with btnYes false.
        boolean btnYes = expertInfoData.getExpertInfo().getIsfocus() == 1 ? true : false;
        // The analytics event is recorded before the login check, so it fires on every tap,
        // including taps that only open the login page.
        AnchorUtil.setEvent("PRO_FOLLOW", "直播详情页");
        if (!AccountModel.isLogged()) {
            Intent intent = new Intent();
            intent.setClass(getNeActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            if (btnYes) {
                showConfirmDialog();
            } else {
                requestCancelOrFollow(btnYes);
            }
        }

    }

    public void showConfirmDialog() {
        AppDialog confirmDialog = new AppDialog(getNeActivity());
        // The message includes the expert's nickname. Only the positive button sends the unfollow;
        // the negative button just closes the dialog.
        confirmDialog.setMessage(getString(R.string.expert_follow_cancal_comfirm,expertInfoData.getExpertInfo().getNickName())).setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCancelOrFollow(true);
            }
        }).setNegativeButton(R.string.cancle, null).show();
    }

    /**
     * btnYes true means unfollow and false means follow. The same flag picks the new isfocus
     * value, the fan count change, the toasts and the state stored in the database.
     */
    public void requestCancelOrFollow(final boolean btnYes) {
        String experts_id = expertInfoData.getExpertInfo().getExperts_id() + "";
        if (present != null) {
            Subscription subscription = present.reqExpertFolowOrCancel(btnYes, experts_id, getNeActivity(), new NESubscriber() {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    StatusMsgData data = (StatusMsgData) o;
                    // Status 0 counts as success. Any other status only shows the server message
                    // and leaves the flag, count and database unchanged.
                    if (data.getStatus() == 0) {
                        if (btnYes) {
                            expertInfoData.getExpertInfo().setIsfocus(2);
                            // The fan count is read back from its text view and changed by one, so
                            // the view must hold a plain integer. For example, 120 becomes 119
                            // after an unfollow.
                            Integer count = Integer.valueOf(tvExpertLiveInfoFollowCount.getText().toString().trim());
                            tvExpertLiveInfoFollowCount.setText((count - 1) + "");
                            ToastUtil.showToastLong("取消关注");
                        } else {
                            expertInfoData.getExpertInfo().setIsfocus(1);
                            Integer count = Integer.valueOf(tvExpertLiveInfoFollowCount.getText().toString().trim());
                            tvExpertLiveInfoFollowCount.setText((count + 1) + "");
                            ToastUtil.showToastLong("关注成功");
                        }
                        showFouceText();

                        // The updated expert info is stored as JSON in a row keyed by the expert
                        // id, with state 2 after an unfollow and 1 after a follow. Any earlier row
                        // for that expert is replaced.
                        String json = GsonUtils.INSTANCE.toJson(expertInfoData.getExpertInfo());
                        ExpertFollowInfo bBean = new ExpertFollowInfo("" + expertInfoData.getExpertInfo().getExperts_id(), json, btnYes ? 2 : 1);
                        DataBaseManager.getInstance().getSession().insertOrReplace(bBean);
                    } else {
                        ToastUtil.showToastLong(data.getMsg());
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The indicator appears when the request is subscribed and is dismissed in
                    // onSubscriberEnd.
                    hudDg = KProgressHUD.create(getNeActivity())
                            .setStyle(KProgressHUD.Style.NORMAL)
                            .show();
                }

                @Override
                public void onSubscriberEnd(Object o) {
                    super.onSubscriberEnd(o);
                    hudDg.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (btnYes) {
                        ToastUtil.showToastLong("取消关注失败");
                    } else {
                        ToastUtil.showToastLong("关注失败");
                    }
                }
            });
            // The subscription is registered under this page's id through the base activity's add.
            add(getPageId(), subscription);
        }
    }

    /**
     * 显示付费信息
     */
    private void showBottomDialog() {
        // The dialog and its title are built only on the first call; later calls just show it
        // again.
        if (bottomDialog == null) {
            bottomDialog = new BottomDialog(getNeActivity());
            View view = LayoutInflater.from(getNeActivity()).inflate(R.layout.dialog_live_desc_pay_bottom, null);
            bottomDialog.setContentView(view);
            TextView title = (TextView) ViewUtils.find(view, R.id.tv_bottom_dialog_title);
            TextView positive = (TextView) ViewUtils.find(view, R.id.tv_bottom_dialog_positive);
            TextView negative = (TextView) ViewUtils.find(view, R.id.tv_bottom_dialog_negative);

            // The title depends on the time left until the end. More than 0 but under five minutes
            // (for example 180,000 ms) asks for confirmation because the session is about to end.
            // Five minutes or more gives an empty title, and zero or less says the session has
            // ended.
            long leftTime = expertLiveInfo.getLive_endtime() - DateUtils.now();
            if (leftTime > 0 && leftTime < 5 * 60 * 1000) {
                title.setText("直播即将结束，请再次确认");
            } else if (leftTime >= 0 && leftTime != 0) {
                title.setText("");
            } else {
                title.setText("直播已结束，请再次确认");
            }

            // Both dialog buttons use the Activity as their listener, so their clicks arrive in
            // onClick alongside the page buttons.
            positive.setOnClickListener(this);
            negative.setOnClickListener(this);
        }
        bottomDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Handles the page's back, follow and pay buttons as well as the two bottom dialog
        // buttons.
        switch (v.getId()) {
            case R.id.iv_expert_live_info_back:
                finish();
                break;
            case R.id.tv_expert_live_info_follow:
                cancelOrFollow();
                break;
            case R.id.tv_expert_live_info_pay:
                //支付
                long leftTime = expertLiveInfo.getLive_endtime() - DateUtils.now();
                // With more than five minutes before the end (for example 600,000 ms left),
                // payment opens directly with the session and type 3. At five minutes or less,
                // including after the end, the bottom dialog asks for confirmation first.
                if (leftTime > 5 * 60 * 1000) {
                    //跳转到支付界面
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("expertLiveInfo", expertLiveInfo);
                    bundle.putInt("type", 3);
                    ActivityUtil.goActivity(getNeActivity(), PositivePayActivity.class, bundle);
                } else {
                    //直播即将结束，或者已经结束
                    showBottomDialog();
                }
                break;
            case R.id.tv_bottom_dialog_negative:
                bottomDialog.dismiss();
                break;
            // Confirming in the dialog opens the same payment screen with the same extras as a
            // direct pay, then closes the dialog.
            case R.id.tv_bottom_dialog_positive:
                //跳转到支付界面
                Bundle bundle = new Bundle();
                bundle.putSerializable("expertLiveInfo", expertLiveInfo);
                bundle.putInt("type", 3);
                ActivityUtil.goActivity(getNeActivity(), PositivePayActivity.class, bundle);
                bottomDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops payment events from reaching this page once
        // it is being destroyed.
        EventBusUtils.unregistere(this);
        super.onDestroy();

    }
}
