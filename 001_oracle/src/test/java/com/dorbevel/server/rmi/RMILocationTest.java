/*
 * Parses provider URLs with RMILocation.createRMILocation and checks the application, port, secure
 * flag and transport each one yields, plus the refusal of an unknown scheme.
 */
package com.dorbevel.server.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.naming.NamingException;

import org.junit.Test;

/**
 * The provider URL forms of the RMI client: the server, port and application each names, and
 * the transport it gives.
 */
public class RMILocationTest {

    @Test
    public void urlFormsGiveTheirServerPortAndTransport() throws Exception {
        // Without a port, ormi takes 23791, and the transport built from it carries that port.
        RMILocation ormi = RMILocation.createRMILocation("ormi://localhost/app");
        assertEquals("app", ormi.getApplication());
        assertEquals(23791, ormi.port);
        assertTrue(ormi.getTransport().toString().contains("port = 23791"));

        // The ormis scheme marks the location as secure and keeps the explicit port.
        RMILocation ormis = RMILocation.createRMILocation("ormis://localhost:1234/app");
        assertTrue(ormis.isSecureProtocol());
        assertEquals(1234, ormis.port);

        // An https tunnel with no port uses 443. In the http: form, the @node suffix does not
        // appear in the tunnel URL, which ends in app.rmiTunnel.
        assertEquals("TunnelledRmiTransport [https://localhost:443/app.rmiTunnel]",
            RMILocation.createRMILocation("ormi:https://localhost/app").getTransport().toString());
        assertEquals("TunnelledRmiTransport [http://localhost:8080/app.rmiTunnel]",
            RMILocation.createRMILocation("http:ormi://localhost:8080/app@node").getTransport().toString());
    }

    /**
     * The unknown ftp scheme fails with NamingException rather than falling back to a default.
     */
    @Test(expected = NamingException.class)
    public void anUnknownProtocolIsRefused() throws Exception {
        RMILocation.createRMILocation("ftp://localhost/app");
    }
}
