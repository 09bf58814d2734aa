package oracle.oc4j.rmi.tunnelling;

import com.dorbevel.io.ClassLoaderObjectInputStream;
import com.dorbevel.net.NetworkConnection;
import com.dorbevel.server.rmi.RMIClientConnection;
import com.dorbevel.server.rmi.RMIClientInputStream;
import com.dorbevel.server.rmi.RMIConnection;
import com.dorbevel.server.rmi.RMILoginFailedException;
import com.dorbevel.server.rmi.RMIProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.naming.AuthenticationException;

import oracle.j2ee.rmi.RmiTransportMessages;
import oracle.oc4j.rmi.ClientRmiTransport;

/**
 * The Tunnelled RMI variant of the ClientRmiTransport.  This
 * implementation provides for tunnelling ORMI from
 * client to server over HTTP protocol.
 *
 */
public class TunnelledRmiTransport extends ClientRmiTransport
{
    //----------------------------------------------------------------------------
    // Data members
    //----------------------------------------------------------------------------

    /**
     * The URL which is specifying the particular HTTP server.
     */      
    private URL m_url;

    /**
     * The input stream wrapping all HTTP responses for the server 
     * which is connected to.
     */
    private PluggableInputStream m_input; 

    /**
     * The output stream wrapping all HTTP requests for the server 
     * which is connected to.
     */
    private ByteArrayOutputStream m_output;

    /** 
     * The rmi HTTP client which will make all HTTP calls to
     * the server which is connected to.
     */ 
    private RmiHttpClient m_client;
   
    //----------------------------------------------------------------------------
    // Statics
    //----------------------------------------------------------------------------
    /**
     * Constructs the path for the client RMI Tunnel Servlet, which is expected
     * to receive requests sent to an RMI server located within the Oracle AS 
     * container under the given domain.  If a null domain is given, the domain
     * portion of the path is left empty.
     *
     * @param domain the domain, either null or a String made up of letters, 
     * 	    numbers and underscores which will be used in finding local RMI or EJB
     *      references.
     * @return the path to which requests are sent, without a hostname or port
     * 		portion, but including the servlet suffix.
     */
    public static String getRequestPath(String domain)
    {
    	// For example, domain "abc" gives "/abc.rmiTunnel", and a null domain gives "/.rmiTunnel".
    	return "/" + (domain == null ? "" : domain) + ".rmiTunnel";
    }

    /**
     * Returns the domain given a request path.  This method is the basic inverse of
     * getRequestPath.
     *
     * @param requestPath the request path which was received.
     * @return the domain
     */
    public static String getDomain(String requestPath)
    {
        // take everything before the first "." and after the last "/"
        int lastSlash = requestPath.lastIndexOf('/');
        // With no slash, lastIndexOf returns -1, so the whole path is taken.
        String fileName = requestPath.substring(lastSlash + 1);
        // For example, "/ctx/abc.rmiTunnel" gives "abc", and "/.rmiTunnel" gives "" rather than
        // null. A file name with no '.' makes substring throw StringIndexOutOfBoundsException.
        return fileName.substring(0, fileName.indexOf('.'));
    }


    //----------------------------------------------------------------------------
    // Constructors
    //----------------------------------------------------------------------------

    /**
     * This one arg constructor is expected to be called ompletely outsied of a container
     * environment.
     *
     * <p>When within the container, connectToServer will do a copy operation instead
     * of calling a constructor.
     *
     * @param url the URL which points to the HTTP Server and servlet to which requests
     * 		will be sent.
     * @exception MalformedURLException when the given url is not well formed.
     */
     public TunnelledRmiTransport(String url) throws MalformedURLException
     {
        m_url = new URL(url);
     }

    /** 
     *  This method creates a clone object.
     */  
    public ClientRmiTransport cloneTransport()
    {
        // The clone shares only the URL; streams and client are created fresh when it connects.
        return new TunnelledRmiTransport(this);
    }
    //----------------------------------------------------------------------------

    private TunnelledRmiTransport(TunnelledRmiTransport other)
    {
        super(other);
        
        // m_input, m_output and m_client stay null until connectToServer runs on the copy.
        m_url = other.m_url;
    }
     //----------------------------------------------------------------------------
     // ClientRmiTransport API
     //----------------------------------------------------------------------------

