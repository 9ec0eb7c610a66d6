package com.netease.money.i.stock.marketinfo;

/**
 * 行情列表的一行：key 是所属榜单，type 决定行的样式（0 标题、1 空榜提示、其余为各类榜单行），
 * data 是标题/提示的字符串资源 id 或一只股票/板块的数据 map。
 */
public class MarketDataWrapper {
    private String key;
    private int type;
    private Object data;

    public MarketDataWrapper(String key, int type, Object data) {
        this.key = key;
        this.type = type;
        this.data = data;
    }

    public MarketDataWrapper(int type, Object data) {
        this(null, type, data);
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
