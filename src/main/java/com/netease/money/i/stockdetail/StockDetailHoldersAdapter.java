/*
 * Lists shareholders from four parallel lists read from a map under fixed keys, one row per name.
 * getItem packs one position into a small map, with the percentage divided by 100 before
 * formatting. getView reads that map back and picks a change label and colour by comparing current
 * and previous holdings. The other lists must be at least as long as names, and holdings and
 * percentages must be Doubles.
 */
package com.netease.money.i.stockdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.StringHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockDetailHoldersAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Object> names;
	private List<Object> nowOwns;
	private List<Object> lastOwns;
	private List<Object> percents;

	private Context context;
	
	public StockDetailHoldersAdapter(Context context, Map<String, Object> map){
		this.context = context;
		inflater = LayoutInflater.from(context);
		names = ModelUtils.getListValue(map, "SHI_DA_GU_DONG");
		nowOwns = ModelUtils.getListValue(map, "BEN_QI_CHI_GU");
		lastOwns = ModelUtils.getListValue(map, "SHANG_QI_CHI_GU");
		percents = ModelUtils.getListValue(map, "CHI_YOU_BI_LI");

	}

	@Override
	public int getCount() {
		// The row count follows names only.
		return names.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		Map<String, Object> map = null;
		// Out-of-range positions return null, and getView then returns the row without changing
		// it.
		if (position >= 0 && position < getCount()) {
			map = new HashMap<String, Object>(4);
			map.put("name", names.get(position));
			map.put("now", nowOwns.get(position));
			map.put("last", lastOwns.get(position));
			Double value = (Double)percents.get(position);
			// A stored 12.5 becomes 0.125 before it goes to formatPercent with two digits.
			value = value/100;
			map.put("percent", StringHandler.formatPercent(value,2));
		}
		return map;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.stock_detail_holders_tab2_item, null);
        }
        Map<String,Object> map = getItem(position);
        if (map != null){
        	TextView nameTextView = (TextView)convertView.findViewById(R.id.topTenShareholderName);
        	TextView percentTextView = (TextView)convertView.findViewById(R.id.topTenShareholderPersent);
        	TextView updownTextView = (TextView)convertView.findViewById(R.id.topTenShareholderValue);
        	nameTextView.setText(map.get("name").toString());
        	percentTextView.setText(map.get("percent").toString());
			
        	// This default label and title colour stay if none of the branches match.
        	String updownString = "-";
        	int updownColor = context.getResources().getColor(R.color.stock_shareholder_ten_top_title);
        	Double now = (Double) map.get("now");
 			Double last = (Double) map.get("last");
 			Double updown = now - last;

 			// A zero previous holding is checked first, so such a holder is labelled new in red
 			// whatever its current amount. Otherwise, for example, now 300 and last 500 give -200,
 			// shown as a decrease of 200 in green.
 			if (last == 0){	
 				updownString = context.getResources().getString(R.string.new_add_title);
 				updownColor  = context.getResources().getColor(R.color.red_color);
 			} else if (updown == 0){
 				updownString = context.getResources().getString(R.string.no_change);
 			} else if (updown > 0){
 				updownString = context.getResources().getString(R.string.increase_hold_title) + StringHandler.formatDouble(updown, 2);
 				updownColor  = context.getResources().getColor(R.color.red_color);
 			} else if (updown < 0){
 				updownString = context.getResources().getString(R.string.descrease_hold_title) + StringHandler.formatDouble(Math.abs(updown), 2);
 				updownColor  = context.getResources().getColor(R.color.green_color);
 			}
            updownTextView.setText(updownString);
            updownTextView.setTextColor(updownColor);
        }
        return convertView;
	}


}