    /**
     * Connects to the server by sending an http post to the URL.
     *
     * @param clientConnection the client connection which may provide
     * 		SSL configuration
     * @param cp The connection protocol to use to connect to the server.
     * @param userName The client username.  May be null or zero length.
     * @param password The client password.  May be null or zero length.
     * @param initialDomainName The initial domain for the connection.
     * 
     * @exception AuthenticationException when the HTTP server points out that
     *      the login fails. 
     */

    public void connectToServer(RMIClientConnection clientConnection, RMIProtocol cp, String userName, String password, String initialDomainName)
           throws IOException, RMILoginFailedException, AuthenticationException
    {
        try
        {
             // Each connect replaces the streams, so data from an earlier connection is not
             // carried over.
             m_output = new ByteArrayOutputStream(); 

            m_input = new PluggableInputStream();


            // Creating the network connection resolves the host, so an unknown host fails here,
            // before anything is posted.
            openConnection(createNetworkConnection());
 
            // clientConnection may be null, in which case no SSL config is passed.
            m_client = new RmiHttpClient(m_url, userName, password, 
                null == clientConnection ? null : clientConnection.getSSLConfig());

            // now send the connection header to the server

            cp.writeConnectionHeader(m_output);
            m_output.flush();
            // The buffered connection header is taken out and the buffer reset, so later requests
            // do not resend it.
            byte[] bytes = m_output.toByteArray();
            m_output.reset();
            // The response is queued on m_input, which readConnectionHeader reads from next.
            sendRequest(bytes);           

            cp.readConnectionHeader(m_input, new RMIProtocol.ConnectionTypeValidation() {
                public void validateConnectionType(int type) throws RMILoginFailedException {
                    throw new RMILoginFailedException(RmiTransportMessages.excNotTunneledORMI());
                }
            });
            createObjectInputStream(clientConnection);
        }
        catch (AuthenticationRequiredException e)
        {
            // This is reached when the server challenges again after the single retry in
            // RmiHttpClient.post.
            throw new AuthenticationException("Not authorized");
        }
    }

    //----------------------------------------------------------------------------

    public ClassLoaderObjectInputStream createObjectInputStream(InputStream in,
    		RMIConnection connection) throws IOException
    {
        return new RMIClientInputStream(in, (RMIClientConnection)connection)
        {
        	// No header bytes are consumed, so the first byte of the response is left for the
        	// object data.
        	protected void readStreamHeader()
        	{
        		// on the client side, ignore stream header
        	}
        };
    }

    //----------------------------------------------------------------------------

    public NetworkConnection createNetworkConnection() throws IOException
    {
        return new TunnelledRmiNetworkConnection();
    }

    /**
     * Since the RMI over HTTP uses servlet for ingress, it will 
     * rarely need to indicate a location, so just return null.
     *
     *  @return the location of the transport for redirection
     */
    public String getLocation()
    {
	return null;
    }

    /**
     * This method sends a request contained within the given byte array
     * over an http post and returns.  Subclasses may provide alternate
     * specialization of the behaviour of this method.
     *
     * @param requestContents The request contents.
     * @exception IOException thrown if the post fails
     */
    protected void sendRequest(byte[] requestContents) throws IOException 
    {
        // Each post's response is added to the same m_input, so readers see the responses one
        // after another in order.
        m_input.setInputStream(m_client.post(requestContents));
    }
    //----------------------------------------------------------------------------
    // Object Equality
    //----------------------------------------------------------------------------

    public boolean equals(Object obj)
    {
        return equalsClass(obj) && equals((TunnelledRmiTransport) obj);
    }
    //----------------------------------------------------------------------------

    /**
     * Tests another transport instance for equality with this transport instance.
     * The two are equal if the URL for the server they point to are the same.
     */
    private boolean equals(TunnelledRmiTransport other)
    {
         // URL.equals may resolve both host names, so this comparison can block on name lookup.
         return m_url.equals(other.m_url);
    }
    //----------------------------------------------------------------------------

    public int hashCode()
    {
        // Consistent with equals, since both are based only on the URL.
        return m_url.hashCode();
    }
    //----------------------------------------------------------------------------

