/*
 * Supplies the texts for the RMI interceptor log ids as pairs of id and pattern.
 * RMIInterceptorMessages passes each id with an argument array whose positions fill the {0}, {1}
 * and {2} slots.
 */
package oracle.j2ee.rmi.interceptors;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class RMIInterceptorMessageBundle extends LogMessageBundle implements RMIMessageIDs
{
  private static final Object[][] CONTENTS =
  { { "J2EE RMI-02001" , " RMIInterceptor {0}, received params {1} \n {2}"},
    { "J2EE RMI-02002" , "ClassCastException when RMIInterceptor {0}, tired to cast {1} to {2}"},
    { "J2EE RMI-02003" , "Exception {0} happened invoking ExecutionContext.get().getECID()"},
    { "J2EE RMI-02004" , "Exception occurred invoking send interceptor"},
    { "J2EE RMI-02005" , "Exception occurred making receiveReply notifications"},
    { "J2EE RMI-02006" , "Exception occurred making receive notifications"},
  };
  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
