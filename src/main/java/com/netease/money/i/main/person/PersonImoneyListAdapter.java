/*
 * Fills each stock row with name and symbol. When a quote for the stock's api key is in
 * mApiStockMap, it also fills the price and a cell that shows either the change percentage or a
 * trading-status label. Rows are reused through a ViewHolder stored in the view tag, and each row
 * is first reset to placeholders so a reused view does not keep another stock's values.
 * setApiStockMap swaps in new quotes, and the caller then has to notify the adapter to redraw.
 */
package com.netease.money.i.main.person;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.main.setting.UpDownColorManager;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.ViewUtils;

import java.util.List;
import java.util.Map;

public class PersonImoneyListAdapter extends ArrayListAdapter<StockInfo> {
    int nameMaxWidth = 0;
    /**
     * Pixel size, truncated from the dimension resource, applied to the percentage cell with
     * COMPLEX_UNIT_PX.
     */
    int textSizeBig = 0;

    public PersonImoneyListAdapter(Context context, List<StockInfo> apiList) {
        super(context, apiList);
        nameMaxWidth = (int) context.getResources().getDimension(R.dimen.imoney_name_max_width);
        textSizeBig = (int) context.getResources().getDimension(R.dimen.imoney_text_size_big);
    }

    /**
     * Cached row views kept in the row's tag, so reused rows skip the lookups.
     */
    class ViewHolder {
        TextView nameText;
        TextView codeText;
        TextView priceText;
        TextView upPercentText;
    }

    private void init(ViewHolder h) {
        h.nameText.setText("--");
        h.codeText.setText("--");
        h.priceText.setText("--");
        h.upPercentText.setText("--");
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockInfo stock = getItem(position);
        ViewHolder h;
        if (convertView == null) {
            convertView = ViewUtils.inflate(this.mContext,
                    R.layout.person_imoney_listitem);
            h = new ViewHolder();
            h.nameText = ViewUtils.find(convertView, R.id.share_name);
            h.codeText = ViewUtils.find(convertView, R.id.tvCode);
            h.priceText = ViewUtils.find(convertView, R.id.tvPrice);
            h.priceText = ViewUtils.find(convertView, R.id.tvPrice);
            h.upPercentText = ViewUtils.find(convertView, R.id.tvUpPercent);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        init(h);
        h.nameText.setText(stock.getName());
        h.codeText.setText(stock.getSymbol());

        // Without a map, or without an entry for this api key, price and percentage keep the
        // placeholder.
        if (mApiStockMap != null
                && mApiStockMap.get(stock.getApiKey()) != null) {
            StockAPI api = mApiStockMap.get(stock.getApiKey());
            String strPrice = StockAPI.getPriceFormatted(api);
            String strPercent = StockAPI.getPercentFormatted(api);
            h.priceText.setText(strPrice);
            Object n = api.getExtraValue("status");
            // A missing or non-numeric status becomes -1, which falls into the final branch and is
            // shown like status 0.
            Integer status = -1;
            if (n != null && n instanceof Number) {
                status = ((Number) n).intValue();
            }
            h.upPercentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
            // Statuses 4, 1, 2 and 3 show a fixed label in tingpai_color; 0 and any other value
            // show the percentage in the up or down color chosen by isPriceUp.
            if (status == 4) {
                h.upPercentText.setText(R.string.status_ting_pai);
                h.upPercentText.setTextColor(this.mContext.getResources().getColor(R.color.tingpai_color));
            } else if (status == 1) {
                h.upPercentText.setText(R.string.status_tui_shi);
                h.upPercentText.setTextColor(this.mContext.getResources().getColor(R.color.tingpai_color));
            } else if (status == 2) {
                h.upPercentText.setText(R.string.status_wei_shang_shi);
                h.upPercentText.setTextColor(this.mContext.getResources().getColor(R.color.tingpai_color));
            } else if (status == 0) {
                h.upPercentText.setText(strPercent);
                if (StockAPI.isPriceUp(api)) {
                    h.upPercentText
                            .setTextColor(UpDownColorManager.upColor());
                } else {
                    h.upPercentText
                            .setTextColor(UpDownColorManager.downColor());
                }
            } else if (status == 3) {
                h.upPercentText.setText(R.string.status_zanting_shang_shi);
                h.upPercentText.setTextColor(this.mContext.getResources().getColor(R.color.tingpai_color));
            } else {
                h.upPercentText.setText(strPercent);
                if (StockAPI.isPriceUp(api)) {
                    h.upPercentText
                            .setTextColor(UpDownColorManager.upColor());
                } else {
                    h.upPercentText
                            .setTextColor(UpDownColorManager.downColor());
                }
            }
        }
        return convertView;
    }

    public PersonImoneyListAdapter setApiStockMap(Map<String, StockAPI> apiStockMap) {
        // A null map is ignored, so earlier quotes stay in use; the adapter is returned for
        // chaining.
        if (apiStockMap != null) {
            mApiStockMap = apiStockMap;
        }
        return this;
    }

    /**
     * Stays null until setApiStockMap gets a non-null map; getView reads it on every row.
     */
    Map<String, StockAPI> mApiStockMap;
}
