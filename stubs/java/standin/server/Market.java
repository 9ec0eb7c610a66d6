package standin.server;

import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Data.code;
import static standin.server.Data.integer;
import static standin.server.Data.isIndex;
import static standin.server.Data.list;
import static standin.server.Data.num;
import static standin.server.Data.obj;
import static standin.server.Data.str;
import static standin.server.StandInServers.Resp;
import static standin.server.StandInServers.map;
import static standin.server.StandInServers.ok;

/**
 * Stand-in market data routes: the quote feed (quotes, indices, rank lists, plates), time-share and
 * K-line charts, F10 and fund data, stock search, plate members, stock and index news, notices.
 */
final class Market {

    /** Hosts whose callers strip the _ntes_quote_callback(...); wrapper (Volley readers). */
    private static final String[] QUOTE_JSONP = {"quotes.service.example", "api.money.example"};
    /** Hosts whose callers strip _ntes_stocksearch_callback(...) (Volley search). */
    private static final String[] SEARCH_JSONP = {"quotes.example"};

    private final Data data;

    private Market(Data data) {
        this.data = data;
    }

    static void register(StandInServers s) {
        Market m = new Market(s.data);
        s.route("/data/feed/(.*)", m::feed);
        s.route("/data/(hs|hk|us)/time/today/([^/]+)\\.json", m::today);
        s.route("/data/(hs|hk|us)/time/4days/([^/]+)\\.json", m::fourDays);
        s.route("/data/(hs|hk|us)/kline(derc)?/(day|week|month)/history/(\\d+)/([^/]+)\\.json", m::kline);
        s.route("/app/fund/([^/]+)_jjjz\\.json", m::fundBasic);
        s.route("/app/(stock|hkstock|usstock|fund)/([^/]+)_noticelist\\.json", m::notices);
        s.route("/app/(stock|hkstock|usstock|fund)/([^/]+)_(summary|indicators|holders|cash)\\.json", m::extra);
        s.route("/app/(stock|hkstock|usstock|fund)/([^/]+)\\.json", m::basic);
        s.route("/stocksearch/json\\.do", m::search);
        s.route("/stock/service/plate\\.json", m::plateMembers);
        s.route("/app/api/info/stock/([^/]+)\\.json", m::stockNews);
        s.route("/special/(hs_pmkx|hs_dpdp|hk_ggyw|us_mgyw|us_zggyw)(?:_(\\d+))?/?", m::indexNews);
    }

    // ---- quote feed ----

