package oracle.oc4j.rmi.tunnelling;

import com.dorbevel.net.http.Cookie;
import com.dorbevel.server.rmi.RMIConnectionException;
import com.dorbevel.util.Base64Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import oracle.j2ee.rmi.RmiTransportMessages;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.rmi.RmiServerResetException;
import oracle.oc4j.runtime.SecureProtocol;
import oracle.oc4j.security.CryptoException;
import oracle.oc4j.security.ExchangingEncryptor;
import oracle.oc4j.security.OC4JSecurity;
import oracle.oc4j.security.SecurityContextI;
import oracle.oc4j.security.SecurityServices;
import oracle.oc4j.security.SecurityServicesI;
import oracle.oc4j.security.ssl.SSLConfigI;
import oracle.oc4j.util.NamedParameterList;

/**
 * The RMI variation of the HTTPClient class.  Responsible
 * for post()ing an object byte array over HTTP an returning
 * the servlet response as a stream.
 *
 */
public class RmiHttpClient
{
    //--------------------------------------------------------------------------------------------
    // Static Data members
    //--------------------------------------------------------------------------------------------

    /**
     * The name of the RMI SSL Tag.
     */
    static final String SSL_RMI_TAG = "rmi";

    //--------------------------------------------------------------------------------------------
    // Instance Data members
    //--------------------------------------------------------------------------------------------

    /**
     * The URL of the servlet we are post()ing to.
     */
    private final URL m_url;

    /**
     * The username to be provided if challenged.
     */
    private final String m_userName;

    /**
     * The password to be provided if challenged.
     */
    private final String m_password;

    /**
     * The cookies returned with HTTP responses.
     */
    private final HashMap<String, Cookie> m_cookies = new HashMap<String, Cookie>();

    /**
     * After sending it's first request, m_authorizationHeader holds
     * the "Authorization" header to be provided to the server in response
     * to an authentication challenge.
     */
    private String m_authorizationHeader;

    /**
     * The SSL configuration specified on the RMIClientConnection.
     */
    private final SSLConfigI m_sslConfig;

    /**
     * The RMI Tunnelling logger.
     */
    private static Logger m_logger = TraceLogger.getLogger(RmiHttpClient.class);
    //--------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------

    /**
     * This constructor provides for unsecured client connections.
     *
     * <p>The given username and password will be used if the server responds to the
     * first request with a Authenticate response.
     *
     * @param url the servlet URL which will be used to receive the HTTP Posts.
     * @param userName the username to be used in response to a http authentication
     *      challenge
     * @param password the password to be used in response to a http authentication
     *      challnege
     */
    public RmiHttpClient(URL url, String userName, String password)
    {
        // Without an SSL config, an https URL passes a null config on to createSSLSocketFactory.
        this(url, userName, password, null);
    }

    /**
     * This constructor provides for secured or unsecured client connections.
     *
     * <p>The given username and password will be used if the server responds to the
     * first request with a Authenticate response.
     *
     * @param url the servlet URL which will be used to receive the HTTP Posts.
     * @param userName the username to be used in response to a http authentication
     *      challenge
     * @param password the password to be used in response to a http authentication
     *      challenge
     * @param sslConfig if the servlet URL uses the HTTPS protocol, this config must
     *      be provided, else this may be null
     */
    public RmiHttpClient(URL url, String userName, String password, SSLConfigI sslConfig)
    {
        m_url = url;
        m_userName = userName;
        m_password = password;
        m_sslConfig = sslConfig;
    }

    //--------------------------------------------------------------------------------------------
    // API
    //--------------------------------------------------------------------------------------------

