/*
 * Shows a scrolling list of experts under a header that holds a cycling banner, a notice line and
 * three category entries. The list refreshes on pull-down and on every resume through
 * loadHFRecycleData, whose three requests each update their own part of the screen. A tap on a
 * list row opens either a category list or that expert's live page. A tap on a row's follow button
 * leads to cancelOrFollow, which may open login or a confirmation dialog, and then to
 * requestCancelOrFollow. On success, requestCancelOrFollow updates the expert, saves it to the
 * local database and asks for a new follow count. The field mExpertInfo passes the tapped expert
 * from the click handlers to this request code.
 */
package com.netease.money.i.stockplus.experts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aionlong.pulltorefershlib.library.PullToRefreshBase;
import com.netease.money.base.BaseFragment;
import com.netease.money.datamodel.StateMsg2;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.client.StockPlusAPIClient;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.view.TextImageView;
import com.netease.money.i.common.view.cycleviewpager.CycleInfoSer;
import com.netease.money.i.common.view.cycleviewpager.CycleViewPager;
import com.netease.money.i.dao.ExpertFollowInfo;
import com.netease.money.i.dao.base.DataBaseManager;
import com.netease.money.i.events.UpdateMyFollowCountEvent;
import com.netease.money.i.main.live.fragment.ExpertLiveFragment;
import com.netease.money.i.main.live.persent.LivePresent;
import com.netease.money.i.main.live.pojo.ExpertInfoData;
import com.netease.money.i.main.person.pojo.list.FollowListInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;
import com.netease.money.i.stockplus.experts.pojo.ExpertHomeInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertHomeNoticeInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertSliderImg;
import com.netease.money.i.stockplus.experts.pojo.ExpertSortFieldInfo;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.widgets.hubprogress.KProgressHUD;
import com.netease.money.widgets.recycleview.hfrecycleview.HFItemDecoration;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleView;

import java.util.ArrayList;

public class ExpertListHeaderFragment extends BaseFragment {

    /**
     * Request code given to startActivityForResult when cancelOrFollow finds no logged-in account.
     */
    private static final int CODE_LOGIN             = 0x00A0;


    /**
     * The adapter is built on this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<ExpertHomeInfo> datas = new ArrayList<>();
    /**
     * Replaced by each slider response. The banner click listener reads it to turn a pager
     * position into an item.
     */
    private ArrayList<ExpertSliderImg> banners = new ArrayList<>();

    private HFRecycleView hfRecycle;

    private CycleViewPager cvpTopBanner;
    private LinearLayout llNotice;
    private TextView tvNotice;

    private TextImageView tivHeat;
    private TextImageView tivStar;
    private TextImageView tivSale;

    private HFRecycleAdapter.OnChildViewClickListener mChildViewClickListener;

    private ExpertListHeaderAdapter listHeaderAdapter;

    private KProgressHUD hudDg;

    private ExpertSortFieldInfo sortFieldInfo;
    private HFItemDecoration hfItemDecoration;
    private HFRecycleAdapter.OnItemClickListener itemClickListener;

