package oracle.oc4j.rmi.interceptors;

import com.dorbevel.server.rmi.RMIInterceptorContext;

import java.io.IOException;

/**
 * An RMI interceptor: sends a context of its own with the requests it is interested in, and takes
 * it in on the receiving side.
 */
public abstract class AbstractInterceptor
{
  /**
   * @return the number that tells this interceptor's context from the others' on the wire
   */
  public abstract int getIdentifier();

  public abstract boolean isInterested(int command);

  /**
   * @return the context to send with a request, or null to send none
   */
  public abstract Object processSendRequest() throws IOException;

  public abstract void processReceiveRequest(Object context, RMIInterceptorContext metaContext) throws IOException;
}