    public String toString()
    {
        return "TunnelledRmiTransport [" + m_url + "]";
    }

    //============================================================================
    // TunnelledRmiNetworkConnection Inner Class
    //============================================================================
    /**
     * This class is a trivial implementation of the NetworkConnection that sits on top 
     * of the underlying inputs and outputs of a TunnelledRmiTransport instance.
     *
     * <p>The underlying input or output doesn't vary through the life of the transport.
     */
    class TunnelledRmiNetworkConnection implements NetworkConnection
    { 
        private InetAddress m_address;

        /**
         * The trivial constructor.  Resolves address from the provided URL.
         */
        public TunnelledRmiNetworkConnection() throws IOException
        {
            // The address is resolved once, at construction; an unknown host throws
            // UnknownHostException, which is an IOException.
            m_address = InetAddress.getByName(m_url.getHost());
        }

         /**
         * Closes the input stream and output stream of the transport.
         *
         * @exception IOException when there is a problem closing
         *      the input stream or output stream.
         */
        public void close() 
            throws IOException
        {
            // Closing m_input only sets its flag; any response thread still reading is not
            // stopped.
            m_input.close();
            m_output.close();
        } 
       
        /**
         * Returns the pluggable input stream of the transport.
         *
         * @return the transport's input stream.
         */
        public InputStream getInputStream()
            throws IOException
        {
             return m_input;
        } 
       
       /**
        * Returns the output stream of the transport.
        * 
        * @return the transport's output stream.
    	*/
    	public OutputStream getOutputStream()
        	throws IOException
    	{
        	return m_output;
    	}

        /**
         * This method returns the port number given in the URL.
         *
         * @return the port number of the URL.
         */
        public int getPort()
        {
            // URL.getPort returns -1 when the URL names no explicit port.
            return m_url.getPort();
        }

        /**
         * Return the address to which this connection is connected to.
         * @return the addressconnected to 
         */
        public InetAddress getInetAddress()
        {
            return m_address;
        }
        
        /**
         *  Return a user-readable description of this connection's type.
         *
         *  @return the connection description
         */
        public String getTypeDescription()
        {
            return "ormi over http";
        }

        /**
         *  setTimeout is a no-op for the tunnelled http-rmi transport.
         *  @param timeout not used
         */
        public void setTimeout(int timeout)
        throws IOException
        {
        }
        
    } // End of inner class TunnelledRmiNetworkConnection
       
    //============================================================================
    // PluggableInputStreamThread Inner Class
    //============================================================================
    /**
     *  This class handles reading of the input stream returned from the http post.
     *  It is run in a separate thread so that it can run asynchronously and not
     *  block the caller of http.client.post()
     */
    static class PluggableInputStreamThread implements Runnable
    {
        private static final int BUF_SIZE = 1024;

        InputStream inputStream = null;
        LinkedBlockingQueue inputStreamQueue = null;

        /**
         *  Constructor
         *  @param inputStream input stream from the http client.post() call
         *  @param queue LinkedBlockingQueue where this thread can post the byte array
         */
        public PluggableInputStreamThread(InputStream inputStream, 
                                          LinkedBlockingQueue queue) 
        {
            this.inputStream = inputStream;
            inputStreamQueue = queue;
        }
        
        /**
         * This method just reads all of the inputstream data and
         * puts all of the returned data into the blocking queue
         * as a byte array input stream, or the IOException if reading failed.
         */
        public void run()
        {
            byte[] buffer = new byte[BUF_SIZE];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IOException ioException = null;
            try 
            {
                // With a non-empty buffer, read returns 0 bytes never and -1 only at end of
                // stream, so the loop ends at end of stream.
                int count = inputStream.read(buffer);
                while(count > 0)
                {
                    baos.write(buffer, 0, count);
                    count = inputStream.read(buffer);
                }
            }
            catch(IOException e)
            {
                // On failure the partial data is dropped, and the exception is queued in its
                // place.
                ioException = e;
            }
            
            try
            {
                // Exactly one item is queued per response: either the complete body or the
                // failure.
                if (ioException != null)
                    inputStreamQueue.put(ioException);
                else 
                    inputStreamQueue.put(new ByteArrayInputStream(baos.toByteArray()));
            }
            catch(InterruptedException e)
            {        
            }
        } 
    } // end inner class PluggableInputStreamThread
   
