package oracle.j2ee.jms.api;

/**
 * A factory of administrative connections to a JMS server.
 */
public interface AdminConnectionFactory
{
	AdminConnection createAdminConnection(String user, String password) throws Exception;
}
