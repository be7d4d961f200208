/*
 * Stand-in for matlabcontrol, which no registry serves: see MatlabProxy. Only the proxy timeout
 * is kept: how long the factory waits for the session to answer.
 */
package matlabcontrol;

public class MatlabProxyFactoryOptions {
    final long proxyTimeout;

    private MatlabProxyFactoryOptions(long proxyTimeout) {
        this.proxyTimeout = proxyTimeout;
    }

    public static class Builder {
        private long proxyTimeout = 180000;

        public Builder setProxyTimeout(long ms) {
            proxyTimeout = ms;
            return this;
        }

        public MatlabProxyFactoryOptions build() {
            return new MatlabProxyFactoryOptions(proxyTimeout);
        }
    }
}
