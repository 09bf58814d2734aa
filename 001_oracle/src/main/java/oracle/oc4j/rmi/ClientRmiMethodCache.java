package oracle.oc4j.rmi;

import com.dorbevel.io.IOUtils;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The methods a connection has sent in invocations. A method is written as its number on this
 * connection; the first time, when the number equals the count of methods sent before, the
 * number is followed by the declaring class, the name and the parameter type names.
 */
public class ClientRmiMethodCache
{
  private final Map<Method, Integer> m_numbers = new HashMap<Method, Integer>();

  /**
   * Forgets the methods sent; a new connection starts numbering again.
   */
  public synchronized void reset()
  {
    m_numbers.clear();
  }

  public synchronized void writeMethod(Method method, ObjectOutputStream out) throws IOException
  {
    Integer number = m_numbers.get(method);
    if (number != null)
    {
      IOUtils.writeCompressedInt(out, number);
      return;
    }

    number = m_numbers.size();
    m_numbers.put(method, number);
    IOUtils.writeCompressedInt(out, number);
    out.writeUTF(method.getDeclaringClass().getName());
    out.writeUTF(method.getName());
    Class[] types = method.getParameterTypes();
    IOUtils.writeCompressedInt(out, types.length);
    for (Class type : types)
    {
      out.writeUTF(type.getName());
    }
  }
}