    Object feed(StandInServers.Req r) {
        String spec = r.group(1);
        int rn = spec.lastIndexOf("rn");
        // the keys follow the last rn<millis>, cache-buster (one caller leaves "{now},{stockApiKeys}" before it)
        if (rn >= 0 && spec.substring(rn).matches("rn\\d+,.*")) spec = spec.substring(spec.indexOf(',', rn) + 1);
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : spec.split(",")) {
            key = key.trim();
            if (key.isEmpty() || out.containsKey(key)) continue;
            Object v = feedEntry(key);
            if (v != null) out.put(key, v);
        }
        if (Arrays.asList(QUOTE_JSONP).contains(r.host)) return Resp.jsonp("_ntes_quote_callback", out, ";");
        return out;
    }

    private Object feedEntry(String key) {
        Map<String, Object> s = data.instruments.get(key);
        if (s != null) return data.quote(s);
        switch (key) {
            case "PERCENT_UP_RANK": return rank(stocks("HS"), "PERCENT", true, key);
            case "PERCENT_DOWN_RANK": return rank(stocks("HS"), "PERCENT", false, key);
            case "HS_5MIN_HOT_RANK": return rank(stocks("HS"), "FIVE_MINUTE", true, key);
            case "MONEY_GG_IN_RANK": return rank(stocks("HS"), "ZI_JIN_JING_LIU_RU", true, key);
            case "MONEY_GG_OUT_RANK": return rank(stocks("HS"), "ZI_JIN_JING_LIU_RU", false, key);
            case "RANK_AH_DESC": return rank(stocks("HK"), "PERCENT", true, key);
            case "RANK_AH_ASC": return rank(stocks("HK"), "PERCENT", false, key);
            case "USRANK_CHN_UP":
            case "USRANK_HOT_UP": return rank(stocks("US"), "PERCENT", true, key);
            case "USRANK_CHN_DOWN":
            case "USRANK_HOT_DOWN": return rank(stocks("US"), "PERCENT", false, key);
            case "GI_INDEX_UPPER": return rank(new ArrayList<>(indices()), "PERCENT", true, key);
            case "LEAD_PLATE_PERCENT_UP_MINI_RANK": return plateRank("PERCENT", true, key, false);
            case "LEAD_PLATE_PERCENT_DOWN_MINI_RANK": return plateRank("PERCENT", false, key, false);
            case "MONEY_PLATE_IN_RANK": return plateRank("ZI_JIN_JING_LIU_RU", true, key, true);
            case "MONEY_PLATE_OUT_RANK": return plateRank("ZI_JIN_JING_LIU_RU", false, key, true);
            case "RANK_SC_PLATE_HANGYE_ALL": return plateRank("PERCENT", true, key, false);
            case "HUATAI_TRADE_SWITCH": return obj(data.market, "tradeSwitch");
            default: return null;
        }
    }

    private List<Map<String, Object>> stocks(String market) {
        return data.byMarket(market, false);
    }

    private List<Map<String, Object>> indices() {
        List<Map<String, Object>> all = new ArrayList<>();
        for (String m : new String[]{"HS", "HK", "US"}) all.addAll(data.byMarket(m, true));
        return all;
    }

    /** A rank row in the feed's upper-case keys. */
    private Map<String, Object> row(Map<String, Object> s) {
        Map<String, Object> q = data.quote(s);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("SYMBOL", str(s, "symbol"));
        row.put("CODE", code(s));
        row.put("NAME", str(s, "name"));
        row.put("SCHIDESP", str(s, "name"));
        row.put("PRICE", q.get("price"));
        row.put("PERCENT", q.get("percent"));
        row.put("UPDOWN", q.get("updown"));
        row.put("VOLUME", q.get("volume"));
        row.put("TURNOVER", q.get("turnover"));
        row.put("ZI_JIN_JING_LIU_RU", moneyFlow(q));
        row.put("FIVE_MINUTE", data.fiveMinuteChange(s));
        Map<String, Object> plate = plateOf(s);
        row.put("PLATE_NAME", plate == null ? "" : str(plate, "name"));
        return row;
    }

    /** Net money flow: the part of the turnover that follows the day's direction. */
    private static double moneyFlow(Map<String, Object> q) {
        double pct = num(q, "percent");
        return Math.round(num(q, "turnover") * Math.max(-0.3, Math.min(0.3, pct * 10)));
    }

    private Map<String, Object> plateOf(Map<String, Object> s) {
        for (Map<String, Object> p : list(data.market, "plates")) {
            if (str(p, "id").equals(str(s, "plate"))) return p;
        }
        return null;
    }

    private Map<String, Object> rank(List<Map<String, Object>> items, final String by, boolean desc, String key) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : items) rows.add(row(s));
        Comparator<Map<String, Object>> c = Comparator.comparingDouble(m -> num(m, by));
        rows.sort(desc ? c.reversed() : c);
        if ("HS_5MIN_HOT_RANK".equals(key)) {
            for (Map<String, Object> m : rows) m.put("UPDOWN", m.get("FIVE_MINUTE"));
        }
        return map("list", rows, "type", key, "update", LocalDateTime.now(Data.ZONE).toString(), "total", rows.size());
    }

    private Map<String, Object> plateRank(final String by, boolean desc, String key, boolean moneyShape) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : list(data.market, "plates")) {
            List<Map<String, Object>> members = new ArrayList<>();
            for (Object k : (List<?>) p.get("stocks")) members.add(row(data.instruments.get(String.valueOf(k))));
            members.sort(Comparator.comparingDouble((Map<String, Object> m) -> num(m, "PERCENT")).reversed());
            double pct = 0, flow = 0, price = 0;
            int up = 0, down = 0;
            for (Map<String, Object> m : members) {
                pct += num(m, "PERCENT");
                flow += num(m, "ZI_JIN_JING_LIU_RU");
                price += num(m, "PRICE");
                if (num(m, "PERCENT") > 0) up++;
                if (num(m, "PERCENT") < 0) down++;
            }
            int n = members.size();
            Map<String, Object> lead = members.get(0);
            rows.add(map("PLATE_ID", str(p, "id"), "NAME", str(p, "name"), "BLANK_NAME", str(p, "name"),
                    "BLANK_SNAME", str(p, "name"), "CODE", str(p, "id"), "SYMBOL", str(p, "id"),
                    "PERCENT", Math.round(pct / n * 1e6) / 1e6, "PRICE", Math.round(price / n * 100) / 100.0,
                    "ZI_JIN_JING_LIU_RU", flow, "STOCK_COUNT", n, "UPNUM", up, "DOWNNUM", down,
                    "STOCK_NAME", lead.get("NAME"), "STOCK_PERCENT", lead.get("PERCENT"), "STOCK_CODE", lead.get("CODE")));
        }
        Comparator<Map<String, Object>> c = Comparator.comparingDouble(m -> num(m, by));
        rows.sort(desc ? c.reversed() : c);
        Object list = moneyShape ? map("data", rows) : rows;
        return map("list", list, "type", key, "update", LocalDateTime.now(Data.ZONE).toString());
    }

    // ---- charts ----

    Object today(StandInServers.Req r) {
        Map<String, Object> s = data.find(r.group(2));
        if (s == null) return Resp.status(404, "not found");
        LocalDate d = data.quoteDay(s);
        return day(s, d, true);
    }

    private Map<String, Object> day(Map<String, Object> s, LocalDate d, boolean head) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (head) {
            m.put("symbol", str(s, "symbol"));
            m.put("name", str(s, "name"));
        }
        m.put("date", d.format(Data.YMD));
        m.put("yestclose", data.close(s, Data.previousTradingDay(d)));
        m.put("count", Data.sessionTimes(Data.market(s)).size());
        m.put("data", data.minutes(s, d));
        return m;
    }

    Object fourDays(StandInServers.Req r) {
        Map<String, Object> s = data.find(r.group(2));
        if (s == null) return Resp.status(404, "not found");
        List<Object> days = new ArrayList<>();
        LocalDate d = data.quoteDay(s);
        for (int i = 0; i < 4; i++) {
            d = Data.previousTradingDay(d);
            days.add(day(s, d, false));
        }
        return map("symbol", str(s, "symbol"), "name", str(s, "name"), "data", days);
    }

    Object kline(StandInServers.Req r) {
        Map<String, Object> s = data.find(r.group(5));
        int year = Integer.parseInt(r.group(4));
        int now = Data.now().getYear();
        if (s == null || year > now || year < integer(s, "listed")) return Resp.status(404, "not found");
        List<List<Object>> days = data.dailyBars(s, year);
        if (days.isEmpty()) return Resp.status(404, "not found");
        String period = r.group(3);
        List<List<Object>> bars = "day".equals(period) ? days : group(days, period);
        return map("symbol", str(s, "symbol"), "name", str(s, "name"), "data", bars);
    }

    /** Folds daily bars into week or month bars dated by their last day. */
    private static List<List<Object>> group(List<List<Object>> days, String period) {
        List<List<Object>> out = new ArrayList<>();
        List<Object> cur = null;
        String curKey = null;
        double prevClose = 0;
        for (List<Object> d : days) {
            LocalDate date = LocalDate.parse((String) d.get(0), Data.YMD);
            String k = "week".equals(period) ? date.getYear() + "-" + date.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                    : date.getYear() + "-" + date.getMonthValue();
            double close = (Double) d.get(2);
            if (!k.equals(curKey)) {
                if (cur != null) prevClose = (Double) cur.get(2);
                cur = new ArrayList<>(d);
                out.add(cur);
                curKey = k;
                double before = close / (1 + (Double) d.get(6) / 100);
                cur.set(6, prevClose == 0 ? d.get(6) : Math.round((close - prevClose) / prevClose * 10000) / 100.0);
                if (prevClose == 0) prevClose = before;
            } else {
                cur.set(0, d.get(0));
                cur.set(2, close);
                cur.set(3, Math.max((Double) cur.get(3), (Double) d.get(3)));
                cur.set(4, Math.min((Double) cur.get(4), (Double) d.get(4)));
                cur.set(5, (Double) cur.get(5) + (Double) d.get(5));
                cur.set(6, Math.round((close - prevClose) / prevClose * 10000) / 100.0);
            }
        }
        return out;
    }

    // ---- F10 ----

    Object basic(StandInServers.Req r) {
        return basic(r.group(2));
    }

    Object fundBasic(StandInServers.Req r) {
        return basic(r.group(1));
    }

    private Object basic(String key) {
        Map<String, Object> s = data.find(key);
        if (s == null) return Resp.status(404, "not found");
        return map("data", java.util.Collections.singletonList(basicRow(s)));
    }

    private Map<String, Object> basicRow(Map<String, Object> s) {
        Map<String, Object> q = data.quote(s);
        double price = num(q, "price");
        LocalDate d = data.quoteDay(s);
        double[] hl52 = data.highLow(s, d.minusWeeks(52), d);
        double[] hl30 = data.highLow(s, d.minusDays(30), d);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("SYMBOL", str(s, "symbol"));
        m.put("NAME", str(s, "name"));
        m.put("PRICE", price);
        m.put("W1RETURN", change(s, d.minusWeeks(1), price));
        m.put("W4RETURN", change(s, d.minusWeeks(4), price));
        m.put("WEEK52_HIGH", hl52[0]);
        m.put("WEEK52_LOW", hl52[1]);
        m.put("DAY30_HIGH", hl30[0]);
        m.put("DAY30_LOW", hl30[1]);
        double shares = num(s, "shares");
        m.put("VOLUME_BUY", Math.round(num(q, "volume") * 0.52));
        m.put("VOLUME_SELL", Math.round(num(q, "volume") * 0.48));
        if (isIndex(s)) {
            // members of the index in the data set: all non-index instruments of its market
            int up = 0, down = 0, equal = 0;
            for (Map<String, Object> o : data.byMarket(Data.market(s), false)) {
                double p = num(data.quote(o), "percent");
                if (p > 0) up++; else if (p < 0) down++; else equal++;
            }
            m.put("TOTAL", up + down + equal);
            m.put("UP", up);
            m.put("DOWN", down);
            m.put("EQUAL", equal);
        } else if (Boolean.TRUE.equals(s.get("fund"))) {
            m.put("JGJC", str(s, "name"));
            m.put("TYPENAME3", "指数型");
            m.put("NAV", num(s, "nav"));
            m.put("NAVDATE", Data.previousTradingDay(d).toString());
            m.put("FEGM", Math.round(shares / 1e8 * 100) / 100.0);
            m.put("ZZLX", "交易型开放式");
            m.put("TZFG", "被动指数型");
        } else {
            double eps = num(s, "eps");
            m.put("MFSUM", eps);
            m.put("PE", eps == 0 ? 0 : Math.round(price / eps * 100) / 100.0);
            m.put("pe", m.get("PE"));
            m.put("PB", num(s, "bvps") == 0 ? 0 : Math.round(price / num(s, "bvps") * 100) / 100.0);
            m.put("TCAP", Math.round(price * shares));
            m.put("market_capital", Math.round(price * shares));
            m.put("SCSTC27", shares * 0.8);
            m.put("HS", Math.round(num(q, "volume") / (shares * 0.8) * 1e6) / 1e4);
            m.put("LB", Math.round((0.8 + 0.4 * Math.abs(num(q, "percent")) * 10) * 100) / 100.0);
            m.put("FUND_BETA", 1.0);
        }
        return m;
    }

    private double change(Map<String, Object> s, LocalDate from, double price) {
        double then = data.close(s, Data.tradingDay(from) ? from : Data.previousTradingDay(from));
        return Math.round((price - then) / then * 10000) / 100.0;
    }

    Object extra(StandInServers.Req r) {
        Map<String, Object> s = data.find(r.group(2));
        if (s == null) return Resp.status(404, "not found");
        Map<String, Object> q = data.quote(s);
        String name = str(s, "name");
        Map<String, Object> plate = plateOf(s);
        String industry = plate == null ? "综合" : str(plate, "name");
        double shares = num(s, "shares"), eps = num(s, "eps"), bvps = num(s, "bvps");
        int year = Data.now().getYear();
        List<String> reports = Arrays.asList((year - 1) + "-12-31", (year - 1) + "-09-30", (year - 1) + "-06-30", (year - 1) + "-03-31");
        List<Object> rows = new ArrayList<>();
        switch (r.group(3)) {
            case "summary": {
                double income = eps * shares * 4;
                rows.add(map("GONG_SI_QUAN_CHENG", name + "股份有限公司", "ZHU_CE_ZI_BEN", Math.round(shares),
                        "HANG_YE", industry, "DI_YU", "HK".equals(Data.market(s)) ? "香港" : "US".equals(Data.market(s)) ? "美国" : "中国",
                        "ZHU_YING_YE_WU", industry + "相关业务", "NAME", name, "ZZLX", "交易型开放式", "TZFG", "被动指数型", "JGJC", name,
                        "CHAN_PIN_MING_CHENG", Arrays.asList(industry + "业务", "其他业务"), "CHAN_PIN_ZHAN_BI", Arrays.asList(0.85, 0.15),
                        "CHAN_PIN_SHOU_RU", Arrays.asList(income * 0.85, income * 0.15),
                        "HANG_YE_MING_CHENG", Arrays.asList(industry), "HANG_YE_ZHAN_BI", Arrays.asList(1.0), "HANG_YE_SHOU_RU", Arrays.asList(income),
                        "DI_YU_MING_CHENG", Arrays.asList("境内", "境外"), "DI_YU_ZHAN_BI", Arrays.asList(0.9, 0.1),
                        "DI_YU_SHOU_RU", Arrays.asList(income * 0.9, income * 0.1), "BAO_GAO_RI_QI", reports.get(0)));
                // an exchange-traded fund's size at its net value, listing year and dividends (none paid)
                if (Boolean.TRUE.equals(s.get("fund"))) {
                    castMap(rows.get(0)).putAll(map("ZJZC", Math.round(num(s, "nav") * shares), "OFPROFILE8", String.valueOf(integer(s, "listed")),
                            "LJFHCOUNT", 0, "LJFH", 0));
                }
                break;
            }
            case "indicators": {
                List<Double> profit = new ArrayList<>(), epsList = new ArrayList<>(), bv = new ArrayList<>(), assets = new ArrayList<>(), roe = new ArrayList<>();
                for (int i = 0; i < reports.size(); i++) {
                    double f = (4 - i) / 4.0;
                    profit.add((double) Math.round(eps * shares * f));
                    epsList.add(Math.round(eps * f * 100) / 100.0);
                    bv.add(Math.round(bvps * (1 - 0.02 * i) * 100) / 100.0);
                    assets.add(Math.round(bvps * shares * 3 * (1 - 0.02 * i)) * 1.0);
                    // return on equity in percent, as the table shows it
                    roe.add(Math.round(eps * f / (bvps * (1 - 0.02 * i)) * 10000) / 100.0);
                }
                rows.add(map("BAO_GAO_RI_QI", reports, "JING_LI_RUN", profit, "MEI_GU_SHOU_YI", epsList, "MEI_GU_JING_ZI_CHAN", bv,
                        "ZONG_ZI_CHAN", assets, "GU_DONG_QUAN_YI", scaled(assets, 1 / 3.0), "LI_RUN_ZONG_E", profit, "YING_YE_LI_RUN", profit,
                        "ZHU_YING_YE_WU_SHOU_RU", profit, "JING_ZI_CHAN_SHOU_YI_LV", roe));
                // the other rows of the finance table, in fixed proportions of each period's profit and assets
                List<Double> cashPerShare = new ArrayList<>(), debt = new ArrayList<>();
                for (int i = 0; i < reports.size(); i++) {
                    cashPerShare.add(Math.round(epsList.get(i) * 110) / 100.0);
                    debt.add(Math.round(assets.get(i) * 2 / 3) * 1.0);
                }
                castMap(rows.get(0)).putAll(map("XIAN_JIN_LIU_LIANG_JING_E", cashPerShare, "ZHU_YING_YE_WU_LI_RUN", scaled(profit, 1.6),
                        "TOU_ZI_SHOU_YI", scaled(profit, 0.05), "E_WAI_SHOU_ZHI_JING_E", scaled(profit, 0.01),
                        "CHOU_SUN_JING_LI_RUN", scaled(profit, 0.97), "JING_YING_XIAN_JIN_LIU", scaled(profit, 1.2),
                        "XIAN_JIN_DENG_JIA_WU", scaled(assets, 0.1), "LIU_DONG_ZI_CHAN", scaled(assets, 0.4),
                        "ZONG_FU_ZAI", debt, "LIU_DONG_FU_ZAI", scaled(debt, 0.6)));
                break;
            }
            case "holders": {
                rows.add(map("RI_QI", reports, "HU_JUN_CHI_GU", Arrays.asList(shares / 2e5, shares / 2.1e5, shares / 2.2e5, shares / 2.3e5)));
                rows.add(map("BAO_GAO_RI_QI", reports.get(0), "JI_JIN_JIA_SHU", 120, "CHI_CANG_LIANG", shares * 0.05, "ZHAN_LIU_TONG_GU", 0.0625,
                        "SHANG_GE_BAO_GAO_RI_QI", reports.get(1), "ZENG_CHANG_JIA_SHU", 30, "ZENG_CHI_GU_PIAO", shares * 0.004,
                        "XIN_JIN_JIA_SHU", 12, "ZENG_CHANG_GU_PIAO", shares * 0.001, "JIAN_CHANG_JIA_SHU", 25, "JIAN_CHI_GU_PIAO", shares * 0.003,
                        "TUI_CHU_JIA_SHU", 8, "JIAN_CHANG_GU_PIAO", shares * 0.001));
                // the ten largest holders as parallel lists: names, percent held, holdings now and at the last report
                List<Object> top = new ArrayList<>(), percent = new ArrayList<>(), now = new ArrayList<>(), last = new ArrayList<>();
                for (int i = 1; i <= 10; i++) {
                    top.add(name + "第" + i + "大股东");
                    percent.add(Math.round(30.0 / i * 100) / 100.0);
                    now.add(Math.round(shares * 0.3 / i));
                    last.add(Math.round(shares * 0.3 / i * 0.98));
                }
                rows.add(map("BAO_GAO_RI_QI", reports.get(0), "SHI_DA_GU_DONG", top, "CHI_YOU_BI_LI", percent,
                        "BEN_QI_CHI_GU", now, "SHANG_QI_CHI_GU", last));
                break;
            }
            default: {
                double turnover = num(q, "turnover"), flow = moneyFlow(q);
                List<Object> history = new ArrayList<>();
                LocalDate d = data.quoteDay(s);
                List<String> dates = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    d = Data.previousTradingDay(d);
                    dates.add(d.toString());
                    history.add(Math.round(turnover * 0.05 * Math.sin(d.toEpochDay())));
                }
                // the real-time flow first, the history second, as both cash fragments read them
                rows.add(map("TIME", q.get("time"), "SHI_SHI_LIU_RU", flow, "DA_DAN_MAI_RU", Math.round(turnover * 0.2), "DA_DAN_MAI_CHU", Math.round(turnover * 0.18),
                        "DA_DAN", Math.round(turnover * 0.38), "DA_DAN_CHENG_JIAO_ZHAN_BI", 0.38,
                        "ZHONG_DAN", Math.round(turnover * 0.32), "XIAO_DAN", Math.round(turnover * 0.30)));
                rows.add(map("WU_RI_LIU_RU", flow * 3, "LI_SHI_RI_QI", dates, "LI_SHI_LIU_RU", history));
            }
        }
        return map("data", rows);
    }

    private static List<Double> scaled(List<Double> values, double factor) {
        List<Double> out = new ArrayList<>();
        for (Double v : values) out.add((double) Math.round(v * factor));
        return out;
    }

    Object notices(StandInServers.Req r) {
        Map<String, Object> s = data.find(r.group(2));
        if (s == null) return Resp.status(404, "not found");
        List<Object> all = new ArrayList<>();
        LocalDate d = Data.now().toLocalDate();
        int i = 0;
        for (Map<String, Object> n : list(data.news, "notices")) {
            i++;
            String kind = str(n, "kind");
            all.add(map("title", str(s, "name") + "：" + str(n, "title"), "url", "http://quotes.example/f10/ggmx_" + str(s, "symbol")
                    + ("notice".equals(kind) ? "_notice_" : "_report_") + i + ".html", "time", d.minusDays(i * 7L).toString(),
                    "publishDate", d.minusDays(i * 7L).toString(), "type", kind));
        }
        int page = r.intParam("page", 0), count = r.intParam("count", 5);
        List<Object> slice = page <= 0 ? all : all.subList(Math.min(all.size(), (page - 1) * count), Math.min(all.size(), page * count));
        return map("data", slice, "page", page, "total", all.size());
    }

    // ---- search ----

    Object search(StandInServers.Req r) {
        String word = r.param("word", "").trim().toLowerCase();
        int count = r.intParam("count", 10);
        List<String> types = Arrays.asList(r.param("type", "HS,HK,US,IDX,MYFN").toUpperCase().split(","));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : data.instruments.values()) {
            if (out.size() >= count || word.isEmpty()) break;
            String tag = tag(s);
            boolean typeOk = types.contains(tag) || (tag.matches("IDX|HKI|USI") && types.contains("IDX"))
                    || ("FN".equals(tag) && (types.contains("MYFN") || types.contains("HS")));
            if (!typeOk) continue;
            if (str(s, "symbol").toLowerCase().startsWith(word) || str(s, "apiKey").toLowerCase().startsWith(word)
                    || str(s, "name").toLowerCase().startsWith(word) || str(s, "spell").toLowerCase().startsWith(word)) {
                out.add(map("id", str(s, "apiKey"), "apiKey", str(s, "apiKey"), "code", code(s), "symbol", str(s, "symbol"),
                        "name", str(s, "name"), "type", str(s, "type"), "market", Data.market(s), "tag", tag, "spell", str(s, "spell")));
            }
        }
        if (Arrays.asList(SEARCH_JSONP).contains(r.host)) return Resp.jsonp("_ntes_stocksearch_callback", out, "");
        return out;
    }

    private static String tag(Map<String, Object> s) {
        String m = Data.market(s);
        if (isIndex(s)) return "HS".equals(m) ? "IDX" : "HK".equals(m) ? "HKI" : "USI";
        if (Boolean.TRUE.equals(s.get("fund"))) return "FN";
        return m;
    }

    // ---- plates and news ----

    Object plateMembers(StandInServers.Req r) {
        String id = r.param("plateid", "");
        int count = r.intParam("count", 1000);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> p : list(data.market, "plates")) {
            if (!str(p, "id").equals(id) && !str(p, "name").equals(id)) continue;
            for (Object k : (List<?>) p.get("stocks")) {
                Map<String, Object> s = data.instruments.get(String.valueOf(k));
                Map<String, Object> q = data.quote(s);
                rows.add(map("SYMBOL", str(s, "symbol"), "CODE", code(s), "name", str(s, "name"), "price", q.get("price"),
                        "percent", q.get("percent"), "updown", q.get("updown")));
            }
        }
        rows.sort(Comparator.comparingDouble((Object o) -> num(castMap(o), "percent")).reversed());
        return map("list", rows.subList(0, Math.min(count, rows.size())), "total", rows.size());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    Object stockNews(StandInServers.Req r) {
        String key = r.group(1);
        Map<String, Object> s = data.find(key);
        String apiKey = s == null ? key : str(s, "apiKey");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> n : AppApi.newsItems(data)) {
            if (((List<?>) n.get("stockCodes")).contains(apiKey)) items.add(n);
        }
        return ok(AppApi.pageByOrder(items, r.param("orderNum"), r.intParam("size", 5)));
    }

    Object indexNews(StandInServers.Req r) {
        List<?> titles = (List<?>) obj(data.news, "indexNews").get(r.group(1));
        int page = r.matcher.group(2) == null ? 0 : Integer.parseInt(r.matcher.group(2));
        List<Object> out = new ArrayList<>();
        LocalDateTime now = Data.now();
        if (titles != null && page == 0) {
            int i = 0;
            for (Object t : titles) {
                i++;
                String docId = "IDX" + r.group(1).toUpperCase() + i;
                out.add(map("title", t, "url", "http://portal-site.example/special/" + r.group(1) + "/" + docId + ".html", "docid", docId,
                        "ptime", now.minusHours(i).toString().replace('T', ' ').substring(0, 19), "digest", t));
            }
        }
        return Resp.bytes(StandInServers.GSON.toJson(out).getBytes(Charset.forName("GBK")), "application/json; charset=GBK");
    }
}