    /**
     * Performs an HTTP Post of the given request contents and returns the response as 
     * an input stream.
     *
     * <p>This method makes a second request to the servlet if the first one is
     * answered with an authentication challenge.
     *
     * @param requestContents The request contents being posted.
     * @return input stream from which the response may be read
     *
     *  @exception IOException when there is an error reading the given byte array or
     *      transmitting the request or response over HTTP.
     */
    public InputStream post(byte[] requestContents) throws IOException
    {
       try
        {
            // The first attempt carries the Authorization header from an earlier challenge, if
            // there was one.
            return getPostResponse(requestContents);
        }
        catch (ClassCastException e)
        {
            // This arises from the cast to HttpURLConnection, when the URL's protocol does not
            // yield an HTTP connection.
            throw new IOException(RmiTransportMessages.excTunneledInvalidURL());
        }
        catch (AuthenticationRequiredException authRequiredExc)
        {
            // The exception message holds the WWW-Authenticate value. Keeping the header in the
            // field makes every later post send it up front instead of drawing another challenge.
            m_authorizationHeader = createAuthorizationHeader(authRequiredExc.getMessage());


            // only the scheme is logged; the credentials stay out of the log
            RmiTransportMessages.fineTunneledAuthorizationHeader(m_authorizationHeader.split(" ", 2)[0]);
            // The retry is made once only, and exceptions thrown inside a catch block skip the
            // handlers below. A second challenge therefore leaves post as
            // AuthenticationRequiredException.
            return getPostResponse(requestContents);
        }
        catch (RmiServerResetException serverResetExc)
        {
            // Caught ahead of the IOException handler so that a server reset reaches the caller
            // unwrapped.
            throw serverResetExc;
        }
        catch (IOException ioExc)
        {
            // Every other I/O failure is reported with the target URL attached.
            throw new RMIConnectionException(RmiTransportMessages.excTunneledPostFailed(m_url), ioExc, 1);
        }
    }

    //--------------------------------------------------------------------------------------------
    // Implementation
    //--------------------------------------------------------------------------------------------

    /**
     * Performs the actually post and returns an input stream from which the response may be read.
     *
     * @param requestContents the request contents to post.
     * @return the response input stream
     *
     * @exception IOException when there is an error transmitting the request or response.
     * @exception AuthenticationRequiredException when the HTTP server requires
     *      authentication.
     */
    private InputStream getPostResponse(byte[] requestContents) throws IOException
    {
        RmiTransportMessages.fineTunneledRequest(m_url, requestContents);
        RmiTransportMessages.finestTunneledRequestContents(m_url, requestContents);

        // A URL whose connection is not an HttpURLConnection fails this cast; post turns that into
        // an IOException.
        HttpURLConnection connection = (HttpURLConnection)m_url.openConnection();

        // add any previously-obtained cookies, then post the request.
        addRequestCookies(connection);

        // Use HTTP's stream chunking so that when large payloads of hundreds of
        // KB or more are posted using this mechanism we're not required to
        // pass the entire contents of the stream to determine how large to
        // make the Content-size parameter.

        connection.setRequestProperty("transfer-coding", "chunked");

        // The header stays null until the first authentication challenge has been answered.
        if (m_authorizationHeader != null)
        {
            connection.setRequestProperty("Authorization", m_authorizationHeader);
        }
        setRequestMethod(connection);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        // Whether SSL applies follows from the URL's protocol alone, not from whether m_sslConfig
        // was given.
        final boolean secureConnection = connection instanceof HttpsURLConnection;

        // Secure connection, set up with our SSL config.
        if (secureConnection)
        {
            // This must happen before the output stream is requested, because that call makes the
            // connection with whatever factory and verifier are set.
            establishSSLConfig((HttpsURLConnection)connection);
        }

        // Opening the output stream connects and sends the body; the response is read afterwards.
        OC4JSecurity.getOutputStream(connection).write(requestContents);

        // This waits for the response and may throw a server reset or an authentication challenge
        // before any stream is returned.
        readResponseHeaders(connection);

        RmiTransportMessages.fineTunneledResponse(connection);
        // The stream comes back through the logging helper, which may log its contents at finest
        // level.
        return RmiTransportMessages.finestTunneledResponseContents(connection);
    }
    //--------------------------------------------------------------------------------------------

