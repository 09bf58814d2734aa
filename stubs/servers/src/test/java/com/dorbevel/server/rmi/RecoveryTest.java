package com.dorbevel.server.rmi;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Test;

import stubs.rmi.BagTagsHome;
import stubs.rmi.BagTagsObject;
import stubs.rmi.RmiContextFactory;
import stubs.rmi.RmiServer;

/**
 * An EJB's proxies after their connection is lost (as on an idle timeout): the home is looked up
 * again and a stateless bean created again from it, through the connection's own context.
 */
public class RecoveryTest {

    @Test
    public void aStatelessBeanAndItsHomeWorkAfterTheConnectionIsLost() throws Exception {
        RmiServer rmi = RmiServer.start(RmiServer.defaultSettings(), 0, 0);
        try {
            Hashtable<String, String> env = new Hashtable<String, String>();
            env.put(Context.INITIAL_CONTEXT_FACTORY, RmiContextFactory.class.getName());
            env.put(Context.PROVIDER_URL, "ormi://localhost:" + rmi.getPort() + "/default");
            BagTagsHome home = (BagTagsHome)new InitialContext(env).lookup("ejb/BagTags");
            BagTagsObject bean = home.create();
            ((DorbevelRemote)bean).getInvocationHandler().connection.disconnect("Idle timeout", true);
            assertEquals("0016000007", bean.bagTag("016", 7));
            assertEquals("0016000008", home.create().bagTag("016", 8));
        } finally {
            rmi.shutdown();
        }
    }
}
