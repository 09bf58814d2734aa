/*
 * Builds JNDI contexts for remote IIOP lookups from a provider URL that starts with corbaname: or
 * opmn:corbaname::, and caches each one in a static table keyed by URL, credentials and
 * application. getInitialContext checks the URL, copies client ORB properties into the environment
 * on non-application threads, and sets or clears client credentials. It then returns a cached
 * IIOPContext or builds a new one. Plain URLs go straight to the shared corbanameURLContextFactory
 * with the client ORB in the environment. OPMN URLs are split into host, port and instance, OPMN
 * is asked for servers offering iiop, and one URL or an array of URLs is built from the results.
 */
package oracle.j2ee.iiop;

import com.dorbevel.server.cluster.ServerIdentification;
import com.dorbevel.util.OpmnHelper;
import com.oracle.iiop.server.IIOPContext;
import com.sun.jndi.url.corbaname.corbanameURLContextFactory;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import oracle.j2ee.corba.iiop.IIOPMessages;
import oracle.oc4j.common.CommonThreadState;
import oracle.oc4j.corba.ClientOrbManager;

/*
 * This class is the entry point into remote IIOP related lookups.
 */
public class IIOPInitialContextFactory implements InitialContextFactory, IIOPConstants {

    /**
     * One factory shared by every instance and static method here; every context, OPMN-based or
     * not, is built through it.
     */
    private static corbanameURLContextFactory factory = new corbanameURLContextFactory();
    /**
     * Static cache shared by all instances, mapping the key built in getInitialContext to its
     * IIOPContext; entries stay until resetContexts clears the whole table.
     */
    private static Map contexts = new Hashtable();
    /**
     * Its length, 16, is where the host starts in an OPMN URL, and the same text selects the OPMN
     * branch in getInitialContext.
     */
    private static final String OPMN_IIOP_LOOKUP_URL = "opmn:corbaname::";

    public IIOPInitialContextFactory() {
        super();
    }

    public Context getInitialContext(Hashtable environment) throws NamingException {
        IIOPMessages.finestMsg("In IIOPInitialContextFactory getInitialContext..");

        // A null environment gives a null URL here, which checkProviderURLFormat rejects, so the
        // later environment.put never meets a null environment.
        String urlString = environment == null ? null : (String)environment.get(Context.PROVIDER_URL);

        checkProviderURLFormat(urlString);

        // On non-application threads this writes client ORB properties into the caller's
        // Hashtable, so the environment passed in is changed.
        setOrbProperties(environment);

        String userName = null;
        String passWord = null;
        if (environment != null) {
            userName = (String)environment.get(Context.SECURITY_PRINCIPAL);
            passWord = (String)environment.get(Context.SECURITY_CREDENTIALS);
        }
        // A user name that is null or only blanks counts as absent, so the credentials are cleared
        // and any password is ignored.
        if (userNameNotEmpty(userName)) {
            ClientOrbManager.setClientCredentials(userName, passWord);
        } else {
            ClientOrbManager.clearClientCredentials();
        }
        // A URL that passes the format check cannot have '#' at index 0, so a value above 0 means
        // a '#' is present; hashPos is also reused by the OPMN parser as the end of the address
        // part.
        int hashPos = urlString.indexOf("#");
        String application = null;
        if (hashPos > 0) {
          application = urlString.substring(hashPos+1);
        }
        // The key joins the trimmed URL, the user name's length and the user name, password and
        // application. When the URL has no '#', application is null and the key ends with the text
        // "null". Example: "corbaname::h:1#/app", "bob", "pw" gives "corbaname::h:1#/app3:bobpw/app".
        String user = userName==null?"":userName.trim();
        String contextKey = urlString.trim()+user.length()+":"+user+(passWord==null?"":passWord.trim())+application;
        // A hit returns the cached context without connecting, even if other environment
        // properties differ from the call that created it, because the key uses only URL, user,
        // password and application.
        IIOPContext context = getCachedContexts(contextKey);
        if (context != null)
            return context;


        // Else we haven't seen it yet and need to connect.
        try {
            Context ctx;
            if (urlString.startsWith(OPMN_IIOP_LOOKUP_URL)) {
                ctx = createOPMNBasedContext(urlString, hashPos, application, environment);
            } else {
                // put (override) the orb to the default client orb instance
                environment.put("java.naming.corba.orb", ClientOrbManager.getClientOrb());
                ctx = (Context)factory.getObjectInstance(urlString, null, null, environment);
            }

            // Only a non-null context is cached; a failure leaves the table unchanged, so the next
            // call with the same key connects again.
            if (ctx == null) {
                throw new NamingException("Underlying factory returned null context. Factory is:" + factory.getClass());
            } else {
                context = new IIOPContext(ctx, environment);
                contexts.put(contextKey, context);
                return context;
            }
        } catch (CommunicationException e) {
            // Rethrown as is rather than wrapped in a NamingException.
            throw (e);

        } catch (Exception ex) {
            // Any other failure, including a NumberFormatException from a non-numeric OPMN port,
            // is logged at finer level and rethrown as a NamingException with the original as its
            // cause.
            IIOPMessages.finerThrowableNoMsg(ex);

            NamingException ne = new NamingException(ex.getMessage());
            ne.initCause(ex);
            throw (ne);
        }
    }

