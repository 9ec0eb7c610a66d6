/*
 * Shows one page of up to five emoji slots in the screenshot share editor. The emoji list from the
 * arguments fills the slots in order. Tapping a slot marks it selected, notifies the hosting
 * activity if it implements OnSelectEmoj, and posts a ShareEmjEvent. Every resumed page receives
 * that event and either marks its matching slot or hides its own indicator. This way only one slot
 * across all pages shows as selected.
 */
package com.netease.money.i.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.events.ShareEmjEvent;
import com.netease.money.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class EmojPageFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG_EMOJ_LIST = "Tag_emj_list";
    @Bind(R.id.rlContainer1)
    RelativeLayout mRlContainer1;
    @Bind(R.id.rlContainer2)
    RelativeLayout mRlContainer2;
    @Bind(R.id.rlContainer3)
    RelativeLayout mRlContainer3;
    @Bind(R.id.rlContainer4)
    RelativeLayout mRlContainer4;
    @Bind(R.id.rlContainer5)
    RelativeLayout mRlContainer5;
    ArrayList<View> mEmjContainers;

    /**
     * Indexed in step with mEmjContainers: emoji i is shown in slot i.
     */
    ArrayList<ShotShareEditActivity.EmojInfo> mEmojs;
    OnSelectEmoj mOnSelectEmojListenr;
    /**
     * The selection indicator currently shown on this page, or null if none has been shown yet.
     */
    ImageView mSelected = null;


    public static EmojPageFragment newInstance(ArrayList<ShotShareEditActivity.EmojInfo> emojs) {
        Bundle args = new Bundle();
        EmojPageFragment fragment = new EmojPageFragment();
        args.putParcelableArrayList(TAG_EMOJ_LIST, emojs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSelectEmoj) {
            mOnSelectEmojListenr = (OnSelectEmoj)activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus mEventBus = EventBus.getDefault();
        // The guard keeps register from being called a second time for a subscriber that is
        // already registered.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused the page gets no events, so a selection made then is not reflected here.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(ShareEmjEvent mEvent) {
        if (mEvent == null) {
            return;
        }
        ShotShareEditActivity.EmojInfo mEmojInfo = mEvent.getEmojInfo();
        // indexOf relies on EmojInfo.equals. An emoji from another page gives -1 and hides this
        // page's indicator. The page that posted the event finds its own slot and re-marks it with
        // no visible change.
        int index = mEmojs.indexOf(mEmojInfo);
        if (index >= 0) {
            this.onSelectedView(mEmjContainers.get(index));
        } else if (mSelected != null) {
            mSelected.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.share_emoj_page_item;
    }

    @Override
    protected void setupViews(View root, Bundle savedInstanceState) {
        super.setupViews(root, savedInstanceState);
        ButterKnife.bind(this, root);
        mEmjContainers = new ArrayList<View>();
        mEmjContainers.add(mRlContainer1);
        mEmjContainers.add(mRlContainer2);
        mEmjContainers.add(mRlContainer3);
        mEmjContainers.add(mRlContainer4);
        mEmjContainers.add(mRlContainer5);
        mEmojs = getArguments().getParcelableArrayList(TAG_EMOJ_LIST);
        // The list must have at most five entries, or mEmjContainers.get(i) throws. Slots beyond
        // the list's size keep whatever visibility the layout gives them.
        for (int i = 0; i < mEmojs.size(); i++) {
            ShotShareEditActivity.EmojInfo mEmojInfo = mEmojs.get(i);
            View mContainer = mEmjContainers.get(i);
            // A null entry hides its slot and leaves it without a click listener.
            if (mEmojInfo != null) {
                mContainer.setTag(mEmojInfo);
                ImageView mImageView = (ImageView) ViewUtils.find(mContainer, R.id.ivEmj);
                mImageView.setImageResource(mEmojInfo.getResId());
                mContainer.setOnClickListener(this);
                mContainer.setVisibility(View.VISIBLE);
            } else {
                mContainer.setVisibility(View.GONE);
            }
        }
        if (this.getNeActivity() != null && this.getNeActivity() instanceof ShotShareEditActivity) {
            ShotShareEditActivity mShotShareEditActivity = (ShotShareEditActivity)this.getNeActivity();
            // When the activity's isInit flag is set, the first slot is clicked in code. This runs
            // the full onClick path: mark it, notify the activity and post the event.
            if (mShotShareEditActivity.isInit) {
                mRlContainer1.performClick();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag was set to the slot's EmojInfo in setupViews.
        ShotShareEditActivity.EmojInfo mEmojInfo = (ShotShareEditActivity.EmojInfo)v.getTag();
        this.onSelectedView(v);
        if (mOnSelectEmojListenr != null) {
            mOnSelectEmojListenr.onSelectEmoj(mEmojInfo);
        }
        EventBus.getDefault().post(new ShareEmjEvent(mEmojInfo));
    }

    private void onSelectedView(View v) {
        ImageView mImageView = (ImageView) ViewUtils.find(v, R.id.ivSelectedInd);
        // The old indicator is hidden only when another slot is chosen; choosing the same slot
        // again keeps it visible.
        if (mSelected != null && mSelected != mImageView) {
            mSelected.setVisibility(View.GONE);
        }
        mImageView.setVisibility(View.VISIBLE);
        mSelected = mImageView;
    }

    public interface OnSelectEmoj {
        void onSelectEmoj(ShotShareEditActivity.EmojInfo mEmojInfo);

    }
}
