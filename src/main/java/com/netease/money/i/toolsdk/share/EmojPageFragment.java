/*
 * Shows one page of up to five emoji slots, fills them from a parcelable emoji list passed in the
 * arguments, and marks one selected slot by showing its indicator image. A click on a slot marks
 * it, tells the host activity if it implements OnSelectEmoj, and posts a ShareEmjEvent on the
 * default EventBus. Every page that is resumed, and so registered, gets that event. It shows its
 * own indicator if its list holds the emoji, and hides it otherwise. Create the fragment with
 * newInstance, because setupViews reads both arguments.
 */
package com.netease.money.i.toolsdk.share;

import com.netease.money.i.share.ShotShareEditActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.events.ShareEmjEvent;
import com.netease.money.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class EmojPageFragment extends BaseFragment implements android.view.View.OnClickListener {

    /**
     * Emoji list taken from the arguments. Position i maps to container i in mEmjContainers.
     */
    ArrayList<ShotShareEditActivity.EmojInfo> mEmojs;

    /**
     * Filled in setupViews in slot order 1 to 5, so an index into mEmojs picks the matching slot.
     */
    ArrayList<View> mEmjContainers;

    public static final String TAG_EMOJ_LIST = "Tag_emj_list";
    public static final String TAG_IS_FIRST = "TAG_IS_FIRST";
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


    public static interface OnSelectEmoj {

        public abstract void onSelectEmoj(ShotShareEditActivity.EmojInfo emoj);
    }

    /**
     * Set only when the host activity implements OnSelectEmoj. Otherwise a click only posts the
     * event.
     */
    OnSelectEmoj mOnSelectEmojListenr;

    /**
     * Puts the list and the first-page flag into the arguments, which setupViews reads back.
     */
    public static EmojPageFragment newInstance(ArrayList<ShotShareEditActivity.EmojInfo> emjs,boolean isFirst) {
        Bundle args = new Bundle();
        EmojPageFragment fragment = new EmojPageFragment();
        args.putParcelableArrayList(TAG_EMOJ_LIST, emjs);
        args.putBoolean(TAG_IS_FIRST,isFirst);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSelectEmoj) {
            mOnSelectEmojListenr = (OnSelectEmoj) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus eventBus = EventBus.getDefault();
        // The check means EventBus never gets a second register call for a subscriber that is
        // already registered, which it rejects.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only resumed pages receive ShareEmjEvent.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Example: an event for the emoji at index 2 of this page shows the indicator in container 3.
     * An emoji missing from mEmojs hides this page's indicator. The lookup uses indexOf, so it
     * depends on how EmojInfo defines equality.
     */
    public void onEvent(ShareEmjEvent event) {

        if (event != null) {
            ShotShareEditActivity.EmojInfo emojInfo = event.getEmojInfo();
            int index = mEmojs.indexOf(emojInfo);
            if (index >= 0) {
                onSelectedView(mEmjContainers.get(index));
            } else {
                if(mSelected!=null){
                    mSelected.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.share_emoj_page_item;
    }

    /**
     * Read from TAG_IS_FIRST. It stays false when that argument is absent.
     */
    boolean isFirst = false;
    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        ButterKnife.bind(this, rootView);
        mEmjContainers = new ArrayList<>();
        mEmjContainers.add(mRlContainer1);
        mEmjContainers.add(mRlContainer2);
        mEmjContainers.add(mRlContainer3);
        mEmjContainers.add(mRlContainer4);
        mEmjContainers.add(mRlContainer5);
        mEmojs = getArguments().getParcelableArrayList(TAG_EMOJ_LIST);
        isFirst = getArguments().getBoolean(TAG_IS_FIRST,false);

        // The loop steps over mEmojs, so the list must not be longer than the five containers. A
        // null entry hides its slot. Slots past the end of the list keep the visibility set in the
        // layout.
        for (int index = 0; index < mEmojs.size(); index++) {
            ShotShareEditActivity.EmojInfo emojInfo = mEmojs.get(index);
            View container = mEmjContainers.get(index);
            if (emojInfo != null) {
                container.setTag(emojInfo);
                ImageView imageView = ViewUtils.find(container, R.id.ivEmj);
                PicLoader.loadImage(imageView, emojInfo.getResId());
                container.setOnClickListener(this);
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
        // Preselects slot 1 only on the page flagged as first, and only while the hosting
        // ShotShareEditActivity reports isInit. performClick reaches onClick only when slot 1 got
        // a click listener, which means it holds an emoji; then the listener call and the event
        // post both happen.
        if (getNeActivity() != null && getNeActivity() instanceof ShotShareEditActivity) {
            if ( ((ShotShareEditActivity) getNeActivity()).isInit) {
                if(isFirst) {
                    mRlContainer1.performClick();
                }
            }
        }
    }

    /**
     * Indicator shown on this page right now. It is null until the first selection.
     */
    ImageView mSelected = null;

    @Override
    public void onClick(View v) {
        // The tag was set to the slot's EmojInfo in setupViews.
        ShotShareEditActivity.EmojInfo emojinfo = (ShotShareEditActivity.EmojInfo) v.getTag();
        onSelectedView(v);
        if (mOnSelectEmojListenr != null) {
            mOnSelectEmojListenr.onSelectEmoj(emojinfo);
        }
        // This fragment also receives its own event while resumed, which marks the same slot again
        // with no visible change.
        EventBus.getDefault().post(new ShareEmjEvent(emojinfo));
    }

    /**
     * Hides the previous indicator only when it is a different view, so selecting the same slot
     * again leaves it visible.
     */
    private void onSelectedView(View v) {
        ImageView imageView = ViewUtils.find(v, R.id.ivSelectedInd);
        if (mSelected != null && mSelected != imageView) {
            mSelected.setVisibility(View.GONE);
        }
        imageView.setVisibility(View.VISIBLE);
        mSelected = imageView;
    }


}
