package oracle.oc4j.security.ssl;

import javax.net.ssl.SSLSession;

/**
 * Implementation of a <code>javax.net.ssl.HostnameVerifier</code>.
 * This implementation does not check the certificate Common Name: without a trusted hosts list it
 * accepts every hostname, otherwise it accepts only hostnames in the trusted list.
 *
 * @see javax.net.ssl.HostnameVerifier
 */
public class WeakHostnameVerifier extends BaseHostnameVerifier
{
    /** Creates a <code>WeakHostnameVerifier</code> instance. */
    public WeakHostnameVerifier()
    {
        super( null );
    }

    /**
     * Creates a <code>WeakHostnameVerifier</code> instance.
     *
     * @param trustedHosts
     */
    public WeakHostnameVerifier( final String[] trustedHosts )
    {
        super( trustedHosts );
    }

    /**
     * Checks to see if the hostname is in the trusted server hostnames list.
     * If it is then it is trusted. If no trusted server hostnames are set, every hostname is trusted.
     *
     * @param hostname The URL hostname
     * @param sslSession The SSL session holding the peer certificate for the specified hostname
     * @return true if hostname is trusted according to the above procedure, false otherwise.
     * @see oracle.oc4j.security.ssl.BaseHostnameVerifier#getTrustedHostnames
     */
    @Override
    public boolean verify( String hostname, final SSLSession sslSession )
    {
        if ( null != getTrustedHostnames() && !isTrustedHostname( hostname, sslSession ) )
            return false;
        else
            return true;
    }
}
