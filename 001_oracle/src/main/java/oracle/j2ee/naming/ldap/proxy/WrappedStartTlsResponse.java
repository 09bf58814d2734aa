/*
 * Wraps a StartTlsResponse returned through a DirContextProxy and forwards every call to it;
 * closing it lowers that proxy's StartTLS counter, which the proxy raised when creating the
 * wrapper. While that counter is above zero, the proxy skips failover retries and marks its pooled
 * connection replace-on-return on close.
 */
package oracle.j2ee.naming.ldap.proxy;

import java.io.IOException;

import javax.naming.ldap.StartTlsResponse;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

class WrappedStartTlsResponse 
extends  StartTlsResponse 
{

    StartTlsResponse startTlsResponse;

    /**
     * The proxy whose StartTLS counter close decrements.
     */
    DirContextProxy parentProxy;

    public WrappedStartTlsResponse(StartTlsResponse startTlsResponse, DirContextProxy parentProxy) {
        this.startTlsResponse = startTlsResponse;
        this.parentProxy = parentProxy;
    }

    @Override
    public void setEnabledCipherSuites(String[] suites) {
        this.startTlsResponse.setEnabledCipherSuites(suites);
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier verifier) {
        this.startTlsResponse.setHostnameVerifier(verifier);
    }

    @Override
    public SSLSession negotiate() throws IOException {
        return this.startTlsResponse.negotiate();
    }

    @Override
    public SSLSession negotiate(SSLSocketFactory factory) throws IOException {
        return this.startTlsResponse.negotiate(factory);
    }

    @Override
    public void close() throws IOException {
        // If the wrapped close throws, the counter is not decremented.
        this.startTlsResponse.close();
        parentProxy.decrStartTls();
    }

}
