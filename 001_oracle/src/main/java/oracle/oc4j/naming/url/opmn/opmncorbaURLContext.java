/*
 * Resolves "opmn:corbaname::" URLs by asking OPMN through the proxy for the running servers, then
 * rewriting the URL into plain corbaname URLs of the form corbaname::address:port#lookup. With one
 * server the result is that single rewritten URL, left for a new InitialContext to resolve. With
 * several servers it is an in-memory context that answers only the original URL, by passing every
 * rewritten URL to the corbaname URL context factory. Failures other than NamingException are
 * rewrapped as NamingException.
 */
package oracle.oc4j.naming.url.opmn;

import com.dorbevel.naming.memory.FlatMapContext;
import com.dorbevel.server.cluster.ServerIdentification;

import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.spi.ResolveResult;

import oracle.oc4j.naming.url.URLHandler;

/**
 * URLContext implementation for obtaining CORBA name URLs from OPMN
 */
public class opmncorbaURLContext extends opmnURLContext
{
  /**
   * Only need one protocol for now...
   */
  static final String OPMN_IIOP_LOOKUP_URL    = "opmn:corbaname::";

  private static final String CORBANAME_URL_PREFIX    = "corbaname::";


  opmncorbaURLContext(Hashtable environment, OpmnProxy proxy)
  {
    super(environment, proxy);
  }

  protected ResolveResult getRootURLContext(String url,
                                            Hashtable environment)
    throws NamingException
  {
    try {
      URLHandler handler = new opmncorbaURLHandler(url);

      // The handler parsed from the URL supplies the OPMN host, port and instance name, and its
      // lookup string is passed as the application name argument.
      ServerIdentification[] servers =
        getServersFromOpmn(handler.getHost(), handler.getPort(),
                           handler.getInstanceName(), handler.getLookupString());

      // An empty server list is reported as a naming failure, because there is no address to build
      // a corbaname URL from.
      if (servers.length == 0) {
        throw new NamingException("Could not obtain list of servers from OPMN");
      } else if (servers.length == 1) {
        // For example, server host1 on port 23791 with lookup string "MyBean" leaves the remaining
        // name "corbaname::host1:23791#MyBean" for the InitialContext to resolve.
        return new ResolveResult(new InitialContext(),
                                 new CompositeName().add(getLookupURL(servers[0], handler.getLookupString())));
      } else {
        // Create a Context that will hide the details of choosing between
        // list of possible servers.
        return new ResolveResult(createMultipleURLResolvingContext(servers, handler, environment, url),
                                 new CompositeName().add(url));
      }
    } catch (NamingException ne) {
      // A NamingException is rethrown unchanged, so the broader catch below does not wrap it a
      // second time.
      throw ne;
    } catch (Exception e) {
      throw new NamingException(e.toString());
    }
  }

  private Context createMultipleURLResolvingContext(final ServerIdentification[] servers,
                                                    final URLHandler handler,
                                                    final Hashtable environment,
                                                    final String originalURL)
    throws Exception
  {
    return new FlatMapContext() {
        public Object lookup(Name n)
          throws NamingException
        {
          try {
            String key = n.get(0);

            // Only the exact original URL is answered. Any other first name component returns null
            // rather than throwing.
            if (!key.equals(originalURL)) {
              return null;
            }

            // One URL is built per server, in the order OPMN returned them, from the server list
            // captured when this context was created.
            String[] urls = opmncorbaURLContext.this.getLookupURLsForMultipleServers(servers, handler.getLookupString());

            // The URL array is the reference object, so the factory receives every candidate
            // server. The factory is obtained through the proxy, and the standard proxy returns a
            // corbanameURLContextFactory.
            return opmncorbaURLContext.this.getURLContextFactory("corbaname").getObjectInstance(urls,
                                                                                null,
                                                                                null,
                                                                                environment);
          } catch (Exception e) {
            throw new NamingException(e.toString());
          }
        }
      };
  }



  private String[] getLookupURLsForMultipleServers(ServerIdentification[] servers,
                                                   String lookupString)
  {
    String[] urls = new String[servers.length];

    for (int i = 0; i < urls.length; i++) {
      urls[i] = getLookupURL(servers[i], lookupString);
    }

    return urls;
  }

  private String getLookupURL(ServerIdentification server, String lookupString)
  {
    StringBuffer buf = new StringBuffer(CORBANAME_URL_PREFIX);
    buf.append(server.getAddress());
    buf.append(':');
    buf.append(server.getPort());

    // A null lookup string adds no '#' fragment, so the result is just "corbaname::host1:23791".
    if (lookupString != null) {
        buf.append('#');
        buf.append(lookupString);
    }

    return buf.toString();
  }
}
