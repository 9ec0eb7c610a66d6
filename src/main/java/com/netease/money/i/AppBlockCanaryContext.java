package com.netease.money.i;

import com.github.moduth.blockcanary.BlockCanaryContext;

public class AppBlockCanaryContext extends BlockCanaryContext {
    // get block threshold, in mills
    @Override
    public int getConfigBlockThreshold() {
        // Main-thread stalls longer than 500 ms are reported as blocks.
        return 500;
    }

    // if need display block notification
    @Override
    public boolean isNeedDisplay() {
        // No notification is shown; blocks are only logged.
        return false;
    }

    // path to save log
    @Override
    public String getLogPath() {
        return "/blockcanary/performance";
    }

}
