package oracle.oc4j.naming;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;

/**
 * A name given as a string: a composite name whose one component is the whole string.
 */
public class SimpleName extends CompositeName
{
  public SimpleName(String name)
  {
    try
    {
      add(name);
    }
    catch (InvalidNameException e)
    {
      throw new IllegalArgumentException(e.getMessage());
    }
  }
}
