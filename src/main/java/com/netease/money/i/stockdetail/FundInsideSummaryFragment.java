/*
 * Shows a fund's summary in text fields. onCreate reads a serialized map from the arguments under
 * "EXTRA_MAP_ARG" and keeps its "data" list. After the layout is inflated, onViewCreated fills the
 * fields from the first entry of that list. resetUI is empty, so the base class's reset() leaves
 * the shown values as they are.
 */
package com.netease.money.i.stockdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.StringHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基金简介
 */
public class FundInsideSummaryFragment extends StockDetailExtraBaseFragment {

    /**
     * Starts empty so initSummary returns early when no arguments are given; onCreate replaces it
     * with whatever ModelUtils returns for "data", and initSummary also checks for null.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Map<String, Object> mStockIntroMap = (Map<String, Object>) getArguments().getSerializable("EXTRA_MAP_ARG");
            if (mStockIntroMap != null) {
                this.mList = ModelUtils.getListMapValue(mStockIntroMap, "data");
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fund_inside_summary, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initSummary looks up fields through getView(), which returns a view only after
        // onCreateView has returned, so filling has to wait until this point.
        initSummary();
    }
    
    @Override
    public void resetUI() {
		
	}

    private void initSummary() {
        if (mList == null || mList.size() == 0) {
            return;
        }
        // Only the first entry is shown; any further entries are ignored.
        Map<String, Object> map = mList.get(0);
        if (map == null) {
            return;
        }
        View rootView = getView();
        if (rootView == null) {
            return;
        }
		((TextView) rootView.findViewById(R.id.fundJJMC)).setText(ModelUtils.getStringValue(map, "NAME"));
		((TextView) rootView.findViewById(R.id.fundTZLX)).setText(ModelUtils.getStringValue(map, "ZZLX"));
		((TextView) rootView.findViewById(R.id.fundTZFG)).setText(ModelUtils.getStringValue(map, "TZFG"));
		((TextView) rootView.findViewById(R.id.fundJJGC)).setText(ModelUtils.getStringValue(map, "JGJC"));

		((TextView) rootView.findViewById(R.id.fundJJJL)).setText(ModelUtils.getStringValue(map, "OFPROFILE15"));
		((TextView) rootView.findViewById(R.id.fundZFE)).setText(ModelUtils.getStringValue(map, "FEGM"));
		
		((TextView) rootView.findViewById(R.id.fundZFE)).setText(StringHandler.formatDouble(ModelUtils.getDoubleValue(map, "FEGM", 0.0), 2));
		((TextView) rootView.findViewById(R.id.fundZJZC)).setText(StringHandler.formatDouble(ModelUtils.getDoubleValue(map, "ZJZC", 0.0), 2) + getResources().getString(R.string.yuan));
		// Joins the dividend count and the dividend total, e.g. LJFHCOUNT 3 and LJFH 1.5 give
		// "3次/共" followed by formatDouble(1.5, 2) and "元"; a missing count gives 0.
		String jjfhValue = ModelUtils.getIntValue(map, "LJFHCOUNT", 0) + "次/共" + StringHandler.formatDouble(ModelUtils.getDoubleValue(map, "LJFH", 0.0), 2) + "元";
		((TextView) rootView.findViewById(R.id.fundJJFH)).setText(jjfhValue);
		((TextView) rootView.findViewById(R.id.fundCLRQ)).setText(ModelUtils.getStringValue(map, "OFPROFILE8"));
		((TextView) rootView.findViewById(R.id.fundFXSYTZ)).setText(ModelUtils.getStringValue(map, "FXSYTZ"));

    }

}