    /**
     * Sets up the given HTTPS connection with the SSL socket factory and hostname
     * verifier for this client's SSL configuration.
     *
     * @param connection the connection to the RMI server
     *
     * @exception IOException when RMI SSL has not been properly initalized.
     */
    private void establishSSLConfig(final HttpsURLConnection connection) throws IOException
    {
        // The context is created once here and shared by the socket factory and the hostname
        // verifier below.
        SecurityServicesI secServices = SecurityServices.getInstance();

        // Create a secure context for a particular RMI connection.
        SecurityContextI ctx = secServices.createSecurityContext(SecureProtocol.ORMIS, null);

        // Creates a socket factory which conforms to the SSLConfig established
        // for this specific RMI connection.
        SSLSocketFactory factory = secServices.createSSLSocketFactory(ctx, m_sslConfig);


        // Creates the verifier for the host name of the server.
        HostnameVerifier verifier = secServices.createHostnameVerifier(ctx, null, false);

        // Both the verifier and the factory are installed on this connection only, not as
        // process-wide defaults.
        connection.setHostnameVerifier(verifier);
        connection.setSSLSocketFactory(factory);
    }

    //--------------------------------------------------------------------------------------------

    /*
     *  This sets the HTTP request method.
     *
     *  @param connection the connection for which to set the request method
     *  @exception IOException if the request method cannot be set
     */
    void setRequestMethod(HttpURLConnection connection) throws IOException
    {
        connection.setRequestMethod("POST");
    }

    //------------------------------------------------------------------------
    // readResponseHeaders
    //------------------------------------------------------------------------
    /**
     * Reads any interesting information from the response headers.
     *
     * @param connection the URLConnection which was connected
     * @exception IOException if the response cannot be read, or if there's an authentication error
     */
    void readResponseHeaders(HttpURLConnection connection)
            throws IOException
    {

        Map headerFields = connection.getHeaderFields();

        // Header dumping is skipped entirely unless FINER is enabled.
        if(m_logger.isLoggable(Level.FINER))
        {
            dumpHeader(headerFields);
        }

        // if x-failover header is set, throw an exception

        String failoverHeader = connection.getHeaderField("x-failover");
        // Only the header's presence counts; its value is never read.
        if (failoverHeader != null)
        {
            // Thrown before the cookies are stored, so cookies from a failover response are
            // discarded.
            throw new RmiServerResetException(RmiTransportMessages.excTunneledServerReset());
        }

        // if cookies specified, store them.  They will be provided on the next request

        Collection cookieColl = (Collection)headerFields.get("Set-Cookie");
        if (cookieColl != null)
        {
            // Cookie.parse is given the accumulated array each time, so all Set-Cookie values end
            // up in one array.
            Cookie[] newCookies = new Cookie[0];
            Iterator iterator = cookieColl.iterator();
            while (iterator.hasNext())
            {
                newCookies = Cookie.parse(newCookies, (String)iterator.next());
            }
            for (int i = 0; i < newCookies.length; i++)
            {
                // Keyed by name: a later cookie with the same name replaces the stored one.
                m_cookies.put(newCookies[i].getName(), newCookies[i]);
            }
        }

        String authenticationHeader = connection.getHeaderField("WWW-Authenticate");
        // Cookies are stored before this check, so those set on a challenge response go out with
        // the retry. Any WWW-Authenticate header triggers the retry, whatever the status code.
        if(authenticationHeader != null)
        {
            throw new AuthenticationRequiredException(authenticationHeader);
        }
    }

