package stubs.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

import javax.jms.ConnectionFactory;
import javax.jms.Queue;
import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jms.JmsServer;

/**
 * 001's RMI client (oracle.j2ee.rmi.RMIInitialContextFactory) against the stand-in RMI server,
 * over a socket and tunnelled over HTTP; the server's demo names stand for the stand-in JMS
 * server's objects.
 */
public class RmiClientTest {

    static JmsServer jms;
    static RmiServer rmi;

    @BeforeClass
    public static void startServers() throws Exception {
        jms = JmsServer.start(JmsServer.defaultNames(), 0);
        Properties settings = RmiServer.defaultSettings();
        settings.setProperty("jms.url", "tcp://localhost:" + jms.getPort());
        rmi = RmiServer.start(settings, 0, 0);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        rmi.shutdown();
        jms.shutdown();
    }

    static Context connect(String url, String password) throws NamingException {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.rmi.RMIInitialContextFactory");
        env.put(Context.PROVIDER_URL, url);
        env.put(Context.SECURITY_PRINCIPAL, "admin");
        env.put(Context.SECURITY_CREDENTIALS, password);
        return new InitialContext(env);
    }

    static Context connect() throws NamingException {
        return connect("ormi://localhost:" + rmi.getPort() + "/default", "welcome");
    }

    @Test
    public void listsAndLooksUpTheDemoNames() throws Exception {
        Context ctx = connect();
        Set<String> names = new HashSet<String>();
        for (NamingEnumeration<NameClassPair> list = ctx.list("jms/demos/cep/airline"); list.hasMore(); ) {
            names.add(list.next().getName());
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("xmlEvents", "mapEvents", "outboundMapEvents")), names);
        assertTrue(ctx.lookup("jms/ConnectionFactory") instanceof ConnectionFactory);
        assertTrue(ctx.lookup("jms/demos/cep/airline/xmlEvents") instanceof Queue);
        ctx.close();
    }

    @Test
    public void bindsLooksUpAndUnbinds() throws Exception {
        Context ctx = connect();
        ctx.bind("test/greeting", "hello");
        assertEquals("hello", connect().lookup("test/greeting"));
        ctx.unbind("test/greeting");
        try {
            connect().lookup("test/greeting");
            fail("unbound name found");
        } catch (NameNotFoundException expected) {
        }
        ctx.close();
    }

    @Test(expected = NameNotFoundException.class)
    public void aMissingNameIsNotFound() throws Exception {
        connect().lookup("jms/noSuchQueue");
    }

    @Test(expected = AuthenticationException.class)
    public void aWrongPasswordIsRefused() throws Exception {
        connect("ormi://localhost:" + rmi.getPort() + "/default", "wrong").lookup("jms/ConnectionFactory");
    }

    @Test
    public void looksUpThroughTheHttpTunnel() throws Exception {
        String url = "ormi:http://localhost:" + rmi.getHttpPort() + "/default";
        Context ctx = connect(url, "welcome");
        assertTrue(ctx.lookup("jms/ConnectionFactory") instanceof ConnectionFactory);
        ctx.close();
        try {
            connect(url, "wrong").lookup("jms/ConnectionFactory");
            fail("wrong password let in");
        } catch (AuthenticationException expected) {
        }
    }

    @Test(timeout = 30000)
    public void callsEndWhenTheServerIsGone() throws Exception {
        RmiServer lost = RmiServer.start(RmiServer.defaultSettings(), 0, 0);
        Context ctx = connect("ormi://localhost:" + lost.getPort() + "/default", "welcome");
        ctx.bind("gone", "soon");
        lost.shutdown();
        try {
            ctx.lookup("gone");
            fail("lookup answered by a stopped server");
        } catch (NamingException expected) {
        }
    }
}
