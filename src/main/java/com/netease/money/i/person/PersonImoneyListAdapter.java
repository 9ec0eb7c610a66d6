/*
 * Binds StockInfo rows to quotes held in a map keyed by each stock's API key. Name and code are
 * always shown. Price and change stay "--" until setApiStockMap supplies a map that contains that
 * stock. When a quote exists, a numeric "status" extra value chooses between a status label drawn
 * in the tingpai color and a percentage colored by UpDownColorManager. Views are cached in a
 * ViewHolder stored as the row's tag.
 */
package com.netease.money.i.person;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.api.ApiStock;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.setting.UpDownColorManager;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.ViewUtils;

import java.util.List;
import java.util.Map;

public class PersonImoneyListAdapter extends ArrayListAdapter<StockInfo> {

    int nameMaxWidth;

    /**
     * Pixel size applied to the change column whenever a quote is found.
     */
    int textSizeBig;

    /**
     * Quotes looked up by StockInfo.getApiKey(); while null, every row shows placeholders.
     */
    Map<String, ApiStock> mApiStockMap;

    public PersonImoneyListAdapter(Context context, List<StockInfo> mList) {
        super(context, mList);
        this.nameMaxWidth = (int) context.getResources().getDimension(R.dimen.imoney_name_max_width);
        this.textSizeBig = (int) context.getResources().getDimension(R.dimen.imoney_text_size_big);
    }

    /**
     * Only the texts are reset, so a recycled row without a quote shows "--" instead of the
     * previous stock's price and change.
     */
    private void init(ViewHolder mViewHolder) {
        mViewHolder.tvName.setText("--");
        mViewHolder.tvCode.setText("--");
        mViewHolder.tvPrice.setText("--");
        mViewHolder.tvUpPercent.setText("--");
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        StockInfo stock = getItem(position);
        // A new row inflates the layout and caches its views in a holder. A recycled row takes the
        // holder back from its tag.
        if (convertView == null) {
            convertView = ViewUtils.inflate(mContext, R.layout.person_imoney_listitem);
            mViewHolder = new ViewHolder();
            mViewHolder.tvName = ViewUtils.find(convertView, R.id.share_name);
            mViewHolder.tvCode = ViewUtils.find(convertView, R.id.tvCode);
            mViewHolder.tvPrice = ViewUtils.find(convertView, R.id.tvPrice);
            mViewHolder.tvPrice = ViewUtils.find(convertView, R.id.tvPrice);
            mViewHolder.tvUpPercent = ViewUtils.find(convertView, R.id.tvUpPercent);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        init(mViewHolder);
        mViewHolder.tvName.setText(stock.getName());
        mViewHolder.tvCode.setText(stock.getCode());
        // Both a map and an entry for this key are required; otherwise price and change keep the
        // "--" set by init.
        if (mApiStockMap != null && mApiStockMap.get(stock.getApiKey()) != null) {
            ApiStock apiStock = mApiStockMap.get(stock.getApiKey());
            String priceText = ApiStock.getPriceFormatted(apiStock);
            mViewHolder.tvPrice.setText(priceText);

            //股票状态：1-退市 2-未上市 3-暂停上市 4-停牌，其余显示涨跌幅
            Integer status = -1;
            Object statusVal = apiStock.getExtraValue("status");
            if (statusVal != null && statusVal instanceof Number) {
                status = ((Number) statusVal).intValue();
            }
            String fieldDisplay = ApiStock.getPercentFormatted(apiStock);
            mViewHolder.tvUpPercent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);//涨跌幅字体显示加大
            // Suspended, delisted, not-yet-listed and paused statuses show a label string in the
            // tingpai color. The trading status shows the up or down percentage, the same as the
            // fallback branch.
            if (status == ApiStock.STATUS_TING_PAI) {
                mViewHolder.tvUpPercent.setText(R.string.status_ting_pai);
                mViewHolder.tvUpPercent.setTextColor(mContext.getResources().getColor(R.color.tingpai_color));
            } else if (status == ApiStock.STATUS_TUI_SHI) {
                mViewHolder.tvUpPercent.setText(R.string.status_tui_shi);
                mViewHolder.tvUpPercent.setTextColor(mContext.getResources().getColor(R.color.tingpai_color));
            } else if (status == ApiStock.STATUS_WEI_SHANG_SHI) {
                mViewHolder.tvUpPercent.setText(R.string.status_wei_shang_shi);
                mViewHolder.tvUpPercent.setTextColor(mContext.getResources().getColor(R.color.tingpai_color));
            } else if (status == ApiStock.STATUS_JIAO_YI_ZHONG) {
                mViewHolder.tvUpPercent.setText(fieldDisplay);
                if (ApiStock.isPriceUp(apiStock)) {
                    mViewHolder.tvUpPercent.setTextColor(UpDownColorManager.upColor());
                } else {
                    mViewHolder.tvUpPercent.setTextColor(UpDownColorManager.downColor());
                }
            } else if (status == ApiStock.STATUS_ZAN_TING_SHANG_SHI) {
                mViewHolder.tvUpPercent.setText(R.string.status_zanting_shang_shi);
                mViewHolder.tvUpPercent.setTextColor(mContext.getResources().getColor(R.color.tingpai_color));
            } else {
                mViewHolder.tvUpPercent.setText(fieldDisplay);
                if (ApiStock.isPriceUp(apiStock)) {
                    mViewHolder.tvUpPercent.setTextColor(UpDownColorManager.upColor());
                } else {
                    mViewHolder.tvUpPercent.setTextColor(UpDownColorManager.downColor());
                }
            }
        }

        return convertView;
    }

    /**
     * Replaces the quote map and returns this for chaining. Rows show the new quotes only when
     * getView binds them again.
     */
    public PersonImoneyListAdapter setApiStockMap(Map<String, ApiStock> mApiStockMap) {
        this.mApiStockMap = mApiStockMap;
        return this;
    }

    /**
     * Caches the four text views of a row so getView avoids repeated lookups.
     */
    class ViewHolder {
        TextView tvName;
        TextView tvCode;
        TextView tvPrice;
        TextView tvUpPercent;
    }
}
