/*
 * Stand-in for the Java deployment toolkit's proxy package, which no registry serves: see
 * DummyAutoProxyHandler. Thrown when a proxy auto-config file can't be read or run.
 */
package com.sun.deploy.net.proxy;

public class ProxyConfigException extends Exception {
    public ProxyConfigException(String message) {
        super(message);
    }
}
