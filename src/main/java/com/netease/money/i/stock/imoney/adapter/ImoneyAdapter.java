/*
 * Binds a list of StockInfo entries to the rows of a stock watch list, pairing each entry with a
 * real-time quote looked up by its API key in a map the adapter owns. setRealTimeData replaces
 * that map's contents and triggers a redraw. getView then inflates or recycles a row, caches its
 * child views in a holder and passes the entry and its quote, which may be null, to bindView.
 * bindView fills the name, symbol, market badge, alert icon, price and one extra column chosen by
 * the shared field-order object. Clicks go to the listener given at construction, which can read
 * the entry, quote and position from tags set on the row.
 */
package com.netease.money.i.stock.imoney.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.imoney.ImoneyData;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.main.setting.UpDownColorManager;
import com.netease.money.i.stock.imoney.view.ImoneyFragment;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.CharLengthFilter;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImoneyAdapter extends ArrayListAdapter<StockInfo> {

	private LayoutInflater mInflater;
	/**
	 * Keyed by StockInfo.getApiKey(); a key with no entry gives a null quote for that row.
	 * getRealTimeData hands out this live map, so changes made through it show at the next redraw.
	 */
	private Map<String, StockAPI> realTimeData = new HashMap<String, StockAPI>();
	/**
	 * Read on every bind, so changing its field takes effect the next time rows are redrawn.
	 */
	private ImoneyFragment.ImoneyFieldOrder fieldOrder;
	
	private View.OnClickListener mOnItemClickListener;
    Resources resources;
	/**
	 * Pixel width limit for the name; a name measured wider than this is drawn at textSizeSmall
	 * instead of textSizeBig.
	 */
	private int nameMaxWidth;
	private float textSizeBig;
	private float textSizeSmall;
	
	
	/**
	 * Caches the row's child views so findViewById-style lookups run only when a row is first
	 * inflated; it is stored as the row's default tag.
	 */
	class ItemViewHolder {
		TextView nameView;
		TextView codeView;
		ImageView typeView;
		TextView priceView;
		TextView fieldValueView;
		TextView noteView;
		RelativeLayout rightLayout;

		ImageView warnView;
	}
	
	public ImoneyAdapter(Context context, ImoneyFragment.ImoneyFieldOrder fieldOrder, View.OnClickListener onItemClickListner) {
		super(context, new ArrayList<StockInfo>());
		mContext = context;
		this.fieldOrder = fieldOrder;
		mInflater = LayoutInflater.from(mContext);
	    this.mOnItemClickListener = onItemClickListner;
		resources = context.getResources();
		nameMaxWidth = (int) resources.getDimension(R.dimen.imoney_name_max_width);
		// The int casts drop the fraction of the pixel dimension before it is stored as a float,
		// so 15.75px becomes 15.0.
		textSizeBig = (int) resources.getDimension(R.dimen.imoney_text_size_big);
		textSizeSmall = (int) resources.getDimension(R.dimen.imoney_text_size_small);
	}
	
	public Map<String, StockAPI> getRealTimeData() {
		return realTimeData;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		
		if (convertView == null) {
			// With a null root, the layout_* attributes of the item layout's root are not applied
			// to the new row.
			convertView = mInflater.inflate(R.layout.optional_shares_listitem, null);
			holder = new ItemViewHolder();
			holder.nameView = (TextView) ViewUtils.find(convertView, R.id.share_name);
			holder.rightLayout= (RelativeLayout) ViewUtils.find(convertView, R.id.rlRight);
			holder.codeView = (TextView) ViewUtils.find(convertView, R.id.share_code);
			holder.typeView = (ImageView) ViewUtils.find(convertView, R.id.share_type);
			holder.priceView = (TextView) ViewUtils.find(convertView, R.id.share_price);
			holder.fieldValueView = (TextView) ViewUtils.find(convertView,R.id.field_value);
			holder.noteView = (TextView) ViewUtils.find(convertView,R.id.fieldNote);
			holder.warnView = (ImageView) ViewUtils.find(convertView,R.id.share_warn);
			// The holder uses the default tag, and the keyed tags set below use their own ids, so
			// they don't overwrite it.
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		StockInfo stockInfo = getItem(position);
		StockAPI stockAPI = realTimeData.get(stockInfo.getApiKey());

		bindView(holder, stockInfo, stockAPI);

        // The tags below are reset on every bind, so a recycled row reports the entry it shows now
        // rather than the one it showed before.
        RxBindingUtils.click(convertView, mOnItemClickListener);
        convertView.setTag(R.id.tag_i_item_position, stockInfo);
		convertView.setTag(R.id.tag_i_item_api, stockAPI);
		convertView.setTag(R.id.tag_i_int_position, position);
		return convertView;
	}
	
	private void bindView(ItemViewHolder holder, StockInfo stockInfo, StockAPI stockAPI) {
		String name = stockInfo.getName();
        int nameLength = name == null ? 0 : name.length();
        // Resets to the big size first, because a recycled row may still carry the small size from
        // a longer name.
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
        holder.nameView.setText(name);
        if (name != null) {
        	Paint p = holder.nameView.getPaint();
            Rect bound = new Rect();
            // Measures the whole name with the view's paint at the big size. For example, with a
            // limit of 200px, a name 230px wide switches to the small size.
            p.getTextBounds(name, 0, nameLength, bound);
            if (bound.width() > nameMaxWidth) {
            	holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
            }
        }
		holder.codeView.setText(stockInfo.getSymbol());
		// Hidden rows use INVISIBLE, so the icon keeps its space and the layout does not shift.
		setWarnVisible(holder.warnView, stockInfo.getApiKey());

		String market = stockInfo.getMarket();
        // Any market other than "US" or "HK", including null, gets the blank badge.
        if ("US".equals(market)) {
			holder.typeView.setImageResource(R.drawable.option_type_us);
		} else if ("HK".equals(market)) {
			holder.typeView.setImageResource(R.drawable.option_type_hk);
		} else {
            holder.typeView.setImageResource(R.drawable.option_type_blank);
		}

		String price = StockAPI.getPriceFormatted(stockAPI);
		holder.priceView.setText(price);
		// The right-hand block gets the same listener directly, so taps there reach it too.
		holder.rightLayout.setOnClickListener(mOnItemClickListener);
        // field: 0 percent, 1 up/down, 2 volume, 3 turnover, 4 note
        int field = fieldOrder.getField();
        // Stays empty for the note field and for any field value not matched below.
        String fieldText = "";
        if (field == ImoneyFragment.ImoneyFieldOrder.FIELD_PERCENT) {
        	fieldText = StockAPI.getPercentFormatted(stockAPI);
        } else if (field == ImoneyFragment.ImoneyFieldOrder.FIELD_UPDOWN) {
        	fieldText = StockAPI.getUpdownFormatted(stockAPI);
        } else if (field == ImoneyFragment.ImoneyFieldOrder.FIELD_VOLUME) {
        	fieldText = StockAPI.getVolumeImoneyFormatted(stockAPI);
        } else if (field == ImoneyFragment.ImoneyFieldOrder.FIELD_TURNOVER) {
        	fieldText = StockAPI.getTurnoverFormatted(stockAPI);
        }
        
        // The note column does not depend on the quote, so it is shown even when stockAPI is null.
        if (field == ImoneyFragment.ImoneyFieldOrder.FIELD_NOTE) {
        	String note = stockInfo.getNote();
        	
        	if (StringUtils.isEmpty(note)) {
        		note = "暂无";
        	}
        	// The filters are set before the text so the new text passes through the
        	// CharLengthFilter(16) limit.
        	InputFilter[] ifs = new InputFilter[1];
        	ifs[0] = new CharLengthFilter(16);
        	holder.noteView.setFilters(ifs);
        	holder.noteView.setText(note);
        	
        	ViewUtils.view(holder.noteView);
        	ViewUtils.gone(holder.fieldValueView);
        } else if(stockAPI != null) {
        	// Stays -1 when the status string is not all digits, which falls through to the final
        	// else and is treated like status 0.
        	Integer status = -1;
        	if (StringUtils.isDigital(stockAPI.getStatus())) {
        		status = Integer.valueOf(stockAPI.getStatus());
        	}

        	ViewUtils.gone(holder.noteView);
        	ViewUtils.view(holder.fieldValueView);
        	holder.fieldValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizeBig);

            // Codes 4, 1, 2 and 3 replace the field value with a fixed status string on the
            // neutral background. Status 0, and any other code, shows fieldText on the up/down
            // background taken from the quote.
            if (status == 4) {
        		holder.fieldValueView.setText(R.string.status_ting_pai);
        		holder.fieldValueView.setBackgroundResource(UpDownColorManager.keepDrawableResource());
        	} else if (status == 1) {
        		holder.fieldValueView.setText(R.string.status_tui_shi);
        		holder.fieldValueView.setBackgroundResource(UpDownColorManager.keepDrawableResource());
        	} else if (status == 2) {
        		holder.fieldValueView.setText(R.string.status_wei_shang_shi);
        		holder.fieldValueView.setBackgroundResource(UpDownColorManager.keepDrawableResource());
        	}else if (status == 0) {
        		holder.fieldValueView.setText(fieldText);
        		holder.fieldValueView.setBackgroundResource(StockAPI.getUpDownDrawable(stockAPI));
              } else if (status == 3) {
                  holder.fieldValueView.setText(R.string.status_zanting_shang_shi);
                  holder.fieldValueView.setBackgroundResource(UpDownColorManager.keepDrawableResource());
            } else{
        		holder.fieldValueView.setText(fieldText);
        		holder.fieldValueView.setBackgroundResource(StockAPI.getUpDownDrawable(stockAPI));
        	}
        } else {
        	// Without a quote the field text comes from a null StockAPI and always gets the
        	// neutral background.
        	ViewUtils.gone(holder.noteView);
        	ViewUtils.view(holder.fieldValueView);
        	holder.fieldValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizeBig);
        	holder.fieldValueView.setText(fieldText);
        	holder.fieldValueView.setBackgroundResource(UpDownColorManager.keepDrawableResource());
        }

	}


	/**
	 * Copies the entries into the adapter's own map instead of keeping the caller's map. A null
	 * argument leaves the map empty, so every row shows no quote. Returns this so calls can be
	 * chained.
	 */
	public ImoneyAdapter setRealTimeData(Map<String, StockAPI> realTimeData) {
		this.realTimeData.clear();
		if (realTimeData != null) {
			this.realTimeData.putAll(realTimeData);
		}

		notifyDataSetChanged();

		return this;
	}

	private void setWarnVisible(ImageView warnView, String apiKey) {
		// The alert state is read from ImoneyData on every bind, so alerts set elsewhere show at
		// the next redraw.
		boolean isAlertSet = ImoneyData.get().isAlertSet(apiKey);
		warnView.setVisibility(isAlertSet ? View.VISIBLE : View.INVISIBLE);
	}
}
