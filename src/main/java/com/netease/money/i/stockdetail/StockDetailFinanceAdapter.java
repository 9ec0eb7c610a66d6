/*
 * Lists finance fields with one row per label from a string array resource, reading each row's
 * value from the map under the key at the same position. Each map value is a list with one entry
 * per period, and index chooses which period is shown. Values appear with two decimals and red
 * when negative; the last field is shown as a percent.
 */
package com.netease.money.i.stockdetail;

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
	private Map<String, Object> map;
	private int index;
	private LayoutInflater inflater;
	/**
	 * keys[i] pairs with names[i]; getCount uses names.length, so the resource array must hold no
	 * more than these 19 entries.
	 */
	private String[] keys = { "MEI_GU_SHOU_YI", "MEI_GU_JING_ZI_CHAN", "XIAN_JIN_LIU_LIANG_JING_E", "ZHU_YING_YE_WU_SHOU_RU", "ZHU_YING_YE_WU_LI_RUN", "YING_YE_LI_RUN", "TOU_ZI_SHOU_YI",
			"E_WAI_SHOU_ZHI_JING_E", "LI_RUN_ZONG_E", "JING_LI_RUN", "CHOU_SUN_JING_LI_RUN", "JING_YING_XIAN_JIN_LIU", "XIAN_JIN_DENG_JIA_WU", "ZONG_ZI_CHAN", "LIU_DONG_ZI_CHAN", "ZONG_FU_ZAI",
			"LIU_DONG_FU_ZAI", "GU_DONG_QUAN_YI", "JING_ZI_CHAN_SHOU_YI_LV" };

	public StockDetailFinanceAdapter(Context context, Map<String, Object> map, int index) {
		// The context must be an Activity or this cast throws.
		this.names = ((Activity) context).getResources().getStringArray(R.array.stock_finance_fields);
		this.map = map;
		this.index = index;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {
		if (position < 0 || position >= getCount())
			return null;

		return map.get(keys[position]);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.stock_detail_finance_list_item, null);
		}
		TextView discription = (TextView) convertView.findViewById(R.id.stock_detail_finance_list_item_name);
		discription.setText(names[position]);
		TextView contentTextView = (TextView) convertView.findViewById(R.id.stock_detail_finance_list_item_value);
		// Each value is expected to be a list indexed by period.
		List<Object> list = (List<Object>) getItem(position);
		String content = "";
		// "-" marks a missing field or a period past the list's end, while "--" marks a blank or
		// unparseable value.
		if (list != null && index < list.size()) {
			Double value = getDouble(list.get(index));
			if (value == null) {
				contentTextView.setText("--");
			} else {
				// Position 18 is JING_ZI_CHAN_SHOU_YI_LV; for example 12.5 is divided to 0.125 and
				// formatted as a percent with two decimals.
				if (position == 18) {
					// the last field is a rate given in percent units
					content = StringHandler.formatPercent(Double.valueOf(value.doubleValue() / 100), 2);
				} else {
					content = StringHandler.formatDouble(value, 2);
				}
				contentTextView.setText(content);
				// The colour is set in both branches because recycled rows keep the previous row's
				// colour.
				if (value < 0) {
					contentTextView.setTextColor(convertView.getResources().getColor(R.color.red_color));
				} else {
					contentTextView.setTextColor(convertView.getResources().getColor(R.color.black));
				}
			}
		} else {
			contentTextView.setText("-");
		}

		return convertView;
	}

	private Double getDouble(Object v) {
		Double d = null;
		try {
			// Blank and "--" give null; a null value throws on toString, which is caught, so it
			// also gives null, while "1.5" or a Double 1.5 both parse to 1.5.
			if (!"".equals(v) && !"--".equals(v)) {
				d = Double.parseDouble(v.toString());
			}
		} catch (Exception e) {
		}
		return d;
	}
}
