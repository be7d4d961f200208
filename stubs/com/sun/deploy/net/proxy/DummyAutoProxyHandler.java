/*
 * Stand-in for the Java deployment toolkit's proxy package, which no registry serves. init reads
 * the proxy auto-config (.pac) file from its address and runs it in the Nashorn JavaScript engine
 * (org.openjdk.nashorn:nashorn-core) beside the PAC helper functions such files call;
 * getProxyInfo calls its FindProxyForURL and turns the answer ("PROXY host:port; SOCKS
 * host:port; DIRECT") into ProxyInfo entries in the same order.
 */
package com.sun.deploy.net.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

public class DummyAutoProxyHandler {
    private static final String PAC_FUNCTIONS = """
        function isPlainHostName(host) { return host.indexOf('.') < 0; }
        function dnsDomainIs(host, domain) {
            return host.length >= domain.length && host.substring(host.length - domain.length) == domain;
        }
        function localHostOrDomainIs(host, hostdom) { return host == hostdom || hostdom.indexOf(host + '.') == 0; }
        function dnsResolve(host) {
            try { return String(java.net.InetAddress.getByName(host).getHostAddress()); } catch (e) { return null; }
        }
        function isResolvable(host) { return dnsResolve(host) != null; }
        function myIpAddress() { return String(java.net.InetAddress.getLocalHost().getHostAddress()); }
        function dnsDomainLevels(host) { return host.split('.').length - 1; }
        function shExpMatch(str, pattern) {
            return new RegExp('^' + pattern.replace(/[.+^${}()|[\\]\\\\]/g, '\\\\$&').replace(/\\*/g, '.*')
                .replace(/\\?/g, '.') + '$').test(str);
        }
        function isInNet(host, pattern, mask) {
            var ip = /^\\d+\\.\\d+\\.\\d+\\.\\d+$/.test(host) ? host : dnsResolve(host);
            if (ip == null) return false;
            function bits(a) { var p = a.split('.'); return ((p[0] << 24) | (p[1] << 16) | (p[2] << 8) | p[3]) >>> 0; }
            return ((bits(ip) & bits(mask)) >>> 0) == ((bits(pattern) & bits(mask)) >>> 0);
        }
        """;

    private ScriptEngine engine;

    public void init(BrowserProxyInfo info) throws ProxyConfigException {
        String pac;
        try (InputStream in = new URL(info.getAutoConfigURL()).openStream()) {
            pac = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ProxyConfigException("The proxy auto-config file " + info.getAutoConfigURL()
                    + " could not be read: " + e);
        }
        engine = new NashornScriptEngineFactory().getScriptEngine();
        try {
            engine.eval(PAC_FUNCTIONS);
            engine.eval(pac);
        } catch (ScriptException e) {
            throw new ProxyConfigException("The proxy auto-config file " + info.getAutoConfigURL()
                    + " failed: " + e.getMessage());
        }
    }

    public ProxyInfo[] getProxyInfo(URL url) throws ProxyConfigException {
        Object answer;
        try {
            answer = ((Invocable) engine).invokeFunction("FindProxyForURL", url.toString(), url.getHost());
        } catch (ScriptException | NoSuchMethodException e) {
            throw new ProxyConfigException("FindProxyForURL failed: " + e.getMessage());
        }
        List<ProxyInfo> infos = new ArrayList<ProxyInfo>();
        for (String entry : String.valueOf(answer).split(";")) {
            String[] f = entry.trim().split("\\s+");
            if (f.length < 2) {
                infos.add(new ProxyInfo(null, -1, null, -1)); // DIRECT
                continue;
            }
            int colon = f[1].lastIndexOf(':');
            String host = colon < 0 ? f[1] : f[1].substring(0, colon);
            boolean socks = f[0].equalsIgnoreCase("SOCKS");
            int port = colon < 0 ? (socks ? 1080 : 80) : Integer.parseInt(f[1].substring(colon + 1));
            infos.add(socks ? new ProxyInfo(null, -1, host, port) : new ProxyInfo(host, port, null, -1));
        }
        return infos.toArray(new ProxyInfo[0]);
    }
}
