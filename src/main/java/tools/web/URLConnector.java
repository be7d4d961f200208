/*
 * Opens URL connections, optionally through a proxy described by a CustomProxyInfo, and keeps its
 * state in static fields shared by all calls in the process. The first call with proxy info
 * installs a cookie manager that accepts all cookies as the default handler. When a user is set
 * and the type is not NONE, it installs a default Authenticator with those credentials. The Proxy
 * is rebuilt only when type, host or port differ from the last call, and on every AUTO call.
 * getHTML reads a connection's response into one string.
 */
package tools.web;

import com.sun.deploy.net.proxy.BrowserProxyInfo;
import com.sun.deploy.net.proxy.DummyAutoProxyHandler;
import com.sun.deploy.net.proxy.ProxyConfigException;
import com.sun.deploy.net.proxy.ProxyInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class URLConnector {

    private static CookieManager   cookieManager   = null;
    private static Authenticator  authenticator    = null;
    private static Proxy           proxy           = null;
    /**
     * Settings from the last call, compared on each call to decide whether the authenticator or
     * proxy must be rebuilt.
     */
    private static String          oldUser         = null;
    private static char[]          oldPassword     = null;      
    private static String          oldProxyType    = null;
    private static String          oldProxyUrl     = null;
    private static int             oldProxyPort    = -1;
    
    public static URLConnection openConnection(String targetURL,CustomProxyInfo PInfo) throws MalformedURLException, ProxyConfigException, IOException
    {
      URLConnection urlc;
      if (PInfo!=null)
      {
        if (cookieManager==null)
        {
          cookieManager=new CookieManager(null,CookiePolicy.ACCEPT_ALL);
          CookieHandler.setDefault(cookieManager);
        }
                
        String proxyType     = PInfo.getProxyType().trim();
        String proxyURL      = PInfo.getProxyURL().trim();
        int    proxyPort     = PInfo.getProxyPort();
        String proxyUser     = PInfo.getUsername().trim();
        char[] proxyPassword = PInfo.getPassword();
                
        if ((proxyType!=null)
              &&(proxyUser!=null)
              &&!(proxyType.contentEquals("NONE"))
              && !(proxyUser.isEmpty()))
        {
          // The user is asked for settings only when no password is given and none was stored by
          // an earlier call; without a password the stored one is used.
          if (((proxyPassword==null)||(proxyPassword.length==0))&&(oldPassword==null))
          {
            PInfo.editUserSettings(null, "Please verify the proxy user settings");
            proxyPassword=PInfo.getPassword();
          }      
          else if ((proxyPassword==null)||(proxyPassword.length==0))
            proxyPassword=oldPassword;
          // A final copy is needed so the anonymous Authenticator can capture the password.
          final char[] pPassword=proxyPassword;
          // A new Authenticator is made only when the user or password differs from the stored
          // ones. It is set as the JVM-wide default, so it answers for every connection, not only
          // this one.
          if ((authenticator==null)
                ||(oldUser==null)||(oldPassword==null)
                ||!proxyUser.contentEquals(oldUser)
                ||!Arrays.equals(proxyPassword,oldPassword))
          {
            authenticator= new Authenticator()
            {
              @Override
              public PasswordAuthentication getPasswordAuthentication()
              {
                // Returns the same credentials for any authentication request.
                return (new PasswordAuthentication(proxyUser,pPassword));
              }
            };
            Authenticator.setDefault(authenticator);
            oldUser=proxyUser;
            oldPassword=proxyPassword;
          }
        }          
        // init proxy; for AUTO the autoconfig script picks one for each target URL
        if ((proxy==null)||proxyType.equals("AUTO")
              ||(oldProxyType==null)||((proxyType!=null)&&!proxyType.contentEquals(oldProxyType))
              ||(oldProxyPort!=proxyPort)
              ||(oldProxyUrl==null)||((proxyURL!=null)&&!proxyURL.contentEquals(oldProxyUrl)))
        {
          if (proxyType.equals("AUTO")&&(proxyURL!=null))
          {
            proxy=findProxy(targetURL,proxyURL);
          }
          else if (proxyType.equals("HTTP")&&(proxyURL!=null)&&!(proxyURL.isEmpty()))
          {
            proxy=new Proxy(Proxy.Type.HTTP,new InetSocketAddress(proxyURL,proxyPort));
          }
          else if (proxyType.equals("SOCKS")&&(proxyURL!=null)&&!(proxyURL.isEmpty()))
          {
            proxy=new Proxy(Proxy.Type.SOCKS,new InetSocketAddress(proxyURL,proxyPort));
          }
          else
          {
            // Type NONE, an unknown type, or an HTTP or SOCKS type with no host all mean a direct
            // connection.
            proxy=Proxy.NO_PROXY;
          }
          oldProxyType=proxyType;
          oldProxyPort=proxyPort;
          oldProxyUrl=proxyURL;
        }
        URL url=new URL(targetURL);
        urlc=url.openConnection(proxy);
      }
      else
      {       
        // Without proxy info, the URL's default openConnection is used, and the proxy and cookie
        // state is left untouched.
        URL url=new URL(targetURL);
        urlc=url.openConnection();
      }
      return(urlc);
    }
    
    /**
     * Asks DummyAutoProxyHandler, initialised from the autoconfig URL, which proxies apply to the
     * target URL. The first entry that uses a proxy wins, as SOCKS if marked so and HTTP
     * otherwise; if no entry uses one, the result is a direct connection.
     */
    public static Proxy findProxy(String targetURL,String autoConfigURL) throws MalformedURLException, ProxyConfigException
    {
      BrowserProxyInfo b=new BrowserProxyInfo();
      // automatic proxy configuration
      b.setType(2);
      b.setAutoConfigURL(autoConfigURL);
      DummyAutoProxyHandler handler = new DummyAutoProxyHandler();
      handler.init(b);      
      URL url = new URL(targetURL);
      ProxyInfo[] ps = handler.getProxyInfo(url);
      for(ProxyInfo p:ps)
      {
        if(p.isProxyUsed()) 
        {
          if(p.isSocksUsed())
          {
            return(new Proxy(Proxy.Type.SOCKS,new InetSocketAddress(p.getSocksProxy(),p.getSocksPort())));
          }
          else 
          {
            return(new Proxy(Proxy.Type.HTTP,new InetSocketAddress(p.getProxy(),p.getPort())));
          }
        }
      }
      return(Proxy.NO_PROXY);      
    }
    
    /**
     * Opens the same page directly, through a fixed HTTP proxy and through an autoconfig script,
     * and prints each page to stderr; the casts rely on http URLs.
     */
    public static void main(String[] args) throws MalformedURLException, ProxyConfigException, IOException
    {
      URLConnection conn;
      CustomProxyInfo PInfo=new CustomProxyInfo("NONE");
      conn=URLConnector.openConnection("http://www.google.at/",PInfo);
      System.err.println(URLConnector.getHTML((HttpURLConnection)conn));

      PInfo=new CustomProxyInfo("HTTP","proxy.corp.example",8080);
      conn=URLConnector.openConnection("http://www.google.at/",PInfo);
      System.err.println(URLConnector.getHTML((HttpURLConnection)conn));

      PInfo=new CustomProxyInfo("AUTO","http://yourhost/proxy.file.pac");
      conn=URLConnector.openConnection("http://www.google.at/",PInfo);
      System.err.println(URLConnector.getHTML((HttpURLConnection)conn));
    }  
    
    /**
     * Lines are joined without separators, so line breaks are dropped, and InputStreamReader
     * decodes with the platform default charset. Any exception is printed, and whatever was read
     * before it is returned, possibly an empty string.
     */
    public static String getHTML(HttpURLConnection conn)
    {
        String result="";
        try
        {
          conn.setRequestMethod("GET");
          BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
          String line;
          while ((line = rd.readLine()) != null) 
          {
            result += line;
          }
          rd.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        return(result);      
    }
}
