/*
 * Feeds a list view of market ranking rows from MarketDataWrapper items; each item's type picks
 * both the layout to inflate and the binder that fills it. Types 0 and 1 are text rows whose data
 * is a string resource id, and type 2 is a column header whose data is a string-array id. Types 3
 * to 7 are stock or plate rows whose data is a field map; their binders tag the row view with that
 * map and attach the shared click listener. Stock rows (3 to 5) also get a top-three medal from
 * the map's INDEX.
 */
package com.netease.money.i.marketinfo;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.api.ApiStock;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.setting.UpDownColorManager;
import com.netease.money.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class MarketInfoAdapter extends BaseAdapter {

    /**
     * Medal backgrounds for rank positions 0, 1 and 2, indexed by INDEX: yellow for hot ranks, red
     * for positive values, green otherwise.
     */
    private static final int[] yellow = {R.drawable.rank_yellow_bg, R.drawable.rank_yellow_bg2, R.drawable.rank_yellow_bg3};
    private static final int[] red = {R.drawable.rank_red_bg, R.drawable.rank_red_bg2, R.drawable.rank_red_bg3};
    private static final int[] green = {R.drawable.rank_green_bg, R.drawable.rank_green_bg2, R.drawable.rank_green_bg3};
    /**
     * Held by reference, so the owner's changes to this list show once the adapter is notified.
     */
    private List<MarketDataWrapper> dataList;
    private LayoutInflater inflater;
    private Context context;
    private Resources resources;
    /**
     * Market code: HK rows take another name field, and GI_INDEX rows hide the stock code.
     */
    private String market;
    /**
     * Shared by every data row; the clicked view's tag holds that row's field map.
     */
    private View.OnClickListener listener;

    public MarketInfoAdapter(Context context, List<MarketDataWrapper> dataList, String market, View.OnClickListener listener) {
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

    /**
     * Inflates only when no recycled view is passed in. getItemViewType returns the same type, so
     * a recycled view already has the layout for this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MarketDataWrapper data = dataList.get(position);
        int dataType = data.getType();
        if (convertView == null) {
            switch (dataType) {
                case 0:
                    convertView = inflater.inflate(R.layout.marketinfo_rank_header, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.marketinfo_rank_empty, null);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.marketinfo_rank_header_list, null);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.marketinfo_rank_item, null);
                    break;
                case 4:
                    convertView = inflater.inflate(R.layout.marketinfo_rank_item, null);
                    break;
                case 5:
                    convertView = inflater.inflate(R.layout.marketinfo_rank_item, null);
                    break;
                case 6:
                    convertView = inflater.inflate(R.layout.marketinfo_rank_plate_item, null);
                    break;
                case 7:
                    convertView = inflater.inflate(R.layout.marketinfo_rank_plate_item, null);
                    break;
            }
        }

        // Cleared on every bind; binders for types 3 to 7 set it back to the row map, while types
        // 0 to 2 leave it null.
        convertView.setTag(null);
        if (dataType == 0) {
            TextView headerView = (TextView) convertView;
            // Data is a string resource id here, and the layout root must be a TextView for this
            // cast.
            headerView.setText(resources.getText((Integer) data.getData()));
        } else if (dataType == 1) {
            TextView emptyView = (TextView) convertView;
            emptyView.setText(resources.getText((Integer) data.getData()));
        } else if (dataType == 2) {
            setUpTypeHeaderListItem(convertView, (Integer) data.getData());
        } else if (dataType == 3) {
            setUpTypeRankItem(convertView, data, position);
        } else if (dataType == 4) {
            setUpTypeMoneyRankItem(convertView, data, position);
        } else if (dataType == 6) {
            setUpTypePlateRankItem(convertView, data);
        } else if (dataType == 7) {
            setUpTypePlateMoneyRankItem(convertView, data);
        } else if (dataType == 5) {
            setUpTypeHotRankItem(convertView, data, position);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getType();
    }

    /**
     * getItemViewType returns the raw wrapper type, and Android requires each type to be below
     * this count, so new types must stay under 9.
     */
    @Override
    public int getViewTypeCount() {
        return 9;
    }

    /**
     * Fills the name, price and percent column titles in that order, so the array needs at least
     * three entries.
     */
    public void setUpTypeHeaderListItem(View view, int arrayResId) {
        String[] header = resources.getStringArray(arrayResId);
        TextView name = (TextView) view.findViewById(R.id.market_info_header_name);
        name.setText(header[0]);
        TextView price = (TextView) view.findViewById(R.id.market_info_header_price);
        price.setText(header[1]);
        TextView percent = (TextView) view.findViewById(R.id.market_info_header_percent);
        percent.setText(header[2]);

    }

    /**
     * Binds a stock percent row: price and percent are both colored by PERCENT, and missing
     * numbers show as 0.0.
     */
    private void setUpTypeRankItem(View view, MarketDataWrapper data, int position) {
        TextView name = (TextView) view.findViewById(R.id.rank_name);
        TextView percent = (TextView) view.findViewById(R.id.rank_percent);
        TextView code = (TextView) view.findViewById(R.id.rank_code);
        TextView price = (TextView) view.findViewById(R.id.rank_price);
        ImageView imageView = (ImageView) view.findViewById(R.id.rank_updown);
        // The arrow is only for hot rows (type 5), which share this layout.
        imageView.setVisibility(View.GONE);
        view.setOnClickListener(listener);
        Map<String, Object> map = (Map<String, Object>) data.getData();
        view.setTag(map);
        setTextColor(price, percent, "PERCENT", "PERCENT", map);
        percent.setText(ApiStock.getPercentFormatted(ModelUtils.getDoubleValue(map, "PERCENT", 0.0)));
        price.setText(ApiStock.getPriceFormatted(ModelUtils.getDoubleValue(map, "PRICE", 0.0)));
        String symbol = ModelUtils.getStringValue(map, "SYMBOL");
        // Listener and background are reset on every bind, because a recycled row may have been
        // made non-clickable below.
        view.setBackgroundResource(R.drawable.item_bg);
        // GI_INDEX rows hide the code even when a symbol exists, yet stay clickable.
        if(!StringUtils.hasText(symbol) || "GI_INDEX".equals(market)){
            code.setVisibility(View.GONE);
            // rows without a symbol are not clickable
            if(!StringUtils.hasText(symbol)){
                view.setOnClickListener(null);
                view.setBackgroundResource(R.drawable.item_bg_noselecter);
            }else {
                view.setOnClickListener(listener);
            }
        }else {
            code.setVisibility(View.VISIBLE);
            code.setText(symbol);
        }

        // HK rows show SCHIDESP as their name, and every other market shows NAME.
        if ("HK".equals(market)) {
            name.setText(ModelUtils.getStringValue(map, "SCHIDESP"));
        } else {
            name.setText(ModelUtils.getStringValue(map, "NAME"));
        }

        // The medal color follows PERCENT: red above 0, green at 0 or below.
        setRankImgPosition(view, "PERCENT", map, false);

    }

    /**
     * Binds a stock money-flow row: the right column shows ZI_JIN_JING_LIU_RU formatted to 2
     * digits. Price is colored by UPDOWN and the flow by its own sign. Unlike type 3, rows without
     * a symbol stay clickable, and the market never changes the name field.
     */
    private void setUpTypeMoneyRankItem(View view, MarketDataWrapper data, int position) {
        TextView name = (TextView) view.findViewById(R.id.rank_name);
        TextView money = (TextView) view.findViewById(R.id.rank_percent);
        TextView code = (TextView) view.findViewById(R.id.rank_code);
        TextView price = (TextView) view.findViewById(R.id.rank_price);
        ImageView imageView = (ImageView) view.findViewById(R.id.rank_updown);
        imageView.setVisibility(View.GONE);
        view.setOnClickListener(listener);
        Map<String, Object> map = (Map<String, Object>) data.getData();
        view.setTag(map);
        setTextColor(price, money, "UPDOWN", "ZI_JIN_JING_LIU_RU", map);
        money.setText(StringHandler.formatDouble(ModelUtils.getDoubleValue(map, "ZI_JIN_JING_LIU_RU", 0.0), 2, true, true));
        price.setText(ApiStock.getPriceFormatted(ModelUtils.getDoubleValue(map, "PRICE", 0.0)));
        String symbol = ModelUtils.getStringValue(map, "SYMBOL");
        if(!StringUtils.hasText(symbol)){
            code.setVisibility(View.GONE);
        }else {
            code.setVisibility(View.VISIBLE);
            code.setText(symbol);
        }

         name.setText(ModelUtils.getStringValue(map, "NAME"));

        setRankImgPosition(view, "ZI_JIN_JING_LIU_RU", map, false);

    }

    /**
     * Binds a plate row with BLANK_NAME and a colored PERCENT; the null price view makes
     * setTextColor skip price coloring.
     */
    private void setUpTypePlateRankItem(View view,MarketDataWrapper data){
        TextView name = (TextView) view.findViewById(R.id.business_plate_name_tv);
        TextView percent = (TextView) view.findViewById(R.id.business_plate_percent_tv);
        view.setOnClickListener(listener);
        Map<String, Object> map = (Map<String, Object>) data.getData();
        view.setTag(map);
        name.setText(ModelUtils.getStringValue(map, "BLANK_NAME"));
        double percentValue = ModelUtils.getDoubleValue(map, "PERCENT", 0.0);
        setTextColor(null,percent,null,"PERCENT",map);
        percent.setText(ApiStock.getPercentFormatted(percentValue));
    }
    /**
     * Like the plate percent row, but it shows NAME and the money flow; neither plate binder shows
     * a medal.
     */
    private void setUpTypePlateMoneyRankItem(View view,MarketDataWrapper data){
        TextView name = (TextView) view.findViewById(R.id.business_plate_name_tv);
        TextView money = (TextView) view.findViewById(R.id.business_plate_percent_tv);
        view.setOnClickListener(listener);
        Map<String, Object> map = (Map<String, Object>) data.getData();
        view.setTag(map);
        name.setText(ModelUtils.getStringValue(map, "NAME"));
        double zjlx = ModelUtils.getDoubleValue(map, "ZI_JIN_JING_LIU_RU", 0.0);
        money.setText(StringHandler.formatDouble(zjlx, 2, true, true));
        setTextColor(null, money, null, "ZI_JIN_JING_LIU_RU", map);
    }

    // shows a medal for the top three rows, colored by direction or yellow for hot ranks
    private void setRankImgPosition(View view, String valId, Map<String, Object> map, boolean isHotRank) {
        ImageView rankPosition = (ImageView) view.findViewById(R.id.rank_position);
        // Hot ranks pass a null valId, and their medal never looks at val.
        double val = ModelUtils.getDoubleValue(map, valId, 0.0);
        int index = ModelUtils.getIntValue(map, "INDEX", -1);
        // A missing INDEX defaults to -1 and hides the medal. MAX_RANK_POSITION_BG must not exceed
        // the arrays' length of 3. Example: INDEX 1 with value -2.5 shows green[1].
        if (index >= 0 && index < RankListMode.MAX_RANK_POSITION_BG) {
            rankPosition.setVisibility(View.VISIBLE);
            if (isHotRank) {
                rankPosition.setImageResource(yellow[index]);
            } else {
                if (val > 0) {
                    rankPosition.setImageResource(red[index]);
                } else {
                    rankPosition.setImageResource(green[index]);
                }
            }

        } else {
            // INVISIBLE rather than GONE keeps the medal's space, so rows past the top three keep
            // the same layout.
            rankPosition.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each non-null view gets the up color when its value is above 0 and the down color otherwise,
     * so a zero or missing value (read as 0.0) shows as down.
     */
    private void setTextColor(TextView viewPrice, TextView viewPercent, String priceValId, String percentValId, Map<String, Object> map) {
        double priceval = ModelUtils.getDoubleValue(map, priceValId, 0.0);
        double percentval = ModelUtils.getDoubleValue(map, percentValId, 0.0);
        if (viewPrice != null) {
            if (priceval > 0) {
                viewPrice.setTextColor(UpDownColorManager.upColor());
            } else {
                viewPrice.setTextColor(UpDownColorManager.downColor());
            }

        }

        if (viewPercent != null) {
            if (percentval > 0) {
                viewPercent.setTextColor(UpDownColorManager.upColor());
            } else {
                viewPercent.setTextColor(UpDownColorManager.downColor());
            }
        }

    }

    /**
     * Binds a hot-rank row in the shared stock layout: percent is hidden and the price slot shows
     * PLATE_NAME. An arrow shows UPDOWN's sign, with 0 counted as up, and the medal is always
     * yellow.
     */
    private void setUpTypeHotRankItem(View view, MarketDataWrapper data, int position) {
        TextView name = (TextView) view.findViewById(R.id.rank_name);
        TextView percent = (TextView) view.findViewById(R.id.rank_percent);
        TextView code = (TextView) view.findViewById(R.id.rank_code);
        TextView plateName = (TextView) view.findViewById(R.id.rank_price);
        ImageView imageView = (ImageView) view.findViewById(R.id.rank_updown);
        percent.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        view.setOnClickListener(listener);
        Map<String, Object> map = (Map<String, Object>) data.getData();
        view.setTag(map);

        if (ModelUtils.getDoubleValue(map, "UPDOWN", 0.0) >= 0.0) {
            imageView.setImageResource(R.drawable.arrow_up);
        } else {
            imageView.setImageResource(R.drawable.arrow_down);
        }

        String symbol = ModelUtils.getStringValue(map, "SYMBOL");
        plateName.setText(ModelUtils.getStringValue(map, "PLATE_NAME"));
        if(!StringUtils.hasText(symbol)){
            code.setVisibility(View.GONE);
        }else {
            code.setVisibility(View.VISIBLE);
            code.setText(symbol);
        }

        name.setText(ModelUtils.getStringValue(map, "NAME"));

        setRankImgPosition(view, null, map, true);
    }

}
