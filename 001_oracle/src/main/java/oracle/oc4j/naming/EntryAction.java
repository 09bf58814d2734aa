package oracle.oc4j.naming;

import javax.naming.NamingException;

/**
 * An action run on each binding of a context (RMIContext.forEachEntry).
 */
public interface EntryAction
{
  public void processEntry(String name, ContextBinding binding) throws NamingException;

  /**
   * @return the text logged when processEntry fails with the given exception
   */
  public String getLogMessage(NamingException e);
}
