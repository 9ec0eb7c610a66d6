package com.netease.money.i.main.setting;

/**
 * The app's latest release as the version service describes it: version name and build number,
 * what is new, where the package is, how urgent the update is (level 1 always asks), and the
 * current stock-class version and view switch.
 */
public class APPInfo {

    private String version;
    private int build;
    private String content;
    private String url;
    /**
     * Any level other than 1 leaves asking to the usual update check.
     */
    private int level;
    private long stockClassVersion;
    /**
     * Stays false, the Java default, when the answer lacks the flag.
     */
    private boolean openViewFlag;

    public String getVersion() {
        return version;
    }

    public int getBuild() {
        return build;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getLevel() {
        return level;
    }

    public long getStockClassVersion() {
        return stockClassVersion;
    }

    public boolean isOpenViewFlag() {
        return openViewFlag;
    }
}