    //--------------------------------------------------------------------------------------------------
    // addRequestCookies
    //--------------------------------------------------------------------------------------------------
    /**
     * This method adds any previously-obtained cookies to the HTTP request
     *
     * @param connection the http connection to which the cookies will be added
     */
    private void addRequestCookies(HttpURLConnection connection)
    {
        // With no stored cookies, no Cookie header is set at all.
        if (m_cookies.isEmpty())
        {
            return;
        }

        StringBuffer cookieHeader = new StringBuffer();
        Iterator iterator = m_cookies.values().iterator();
        while (iterator.hasNext())
        {
            Cookie cookie = (Cookie)iterator.next();
            cookieHeader.append(cookie.toExternalForm());
            // The separator goes only between entries, never after the last one.
            if (iterator.hasNext())
            {
                // add the cookie delimiter
                cookieHeader.append("; ");
            }
        }

        connection.setRequestProperty("Cookie", cookieHeader.toString());

    }
    //--------------------------------------------------------------------------------------------------
    // createAuthorizationHeader
    //--------------------------------------------------------------------------------------------------

    /**
     * This method constructs an Authorization header to be provided for basic or key-exchange
     * authentication and returns the result.
     *
     * @param challengeHeader the HTTP WWW-Authenticate response header
     * @return the Authorization header value
     *
     * @exception IOException when the authentication scheme is not supported
     * @exception CryptoException when encrypting a proposed password value
     */
    String createAuthorizationHeader(String challengeHeader) throws IOException
    {

        // The scheme is the first whitespace-delimited token; an empty challenge makes nextToken
        // throw NoSuchElementException.
        StringTokenizer st = new StringTokenizer(challengeHeader);
        String scheme = st.nextToken();

        if (scheme.equalsIgnoreCase("basic"))
        {
            // The credentials are joined with a colon, UTF-8 encoded, then base64 encoded. For
            // example, "u" and "p" give "Basic dTpw".
            return "Basic " + new String(Base64Utils.encode((m_userName + ':' + m_password).getBytes("utf-8"), -1));
        }
        else if (scheme.equalsIgnoreCase("keyexchange"))
        {
            // Scheme matching ignores case, so "KEYEXCHANGE" is accepted as well.
            return createKeyExchangeAuthorizationHeader(challengeHeader, m_userName, m_password);
        }
        else
        {
            // only basic and key-exchange are supported.
            throw new IOException(RmiTransportMessages.excTunneledUnsupportedAuthScheme(scheme));
        }

    }

    /**
     * This method constructs an Authorization header to be provided for key-exchange
     * authentication and returns the result.
     *
     * @param challengeHeader the HTTP WWW-Authenticate response header
     * @param userName the username associated with the challenge
     * @param password the password associated with the challenge
     * @return the Authorization header value
     *
     * @exception CryptoException when encrypting a proposed password value
     */
    static String createKeyExchangeAuthorizationHeader(
            String challengeHeader, String userName, String password) throws CryptoException
    {
        ExchangingEncryptor encryptor = ExchangingEncryptor.create();

        //	decode the remote public key given as "key"

        NamedParameterList challenge = NamedParameterList.parse(challengeHeader);
        // The challenge must carry a base64 "key" parameter holding the server's public key.
        encryptor.setRemotePublicKey(challenge.getBase64Decoded("key"));

        // now construct the Authorization header

        NamedParameterList headerParams = NamedParameterList.create();
        headerParams.put("username", userName);
        // This runs after setRemotePublicKey, which supplies the server's side of the exchange.
        // Only the encrypted password goes into the header.
        headerParams.put("password", encryptor.getEncryptedValue(password));
        // The client's public key is sent so that the server can complete the exchange.
        headerParams.put("key", encryptor.getLocalPublicKey());

        return "KeyExchange " + headerParams.toString();
    }
    //--------------------------------------------------------------------------------------------------

    public static void dumpHeader(Map fields)
    {
        m_logger.finer("header fields:");

        // Both a null map and an empty map are reported as "no headers".
        if(null == fields || 0==fields.size())
        {
            m_logger.finer("\tno headers");
            return;
        }

        Iterator iter = fields.entrySet().iterator();
        while(iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            m_logger.finer("\t" + entry.toString());
        }
    }
}
