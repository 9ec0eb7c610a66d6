/*
 * Grid adapter over the caller's list of package prices that draws one cell per package and
 * highlights the single package whose id matches mPriceId. The list reference is kept rather than
 * copied, so the owner fills it and check() triggers a redraw; each cell carries its package as
 * the view tag for click handlers.
 */
package com.netease.money.i.main.info.paid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.main.info.paid.pojo.SubcripPackagePrice;

import java.util.List;

public class PackPriceAdapter extends BaseAdapter{
    private List<SubcripPackagePrice> mPackagePrices;
    private LayoutInflater mInflater;
    /**
     * Id of the highlighted package; it starts at 0, so until check is called a package with id 0
     * would be drawn as checked.
     */
    private int mPriceId = 0;

    public PackPriceAdapter(Context context, List<SubcripPackagePrice> data){
        mPackagePrices = data;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mPackagePrices.size();
    }

    @Override
    public SubcripPackagePrice getItem(int position) {
        return position >= 0 && position < getCount() ? mPackagePrices.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the position, not the package id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.info_pack_price_gridview_item, null);
        }
        RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.price_radio);
        TextView priceNote = (TextView) convertView.findViewById(R.id.price_note);
        SubcripPackagePrice priceInfo = getItem(position);
        // The tag is reset on every bind, so a recycled cell never reports the package it showed
        // earlier.
        convertView.setTag(priceInfo);
        int priceId = priceInfo.getId();
        priceNote.setText(priceInfo.getNote());
        if(priceId == mPriceId){
            convertView.setBackgroundResource(R.drawable.pack_price_checked_bg);
            radioButton.setChecked(true);
        }else{
            convertView.setBackgroundResource(R.drawable.pack_price_bg);
            radioButton.setChecked(false);
        }
        return convertView;
    }

    public void check(int priceId){
        mPriceId = priceId;
        notifyDataSetChanged();
    }

    public int getPriceId(){
        return mPriceId;
    }
}
