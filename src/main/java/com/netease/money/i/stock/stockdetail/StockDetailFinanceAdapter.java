/*
 * A ListView adapter with one row per financial indicator. The row label comes from the
 * stock_finance_fields string array. The value comes from the map, where each key holds a list of
 * per-period values and index picks which period to show. Positions in the string array must line
 * up with the keys array, and the array must have no more than its 19 entries, because getItem
 * indexes keys by row position. Empty or placeholder values show "--", and a missing list or a
 * list too short for index shows "-".
 */
package com.netease.money.i.stock.stockdetail;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.StringHandler;

import java.util.List;
import java.util.Map;

public class StockDetailFinanceAdapter extends BaseAdapter {
    private String[] names;
    private String[] keys = {"MEI_GU_SHOU_YI", "MEI_GU_JING_ZI_CHAN",
            "XIAN_JIN_LIU_LIANG_JING_E", "ZHU_YING_YE_WU_SHOU_RU",
            "ZHU_YING_YE_WU_LI_RUN", "YING_YE_LI_RUN", "TOU_ZI_SHOU_YI",
            "E_WAI_SHOU_ZHI_JING_E", "LI_RUN_ZONG_E", "JING_LI_RUN",
            "CHOU_SUN_JING_LI_RUN", "JING_YING_XIAN_JIN_LIU",
            "XIAN_JIN_DENG_JIA_WU", "ZONG_ZI_CHAN", "LIU_DONG_ZI_CHAN",
            "ZONG_FU_ZAI", "LIU_DONG_FU_ZAI", "GU_DONG_QUAN_YI",
            "JING_ZI_CHAN_SHOU_YI_LV"};
    private Map<String, Object> map;
    private int index;

    private LayoutInflater inflater;

    public StockDetailFinanceAdapter(Context context, Map<String, Object> map,
            int index) {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        names = ((Activity) context).getResources().getStringArray(
                R.array.stock_finance_fields);
        this.map = map;
        this.index = index;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count follows the label array, not keys.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return map.get(keys[position]);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused, and only a new one is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.stock_detail_finance_list_item, null);
        }
        TextView nameText = (TextView) convertView
                .findViewById(R.id.stock_detail_finance_list_item_name);
        nameText.setText(names[position]);

        TextView valText = (TextView) convertView
                .findViewById(R.id.stock_detail_finance_list_item_value);
        // Each map value is expected to be a List, with one entry per reporting period.
        List<?> list = (List<?>) getItem(position);
        // An index beyond the list's end falls to the "-" branch rather than throwing.
        if (list != null && index < list.size()) {
            Double val = getDouble(list.get(index));
            if (val == null) {
                valText.setText("--");
            } else {
                // 净资产收益率为百分数
                valText.setText(position != 18 ? StringHandler.formatDouble(val, 2)
                        : StringHandler.formatPercent(val / 100, 2));

                // The color is set in both branches because a recycled row keeps the color from
                // its last use.
                if (val < 0) {
                    valText.setTextColor(convertView.getResources().getColor(
                            R.color.red_color));
                } else {
                    valText.setTextColor(convertView.getResources().getColor(
                            R.color.black));
                }
            }
        } else {
            valText.setText("-");
        }
        return convertView;
    }

    /**
     * Returns null for "", "--" or anything Double.parseDouble rejects; for example "12.5" gives
     * 12.5 and "abc" gives null. A null value also yields null, because the NullPointerException
     * from toString is caught.
     */
    private Double getDouble(Object val) {
        Double res = null;
        try {
            if (!"".equals(val) && !"--".equals(val)) {
                res = Double.parseDouble(val.toString());
            }
        } catch (Exception e) {
        }
        return res;
    }
}
