/*
 * Turns a '|'-separated holdings response into a list of maps, one per kept stock row, keyed by
 * the string constants declared here. The response is split into fields and cut into blocks of
 * COLUME fields, and the leading block is skipped. Each later block is read by fixed offsets and
 * kept only when its type field is "0", "c" or "C". The list adapters in this package read these
 * maps back through the same key constants.
 */
package com.netease.money.i.transaction.hodings;

import com.netease.money.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HodingModel {
    public static final int COLUME = 14; //每条记录的字段数
    public static final String GRID = "Grid";
    public static final String STOCK_NAME = "stock_name";
    public static final String STOCK_ID = "stock_id";
    public static final String STOCK_TYPE = "stock_type";
    public static final String CAN_USE = "holding_amount";
    public static final String TOTAL = "total";
    public static final String FREEZE = "freeze";
    public static final String MARKET_PRICE = "market_price";
    public static final String COST = "cost";
    public static final String MARKET_STYLE = "market_style";
    public static final String MARKET_VALUE = "market_value";
    public static final String PROFIT_LOSS_AMOUNT = "profit_loss_amount";
    public static final String PROFIT_LOSS_PRECENT = "profit_loss_percent";

    /**
     * Seven column heading labels; parseHodingData does not read them.
     */
    public static final String[] TITLES = {"可用股数","冻结股数","总股数","盈亏额","盈亏比例","买入价","现价"};

    public static List<Map<String,Object>> parseHodingData(String response){

        String[] arr = StringUtils.stringAnalytical(response, "|");
        int length = arr.length;

        // Integer division drops any trailing partial block; e.g. 43 fields gives (42/14)-1 = 2
        // rows, read from indices 14–27 and 28–41. Fewer than 15 fields gives a count of 0 or -1,
        // so the loop never runs and the list is empty.
        final int count = (length - 1)/COLUME - 1;  //多减一个1表示前面的数目
        List<Map<String,Object>> retList = new ArrayList<Map<String, Object>>();
        for(int i=0; i<count; i++){
            Map<String,Object> map = new HashMap<String,Object>();

            // Row i starts at (i+1)*COLUME, so the first block is never read; offsets 10 and 13
            // inside a block are not read either.
            String name = arr[(i+1)* COLUME];
            String total = arr[(i+1)* COLUME +1];
            String can_use = arr[(i+1)* COLUME +2];
            String freeze = arr[(i+1)* COLUME +3];
            String price = arr[(i+1)* COLUME +4];
            String cost = arr[(i+1)* COLUME +5];
            String market_value = arr[(i+1)* COLUME +8];
            String code = arr[(i+1)* COLUME +9];
            String profit_amount = arr[(i+1)* COLUME +6];
            String profit_ratio = arr[(i+1)* COLUME +7];
            String marke_style = arr[(i+1)* COLUME +11];
            String stock_type=arr[(i+1)* COLUME+12];
            // Rows of any other type are dropped, so the returned list can be shorter than count.
            if(stock_type.equals("0")||stock_type.equalsIgnoreCase("c")){
                map.put(STOCK_NAME,name);
                map.put(STOCK_ID,code);
                map.put(PROFIT_LOSS_AMOUNT,profit_amount);
                map.put(PROFIT_LOSS_PRECENT,profit_ratio);
                map.put(CAN_USE,can_use);
                map.put(MARKET_STYLE,marke_style);
                map.put(STOCK_TYPE,stock_type);
                map.put(TOTAL, total);
                map.put(FREEZE, freeze);
                map.put(MARKET_PRICE, price);
                map.put(COST,cost);
                map.put(MARKET_VALUE,market_value);
                retList.add(map);
            }

        }


        return retList;
    }

}
