/*
 * Renders a mixed market-ranking list in which each MarketDataWrapper's type number picks both the
 * row layout and the method that binds it. Types 0 and 1 show a string resource whose id is the
 * wrapper's data, and type 2 shows a three-column header from a string array. Types 3 to 5 are
 * stock rows and types 6 and 7 are plate rows; each of these binds from a Map of fields. Data rows
 * are tagged with their map and share the listener passed in, so the click handler can tell from
 * the tag which row was tapped. Values are colored by sign through UpDownColorManager, and the
 * market string changes which fields the stock rows show.
 */
package com.netease.money.i.stock.marketinfo;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.main.setting.UpDownColorManager;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class MarketInfoAdapter extends BaseAdapter {

    private Context context;
    private List<MarketDataWrapper> dataList;
    private LayoutInflater inflater;
    private Resources resources;
    private View.OnClickListener listener;
    /**
     * Market code: "HK" switches the name field to SCHIDESP, and "GI_INDEX" hides the code column
     * in setUpTypeRankItem.
     */
    private String market;

    public MarketInfoAdapter(Context context, List<MarketDataWrapper> dataList, String market, View.OnClickListener listener) {
        super();
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        this.market = market;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MarketDataWrapper getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MarketDataWrapper wrapper = dataList.get(position);
        int type = wrapper.getType();
        View view;
        // A recycled convertView is reused as is. ListView only hands back views of the same
        // getItemViewType, so its layout already matches this row. Types 3 to 5 share one item
        // layout and types 6 and 7 share another, but they remain separate view types.
        if (convertView == null) {
            // 0 header, 1 empty, 2 list header, 3-5 rank items, 6-7 plate items
            switch (type) {
                case 0:
                    view = inflater.inflate(R.layout.marketinfo_rank_header, parent, false);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.marketinfo_rank_empty, parent, false);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.marketinfo_rank_header_list, parent, false);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.marketinfo_rank_item, parent, false);
                    break;
                case 4:
                    view = inflater.inflate(R.layout.marketinfo_rank_item, parent, false);
                    break;
                case 5:
                    view = inflater.inflate(R.layout.marketinfo_rank_item, parent, false);
                    break;
                case 6:
                    view = inflater.inflate(R.layout.marketinfo_rank_plate_item, parent, false);
                    break;
                case 7:
                    view = inflater.inflate(R.layout.marketinfo_rank_plate_item, parent, false);
                    break;
                default:
                    view = convertView;
                    break;
            }
        } else {
            view = convertView;
        }

        // Clears any map tag a recycled view may still hold. The data binders set the tag again,
        // while header and empty rows keep it null.
        view.setTag(null);
        // Types 0 and 1 inflate layouts whose root is a TextView, and their data is a string
        // resource id.
        if (type == 0) {
            ((TextView) view).setText(resources.getText((Integer) wrapper.getData()));
        } else if (type == 1) {
            ((TextView) view).setText(resources.getText((Integer) wrapper.getData()));
        } else if (type == 2) {
            setUpTypeHeaderListItem(view, (Integer) wrapper.getData());
        } else if (type == 3) {
            setUpTypeRankItem(view, wrapper, position);
        } else if (type == 4) {
            setUpTypeMoneyRankItem(view, wrapper, position);
        } else if (type == 6) {
            setUpTypePlateRankItem(view, wrapper);
        } else if (type == 7) {
            setUpTypePlateMoneyRankItem(view, wrapper);
        } else if (type == 5) {
            setUpTypeHotRankItem(view, wrapper, position);
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the wrapper type means ListView recycles views only among rows of the same
        // type.
        return dataList.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie between 0 and this count minus
        // one; the types bound here run from 0 to 7.
        return 9;
    }

    /**
     * The string array must hold at least three entries, used in order for the name, price and
     * percent column captions.
     */
    public void setUpTypeHeaderListItem(View convertView, int arrayResId) {
        String[] strArr = resources.getStringArray(arrayResId);
        ((TextView) convertView.findViewById(R.id.market_info_header_name)).setText(strArr[0]);
        ((TextView) convertView.findViewById(R.id.market_info_header_price)).setText(strArr[1]);
        ((TextView) convertView.findViewById(R.id.market_info_header_percent)).setText(strArr[2]);
    }

    /**
     * Badge backgrounds indexed by a row's INDEX field. setRankImgPosition reads them only for
     * indices below RankListMode.MAX_RANK_POSITION_BG, so that constant must not exceed the three
     * entries each array holds.
     */
    private static final int[] yellow = {R.drawable.rank_yellow_bg, R.drawable.rank_yellow_bg2, R.drawable.rank_yellow_bg3};

    private static final int[] red = {R.drawable.rank_red_bg, R.drawable.rank_red_bg2, R.drawable.rank_red_bg3};

    private static final int[] green = {R.drawable.rank_green_bg, R.drawable.rank_green_bg2, R.drawable.rank_green_bg3};

    /**
     * Both price and percent are colored by the sign of PERCENT. The click listener is attached
     * first and may be removed or reattached below, depending on SYMBOL and market.
     */
    private void setUpTypeRankItem(View convertView, MarketDataWrapper wrapper, int position) {
        TextView rankName = (TextView) convertView.findViewById(R.id.rank_name);
        TextView rankPercent = (TextView) convertView.findViewById(R.id.rank_percent);
        TextView rankCode = (TextView) convertView.findViewById(R.id.rank_code);
        TextView rankPrice = (TextView) convertView.findViewById(R.id.rank_price);
        ImageView rank_updown = (ImageView) convertView.findViewById(R.id.rank_updown);
        rank_updown.setVisibility(View.GONE);
        convertView.setOnClickListener(listener);

        Map<String, Object> map = (Map<String, Object>) wrapper.getData();
        convertView.setTag(map);
        setTextColor(rankPrice, rankPercent, "PERCENT", "PERCENT", map);
        rankPercent.setText(StockAPI.getPercentFormatted(ModelUtils.getDoubleValue(map, "PERCENT", 0.0f)));
        rankPrice.setText(StockAPI.getPriceFormatted(ModelUtils.getDoubleValue(map, "PRICE", 0.0f)));
        String symbol = ModelUtils.getStringValue(map, "SYMBOL");
        // With no SYMBOL, the code column is hidden and the row becomes unclickable with a
        // non-selecting background. In GI_INDEX with a SYMBOL, the code is hidden but the row
        // stays clickable. Otherwise the code is shown.
        if (!StringUtils.hasText(symbol) || "GI_INDEX".equals(market)) {
            rankCode.setVisibility(View.GONE);
            if (!StringUtils.hasText(symbol)) {
                convertView.setOnClickListener(null);
                convertView.setBackgroundResource(R.drawable.item_bg_noselecter);
            } else {
                convertView.setOnClickListener(listener);
                convertView.setBackgroundResource(R.drawable.item_bg);
            }
        } else {
            rankCode.setVisibility(View.VISIBLE);
            rankCode.setText(symbol);
            convertView.setBackgroundResource(R.drawable.item_bg);
        }
        // Hong Kong rows take their name from SCHIDESP, and all other markets take it from NAME.
        if ("HK".equals(market)) {
            rankName.setText(ModelUtils.getStringValue(map, "SCHIDESP"));
        } else {
            rankName.setText(ModelUtils.getStringValue(map, "NAME"));
        }
        setRankImgPosition(convertView, "PERCENT", map, false);
    }

    /**
     * Uses the same layout as the rank row, but the percent column shows ZI_JIN_JING_LIU_RU,
     * colored by its own sign, while the price is colored by UPDOWN. The badge color also follows
     * ZI_JIN_JING_LIU_RU. Unlike setUpTypeRankItem, an empty SYMBOL changes neither the background
     * nor the click listener.
     */
    private void setUpTypeMoneyRankItem(View convertView, MarketDataWrapper wrapper, int position) {
        TextView rankName = (TextView) convertView.findViewById(R.id.rank_name);
        TextView rankPercent = (TextView) convertView.findViewById(R.id.rank_percent);
        TextView rankCode = (TextView) convertView.findViewById(R.id.rank_code);
        TextView rankPrice = (TextView) convertView.findViewById(R.id.rank_price);
        ImageView rank_updown = (ImageView) convertView.findViewById(R.id.rank_updown);
        rank_updown.setVisibility(View.GONE);
        convertView.setOnClickListener(listener);

        Map<String, Object> map = (Map<String, Object>) wrapper.getData();
        convertView.setTag(map);
        setTextColor(rankPrice, rankPercent, "UPDOWN", "ZI_JIN_JING_LIU_RU", map);
        rankPercent.setText(StringHandler.formatDouble(ModelUtils.getDoubleValue(map, "ZI_JIN_JING_LIU_RU", 0.0f),
                2, true, true));
        rankPrice.setText(StockAPI.getPriceFormatted(ModelUtils.getDoubleValue(map, "PRICE", 0.0f)));
        String symbol = ModelUtils.getStringValue(map, "SYMBOL");
        if (!StringUtils.hasText(symbol)) {
            rankCode.setVisibility(View.GONE);
        } else {
            rankCode.setVisibility(View.VISIBLE);
            rankCode.setText(symbol);
        }
        rankName.setText(ModelUtils.getStringValue(map, "NAME"));
        setRankImgPosition(convertView, "ZI_JIN_JING_LIU_RU", map, false);
    }

    /**
     * Plate row: BLANK_NAME is the title and PERCENT is shown as a colored percentage, with no
     * price, code or badge.
     */
    private void setUpTypePlateRankItem(View convertView, MarketDataWrapper wrapper) {
        TextView rankName = (TextView) convertView.findViewById(R.id.business_plate_name_tv);
        TextView rankPercent = (TextView) convertView.findViewById(R.id.business_plate_percent_tv);
        convertView.setOnClickListener(listener);

        Map<String, Object> map = (Map<String, Object>) wrapper.getData();
        convertView.setTag(map);

        rankName.setText(ModelUtils.getStringValue(map, "BLANK_NAME"));
        double v = ModelUtils.getDoubleValue(map, "PERCENT", 0.0f);
        setTextColor(null, rankPercent, null, "PERCENT", map);
        rankPercent.setText(StockAPI.getPercentFormatted(v));
    }

    /**
     * Same shape as the plate rank row, but titled by NAME and showing ZI_JIN_JING_LIU_RU through
     * StringHandler.formatDouble, colored by its sign.
     */
    private void setUpTypePlateMoneyRankItem(View convertView, MarketDataWrapper wrapper) {
        TextView rankName = (TextView) convertView.findViewById(R.id.business_plate_name_tv);
        TextView rankPercent = (TextView) convertView.findViewById(R.id.business_plate_percent_tv);
        convertView.setOnClickListener(listener);

        Map<String, Object> map = (Map<String, Object>) wrapper.getData();
        convertView.setTag(map);

        rankName.setText(ModelUtils.getStringValue(map, "NAME"));
        double v = ModelUtils.getDoubleValue(map, "ZI_JIN_JING_LIU_RU", 0.0f);
        rankPercent.setText(StringHandler.formatDouble(v, 2, true, true));
        setTextColor(null, rankPercent, null, "ZI_JIN_JING_LIU_RU", map);
    }

    /**
     * A missing INDEX reads as -1 and hides the badge with INVISIBLE, which keeps its space in the
     * row. When yellowTop is set, the badge is yellow whatever the value. Otherwise a value above
     * 0 picks red and 0 or below picks green; for example, INDEX 1 with a value of -0.5 shows
     * green[1].
     */
    private void setRankImgPosition(View convertView, String key, Map<String, Object> map, boolean yellowTop) {
        ImageView rank_position = (ImageView) convertView.findViewById(R.id.rank_position);
        double percent = ModelUtils.getDoubleValue(map, key, 0.0f);
        int index = ModelUtils.getIntValue(map, "INDEX", -1);
        if (index < 0 || index >= RankListMode.MAX_RANK_POSITION_BG) {
            rank_position.setVisibility(View.INVISIBLE);
        } else {
            rank_position.setVisibility(View.VISIBLE);
            if (yellowTop) {
                rank_position.setImageResource(yellow[index]);
            } else if (percent > 0) {
                rank_position.setImageResource(red[index]);
            } else {
                rank_position.setImageResource(green[index]);
            }

        }
    }

    /**
     * Each non-null view gets the up color when its value is above 0 and the down color otherwise.
     * So 0, or a key read as the 0.0 default, counts as down. A null view is skipped, which lets
     * the plate rows color only the second view.
     */
    private void setTextColor(TextView textview1, TextView textview2, String key1, String key2, Map<String, Object> map) {
        double tmpVal1 = ModelUtils.getDoubleValue(map, key1, 0.0f);
        double tmpVal2 = ModelUtils.getDoubleValue(map, key2, 0.0f);
        if (textview1 != null) {
            if (tmpVal1 > 0) {
                textview1.setTextColor(UpDownColorManager.upColor());
            } else {
                textview1.setTextColor(UpDownColorManager.downColor());
            }
        }
        if (textview2 != null) {
            if (tmpVal2 > 0) {
                textview2.setTextColor(UpDownColorManager.upColor());
            } else {
                textview2.setTextColor(UpDownColorManager.downColor());
            }
        }
    }

    /**
     * Hot row: the percent column is hidden and an arrow shows the sign of UPDOWN. The arrow
     * points up for 0 or above, unlike setTextColor, where 0 counts as down. The price column
     * holds the PLATE_NAME text instead of a price.
     */
    private void setUpTypeHotRankItem(View convertView, MarketDataWrapper wrapper, int position) {
        TextView rankName = (TextView) convertView.findViewById(R.id.rank_name);
        TextView rankPercent = (TextView) convertView.findViewById(R.id.rank_percent);
        TextView rankCode = (TextView) convertView.findViewById(R.id.rank_code);
        TextView rankPrice = (TextView) convertView.findViewById(R.id.rank_price);
        ImageView rank_updown = (ImageView) convertView.findViewById(R.id.rank_updown);
        rankPercent.setVisibility(View.GONE);
        rank_updown.setVisibility(View.VISIBLE);
        // Clicks are bound through RxBindingUtils.click here, instead of setOnClickListener as in
        // the other row types.
        RxBindingUtils.click(convertView, listener);

        Map<String, Object> map = (Map<String, Object>) wrapper.getData();
        convertView.setTag(map);
        double updown = ModelUtils.getDoubleValue(map, "UPDOWN", 0.0f);
        if (updown >= 0) {
            rank_updown.setImageResource(R.drawable.arrow_up);
        } else {
            rank_updown.setImageResource(R.drawable.arrow_down);
        }
        String symbol = ModelUtils.getStringValue(map, "SYMBOL");
        rankPrice.setText(ModelUtils.getStringValue(map, "PLATE_NAME"));
        if (!StringUtils.hasText(symbol)) {
            rankCode.setVisibility(View.GONE);
        } else {
            rankCode.setVisibility(View.VISIBLE);
            rankCode.setText(symbol);
        }
        rankName.setText(ModelUtils.getStringValue(map, "NAME"));
        // The key is null because yellowTop ignores the value, so only INDEX decides whether the
        // yellow badge shows.
        setRankImgPosition(convertView, null, map, true);
    }
}
