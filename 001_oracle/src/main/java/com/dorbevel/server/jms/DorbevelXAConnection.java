/*
 * An XA connection of whichever domain the caller passes. It hands isXA true and that domain
 * straight to DorbevelConnection and adds only the XAConnection interface.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.JMSException;
import javax.jms.XAConnection;

/**
 * An XA connection of the given domain; its XA sessions come from createXASession.
 */
public class DorbevelXAConnection extends DorbevelConnection implements XAConnection
{
  DorbevelXAConnection(InetAddress addr, int port, String tunnel,
                       String keystore, String keystorePassword,
                       String truststore, String truststorePassword,
                       String provider, String user, String pass, String clientID, int domain)
    throws JMSException
  {
    super(addr, port, tunnel, keystore, keystorePassword, truststore, truststorePassword,
          provider, user, pass, clientID, true, domain);
  }
}
