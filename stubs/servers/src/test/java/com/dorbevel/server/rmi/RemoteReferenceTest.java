package com.dorbevel.server.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import java.rmi.NoSuchObjectException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.rmi.BagTagsHome;
import stubs.rmi.BagTagsObject;
import stubs.rmi.RmiServer;

/**
 * The client's remote references against the stand-in RMI server: released when their proxies are
 * dropped, fetched again when their connection is lost; a class the client lacks comes from the
 * server.
 */
public class RemoteReferenceTest {

    static RmiServer rmi;

    @BeforeClass
    public static void startServer() throws Exception {
        rmi = RmiServer.start(RmiServer.defaultSettings(), 0, 0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        rmi.shutdown();
    }

    static BagTagsHome lookUpHome() throws Exception {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.rmi.RMIInitialContextFactory");
        env.put(Context.PROVIDER_URL, "ormi://localhost:" + rmi.getPort() + "/default");
        return (BagTagsHome)new InitialContext(env).lookup("ejb/BagTags");
    }

    @Test
    public void droppedProxiesAreReleasedOnTheServerInBatches() throws Exception {
        BagTagsHome home = lookUpHome();
        BagTagsObject[] beans = new BagTagsObject[11];
        for (int i = 0; i < beans.length; i++) {
            beans[i] = home.create();
        }
        for (BagTagsObject bean : beans) {
            ((DorbevelRemote)bean).getInvocationHandler().finalize(); // as when the proxy is collected
        }
        try {
            beans[0].bagTag("016", 1);
            fail("released bean still served");
        } catch (NoSuchObjectException expected) {
        }
        assertEquals("0016000002", home.create().bagTag("016", 2));
    }

    @Test
    public void aStatelessBeanAndItsHomeWorkAfterTheConnectionIsLost() throws Exception {
        BagTagsHome home = lookUpHome();
        BagTagsObject bean = home.create();
        ((DorbevelRemote)bean).getInvocationHandler().connection.disconnect("Idle timeout", true);
        assertEquals("0016000007", bean.bagTag("016", 7));
        assertEquals("0016000008", home.create().bagTag("016", 8));
    }

    @Test
    public void aClassTheClientLacksIsFetchedFromTheServer() throws Exception {
        RMIClientConnection connection = ((DorbevelRemote)lookUpHome()).getInvocationHandler().connection;
        Class bean = connection.getRMIClassLoader(ClassLoader.getPlatformClassLoader()).loadClass("stubs.rmi.BagTagsBean");
        assertEquals("stubs.rmi.BagTagsBean", bean.getName());
        assertNotSame(stubs.rmi.BagTagsBean.class, bean);
    }
}
