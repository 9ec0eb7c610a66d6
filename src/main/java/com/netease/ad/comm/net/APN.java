package com.netease.ad.comm.net;

/**
 * The access point the phone uses: its name, type ("cmwap", "3gnet"...) and proxy.
 */
public class APN {
    private String name;
    private String apnType;
    /**
     * Unset until setProxyServer is called.
     */
    private Server proxyServer;

    public void setName(String name) {
        this.name = name;
    }

    public String getApnType() {
        return apnType;
    }

    public void setApnType(String apnType) {
        this.apnType = apnType;
    }

    public Server getProxyServer() {
        return proxyServer;
    }

    public void setProxyServer(Server proxyServer) {
        this.proxyServer = proxyServer;
    }
}