    /**
     * Set by the row and follow-button taps. cancelOrFollow, the dialog's OK handler and
     * requestCancelOrFollow read this field when they run, so they act on whichever expert was
     * tapped last.
     */
    private ExpertInfo mExpertInfo;

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_expert_list_header;
    }

    @Override
    public void setupViews(View root, Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.mid_toolbar);
        TextView toolTv = (TextView)toolbar.findViewById(R.id.tv_toolbar);
        toolTv.setText("牛人");
        hfRecycle = (HFRecycleView) root.findViewById(R.id.expert_list_header_hfrv);
        listHeaderAdapter = new ExpertListHeaderAdapter(datas);
        hfRecycle.getRefreshableView().setAdapter(listHeaderAdapter);

        // Inflated without a parent and added as a header view, so the banner, notice and category
        // entries scroll with the list.
        View header = LayoutInflater.from(getNeActivity()).inflate(R.layout.expert_list_fragment_header, null);
        cvpTopBanner = (CycleViewPager) header.findViewById(R.id.cvpTopBanner);
        listHeaderAdapter.addHeaderView(header);
        llNotice = (LinearLayout) header.findViewById(R.id.ll_exper_home_header_notice);
        tvNotice = (TextView) header.findViewById(R.id.tv_exper_home_header_notice);

        tivHeat = (TextImageView) header.findViewById(R.id.tiv_expert_list_fragment_header_heat);
        tivStar = (TextImageView) header.findViewById(R.id.tiv_expert_list_fragment_header_star);
        tivSale = (TextImageView) header.findViewById(R.id.tiv_expert_list_fragment_header_sale);

        tivHeat.setOnClickListener(mOnClickListener);
        tivStar.setOnClickListener(mOnClickListener);
        tivSale.setOnClickListener(mOnClickListener);

        //分割线设置
        hfItemDecoration = new HFItemDecoration(getNeActivity(),LinearLayoutManager.VERTICAL, R.drawable.divider);
        // The divider is skipped for the first item and inset 10dp on each side.
        hfItemDecoration.setIsShowFirstItemDecoration(false);
        hfItemDecoration.setMarginLeftDP(10);
        hfItemDecoration.setMarginRightDP(10);
        hfRecycle.getRefreshableView().addItemDecoration(hfItemDecoration);

        hfRecycle.getRefreshableView().setLayoutManager(new LinearLayoutManager(getNeActivity()));

        itemClickListener = new HFRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int index) {
                // Rows with infoType 1 or 2 are category rows, and infoType is passed on as
                // classifyType. Every other row holds an expert and opens its live page.
                if(datas.get(index).infoType == 1 || datas.get(index).infoType == 2){
                    Intent intent = new Intent(getNeActivity(), ExpertClassifyListInfoActivity.class);
                    intent.putExtra("classifyType",datas.get(index).infoType);
                    startActivity(intent);
                } else {
                    mExpertInfo = datas.get(index).getExpertsInfo();
                    ActivityUtil.goToolbarFragmentAdjustNothing(ExpertLiveFragment.class, "KEY_EXPERT", mExpertInfo);
                }
            }
        };
        listHeaderAdapter.setOnItemClickListener(itemClickListener);

        mChildViewClickListener = new HFRecycleAdapter.OnChildViewClickListener() {
            @Override
            public void onChildViewClickListener(View childView, int index) {
                // A row without expert info does nothing, and no analytics event is recorded for
                // it.
                mExpertInfo = datas.get(index).getExpertsInfo();
                if (mExpertInfo != null) {
                    cancelOrFollow();
                    AnchorUtil.setEvent(AnchorUtil.EVENT_PRO_FOLLOW, AnchorUtil.Tag.TAG_PRO_FOLLOW_LIST);
                }
            }
        };
        listHeaderAdapter.setOnChildViewClickListener(mChildViewClickListener);

        // Refresh is started only by pulling from the top, and the list can still scroll while a
        // refresh runs.
        hfRecycle.setScrollingWhileRefreshingEnabled(true);
        hfRecycle.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        hfRecycle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadHFRecycleData();
            }
        });
    }

    /**
     * Sends three requests that run independently. Only the home-info request ends the refresh
     * spinner, whether it succeeds or fails.
     */
    private void loadHFRecycleData(){
        RxStcokPlus.getInstance().reqSliderImg(getNeActivity(), getPageId(), new NESubscriber() {
            @Override
            public void onNext(Object o) {
                handleSliderImgs((StatusMsgData) o);
            }

            public void handleSliderImgs(StatusMsgData<ArrayList<ExpertSliderImg>> data) {
                super.onNext(data);
                //设置圆点的颜色，这里可以根据需要自己设置颜色
                cvpTopBanner.setIndicators(R.mipmap.ad_select, R.mipmap.ad_unselect);
                //设置循环时间
                cvpTopBanner.setDelay(3000);
                banners = data.getData();
                // A null list hides the banner. A non-null list shows it, even when the list is
                // empty.
                if(banners != null){
                    cvpTopBanner.setData(data.getData(),mAdCycleViewListener);
                    cvpTopBanner.setVisibility(View.VISIBLE);
                } else {
                    cvpTopBanner.setVisibility(View.GONE);
                }
            }
        });

        RxStcokPlus.getInstance().reqZipExpertHomeInfo(getNeActivity(), getPageId(), new NESubscriber() {
            @Override
            public void onNext(Object o) {
                handleHomeInfos((ArrayList) o);
            }

            public void handleHomeInfos(ArrayList<ExpertHomeInfo> expertHomeInfos) {
                super.onNext(expertHomeInfos);
                // Clearing and refilling keeps the adapter's list reference. notifyDataSetChanged
                // then redraws every row.
                datas.clear();
                datas.addAll(expertHomeInfos);
                listHeaderAdapter.notifyDataSetChanged();
                hfRecycle.onRefreshComplete();
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hfRecycle.onRefreshComplete();
            }
        });

        RxStcokPlus.getInstance().reqExpertHomeNotice(getNeActivity(), getPageId(), new NESubscriber() {
            @Override
            public void onNext(Object o) {
                handleNotice((StatusMsgData) o);
            }

            public void handleNotice(StatusMsgData<ExpertHomeNoticeInfo> data) {
                super.onNext(data);
                // The notice is shown only for non-empty content. Otherwise its visibility is left
                // as it was.
                if(data!=null && data.getData()!=null && (!TextUtils.isEmpty(data.getData().getContent()))){
                    llNotice.setVisibility(View.VISIBLE);
                    tvNotice.setText(data.getData().getContent());
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed notice request hides the notice line.
                llNotice.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the banner, list and notice each time the fragment
        // comes back to the front.
        loadHFRecycleData();
        // Marks the notice text as selected, which a TextView set to marquee needs before its text
        // will scroll.
        tvNotice.setSelected(true);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getNeActivity(), ExpertClassifyListInfoActivity.class);
            // Each category entry passes its own classifyType. A view with any other id starts the
            // activity with no classifyType extra.
            switch (view.getId()){
                case R.id.tiv_expert_list_fragment_header_heat:
                    intent.putExtra("classifyType",ExpertListClassifyBaseFragment.TYPE_HEAT);
                    break;
                case R.id.tiv_expert_list_fragment_header_star:
                    intent.putExtra("classifyType",ExpertListClassifyBaseFragment.TYPE_STAR);
                    break;
                case R.id.tiv_expert_list_fragment_header_sale:
                    intent.putExtra("classifyType",ExpertListClassifyBaseFragment.TYPE_SALE);
                    break;
            }
            startActivity(intent);
        }
    };

    private void cancelOrFollow(){
        // isfocus 1 means the expert is already followed, so this tap is an unfollow.
        boolean cancel = (mExpertInfo.getIsfocus() == 1);

        // With no login, the login screen opens and nothing is sent. The user has to tap again
        // after logging in.
        if (!AccountModel.isLogged()) {
            Intent intent = new Intent();
            intent.setClass(getNeActivity(), LoginActivity.class);
            startActivityForResult(intent, CODE_LOGIN);
            return;
        }

        // An unfollow asks for confirmation first. A follow goes straight to the request.
        if (cancel) {
            showConfirmDialog(mExpertInfo);
            return;
        }
        requestCancelOrFollow();
    }

    private void showConfirmDialog(ExpertInfo expertInfo) {
        AppDialog dialog = new AppDialog(getNeActivity());
        // The confirmation message includes the expert's nickname.
        dialog.setMessage(getString(R.string.expert_follow_cancal_comfirm, expertInfo.getNickName()));
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCancelOrFollow();
            }
        }).setNegativeButton(R.string.cancle, null).show();
    }

    private void requestCancelOrFollow() {
        // Worked out again from the current isfocus, because the dialog may run this later. Being
        // final lets the callbacks use the same value.
        final boolean cancel = (mExpertInfo.getIsfocus() == 1);
        StockPlusAPIClient.getInstance()
                .cancelOrFollowFollow(mExpertInfo.getExperts_id() + "", getNeActivity(), cancel)
                .compose(RxSchedulers.io())
                .subscribe(new NESubscriber() {

                    @Override
                    public void onNext(Object o) {
                        onFollowChanged((StatusMsgData) o);
                    }

                    @Override
                    public void onStart() {
                        // The HUD is created in onStart, before any result arrives, so both
                        // onError and onFollowChanged can dismiss it.
                        hudDg = KProgressHUD.create(getNeActivity()).setStyle(KProgressHUD.Style.NORMAL).show();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hudDg.dismiss();
                        if (cancel) {
                            ToastUtil.showToastLong("取消关注失败");
                        } else {
                            ToastUtil.showToastLong("关注失败");
                        }
                    }

                    public void onFollowChanged(StatusMsgData<Void> data) {
                        // On success, isfocus becomes 2 after an unfollow and 1 after a follow.
                        // The redraw updates the follow buttons in the list.
                        mExpertInfo.setIsfocus(cancel ? 2 : 1);
                        listHeaderAdapter.notifyDataSetChanged();

                        if (cancel) {
                            mExpertInfo.setIsfocus(2);
                            ToastUtil.showToastLong("取消关注");
                        } else {
                            mExpertInfo.setIsfocus(1);
                            ToastUtil.showToastLong("关注成功");
                        }
                        // 保存数据到数据库
                        String expertInfoJson = GsonUtils.INSTANCE.toJson(mExpertInfo);
                        ExpertFollowInfo expertFollowInfo = new ExpertFollowInfo(mExpertInfo.getExperts_id()+"", expertInfoJson, mExpertInfo.getIsfocus());
                        DataBaseManager.getInstance().getSession().getExpertFollowInfoDao().insertOrReplace(expertFollowInfo);

                        //更新起始页数目

                        RxImoney.getInstance().tryRequestMyFollowExpertCount(new NESubscriber<StateMsg2<FollowListInfo>>() {
                            @Override
                            public void onSubscriberEnd(Object object) {
                                super.onSubscriberEnd(object);
                                EventBusUtils.post(new UpdateMyFollowCountEvent());
                            }
                        });
                        hudDg.dismiss();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Detaches the divider and drops the reference before the base class tears down the view.
        hfRecycle.getRefreshableView().removeItemDecoration(hfItemDecoration);
        hfItemDecoration = null;
        super.onDestroyView();
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(CycleInfoSer cycleInfoSer, int position, View imageView) {
            // In cycle mode the pager position is one higher than the item index. For example,
            // position 1 becomes banners index 0.
            if (cvpTopBanner.isCycle()) {
                position = position - 1;
            }
            // Clicks are ignored while there are no banners.
            if(banners ==null || banners.size() <1)return;
            ExpertSliderImg sliderImg = banners.get(position);
            // Type 1 opens the web page with the item's url and title. Type 2 loads the expert's
            // details and then opens the live page. Other types do nothing.
            if(sliderImg.getType() ==1){  //类型为1 链接
                Intent intent = new Intent();
                intent.setClass(getNeActivity(), NewsWebActivity.class);
                intent.putExtra("url",sliderImg.getUrl());
                intent.putExtra("TAG_TITLE",sliderImg.getTitle());
                startActivity(intent);
            }else if(sliderImg.getType()  ==2){   //类型为2 直播页（注意拿expertsId）
                // Created on the first type 2 click and reused after that.
                if(livePresent == null){
                    livePresent = new LivePresent();
                }
                livePresent.reqLiveExpertInfo(getPageId(), sliderImg.getExpertsId()+"", getNeActivity(), new NESubscriber(){
                    @Override
                    public void onNext(Object o) {
                        handleExpertInfo((StatusMsgData<ExpertInfoData>) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    public void handleExpertInfo(StatusMsgData<ExpertInfoData> data) {
                        super.onNext(data);
                        ExpertInfoData expertInfoData = data.getData();
                        // The follow state comes from the wrapper, not the expert object. It is
                        // copied onto the expert so the live page gets it.
                        if (expertInfoData != null && expertInfoData.getExpertInfo() != null) {
                            ExpertInfo info = expertInfoData.getExpertInfo();
                            info.setIsfocus(expertInfoData.getIsfocus());
                            ActivityUtil.goToolbarFragmentAdjustNothing(ExpertLiveFragment.class, "KEY_EXPERT", info);
                        }
                    }
                });
            }
        }
    };

    /**
     * Created lazily by the banner click listener.
     */
    private LivePresent livePresent;
}
