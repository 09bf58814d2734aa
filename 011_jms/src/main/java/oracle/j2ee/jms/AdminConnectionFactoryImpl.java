/*
 * Connection factory that also implements AdminConnectionFactory. Its constructor passes the
 * settings on to ConnectionFactoryBase, and createAdminConnection always throws, so no
 * AdminConnection can be obtained through it.
 */
package oracle.j2ee.jms;

import java.util.HashMap;

import oracle.j2ee.jms.api.AdminConnection;
import oracle.j2ee.jms.api.AdminConnectionFactory;

class AdminConnectionFactoryImpl extends ConnectionFactoryBase
  implements AdminConnectionFactory
{
  public AdminConnection  createAdminConnection(String user, String password)
    throws Exception
  {
    throw new Exception("todo: end-user creation of AdminConnections not supported yet");
  }

  AdminConnectionFactoryImpl(HashMap settings)
    throws Exception
  {
    super(settings);
  }
}
