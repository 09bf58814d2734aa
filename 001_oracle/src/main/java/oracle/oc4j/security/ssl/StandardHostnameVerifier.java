package oracle.oc4j.security.ssl;

import java.util.logging.Level;

import javax.net.ssl.SSLSession;

/**
 * Implementation of a <code>javax.net.ssl.HostnameVerifier</code>.
 * <p>Hostnames listed in the trusted hosts list are accepted; any other hostname must match the
 * Common Name (CN) of the peer certificate's Distinguished Name (DN).
 *
 * @see javax.net.ssl.HostnameVerifier
 */
public class StandardHostnameVerifier extends BaseHostnameVerifier
{
    /** Creates a <code>StandardHostnameVerifier</code> instance. */
    public StandardHostnameVerifier()
    {
        super( null );
    }

    /**
     * Creates a <code>StandardHostnameVerifier</code> instance.
     *
     * @param trustedHosts
     */
    public StandardHostnameVerifier( final String[] trustedHosts )
    {
        super( trustedHosts );
    }

    /**
     * Creates a <code>StandardHostnameVerifier</code> instance.
     *
     * @param trustedHosts
     * @param recognizeWildcardCNs whether wildcard Common Names are recognized
     */
    public StandardHostnameVerifier( final String[] trustedHosts, final boolean recognizeWildcardCNs )
    {
        super( trustedHosts );
        setRecognizeWildcardCNs( recognizeWildcardCNs );
    }

    /**
     * Given a URL hostname, this method will check if the hostname and peer certificate are valid.
     * <p>The following procedure is used:
     * <ol>
     * <li>The hostname is trimmed and the inputs are validated.
     * <li>The hostname is checked against the trusted server hostnames. If a match occurs then
     * the hostname is trusted.
     * <li>Otherwise the peer certificate Common Name (CN) part of the Distinguished Name (DN) is checked
     * to see whether it matches the hostname.
     * </ol>
     *
     * @param hostname The URL hostname
     * @param sslSession The SSL session holding the peer certificate for the specified hostname
     * @return true if hostname is trusted according to the above procedure, false otherwise.
     * @see oracle.oc4j.security.ssl.BaseHostnameVerifier#getTrustedHostnames
     * @see oracle.oc4j.security.ssl.BaseHostnameVerifier#extractDN
     * @see oracle.oc4j.security.ssl.BaseHostnameVerifier#isMatchesCN
     */
    @Override
    public boolean verify( String hostname, final SSLSession sslSession )
    {
        hostname = ( null == hostname ? "" : hostname.trim() );

        // Validate the inputs for null or empty string
        if ( !validateInputs( hostname, sslSession ) )
            return false; // no work if inputs fail validation

        // 1st check against the trusted server hostnames
        if ( !isTrustedHostname( hostname, sslSession ) )
        {
            // Extract the distinguished name from the peer certificate
            final String dn = extractDN( hostname, sslSession );
            if ( !isMatchesCN( hostname, dn ) )
            {
                return loggedResult( false,
                                     "SSL certificate Distinguished Name (DN) ''{0}'' does not have a Common Name (CN) which matches hostname ''{1}''.",
                                     new String[] { dn, hostname }, null
                );
            }
        }
        return loggedResult( true,
                             "Successfully verified hostname ''{0}'' with SSL certificate Common Name (CN).",
                             hostname, Level.FINER
        );
    }

}
