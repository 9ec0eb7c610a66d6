/*
 * Dialog fragment that shows a notice text in a scrollable TextView on a white background, set to
 * 88% of the screen width when the dialog already exists in onCreate. showDailog creates the
 * fragment under a tag, or reuses the one found there. The notice is read from the arguments when
 * the view is created, and onStart writes it into the view holder. getViewType always returns the
 * single text-only type, so the layout and holder are always the notice ones.
 */
package com.netease.money.i.main.live.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.ui.base.widget.BaseDailogFragment;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

public class LiveNoticeDialogFragment extends BaseDailogFragment {
    public static final String Tag_fragment = LiveNoticeDialogFragment.class.getSimpleName();
    public static final String EXTRA_NOTICE = "notice";
    /**
     * The only view type; it selects the notice layout and NoticeViewHolder.
     */
    private static final int Type_Only_Text = 0;
    private int viewType;
    private NoticeViewHolder mViewHolder;

    private String notice;


    /**
     * Returns -1 when no view type matches; with getViewType fixed, the notice layout is always
     * used.
     */
    @Override
    protected int getRootViewId() {
        int layoutId = -1;
        switch (getViewType()) {
            case Type_Only_Text:
                layoutId = R.layout.live_timeline_message_notice;
                break;
        }
        return layoutId;
    }

    /**
     * A new fragment carries the notice in its arguments and is shown under TAG.
     */
    public static void showDailog(FragmentManager fm, String TAG, String notice) {
        LiveNoticeDialogFragment fragment = (LiveNoticeDialogFragment) fm.findFragmentByTag(TAG);
        // An existing fragment under the same tag is reused, taking the new text through setNotice
        // and its arguments; one still shown is refilled instead of shown again.
        if (fragment == null) {
            fragment = new LiveNoticeDialogFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_NOTICE, notice);
            fragment.setArguments(args);
            fragment.show(fm, TAG);
        } else {
            fragment.setNotice(notice);
            // The arguments are updated too, so a view created later still reads the new text in
            // onCreateView.
            fragment.getArguments().putString(EXTRA_NOTICE, notice);
            if (fragment.isAdded()) {
                // The holder exists only after onCreateView; before that, onStart fills the text.
                if (fragment.mViewHolder != null) {
                    fragment.fillCommon();
                }
            } else {
                fragment.show(fm, TAG);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题样式，宽度取屏幕宽度的 88%
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.expertInfoDialog);
        // Width is adjusted only when a dialog already exists here: on a 1080-pixel-wide display,
        // 1080 × 0.88 = 950.4, truncated to 950.
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            int dialogWidth = (int) (dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.88);
            params.width = dialogWidth;
            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String notic = bundle.getString(EXTRA_NOTICE);
        // Argument text is taken only when it has text, so an empty argument does not overwrite a
        // notice given through setNotice.
        if (StringUtils.hasText(notic)) {
            notice = bundle.getString(EXTRA_NOTICE);
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);
        viewType = getViewType();
        switch (viewType) {
            case Type_Only_Text:
                mViewHolder = new NoticeViewHolder(view);
                break;
        }
        // White background behind the notice layout.
        view.setBackgroundColor(Color.WHITE);
        return view;
    }


    @Override
    public void onStart() {
        // Refills the text each time the dialog starts, picking up any notice set while it was
        // stopped.
        super.onStart();
        fillCommon();
    }


    /**
     * Needs mViewHolder, so it runs only after onCreateView. The scrolling movement method lets
     * long notices scroll inside the TextView.
     */
    private void fillCommon() {
        mViewHolder.tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mViewHolder.tvContent.setVisibility(View.VISIBLE);
        mViewHolder.tvContent.setText(notice);
    }


    /**
     * Always the text-only type.
     */
    public int getViewType() {
        return Type_Only_Text;
    }

    class NoticeViewHolder {
        TextView tvContent;

        public NoticeViewHolder(View v) {
            tvContent = ViewUtils.find(v, R.id.tvLiveContent);
        }
    }


    public String getNotice() {
        return notice;
    }

    /**
     * Only stores the text; it appears the next time fillCommon runs.
     */
    public void setNotice(String notice) {
        this.notice = notice;
    }
}
