/*
 * Declares a RecyclerView adapter that reports zero items, so a list given it shows nothing; its
 * holder type only wraps a view.
 */
package com.netease.money.i.live.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class StickyLiveAdapter extends RecyclerView.Adapter<StickyLiveAdapter.StickViewHolder> {



    @Override
    public StickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(StickViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    class StickViewHolder extends RecyclerView.ViewHolder {

        public StickViewHolder(View itemView) {
            super(itemView);
        }
    }
}
