package oracle.j2ee.rmi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.util.logging.Logger;

import oracle.j2ee.util.AnnotatedLogger;
import oracle.j2ee.util.CustomerLogger;
import oracle.oc4j.util.HexDisplay;

/**
 * This class contains most of the fine/finest-level log messages produced 
 * during tunnelling, as well as the exception error details for all messages
 * with ids starting with J2EE RMI-01.
 */
public class RmiTransportMessages
{
    /**
     * This must precede m_logger, which wraps it during static initialisation.
     */
    private static Logger m_customerLogger = 
        CustomerLogger.getLogger( "oracle.j2ee.rmi.transport", 
                                  RMITransportMessageBundle.class.getName() );
    private static AnnotatedLogger m_logger = 
        new AnnotatedLogger( m_customerLogger );

    public static Logger getLogger()    { return m_customerLogger; }
    
    public static void fineTunneledRequest(
            URL targetURL, byte[] requestBuffer ) 
    {
        m_logger.log("J2EE RMI-01001", targetURL);
    }

    public static void finestTunneledRequestContents(
            URL targetURL, byte[] requestBuffer ) 
    {
        // The guard skips hex-formatting the whole request buffer when this message would be
        // dropped anyway.
        if (m_logger.isLoggable("J2EE RMI-01002"))
            m_logger.log("J2EE RMI-01002", targetURL, 
                    HexDisplay.format(requestBuffer) );
    }

    public static void fineTunneledResponse(
            URLConnection conn )
    {
        m_logger.log("J2EE RMI-01003", conn.getURL());
    }

    /**
     * When the contents are logged, the response is read fully into memory and replayed. Callers
     * must read from the returned stream, because the connection's stream has already been
     * consumed.
     */
    public static InputStream finestTunneledResponseContents( 
            URLConnection conn ) throws IOException 
    {
        if (!m_logger.isLoggable("J2EE RMI-01004"))
            return conn.getInputStream();
        
        byte[] inBuffer = readBytesFromConnection(conn);
            
        m_logger.log("J2EE RMI-01004", conn.getURL(), 
                HexDisplay.format(inBuffer) );
        return new ByteArrayInputStream(inBuffer);
    }

    /**
     * This is only the copy chunk size. The response length is not limited by it.
     */
    private static final int BUFFER_SIZE = 1024;
    
    private static byte[] readBytesFromConnection( URLConnection conn ) 
        throws IOException
    {
        InputStream is = conn.getInputStream();
        try {
            byte[] buff = new byte[BUFFER_SIZE];
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            // read returns -1 at end of stream, which ends the loop. An empty response yields an empty
            // array.
            int n = is.read(buff);
            while (n > 0) {
                baos.write(buff, 0, n);
                n = is.read(buff);
            }
            
            return baos.toByteArray();
        } finally {
            is.close();
        }
    }
    
    public static void fineTunneledAuthorizationHeader( String value ) {
        m_logger.log("J2EE RMI-01005", maskCredentials(value));
    }

    // Keeps only the authentication scheme; the credentials are not written to the log
    private static String maskCredentials( String header ) {
        if (header == null)
            return null;
        // For example, "Basic abc123" becomes "Basic ****", a value with no space becomes "****",
        // and null stays null. Only the first space counts, so "Negotiate a b" becomes "Negotiate
        // ****".
        int space = header.indexOf(' ');
        return space < 0 ? "****" : header.substring(0, space) + " ****";
    }

    public static void warnTunnelSSlConfigFailure( GeneralSecurityException e ) {
        // The exception is attached as the throwable and also supplies its toString() text for
        // {0}.
        m_logger.logWithThrowable("J2EE RMI-01006", e, e.toString());
    }

    // EXCEPTION ERROR DETAILS MESSAGES

    //: Not an http or https URL
    public static String excTunneledInvalidURL() {
        return m_logger.getFormattedMessage("J2EE RMI-01007");
    }

    //: Post to {0} failed
    public static String excTunneledPostFailed( URL url ) {
        return m_logger.getFormattedMessage("J2EE RMI-01008", url );
    }
       
    //: Failover reported by server
    public static String excTunneledServerReset() {
        return m_logger.getFormattedMessage("J2EE RMI-01009");
    }

    //: unsupported authentication scheme: {0}
    public static String excTunneledUnsupportedAuthScheme( String scheme ) {
        return m_logger.getFormattedMessage("J2EE RMI-01010", scheme);
    }

    //: Server was not a tunneled ORMI server
    public static String excNotTunneledORMI() {
        return m_logger.getFormattedMessage("J2EE RMI-01011");
    }

    //: Illegal ormi tunneling location: format is ormi:http[s]://host[:port]/[app-name]
    public static String excIllegalTunnelingLocation() {
        return m_logger.getFormattedMessage("J2EE RMI-01012");
    }

    //: Should never ask for default port for a tunneling location
    public static String excNoAskDefaultPort() {
        return m_logger.getFormattedMessage("J2EE RMI-01013");
    }
}
