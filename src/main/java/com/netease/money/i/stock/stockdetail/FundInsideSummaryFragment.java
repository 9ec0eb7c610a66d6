/*
 * Shows a fund's summary by filling the text views of the fund_inside_summary layout from a server
 * response. Once the view exists, a "summary" request starts through the base class. The result
 * comes back through onSuccess, which keeps the "data" list and has initSummary copy fields from
 * its first map into the views. onLoadStart and onError do nothing, so the views keep their
 * current text until data arrives.
 */
package com.netease.money.i.stock.stockdetail;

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

public class FundInsideSummaryFragment extends StockDetailExtraBaseFragment {

    /**
     * Each successful response replaces this list. Only its first element is ever read.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fund_inside_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request goes out every time the view is created, so recreating the view fetches
        // again. The data arrives through onSuccess rather than here.
        startRefreshExtra(REQUEST_EXTRA_SUMMARY_TAG, "summary");
    }

    private void initSummary() {
        // With no rows, the views keep their layout or earlier text.
        if (mList == null || mList.size() == 0) {
            return;
        }
        Map<String, Object> itemMap = mList.get(0);
        if (itemMap == null) {
            return;
        }
        // getView is null once the view is gone, for example when a response lands after the view
        // was destroyed.
        final View rootView = getView();
        if (rootView == null) {
            return;
        }
        TextView tvName = (TextView) rootView.findViewById(R.id.fundJJMC);
        tvName.setText(ModelUtils.getStringValue(itemMap, "NAME"));
        TextView tvTzlx = (TextView) rootView.findViewById(R.id.fundTZLX);
        tvTzlx.setText(ModelUtils.getStringValue(itemMap, "ZZLX"));
        TextView tvFg = (TextView) rootView.findViewById(R.id.fundTZFG);
        tvFg.setText(ModelUtils.getStringValue(itemMap, "TZFG"));
        TextView tvGc = (TextView) rootView.findViewById(R.id.fundJJGC);
        tvGc.setText(ModelUtils.getStringValue(itemMap, "JGJC"));
        TextView tvJl = (TextView) rootView.findViewById(R.id.fundJJJL);
        tvJl.setText(ModelUtils.getStringValue(itemMap, "OFPROFILE15"));

        TextView tvZfe = (TextView) rootView.findViewById(R.id.fundZFE);
        tvZfe.setText(ModelUtils.getStringValue(itemMap, "FEGM"));
        tvZfe = (TextView) rootView.findViewById(R.id.fundZFE);
        // A missing FEGM falls back to 0 and shows as that number formatted to two decimals.
        tvZfe.setText(StringHandler.formatDouble(ModelUtils.getDoubleValue(itemMap, "FEGM", 0), 2));
        TextView tvZjzc = (TextView) rootView.findViewById(R.id.fundZJZC);
        // Total assets use the same two-decimal formatting, followed by the yuan suffix string
        // resource.
        tvZjzc.setText(StringHandler.formatDouble(ModelUtils.getDoubleValue(itemMap, "ZJZC", 0), 2) + getResources().getString(R.string.yuan));

        TextView tvJJFH = (TextView) rootView.findViewById(R.id.fundJJFH);
        // The count and the amount go into one string. For example, LJFHCOUNT 3 produces text
        // beginning "3次/共", followed by LJFH formatted to two decimals and "元". Either key falls
        // back to 0 when it is missing.
        String fh = ModelUtils.getIntValue(itemMap, "LJFHCOUNT", 0) + "次/共"
                + StringHandler.formatDouble(ModelUtils.getDoubleValue(itemMap, "LJFH", 0), 2) + "元";
        tvJJFH.setText(fh);
        TextView tvCLRQ = (TextView) rootView.findViewById(R.id.fundCLRQ);
        tvCLRQ.setText(ModelUtils.getStringValue(itemMap, "OFPROFILE8"));
        TextView tvFXSY = (TextView) rootView.findViewById(R.id.fundFXSYTZ);
        tvFXSY.setText(ModelUtils.getStringValue(itemMap, "FXSYTZ"));
    }

    /**
     * A failed request leaves whatever the views already show.
     */
    @Override
    protected void onError(Throwable error, String msg) {

    }

    @Override
    protected void onSuccess(Map<String, Object> map)
    {
        // A null response is ignored, and the list from any earlier success is kept.
        if (map != null) {
            mList = ModelUtils.getListMapValue(map, "data");
            initSummary();
        }
    }

    @Override
    protected void onLoadStart(){

    }
}
