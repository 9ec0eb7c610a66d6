package com.netease.ad.response;

import java.io.File;

/**
 * A downloaded file (an app's package from a landing page).
 */
public class DownLoadResponse extends AdResponse {
    /**
     * The saved package file, filled in after construction because the constructor takes no
     * arguments.
     */
    public File file;

    public DownLoadResponse() {
        super(TYPE_DOWNLOAD);
    }
}