    /**
     * After this, the next getInitialContext call for any key connects again.
     */
    public static void resetContexts() {
        contexts.clear();
    }

    // Returns a default corbaname context.
    public static Context getCorbanameContext(Hashtable env) throws Exception {
        // The URL object is null and the environment is used as given, with no client ORB or
        // credentials added to it.
        return (Context)factory.getObjectInstance(null, null, null, env);
    }

    private IIOPContext getCachedContexts(String contextKey) {
        return (IIOPContext)contexts.get(contextKey);
    }

    private boolean userNameNotEmpty(String userName) {
        boolean retVal = false;
        // Because of the trim, a name of only spaces counts as empty.
        if (userName != null && userName.trim().length() > 0) {
            return true;
        }

        return retVal;

    }

    private void checkProviderURLFormat(String urlString) throws NamingException {
        if (urlString == null) {
            throw new NamingException("Environment is missing a " + Context.PROVIDER_URL +
                                      " attribute - nowhere to connect");
        }
        // Only the prefix is checked: the plain form is accepted with a single colon after
        // corbaname, while the OPMN form needs its full prefix. Host, port and '#' parts are not
        // checked here.
        if (!urlString.startsWith("corbaname:") &&
            !urlString.startsWith(OPMN_IIOP_LOOKUP_URL)) {
            throw new NamingException("Provider URL must be of the form [opmn:]"+
                    "corbaname::" + "host:port#/appname ");

        }
    }

    private Context createOPMNBasedContext(String urlString, int hashPos,
                                            String application, Hashtable environment)
                                throws Exception {
        // OPMN is queried first; createContextOPMN then turns the servers it returns into
        // corbaname URLs.
        ServerIdentification[] servers = parseURLAndQueryOPMN(urlString, hashPos,
                                                              application);
        return createContextOPMN(servers, application, environment);
    }



