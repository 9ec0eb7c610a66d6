/*
 * Shows a dialog with an expert's profile: avatar, name, title, fan and popularity counts,
 * description, certification code, field tags and a follow button. showDailog reuses the fragment
 * found under the given tag or creates one, keeping the ExpertInfo, and optionally an id, in the
 * fragment's arguments. onCreateView reads these back, and initData fills the views at once when
 * info is present. It asks the server for the expert when the tags are missing or when only an id
 * is known. The server reply replaces mExpertInfo, is posted on the event bus, and refreshes the
 * views. Any handled click dismisses the dialog, and the follow button first calls the listener.
 */
package com.netease.money.i.stockplus.experts;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseActivity;
import com.netease.money.base.BaseFragment;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.main.live.persent.LivePresent;
import com.netease.money.i.main.live.pojo.ExpertInfoData;
import com.netease.money.i.main.person.pojo.ExpertFieldInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.widget.BaseDailogFragment;
import com.netease.money.utils.StringUtils;
import com.netease.money.widgets.taglayout.FlowTagLayout;

import java.util.ArrayList;

public class ExpertInfoDialogFragment extends BaseDailogFragment implements View.OnClickListener {

    public static final String Tag_fragment = "ExpertInfoDialogFragment";
    /**
     * Argument keys; the setters below write to the same keys so that onCreateView picks up the
     * latest values.
     */
    public static final String EXTRA_EXPERT_INFO = "exper_info";
    public static final String EXTRA_EXPERT_ID = "expert_id";

