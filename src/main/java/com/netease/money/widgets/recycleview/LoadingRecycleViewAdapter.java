/*
 * Positions 0 to size−1 are data rows, and unless the footer status is NONE one more position
 * holds the footer. getItemCount and getItemViewType both derive from the list size and that
 * status. The holders are inner classes, so they read the adapter's current list and status when
 * bound. onAttachedToRecyclerView records the recycler, so a tap on the footer can call askMore on
 * it when it is a SuperRecycleView. Changing the list or the status calls notifyDataSetChanged,
 * which rebinds every row.
 */
package com.netease.money.widgets.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.money.widgets.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A recycler adapter over a list with a footer row (view type {@link #TYPE_FOOTER}) that shows
 * the paging state ({@link STATUS_FOOTER}): loading, failed or "tap for more" (a tap asks the
 * {@link SuperRecycleView} it sits in for more rows), no more, or no footer. Subclasses give the
 * row layout ({@link #getItemView}) and its holder ({@link #createItemHolder}); a holder's
 * {@link BaseViewHolder#update(int)} gets its row's value in {@code entity}.
 */
public abstract class LoadingRecycleViewAdapter<T> extends RecyclerView.Adapter<LoadingRecycleViewAdapter<T>.BaseViewHolder> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;

    public enum STATUS_FOOTER {
        NONE, LOADING, LOADERROR, CLICKTOMORE, NO_MORE
    }

    protected final Context context;
    protected final LayoutInflater inflater;
    /**
     * The list is held by reference, not copied, so clearData empties the caller's list. A null
     * list becomes a new empty one.
     */
    protected List<T> mDataList;
    protected View.OnClickListener mItemClick;
    protected View.OnClickListener mErrorItemClick;
    private STATUS_FOOTER mFootStatus = STATUS_FOOTER.NONE;
    private RecyclerView mRecyclerView;

    public LoadingRecycleViewAdapter(Context context, List<T> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mDataList = list != null ? list : new ArrayList<T>();
    }

    /**
     * The layout resource for a data row of the given view type; footers never reach it, since
     * they are built in code.
     */
    protected abstract int getItemView(int viewType);

    public abstract BaseViewHolder createItemHolder(View view, int viewType);

    public void setOnItemClick(View.OnClickListener itemClick) {
        mItemClick = itemClick;
    }

    /** Tapped after a failed load, the footer (id rlBottom) goes to this listener instead of the list. */
    public void setErrorItemClick(View.OnClickListener errorItemClick) {
        mErrorItemClick = errorItemClick;
    }

    public void setFootStatus(STATUS_FOOTER status) {
        // An unchanged status returns early and spares a full rebind.
        if (mFootStatus == status) {
            return;
        }
        mFootStatus = status;
        notifyDataSetChanged();
    }

    public STATUS_FOOTER getFootStatus() {
        return mFootStatus;
    }

    public List<T> getList() {
        return mDataList;
    }

    public void setList(List<T> list) {
        mDataList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return mDataList.size();
    }

    /** The number of items, the footer not counted. */
    public int getRealCount() {
        return mDataList.size();
    }

    public void clearData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with status LOADING give 11 positions, the footer at position 10; with
        // NONE there are just 10.
        return mDataList.size() + (mFootStatus == STATUS_FOOTER.NONE ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the list size is the footer.
        return position >= mDataList.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(parent.getContext());
        }
        // Inflated with the parent for its layout params but not attached; RecyclerView attaches
        // it.
        View view = inflater.inflate(getItemView(viewType), parent, false);
        return createItemHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.update(position);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        /** The row's value, set by {@link #update(int)}. */
        public T entity;
        protected final Context context;
        protected final int viewType;

        public BaseViewHolder(View itemView) {
            this(itemView, TYPE_ITEM);
        }

        public BaseViewHolder(View itemView, int viewType) {
            super(itemView);
            this.context = itemView.getContext();
            this.viewType = viewType;
        }

        public void update(int position) {
            // Positions outside the list, such as the footer's, leave entity null.
            entity = position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
        }
    }

    private class FooterViewHolder extends BaseViewHolder implements View.OnClickListener {
        private final ProgressBar mProgress;
        private final TextView mText;

        FooterViewHolder(Context context) {
            super(new LinearLayout(context), TYPE_FOOTER);
            LinearLayout layout = (LinearLayout) itemView;
            layout.setId(R.id.rlBottom);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER);
            // 12 dp in pixels, truncated.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mText = new TextView(context);
            mText.setPadding(pad, 0, 0, 0);
            mText.setTextColor(0xff999999);
            layout.addView(mProgress);
            layout.addView(mText);
            layout.setOnClickListener(this);
        }

        @Override
        public void update(int position) {
            // Only the loading state shows the spinner. The text follows the status, and NONE
            // clears it.
            mProgress.setVisibility(mFootStatus == STATUS_FOOTER.LOADING ? View.VISIBLE : View.GONE);
            switch (mFootStatus) {
                case LOADING:
                    mText.setText("正在加载…");
                    break;
                case LOADERROR:
                    mText.setText("加载失败，点击重试");
                    break;
                case CLICKTOMORE:
                    mText.setText("点击加载更多");
                    break;
                case NO_MORE:
                    mText.setText("没有更多了");
                    break;
                default:
                    mText.setText("");
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // After a failed load, an error listener, when one is set, takes the tap instead of
            // loading more.
            if (mFootStatus == STATUS_FOOTER.LOADERROR && mErrorItemClick != null) {
                mErrorItemClick.onClick(v);
            } else if ((mFootStatus == STATUS_FOOTER.CLICKTOMORE || mFootStatus == STATUS_FOOTER.LOADERROR)
                    && mRecyclerView instanceof SuperRecycleView) {
                // Switching to LOADING first shows the footer as loading. The count then passed to
                // askMore includes the footer, and the position passed is the footer's.
                setFootStatus(STATUS_FOOTER.LOADING);
                ((SuperRecycleView) mRecyclerView).askMore(getItemCount(), getAdapterPosition());
            }
        }
    }
}
