/*
 * Produces the list of servers a lookup may connect to, by one of four means, each built by a
 * static factory as an anonymous subclass that keeps the factory's arguments. Callers hold a
 * strategy and call getAvailableServers whenever they need the list: the DNS strategy works from
 * the addresses it was given, while the peer, OPMN and EQA strategies ask their source again on
 * every call. toString describes the strategy and where it looks.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.server.cluster.ServerIdentification;
import com.dorbevel.util.OpmnHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.util.List;

import oracle.oc4j.configuration.ServiceAddress;
import oracle.oc4j.configuration.ServiceAddressQuery;

/**
 * How a lookup URL finds its servers: every address of a host name, the peers an ORMI server
 * knows, the processes OPMN runs, or the addresses the service address query (EQA) gives.
 */
abstract class RmiServerLookupStrategy
{
  /**
   * The servers a lookup may connect to; the DNS strategy ignores both arguments, and the EQA
   * strategy uses the application it was created with rather than the one passed here.
   */
  abstract ServerIdentification[] getAvailableServers(RMIClient client, String application) throws IOException;

  static RmiServerLookupStrategy createDnsLookupStrategy(final InetAddress[] addresses, final int port)
  {
    return new RmiServerLookupStrategy()
    {
      ServerIdentification[] getAvailableServers(RMIClient client, String application)
      {
        // One entry per resolved address, in the given order, all on the same port; an empty
        // address array gives an empty result.
        ServerIdentification[] servers = new ServerIdentification[addresses.length];
        for (int i = 0; i < addresses.length; i++)
        {
          servers[i] = new ServerIdentification(addresses[i].getHostAddress(), port, 0);
        }
        return servers;
      }

      public String toString()
      {
        return "DNS lookup of " + addresses.length + " addresses, port " + port;
      }
    };
  }

  static RmiServerLookupStrategy createPeerLookupStrategy(final String host, final int port, final boolean secure)
  {
    return new RmiServerLookupStrategy()
    {
      ServerIdentification[] getAvailableServers(RMIClient client, String application) throws IOException
      {
        return RMIClientConnection.getServers(host, port, secure, application);
      }

      public String toString()
      {
        return "peer lookup at " + host + ':' + port;
      }
    };
  }

  static RmiServerLookupStrategy createOpmnLookupStrategy(final String host, final int port, final String instance,
                                                          final boolean secure)
  {
    return new RmiServerLookupStrategy()
    {
      ServerIdentification[] getAvailableServers(RMIClient client, String application)
      {
        // The secure flag only chooses between OpmnHelper's RMIS and RMI connection types.
        return OpmnHelper.getOc4jServers(host, port, instance,
                                         secure ? OpmnHelper.RMIS_CONN_TYPE : OpmnHelper.RMI_CONN_TYPE, application);
      }

      public String toString()
      {
        return "OPMN lookup at " + host + ':' + port + ", instance " + instance;
      }
    };
  }

  static RmiServerLookupStrategy createEQALookupStrategy(final String host, final int port, final String instance,
                                                         final String protocol, boolean secure,
                                                         final String application, final String externalHttpPath)
  {
    return new RmiServerLookupStrategy()
    {
      ServerIdentification[] getAvailableServers(RMIClient client, String applicationName)
      {
        // The query is addressed over plain http at host:port; a null query and a null address
        // list both end in an empty array, not an exception.
        ServiceAddressQuery query = ServiceAddressQuery.getInstance(null, "http://" + host + ':' + port);
        List<ServiceAddress> addresses = query == null ? null
          : query.getAllServiceAddresses(application, new String[] { protocol });
        if (addresses == null)
        {
          return new ServerIdentification[0];
        }
        ServerIdentification[] servers = new ServerIdentification[addresses.size()];
        for (int i = 0; i < servers.length; i++)
        {
          // Each physical address URI supplies host and port; by java.net.URI rules a URI that
          // names no port gives -1 here.
          URI uri = addresses.get(i).getPhysicalAddress();
          servers[i] = new ServerIdentification(uri.getHost(), uri.getPort(), 0);
        }
        return servers;
      }

      public String toString()
      {
        return "EQA lookup at " + host + ':' + port + ", instance " + instance + ", protocol " + protocol;
      }
    };
  }
}