    // URL is opmn:corbaname::host:port:ohome#application
    private ServerIdentification[] parseURLAndQueryOPMN(String urlString,
                                                        int hashPos,
                                                        String applicationName) {
        // Example: for "opmn:corbaname::h:6004:inst#/app", colonPos is 17, which gives host "h".
        // The next colon, at 22, gives port "6004", and the '#' at 27 gives instance "inst".
        int opmnAddrStart = OPMN_IIOP_LOOKUP_URL.length();
        // Defaults used when the URL leaves out the port or the instance.
        String port = "6003";
        String oc4jInstanceName = "home";
        String host = null;
        // find ":" after the host
        int colonPos = urlString.indexOf(":", opmnAddrStart+1);

        if (colonPos > 0) {
            host = urlString.substring(opmnAddrStart, colonPos);
            // find ":" after the port
            int nextColonPos = urlString.indexOf(":", colonPos+1);
            // There is an instance name after the port
            if (nextColonPos > 0) {
                // With a third colon but no '#', the port is still read but the instance text is
                // dropped and "home" is kept.
                port = urlString.substring(colonPos+1, nextColonPos);
                // The instance name is only taken when an application follows
                if (hashPos > 0) {
                    oc4jInstanceName =  urlString.substring(nextColonPos+1, hashPos);
                }
            } else if (hashPos > 0) {
                port = urlString.substring(colonPos+1, hashPos);
            } else {
                port = urlString.substring(colonPos+1);
            }
        } else if (hashPos > 0) {
            // With no colon after the host, the default port 6003 and instance "home" are used.
            host = urlString.substring(opmnAddrStart, hashPos);
        } else { // just opmn:corbaname::host
            host = urlString.substring(opmnAddrStart);
        }

        return getServersFromOpmn(host, port, oc4jInstanceName, applicationName);
    }




    /*
     * Queries OPMN for the OC4J servers offering iiop.
     */
     protected ServerIdentification[] getServersFromOpmn(String host,
                                                       String port,
                                                       String oc4jInstanceName,
                                                       String applicationName) {
        // Integer.parseInt throws NumberFormatException for a non-numeric port. The method is
        // protected, so a subclass can replace the OPMN query.
        return OpmnHelper.getOc4jServers(host, Integer.parseInt(port),
                                         oc4jInstanceName, "iiop",
                                         applicationName);
    }

    private Context createContextOPMN(ServerIdentification[] servers, String application,
                                      Hashtable environment) throws Exception {
        Context ctx;
        // Build corbaname urls from the servers found; none found is an error.
        if (servers.length > 0){
            StringBuffer buf = new StringBuffer("corbaname::");
            // One server goes to the factory as a single URL string; several go as a String array.
            if (servers.length == 1) {
                ctx = getContextOPMNOneServer(buf, servers, application, environment);
            } else {
                ctx = getContextOPMNManyServers(buf, servers, application, environment);
            }
        } else {
            throw new NamingException("No OC4J instances found");
        }
        return ctx;
    }

    protected Context getContextOPMNManyServers(StringBuffer buf, ServerIdentification[] servers,
                                      String application, Hashtable environment) throws Exception {
        Context ctx;
        String[] urls = new String[servers.length];

        for (int i=0; i < urls.length; i++) {
            buf.append(servers[i].getAddress());
            buf.append(":");
            buf.append(servers[i].getPort());
            if (application != null) {
              buf.append("#");
              buf.append(application);
            }
            // Example: servers a:1 and b:2 with application "/app" give "corbaname::a:1#/app" and
            // then "corbaname::b:2#/app", because the delete below keeps only the 11-character
            // prefix.
            urls[i] = buf.toString();
            // reset the buffer to the "corbaname::" prefix
            int bufferStart = "corbaname::".length();
            buf.delete(bufferStart, buf.length());
        }
        // All the server URLs go to the factory in one call.
        ctx = (Context)factory.getObjectInstance(urls, null, null, environment);
        return ctx;
    }

    protected Context getContextOPMNOneServer(StringBuffer buf, ServerIdentification[] servers,
                                              String application, Hashtable environment) throws Exception {
        Context ctx;
        buf.append(servers[0].getAddress());
        buf.append(":");
        buf.append(servers[0].getPort());
        // A null application, meaning the URL had no '#', leaves the URL without a name part.
        if (application != null) {
          buf.append("#");
          buf.append(application);
        }
        ctx = (Context)factory.getObjectInstance(buf.toString(),
                                                 null, null, environment);
        return ctx;

    }
    private void setOrbProperties(Map environment) {
        // Application threads keep the environment unchanged; only other threads get the client
        // ORB properties merged in.
        if (!CommonThreadState.getCurrent().isApplicationThread()) {
            if( (environment !=null)) {
                environment.putAll(ClientOrbManager.getClientProperties());
            }
        }
    }
}
