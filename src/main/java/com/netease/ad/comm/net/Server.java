package com.netease.ad.comm.net;

/**
 * A proxy server as an APN names it.
 */
public class Server {
    private String address;
    /**
     * Kept as the text it was given in, not parsed as a number.
     */
    private String port;

    public Server(String address, String port) {
        this.address = address;
        this.port = port;
    }

    public String getAddress() {
        return address;
    }

    public String getPort() {
        return port;
    }
}
