package stubs.rmi;

import com.dorbevel.naming.DelayedBinding;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Part of the stand-in RMI server: a name bound there that stands for an object of the JMS
 * server (a connection factory or destination of 011's client), looked up there through 011's
 * NamingFactory each time it is asked for.
 */
class JmsName implements DelayedBinding
{
  private final String m_url;
  private final String m_name;

  JmsName(String url, String name)
  {
    m_url = url;
    m_name = name;
  }

  public Object getInstance() throws NamingException
  {
    Hashtable<String, String> environment = new Hashtable<String, String>();
    environment.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.jms.NamingFactory");
    environment.put(Context.PROVIDER_URL, m_url);
    Context context = new InitialContext(environment);
    try
    {
      return context.lookup(m_name);
    }
    finally
    {
      context.close();
    }
  }
}
