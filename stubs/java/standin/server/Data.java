/*
 * Loads the market, news, experts and app JSON documents and computes a repeatable market model
 * from them. Each document is read from the class path under stubdata/, or else from the folder
 * named by the standin.data system property. Whole-number doubles become longs, indices are
 * marked, and expert prices are converted from yuan to fen. A day's close mixes two sine waves
 * with hash noise around the instrument's base price, and only weekends are skipped. minutes()
 * draws each trading day's path from a noise-shifted open toward that close, cut at the current
 * Asia/Shanghai minute for today. quote, bar and fiveMinuteChange are all derived from those
 * minute rows.
 */
package standin.server;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's data set (stubs/data, on the class path as stubdata/) and the market model computed
 * from it: each instrument's daily closes follow a fixed curve around its base price, each trading day
 * has a minute series from open to close, and quotes, time-share charts, K-lines and rank lists are all
 * read off that same model at the time of the request (Asia/Shanghai clock).
 */
final class Data {

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    final Map<String, Object> market = load("market.json");
    final Map<String, Object> news = load("news.json");
    final Map<String, Object> experts = load("experts.json");
    final Map<String, Object> app = load("app.json");
    final Map<String, Map<String, Object>> instruments = new LinkedHashMap<>();

    Data() {
        for (Map<String, Object> s : list(market, "stocks")) instruments.put(str(s, "apiKey"), s);
        for (Map<String, Object> s : list(market, "indices")) {
            s.put("index", true);
            instruments.put(str(s, "apiKey"), s);
        }
        // the data set prices coin packages, view packages and live rooms in yuan; the app reads them in fen
        for (String key : new String[]{"vcoins", "viewPackages", "history"}) for (Map<String, Object> m : list(experts, key)) toFen(m);
        for (Map<String, Object> x : list(experts, "experts")) toFen(obj(x, "live"));
    }

    private static void toFen(Map<String, Object> m) {
        for (String k : new String[]{"price", "price_vod"}) if (m.containsKey(k)) m.put(k, Math.round(num(m, k) * 100));
    }

    static InputStream open(String name) throws IOException {
        InputStream in = Data.class.getClassLoader().getResourceAsStream("stubdata/" + name);
        if (in != null) return in;
        File f = new File(System.getProperty("standin.data", "stubs/data"), name);
        return new FileInputStream(f);
    }

    static Map<String, Object> load(String name) {
        try (InputStream in = open(name)) {
            Map<String, Object> m = StandInServers.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
            return Market.castMap(whole(m));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data " + name, e);
        }
    }

    /** Gives whole numbers of the data set back as longs, so answers show 1 and not 1.0. */
    @SuppressWarnings("unchecked")
    private static Object whole(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && Math.abs((Double) o) < 1e15) return ((Double) o).longValue();
        if (o instanceof Map) ((Map<String, Object>) o).replaceAll((k, v) -> whole(v));
        if (o instanceof List) ((List<Object>) o).replaceAll(Data::whole);
        return o;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static double num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    static int integer(Map<String, Object> m, String key) {
        return (int) num(m, key);
    }

    // ---- instruments ----

    /** Finds an instrument by api key, by code (HS api key, HK/US symbol) or by symbol. */
    Map<String, Object> find(String key) {
        if (key == null) return null;
        Map<String, Object> s = instruments.get(key);
        if (s != null) return s;
        for (Map<String, Object> i : instruments.values()) {
            String sym = str(i, "symbol");
            String type = str(i, "type");
            if (("HK".equals(type) || "US".equals(type)) && sym.equalsIgnoreCase(key)) return i;
        }
        for (Map<String, Object> i : instruments.values()) {
            if (str(i, "symbol").equalsIgnoreCase(key)) return i;
        }
        return null;
    }

    static String market(Map<String, Object> s) {
        String t = str(s, "type");
        return "SH".equals(t) || "SZ".equals(t) ? "HS" : t;
    }

    /** The code the app keeps for an instrument: the api key for HS, the symbol for HK and US. */
    static String code(Map<String, Object> s) {
        return "HS".equals(market(s)) ? str(s, "apiKey") : str(s, "symbol");
    }

    static boolean isIndex(Map<String, Object> s) {
        return Boolean.TRUE.equals(s.get("index"));
    }

