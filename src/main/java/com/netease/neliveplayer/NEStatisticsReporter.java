/*
 * Holds per-session playback metadata in static fields that every reporter instance reads.
 * reportStatistics builds a JSON report from those fields and the per-call sample arrays, then
 * POSTs it over HTTP. configure or the single setters must run before reporting, or the payload
 * carries whatever values were last stored, null at first. The outcome goes back to the owning
 * player through onStatisticsLogFinished or onStatisticsLogError, and is written to the optional
 * file logger when the static logLevel allows it.
 */
package com.netease.neliveplayer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public final class NEStatisticsReporter {

    /**
     * These fields are static, so a later configure call overwrites the values that every instance
     * sends.
     */
    public static String createTime;
    public static String sdkVersion;
    public static String pullUrl;
    public static String cdnType;
    public static String requestId;
    public static String isp;
    public static String deviceId;
    public static String network;
    public static String sessionId;
    public static boolean hardwareEnabled;
    String logPath;
    /**
     * A message is written only when this level is at or below the message's own level.
     */
    static int logLevel = 3;
    /**
     * May be null; every write checks it first, so reporting works without a logger.
     */
    FileLogger logger;

    public static void setCdnType(String cdnType) {
        NEStatisticsReporter.cdnType = cdnType;
    }

    public static void setHardwareEnabled(boolean hardwareEnabled) {
        NEStatisticsReporter.hardwareEnabled = hardwareEnabled;
    }

    public static void setPullUrl(String pullUrl) {
        NEStatisticsReporter.pullUrl = pullUrl;
    }

    public static void configure(String createTime, String sdkVersion, String pullUrl, String cdnType, String requestId,
                                 String isp, String deviceId, String network, String sessionId, boolean hardwareEnabled) {
        NEStatisticsReporter.createTime = createTime;
        NEStatisticsReporter.sdkVersion = sdkVersion;
        NEStatisticsReporter.pullUrl = pullUrl;
        NEStatisticsReporter.cdnType = cdnType;
        // A null request id becomes "unknown" so that key always has a value; the other arguments
        // are stored as given, nulls included.
        if (requestId == null) {
            NEStatisticsReporter.requestId = "unknown";
        }
        else {
            NEStatisticsReporter.requestId = requestId;
        }
        NEStatisticsReporter.isp = isp;
        NEStatisticsReporter.deviceId = deviceId;
        NEStatisticsReporter.sessionId = sessionId;
        NEStatisticsReporter.network = network;
        NEStatisticsReporter.hardwareEnabled = hardwareEnabled;
    }

    /**
     * Must be set before reportStatistics, since every outcome path, including the exception
     * handlers, calls back into it.
     */
    NEMediaPlayer player;

    /**
     * Runs synchronously, so the network round trip blocks the calling thread. Each array must
     * have at least one element; an empty array throws an index exception, which the generic
     * handler turns into onStatisticsLogError.
     */
    public final void reportStatistics(long[] print_time, String real_v_res, int[] real_v_fps, int[] real_p_v_fps, int[] real_v_kbps,
                                     int[] real_a_kbps, int[] real_block_num, int[] real_flush_buf_num, ArrayList<String> blockTimes) {

        try {
            URL url = new URL("http://sdkstats.example/sdkstats/report/type=4?version=1");
            JSONObject statisticsJson = new JSONObject();
            statisticsJson.put("device_id", deviceId);
            statisticsJson.put("session_id", sessionId);
            statisticsJson.put("platform", "Android-" + android.os.Build.VERSION.RELEASE);
            statisticsJson.put("manufacturer", android.os.Build.MODEL);
            statisticsJson.put("network", network);
            statisticsJson.put("isp", isp);
            statisticsJson.put("sdk_version", sdkVersion);
            statisticsJson.put("pull_url", pullUrl);
            statisticsJson.put("cdn_type", cdnType);
            statisticsJson.put("request_id", requestId);
            statisticsJson.put("create_time", createTime);
            statisticsJson.put("real_v_res", real_v_res);

            // Sent as the strings "true" or "false", not as a JSON boolean.
            if (hardwareEnabled) {
                statisticsJson.put("hardware", "true");
            }
            else {
                statisticsJson.put("hardware", "false");
            }

            // The first element is joined with a separator, each middle element is followed by
            // one, and the last is appended bare; {100, 200, 300} gives "100, 200, 300".
            String time = Long.toString(print_time[0]) + ", ";
            for (int i = 1; i < print_time.length - 1; ++i) {
                time += print_time[i] + ", ";
            }
            time += Long.toString(print_time[print_time.length - 1]);
            statisticsJson.put("print_time", time);

            // Each int array below is flattened with the same ", " join pattern used for
            // print_time.
            String real_v_fps_str = Integer.toString(real_v_fps[0]) + ", ";
            for (int i = 1; i < real_v_fps.length - 1; ++i) {
                real_v_fps_str += real_v_fps[i] + ", ";
            }
            real_v_fps_str += real_v_fps[real_v_fps.length - 1];
            statisticsJson.put("real_v_fps", real_v_fps_str);

            String real_p_v_fps_str = Integer.toString(real_p_v_fps[0]) + ", ";
            for (int i = 1; i < real_p_v_fps.length - 1; ++i) {
                real_p_v_fps_str += real_p_v_fps[i] + ", ";
            }
            real_p_v_fps_str += real_p_v_fps[real_p_v_fps.length - 1];
            statisticsJson.put("real_p_v_fps", real_p_v_fps_str);

            String real_v_kbps_str = Integer.toString(real_v_kbps[0]) + ", ";
            for (int i = 1; i < real_v_kbps.length - 1; ++i) {
                real_v_kbps_str += real_v_kbps[i] + ", ";
            }
            real_v_kbps_str += real_v_kbps[real_v_kbps.length - 1];
            statisticsJson.put("real_v_kbps", real_v_kbps_str);

            String real_a_kbps_str = Integer.toString(real_a_kbps[0]) + ", ";
            for (int i = 1; i < real_a_kbps.length - 1; ++i) {
                real_a_kbps_str += real_a_kbps[i] + ", ";
            }
            real_a_kbps_str += real_a_kbps[real_a_kbps.length - 1];
            statisticsJson.put("real_a_kbps", real_a_kbps_str);

            String real_block_num_str = Integer.toString(real_block_num[0]) + ", ";
            for (int i = 1; i < real_block_num.length - 1; ++i) {
                real_block_num_str += real_block_num[i] + ", ";
            }
            real_block_num_str += real_block_num[real_block_num.length - 1];
            statisticsJson.put("real_block_num", real_block_num_str);

            String real_flush_buf_num_str = Integer.toString(real_flush_buf_num[0]) + ", ";
            for (int i = 1; i < real_flush_buf_num.length - 1; ++i) {
                real_flush_buf_num_str += real_flush_buf_num[i] + ", ";
            }
            real_flush_buf_num_str += real_flush_buf_num[real_flush_buf_num.length - 1];
            statisticsJson.put("real_flush_buf_num", real_flush_buf_num_str);

            // An empty list sends an empty string, and a single entry is sent alone with no
            // separator; ["a", "b", "c"] gives "a, b, c".
            String block_times = "";
            if (blockTimes.size() > 0) {
                String[] blockTimeStrArr = blockTimes.toArray(new String[0]);
                block_times = blockTimeStrArr[0];
                if (blockTimes.size() >= 2) {
                    block_times += ", ";
                    for (int i = 1; i < blockTimes.size() - 1; ++i) {
                        block_times += blockTimeStrArr[i] + ", ";
                    }
                    block_times += blockTimeStrArr[blockTimes.size() - 1];
                }
            }

            statisticsJson.put("block_times", block_times);

            String statisticsStr = statisticsJson.toString();
            // JSONObject escapes slashes; send them unescaped
            statisticsStr = statisticsStr.replace("\\/", "/");


            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            connection.getOutputStream().write(statisticsStr.getBytes());
            // Reading the response code sends the request and waits for the status; only 200
            // counts as success, so any other status, even another 2xx, reports an error.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                if (logger != null && logLevel <= NELivePlayer.NELP_LOG_INFO) {
                    logger.writeLog(NELivePlayer.NELP_LOG_INFO, "send statistics log finished", "info");
                }
                player.onStatisticsLogFinished();
            }
            else {
                if (logger != null && logLevel <= NELivePlayer.NELP_LOG_ERROR) {
                    logger.writeLog(NELivePlayer.NELP_LOG_ERROR, "test: in sendStatisticLog, response: " + responseCode, "error");
                }
                player.onStatisticsLogError();
            }
        } catch (IOException e1) {
            // Covers connection, write and response failures; the player is told before the
            // message is logged.
            player.onStatisticsLogError();
            if (logger != null && logLevel <= NELivePlayer.NELP_LOG_ERROR) {
                logger.writeLog(NELivePlayer.NELP_LOG_ERROR, "test: in sendLog, recv code is error: " + e1.getMessage(), "error");
            }
        } catch (Exception e2) {
            // Catches the remaining failures, such as JSON errors or the index exception from an
            // empty sample array.
            player.onStatisticsLogError();
            if (logger != null && logLevel <= NELivePlayer.NELP_LOG_ERROR) {
                logger.writeLog(NELivePlayer.NELP_LOG_ERROR, "test: in sendLog, recv code is error2: " + e2.getMessage(), "error");
            }
        }
    }
}
