/*
 * Locates an ORMI server reached through HTTP tunnelling: the constructor takes the part of the
 * URL after "ormi:", records whether it is https and parses it, and getTransport builds a
 * tunnelled transport that posts to the application's tunnel path on the chosen host and port.
 */
package com.dorbevel.server.rmi;

import java.net.MalformedURLException;

import javax.naming.NamingException;

import oracle.oc4j.rmi.ClientRmiTransport;
import oracle.oc4j.rmi.tunnelling.TunnelledRmiTransport;

/**
 * ORMI tunnelled over HTTP: ormi:http://host[:port]/application (or ormi:https://...) posts to
 * http://host:port/application.rmiTunnel.
 */
class TunnelledRmiLocation extends RMILocation
{
  static boolean isTunnelingUrl(String protocol, String details)
  {
    return protocol.equals("ormi") && (details.startsWith("http://") || details.startsWith("https://"));
  }

  TunnelledRmiLocation(DnsClient dnsClient, String details) throws NamingException
  {
    super(dnsClient);
    // Only the https: prefix turns secure on, which also picks the HTTPS default port.
    secure = details.startsWith("https:");
    urlInstance = details;
    parseURL();
  }

  protected int getDefaultPort()
  {
    return secure ? DEFAULT_HTTPS_PORT : DEFAULT_HTTP_PORT;
  }

  protected ClientRmiTransport getTransport() throws MalformedURLException
  {
    return ClientRmiTransport.createTunnelledTransport((secure ? "https://" : "http://") + urlInstance + ':' + port
                                                       + TunnelledRmiTransport.getRequestPath(application));
  }
}
