/*
 * Stand-in for the Java deployment toolkit's proxy package, which no registry serves: see
 * DummyAutoProxyHandler. Holds the proxy settings; type 2 is automatic configuration by the
 * auto-config (.pac) file at the given address.
 */
package com.sun.deploy.net.proxy;

public class BrowserProxyInfo {
    private int type;
    private String autoConfigURL;

    public void setType(int type) {
        this.type = type;
    }

    public void setAutoConfigURL(String autoConfigURL) {
        this.autoConfigURL = autoConfigURL;
    }

    public String getAutoConfigURL() {
        return autoConfigURL;
    }
}
