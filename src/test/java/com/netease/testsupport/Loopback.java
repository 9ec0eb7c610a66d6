package com.netease.testsupport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.util.concurrent.Callable;

/**
 * Helpers for tests that stand up a server on a fixed loopback port (the SDKs call 80 and 443).
 */
public class Loopback {

    /**
     * Binds with the given call, waiting up to a minute while another run holds the port.
     */
    public static <T> T bind(Callable<T> create) throws Exception {
        // Retries every 200 ms for up to a minute, then rethrows the last BindException. Any other
        // exception propagates at once.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                return create.call();
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    public static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Stops at end of stream (-1). With a non-empty buffer, read never returns 0.
        while ((n = is.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