    //============================================================================
    // PluggableInputStream Inner Class
    //============================================================================

    /**
     *   Custom input stream which operates with the PluggableInputStreamThread. This
     *   allows us to connect the transport through numerous
     *   subsequent http.client.post() calls without propagating the input stream
     *   object through to the objects using the transport.
     *
     *   Each response of an http.client.post() is read by a PluggableInputStreamThread
     *   and queued; this stream reads the queued responses one after another.
     */
    static class PluggableInputStream extends InputStream
    {
        /** 
         *  LinkedBlockingQueue where we post the input stream contents
         */
        LinkedBlockingQueue m_inputStreamQueue = new LinkedBlockingQueue();
        
        /**
         *  The current input stream
         */
        InputStream current = null;
        
        /**
         *  Whether or not this input stream has been closed.
         */
        private volatile boolean m_closed = false;	

        /**
         *   Sets the input stream to be read from.
         *
         *   @param inputStream the next input stream to be read from.
         */
        void setInputStream(InputStream inputStream)
        {
            PluggableInputStreamThread pluggableThread = 
                new PluggableInputStreamThread(inputStream, m_inputStreamQueue);
            
            // One thread per post; the whole response is buffered in memory before any reader sees
            // it.
            new Thread(pluggableThread).start();
            
	    // A new response reopens a closed stream, so reads continue after setInputStream.
	    m_closed = false;
         }
        
       /**
        * Closes this input stream
        */ 
	public void close() throws IOException
	{
	    // A blocked read notices this within about one poll interval, that is, one second.
	    m_closed = true;
	}
        /**
         * We return the available bytes.
         *
         * @return the number of available bytes
         * @exception IOException if the current stream fails
         */
        synchronized public int available() throws IOException
        {
            // Only the bytes left in the current response are counted; queued responses are not.
            return current == null ? 0 : current.available();
        }
        
       /**
        * Read up to len bytes of data from the input stream into an array of bytes
        * @param b byte array
        * @param off offset from which data is to be filled into b.
        * @param len maximum number of bytes to be read.
        * @return total number of bytes read into the buffer
        * @exception IOException If the first byte cannot be read for any reason other 
        *  than the end of the file, or if some other I/O error occurs.
        */
        synchronized public int read(byte[] b, int off, int len) throws IOException
        {
            // Blocks until at least one byte is available or the stream is closed.
            int first = read();
            
            if (first < 0) return first;
	    
            b[off++] = (byte)first;
            
            // The count is capped by what the current response still holds, so one call never
            // spans two responses. For example, with 5 bytes left and len 10, 1 + 4 = 5 is
            // returned.
            int numToRead = Math.min(available(), len - 1);
            for(int i=0; i<numToRead; i++)
            {
                // These reads do not block, because the bytes are already held in current.
                b[off++] = (byte)read();
            }
            return numToRead + 1;
        }
        
       /**
        *  Reads the next byte of data from the input stream.
        *  @return The next byte of data, or -1 if the stream has been closed.
        */
        synchronized public int read() throws IOException
        {
	    while (m_closed == false)
            {
	        while (current == null) 
		{	
                    try
                    {
                        // The timed poll lets the loop re-check m_closed about once a second
                        // instead of blocking indefinitely.
                        Object obj = m_inputStreamQueue.poll(1, TimeUnit.SECONDS);
			// An item taken after close is dropped, and -1 is returned.
			if (m_closed == false)
			{
                            if (obj instanceof IOException)
			    {
                    	        // A failure from the reading thread surfaces here in the caller's
                    	        // thread; current stays null.
                    	        throw (IOException)obj;
                            }
                            current = (InputStream)obj;
			}
                        else
			    return -1;
  		    }
                    catch(InterruptedException e){}
	        }
                
                int result = current.read();

                if (result >= 0)
                {
                    return result;
                }
                else
                {              
                    // done with this one; must close underlying 
                    // stream
                    
                    current.close();
                    // The end of one response is not the end of this stream; the loop waits for
                    // the next queued response.
                    current = null;
                }
            }
	    // -1 is returned only once the stream has been closed.
	    return -1;
        }	
   } // End of inner class PluggableInputStream

}
