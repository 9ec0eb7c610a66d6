/*
 * Reports zero items, so RecyclerView never asks it to create or bind a holder, and its holder and
 * bind stubs are never run.
 */
package com.netease.money.i.main.live.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

// An empty adapter without any items.
public class StickyLiveAdapter extends RecyclerView.Adapter<StickyLiveAdapter.PlaceholderViewHolder> {
    @Override
    public StickyLiveAdapter.PlaceholderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(PlaceholderViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }


    class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        protected PlaceholderViewHolder() {
            super(null);
        }
    }
}
