/*
 * Stand-in for matlabcontrol, which no registry serves: see MatlabProxy. getProxy starts one
 * GNU Octave process (octave-cli) and waits for it to answer within the proxy timeout.
 */
package matlabcontrol;

import java.io.IOException;

public class MatlabProxyFactory {
    private final MatlabProxyFactoryOptions options;

    public MatlabProxyFactory(MatlabProxyFactoryOptions options) {
        this.options = options;
    }

    public MatlabProxy getProxy() throws MatlabConnectionException {
        try {
            return new MatlabProxy(options.proxyTimeout);
        } catch (IOException e) {
            throw new MatlabConnectionException("Octave could not be started: " + e.getMessage());
        }
    }
}
