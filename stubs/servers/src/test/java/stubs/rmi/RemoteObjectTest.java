package stubs.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 001's remote objects and EJB client (com.dorbevel.server.rmi, com.dorbevel.server.ejb) against
 * the stand-in RMI server's example bindings, through the default InitialContext the EJB handles
 * use (its user in jndi.properties).
 */
public class RemoteObjectTest {

    static RmiServer rmi;

    @BeforeClass
    public static void startServer() throws Exception {
        rmi = RmiServer.start(RmiServer.defaultSettings(), 0, 0);
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.rmi.RMIInitialContextFactory");
        System.setProperty(Context.PROVIDER_URL, "ormi://localhost:" + rmi.getPort() + "/default");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        System.clearProperty(Context.PROVIDER_URL);
        rmi.shutdown();
    }

    @Test
    public void aRemoteObjectReturnsItsValueAndThrowsItsDeclaredException() throws Exception {
        BagTags tags = (BagTags)new InitialContext().lookup("bags/tags");
        assertEquals("0125000042", tags.bagTag("125", 42));
        try {
            tags.bagTag("BA", 1);
            fail("no exception");
        } catch (BagTagException expected) {
            assertEquals("Not a three-digit airline code: BA", expected.getMessage());
        }
    }

    @Test
    public void aStatelessSessionHandleReadBackGivesAWorkingBean() throws Exception {
        BagTagsObject bean = ((BagTagsHome)new InitialContext().lookup("ejb/BagTags")).create();
        assertEquals("0016000007", bean.bagTag("016", 7));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(bean.getHandle());
        }
        Handle handle = (Handle)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("0016000008", ((BagTagsObject)handle.getEJBObject()).bagTag("016", 8));
    }

    @Test
    public void theMetaDataNamesTheHomeAndRemoteClasses() throws Exception {
        EJBMetaData metaData = ((BagTagsHome)new InitialContext().lookup("ejb/BagTags")).getEJBMetaData();
        assertEquals(BagTagsHome.class, metaData.getHomeInterfaceClass());
        assertEquals(BagTagsObject.class, metaData.getRemoteInterfaceClass());
        assertTrue(metaData.isStatelessSession());
        assertTrue(metaData.getEJBHome() instanceof BagTagsHome);
    }
}
