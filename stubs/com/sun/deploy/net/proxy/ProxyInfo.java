/*
 * Stand-in for the Java deployment toolkit's proxy package, which no registry serves: see
 * DummyAutoProxyHandler. One entry of a proxy auto-config answer: an HTTP proxy, a SOCKS proxy
 * or, with neither, a direct connection.
 */
package com.sun.deploy.net.proxy;

public class ProxyInfo {
    private final String proxy;
    private final int port;
    private final String socksProxy;
    private final int socksPort;

    ProxyInfo(String proxy, int port, String socksProxy, int socksPort) {
        this.proxy = proxy;
        this.port = port;
        this.socksProxy = socksProxy;
        this.socksPort = socksPort;
    }

    public boolean isProxyUsed() {
        return proxy != null || socksProxy != null;
    }

    public boolean isSocksUsed() {
        return socksProxy != null;
    }

    public String getProxy() {
        return proxy;
    }

    public int getPort() {
        return port;
    }

    public String getSocksProxy() {
        return socksProxy;
    }

    public int getSocksPort() {
        return socksPort;
    }
}
