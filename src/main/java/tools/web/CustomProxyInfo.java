package tools.web;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import tools.MyUtils;

/**
 * The proxy settings of URLConnector: the type NONE, HTTP, SOCKS or AUTO, the proxy host and
 * port (for AUTO the address of the proxy auto-config file), and the user name, which starts
 * as the login name, and password for the proxy.
 */
public class CustomProxyInfo {
    private String proxyType;
    private String proxyURL = "";
    /**
     * -1 means no port; only the host-and-port constructor sets one.
     */
    private int proxyPort = -1;
    /**
     * Falls back to the empty string when the property is missing.
     */
    private String username = System.getProperty("user.name", "");
    /**
     * Stays null until a dialog is confirmed with OK.
     */
    private char[] password;

    public CustomProxyInfo(String proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * @param pacURL the address of the proxy auto-config file, for the type AUTO
     */
    public CustomProxyInfo(String proxyType, String pacURL) {
        this(proxyType);
        this.proxyURL = pacURL;
    }

    public CustomProxyInfo(String proxyType, String host, int port) {
        // Chains through the pacURL constructor, so the host is stored in proxyURL.
        this(proxyType, host);
        this.proxyPort = port;
    }

    public String getProxyType() {
        return proxyType;
    }

    public String getProxyURL() {
        return proxyURL;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public String getUsername() {
        return username;
    }

    public char[] getPassword() {
        // The stored array itself is returned, so changes by the caller reach this object.
        return password;
    }

    /**
     * Asks for the user name and password of the proxy in a dialog; Cancel keeps both.
     */
    public void editUserSettings(Component parent, String msg) {
        JTextField userTF = new JTextField(username, 20);
        // The field starts empty; the stored password is never put into it.
        JPasswordField passwordTF = new JPasswordField(20);
        JPanel p = new JPanel(new GridLayout(0, 1));
        p.add(new JLabel(msg));
        p.add(new JLabel("User name:"));
        p.add(userTF);
        p.add(new JLabel("Password:"));
        p.add(passwordTF);
        if (MyUtils.confirm(parent, "Proxy user settings", p, new String[] { "OK", "Cancel" }, false)) {
            username = userTF.getText();
            password = passwordTF.getPassword();
        }
    }
}