    @Bind(R.id.top_header)
    LinearLayout topHeader;
    @Bind(R.id.tv_fans_count)
    TextView tvFansCount;
    @Bind(R.id.tv_popularity_count)
    TextView tvPopularityCount;
    @Bind(R.id.tv_hot_popularity_count)
    TextView tvHotPopularityCount;
    @Bind(R.id.expert_info_bg)
    LinearLayout expertInfoBg;
    @Bind(R.id.tv_live_room_header_follow)
    TextView tvLiveRoomHeaderFollow;
    @Bind(R.id.tvNickName)
    TextView tvNickName;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.ivHeader)
    CircleImageView ivHeader;
    @Bind(R.id.ll_expert_tag)
    LinearLayout llExpertTag;
    @Bind(R.id.tv_desc)
    TextView tvDesc;
    @Bind(R.id.ft_expert_tag)
    FlowTagLayout ftExpertTag;
    @Bind(R.id.tv_certification_code)
    TextView tvCertificationCode;

    /**
     * Comes from the arguments, the setter, the server reply or the event bus; showHeadView needs
     * it non-null.
     */
    protected ExpertInfo mExpertInfo;
    /**
     * Used only when mExpertInfo is null. Zero means no id, because Bundle.getLong returns 0 for a
     * key that is absent.
     */
    private long expert_id;
    /**
     * Tag texts shared by initData and the reply handler; each clears it before refilling it.
     */
    private ArrayList<String> list;
    private ExpertInfoTagAdapter adapter;
    /**
     * Not kept in the arguments, so showDailog sets it on every call, after show. show only
     * commits a transaction that runs later, so the listener is already in place when initData
     * runs.
     */
    private ExpertInfoDialogListener expertInfoDialogListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.expertInfoDialog);
        // Registers for the event bus, which delivers posted ExpertInfo objects to
        // onEventMainThread; onDestroyView unregisters it.
        EventBusUtils.registere(this);
    }

    /**
     * Example: a first call with tag "a" creates and shows a new fragment. A second call with "a"
     * while that fragment is still attached only swaps the info, so the dialog is not added twice.
     */
    public static void showDailog(FragmentManager manager, String TAG, ExpertInfo expertInfo, ExpertInfoDialogListener expertInfoDialogListener) {

        ExpertInfoDialogFragment expertInfoDialogFragment = (ExpertInfoDialogFragment) manager.findFragmentByTag(TAG);

        if (expertInfoDialogFragment == null) {
            expertInfoDialogFragment = new ExpertInfoDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_EXPERT_INFO, expertInfo);
            expertInfoDialogFragment.setArguments(bundle);
            expertInfoDialogFragment.show(manager, TAG);
        } else {
            // This branch stores only the info. An id stored earlier in the arguments stays there.
            expertInfoDialogFragment.setExpertInfo(expertInfo);
            if (!expertInfoDialogFragment.isAdded()) {
                expertInfoDialogFragment.show(manager, TAG);
            }
        }

        expertInfoDialogFragment.setExpertInfoDialogListener(expertInfoDialogListener);

    }

    /**
     * Same as the overload above, but also stores expert_id, which initData uses when expertInfo
     * is null.
     */
    public static void showDailog(FragmentManager manager, String TAG, ExpertInfo expertInfo, long expert_id, ExpertInfoDialogListener expertInfoDialogListener) {

        ExpertInfoDialogFragment expertInfoDialogFragment = (ExpertInfoDialogFragment) manager.findFragmentByTag(TAG);

        if (expertInfoDialogFragment == null) {
            expertInfoDialogFragment = new ExpertInfoDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_EXPERT_INFO, expertInfo);
            bundle.putLong(EXTRA_EXPERT_ID, expert_id);
            expertInfoDialogFragment.setArguments(bundle);
            expertInfoDialogFragment.show(manager, TAG);
        } else {
            expertInfoDialogFragment.setExpertInfo(expertInfo);
            expertInfoDialogFragment.setExtraExpertId(expert_id);
            if (!expertInfoDialogFragment.isAdded()) {
                expertInfoDialogFragment.show(manager, TAG);
            }
        }

        expertInfoDialogFragment.setExpertInfoDialogListener(expertInfoDialogListener);

    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // Example: a display 1080 px wide gives 1080 * 0.88 = 950.4, which the cast truncates
            // to a dialog width of 950 px.
            int diaglogWidth = (int) (dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.88);
            layoutParams.width = diaglogWidth;
            dialog.getWindow().setAttributes(layoutParams);
        }

    }

    @Override
    protected int getRootViewId() {
        return R.layout.expert_info_dialog;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Only the follow button gets this listener (in showHeadView). The dialog closes after the
     * callback, so it never shows the new follow state itself.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_live_room_header_follow:
                if (expertInfoDialogListener != null) expertInfoDialogListener.cancelOrFollow();
                break;

            default:
                break;
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Views must be bound before initData, because initData writes to them.
        ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        // Arguments are read on every view creation; the setters store their values there too,
        // so a fragment reused through showDailog shows the info and id it was last given.
        mExpertInfo = (ExpertInfo) bundle.getSerializable(EXTRA_EXPERT_INFO);
        expert_id = bundle.getLong(EXTRA_EXPERT_ID);
        // A new list and adapter are made for each view, so nothing from a previous view is
        // reused.
        list = new ArrayList<>();
        adapter = new ExpertInfoTagAdapter(getActivity());
        initData();
        return rootView;
    }

    /**
     * Writes into getArguments, so it relies on arguments already existing; showDailog sets them
     * before calling it.
     */
    public void setExpertInfo(ExpertInfo expertInfo) {
        mExpertInfo = expertInfo;
        getArguments().putSerializable(EXTRA_EXPERT_INFO, expertInfo);
    }

    public void setExtraExpertId(long expert_id) {
        this.expert_id = expert_id;
        getArguments().putLong(EXTRA_EXPERT_ID, expert_id);
    }

    /**
     * Cases: info with tags shows them and makes no request. Info without tags hides the tag row,
     * shows the header from the info it has, and requests the full record. Null info with an id
     * above 0 hides the tag row and requests by id. Null info with id 0 fills nothing.
     */
    private void initData() {
        ArrayList<ExpertFieldInfo> tagList = null;
        if (mExpertInfo != null) {
            tagList = mExpertInfo.getFields();
            list.clear();
            if ((tagList != null && tagList.size() > 0)) {
                // The adapter is attached before setList gives it the tag texts.
                ftExpertTag.setAdapter(adapter);
                for (int i = 0; i < tagList.size(); i++) {
                    list.add(tagList.get(i).getField());
                }
                adapter.setList(list);
            } else {
                llExpertTag.setVisibility(View.GONE);
                reqExpertInfo(mExpertInfo.getExperts_id());
            }
            showHeadView();
            showFouceText();
        } else {
            if (expert_id > 0) {
                llExpertTag.setVisibility(View.GONE);
                reqExpertInfo(expert_id);
            }
        }

    }

    private void reqExpertInfo(long expert_id) {
        // The page id stays 0 unless the listener is a BaseActivity or a BaseFragment, in which
        // case it takes that object's page id.
        int pageId = 0;
        if (expertInfoDialogListener != null) {
            if (expertInfoDialogListener instanceof BaseActivity) {
                pageId = ((BaseActivity) expertInfoDialogListener).getPageId();
            }
            if (expertInfoDialogListener instanceof BaseFragment) {
                pageId = ((BaseFragment) expertInfoDialogListener).getPageId();

            }
        }
        LivePresent livePresent = new LivePresent();
        // The expert id is sent as a decimal string.
        livePresent.getExpertById(pageId, "" + expert_id, getActivity(), new NESubscriber() {
            @Override
            public void onNext(Object o) {
                handleExpertInfo((StatusMsgData<ExpertInfoData>) o);
            }

            public void handleExpertInfo(StatusMsgData<ExpertInfoData> data) {
                ALog.json(2, GsonUtils.INSTANCE.toJson(data));
                // The reply is logged as JSON first. A reply without data or without an expert
                // leaves the views as they were.
                super.onNext(data);
                if (data == null || data.getData() == null || data.getData().getExpertInfo() == null) {
                    return;
                }
                mExpertInfo = data.getData().getExpertInfo();
                // This fragment is registered too, so its own onEventMainThread also receives this
                // object.
                EventBusUtils.post(mExpertInfo);
                ArrayList<ExpertFieldInfo> tagList = mExpertInfo.getFields();
                list.clear();
                if (tagList != null && tagList.size() > 0) {
                    ftExpertTag.setAdapter(adapter);
                    for (int i = 0; i < tagList.size(); i++) {
                        list.add(tagList.get(i).getField());
                    }
                    // Shows the tag row again, because initData may have hidden it before the
                    // request.
                    llExpertTag.setVisibility(View.VISIBLE);
                    adapter.setList(list);
                } else {
                    llExpertTag.setVisibility(View.GONE);
                }
                showHeadView();
                showFouceText();
                adapter.notifyDataSetChanged();
                rootView.invalidate();
            }
        });

    }

    /**
     * Replaces only the model and does not redraw; the next showHeadView or showFouceText uses it.
     */
    public void onEventMainThread(ExpertInfo expertInfo) {
        mExpertInfo = expertInfo;
    }


    private void showHeadView() {
        tvLiveRoomHeaderFollow.setOnClickListener(this);
        // Example: company "A" and job "B" give "A B". The fixed default label is used only when
        // StringUtils.hasText rejects the joined string.
        String title = mExpertInfo.getCompany() + " " + mExpertInfo.getJob();
        if (!StringUtils.hasText(title)) {
            title = "达人";
        }
        tvNickName.setText(mExpertInfo.getNickName());
        tvTitle.setText(title);
        tvFansCount.setText(String.valueOf(mExpertInfo.getFans()));
        tvPopularityCount.setText(String.valueOf(mExpertInfo.getWeightPopularity()));
        tvHotPopularityCount.setText(String.valueOf(mExpertInfo.getSevenPopularity()));
        tvDesc.setText(mExpertInfo.getDesc());
        tvCertificationCode.setText(mExpertInfo.getCertificationCode());
        PicLoader.loadRoundImage(ivHeader, mExpertInfo.getImage(), R.drawable.setting_no_photo);
    }

    /**
     * Only an isfocus value of 1 counts as followed. Any other value shows the follow style.
     */
    private void showFouceText() {
        if (mExpertInfo != null) {
            boolean isFollowed = mExpertInfo.getIsfocus() == 1 ? true : false;
            if (isFollowed) {
                tvLiveRoomHeaderFollow.setText("已关注");
                tvLiveRoomHeaderFollow.setBackgroundResource(R.drawable.bg_live_room_followed_button);
                tvLiveRoomHeaderFollow.setTextColor(getResources().getColor(R.color.gray_979a9e));
            } else {
                tvLiveRoomHeaderFollow.setText("关  注");
                tvLiveRoomHeaderFollow.setBackgroundResource(R.drawable.bg_live_room_follow_button);
                tvLiveRoomHeaderFollow.setTextColor(getResources().getColor(R.color.live_room_unfollow));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration in onCreate. ButterKnife.unbind then sets
        // the view fields to null.
        EventBusUtils.unregistere(this);
        ButterKnife.unbind(this);
    }

    public void setExpertInfoDialogListener(ExpertInfoDialogListener expertInfoDialogListener) {
        this.expertInfoDialogListener = expertInfoDialogListener;
    }

    public ExpertInfoDialogListener getExpertInfoDialogListener() {
        return expertInfoDialogListener;
    }

    /**
     * The fragment's only callback, fired when the follow button is clicked, just before the
     * dialog is dismissed.
     */
    public interface ExpertInfoDialogListener {
        public void cancelOrFollow();
    }
}