    List<Map<String, Object>> byMarket(String market, boolean indices) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : instruments.values()) {
            if (market(s).equals(market) && isIndex(s) == indices) out.add(s);
        }
        return out;
    }

    // ---- the price model ----

    static LocalDateTime now() {
        return LocalDateTime.now(ZONE);
    }

    static boolean tradingDay(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    static LocalDate previousTradingDay(LocalDate d) {
        LocalDate p = d.minusDays(1);
        while (!tradingDay(p)) p = p.minusDays(1);
        return p;
    }

    /** Session minute marks ("HHmm") of a market's trading day. */
    static List<String> sessionTimes(String market) {
        List<String> out = new ArrayList<>();
        int[][] parts = "HK".equals(market) ? new int[][]{{570, 720}, {780, 960}}
                : "US".equals(market) ? new int[][]{{570, 960}} : new int[][]{{570, 690}, {780, 900}};
        for (int[] p : parts) {
            for (int t = p[0]; t <= p[1]; t++) out.add(String.format("%02d%02d", t / 60, t % 60));
        }
        return out;
    }

    private static double noise(String key, long n) {
        long h = key.hashCode() * 1000003L + n * 7919L;
        h ^= (h >>> 17);
        h *= 0x9E3779B97F4A7C15L;
        h ^= (h >>> 29);
        return ((h & 0xFFFFF) / (double) 0xFFFFF) * 2 - 1;
    }

    /** Close of a day: a slow curve around the base price plus a day's own move. */
    double close(Map<String, Object> s, LocalDate d) {
        long n = d.toEpochDay();
        String k = str(s, "apiKey");
        double ph = (k.hashCode() & 0xFF) / 40.0;
        double f = 1 + 0.12 * Math.sin(n / 41.0 + ph) + 0.04 * Math.sin(n / 9.0 + ph * 2) + 0.012 * noise(k, n);
        return round(num(s, "base") * f, s);
    }

    static double round(double v, Map<String, Object> s) {
        double scale = num(s, "base") < 10 ? 1000 : 100;
        return Math.round(v * scale) / scale;
    }

    /** The day the quote and today's chart describe: today once the session has opened, else the last trading day. */
    LocalDate quoteDay(Map<String, Object> s) {
        LocalDateTime now = now();
        LocalDate d = now.toLocalDate();
        String first = sessionTimes(market(s)).get(0);
        if (!tradingDay(d) || now.getHour() * 100 + now.getMinute() < Integer.parseInt(first)) d = previousTradingDay(d);
        return d;
    }

    /** Minute points [time, price, avg, volume] of a day, up to now for today. */
    List<List<Object>> minutes(Map<String, Object> s, LocalDate d) {
        List<String> times = sessionTimes(market(s));
        LocalDateTime now = now();
        int limit = times.size();
        if (d.equals(now.toLocalDate())) {
            int hm = now.getHour() * 100 + now.getMinute();
            limit = 0;
            while (limit < times.size() && Integer.parseInt(times.get(limit)) <= hm) limit++;
        }
        double prev = close(s, previousTradingDay(d));
        double close = close(s, d);
        String k = str(s, "apiKey");
        double open = round(prev * (1 + 0.004 * noise(k, d.toEpochDay() * 31)), s);
        double baseVol = isIndex(s) ? 4e6 : Math.max(1000, num(s, "shares") / 40000.0);
        List<List<Object>> out = new ArrayList<>();
        double amount = 0, vols = 0;
        int n = times.size() - 1;
        for (int i = 0; i < limit; i++) {
            double x = n == 0 ? 1 : i / (double) n;
            double p = open + (close - open) * x + prev * 0.006 * Math.sin(x * Math.PI * 3 + (k.hashCode() & 7));
            p = round(p, s);
            double v = Math.round(baseVol * (1.3 - 0.6 * Math.sin(x * Math.PI)) * (1 + 0.3 * noise(k, d.toEpochDay() * 1000 + i)));
            vols += v;
            amount += v * p;
            List<Object> row = new ArrayList<>();
            row.add(times.get(i));
            row.add(p);
            row.add(round(amount / vols, s));
            row.add(v);
            out.add(row);
        }
        return out;
    }

    /** The quote of an instrument as the feed gives it (plus the rank fields derived from it). */
    Map<String, Object> quote(Map<String, Object> s) {
        LocalDate d = quoteDay(s);
        List<List<Object>> mins = minutes(s, d);
        double yest = close(s, previousTradingDay(d));
        double open = mins.isEmpty() ? yest : (Double) mins.get(0).get(1);
        double price = mins.isEmpty() ? yest : (Double) mins.get(mins.size() - 1).get(1);
        double high = price, low = price, volume = 0, turnover = 0;
        for (List<Object> r : mins) {
            double p = (Double) r.get(1);
            high = Math.max(high, p);
            low = Math.min(low, p);
            volume += (Double) r.get(3);
            turnover += p * (Double) r.get(3);
        }
        String time = mins.isEmpty() ? "0930" : (String) mins.get(mins.size() - 1).get(0);
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("code", code(s));
        q.put("apiKey", str(s, "apiKey"));
        q.put("symbol", str(s, "symbol"));
        q.put("name", str(s, "name"));
        q.put("type", str(s, "type"));
        q.put("status", 0);
        q.put("price", price);
        q.put("open", open);
        q.put("yestclose", yest);
        q.put("high", high);
        q.put("low", low);
        q.put("updown", round(price - yest, s));
        q.put("percent", Math.round((price - yest) / yest * 1e6) / 1e6);
        q.put("volume", Math.round(volume));
        q.put("turnover", Math.round(turnover));
        q.put("time", d.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")) + " " + time.substring(0, 2) + ":" + time.substring(2) + ":00");
        q.put("update", q.get("time"));
        if (!isIndex(s)) {
            double[] hl = highLow(s, d.minusWeeks(52), d);
            q.put("52high", Math.max(hl[0], high));
            q.put("52low", Math.min(hl[1], low));
            double eps = num(s, "eps");
            q.put("pe", eps == 0 ? 0 : Math.round(price / eps * 100) / 100.0);
            q.put("market_capital", Math.round(price * num(s, "shares")));
            q.put("lotsize", "US".equals(market(s)) ? 1 : 100);
            double tick = num(s, "base") < 10 ? 0.001 : 0.01;
            for (int i = 1; i <= 5; i++) {
                q.put("ask" + i, round(price + tick * i, s));
                q.put("askvol" + i, (double) (100 * (6 - i) + 100));
                q.put("bid" + i, round(price - tick * i, s));
                q.put("bidvol" + i, (double) (100 * i + 200));
            }
        }
        return q;
    }

    /** Highest and lowest close between two days. */
    double[] highLow(Map<String, Object> s, LocalDate from, LocalDate to) {
        double hi = 0, lo = Double.MAX_VALUE;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            if (!tradingDay(d)) continue;
            double c = close(s, d);
            hi = Math.max(hi, c);
            lo = Math.min(lo, c);
        }
        return new double[]{hi, lo == Double.MAX_VALUE ? 0 : lo};
    }

    /** Change over the last five minutes, for the hot list. */
    double fiveMinuteChange(Map<String, Object> s) {
        List<List<Object>> mins = minutes(s, quoteDay(s));
        if (mins.size() < 2) return 0;
        double last = (Double) mins.get(mins.size() - 1).get(1);
        double before = (Double) mins.get(Math.max(0, mins.size() - 6)).get(1);
        return Math.round((last - before) / before * 1e6) / 1e6;
    }

    /** One K-line bar per trading day of a year: [date, open, close, high, low, volume, percent]. */
    List<List<Object>> dailyBars(Map<String, Object> s, int year) {
        List<List<Object>> out = new ArrayList<>();
        LocalDate end = quoteDay(s);
        for (LocalDate d = LocalDate.of(year, 1, 1); d.getYear() == year && !d.isAfter(end); d = d.plusDays(1)) {
            if (!tradingDay(d)) continue;
            out.add(bar(s, d));
        }
        return out;
    }

    List<Object> bar(Map<String, Object> s, LocalDate d) {
        double prev = close(s, previousTradingDay(d));
        List<List<Object>> mins = minutes(s, d);
        double open = mins.isEmpty() ? prev : (Double) mins.get(0).get(1);
        double close = mins.isEmpty() ? prev : (Double) mins.get(mins.size() - 1).get(1);
        double high = Math.max(open, close), low = Math.min(open, close), vol = 0;
        for (List<Object> r : mins) {
            high = Math.max(high, (Double) r.get(1));
            low = Math.min(low, (Double) r.get(1));
            vol += (Double) r.get(3);
        }
        List<Object> b = new ArrayList<>();
        b.add(d.format(YMD));
        b.add(open);
        b.add(close);
        b.add(high);
        b.add(low);
        b.add(vol);
        b.add(Math.round((close - prev) / prev * 10000) / 100.0);
        return b;
    }
}
