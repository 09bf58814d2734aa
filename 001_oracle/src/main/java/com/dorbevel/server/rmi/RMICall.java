/*
 * Tracks one client call: its id, queue position, response, any recorded exception, and the class
 * loader that was current when the call was created. Client and server exceptions also set
 * systemExceptionOccurred, while application exceptions do not. Both throwRecordedException
 * methods log the exception and append the local stack to its trace before rethrowing. The naming
 * variant keeps IOException, NamingException and RuntimeException as they are and wraps anything
 * else in NamingException. The Method variant passes runtime, error, connection and declared
 * exceptions through and wraps the rest in OracleRemoteException.
 */
package com.dorbevel.server.rmi;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.naming.NamingException;

import oracle.j2ee.rmi.RMIMessages;
import oracle.oc4j.rmi.OracleRemoteException;

class RMICall
{
	int id = -1;
	int queuePos;
	Object response;
  // Client, server or application exception recorded for this call
	private Throwable exception;

  boolean systemExceptionOccurred;
  boolean responded;

		//not for writing
		Class type;
	Long objectId = new Long(-1);


  RMICall(boolean responded,int id, int queuePos)
{
  this.responded = responded;
	this.id = id;
	this.queuePos=queuePos;

        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        // The thread's context loader is preferred; when the thread has none, the loader that
        // loaded RMICall is used instead.
        m_classloader = (contextClassLoader != null)?contextClassLoader:getClass().getClassLoader();
}

  private ClassLoader m_classloader;


public String toString()
{
	return "[RMICall: " + id + ", " + queuePos +  ", " + (response == null ? "null" : response.getClass().getName()) + ", "+ (exception==null?"null":exception.toString())+"]";
}

  ClassLoader getClassLoader() {
    return m_classloader;
  }

  // 3 cases: client runtime exception, server runtime exception, application exception

  void recordClientException(Throwable rio) {
     this.exception = rio;
     systemExceptionOccurred = true;
  }

  void recordServerException(Throwable exception) {
     this.exception = exception;
     systemExceptionOccurred = true;
  }

  void recordApplicationException(Throwable rio) {
    this.exception = rio;
  }

  void throwRecordedException() throws IOException, NamingException
  {
    if(exception == null) {
      return;
    }

    RMIMessages.finerThrowable(exception);

      warningExceptionOriginatesFromTheRemoteServer();

    if(exception instanceof IOException) {
      throw (IOException)exception;
    }

    if(exception instanceof NamingException) {
      throw (NamingException) exception;
    }

    if(exception instanceof RuntimeException) {
      throw (RuntimeException) exception;

    }

    // Any other checked throwable becomes a NamingException with its message, and the original is
    // kept as the root cause.
    NamingException e = new NamingException(exception.getMessage());
    e.setRootCause(exception);
    throw e;
  }

  /**
   * Logs the remote exception and appends the local stack trace to its stack trace.
   */
  private void warningExceptionOriginatesFromTheRemoteServer() {
    RMIMessages.warningExceptionOriginatesFromTheRemoteServer(exception);

    StackTraceElement[] remoteStackTrace = exception.getStackTrace();
    // A new RuntimeException captures the current stack, which is where the exception is rethrown
    // locally. For example, 5 remote frames and 8 local frames give a 13-frame trace with the
    // remote frames first.
    StackTraceElement[] localStackTrace = new RuntimeException().getStackTrace();

    StackTraceElement[] combinedStackTrace  = new StackTraceElement[remoteStackTrace.length+localStackTrace.length];
    System.arraycopy(remoteStackTrace, 0, combinedStackTrace, 0, remoteStackTrace.length);
    System.arraycopy(localStackTrace, 0, combinedStackTrace, remoteStackTrace.length, localStackTrace.length);

    exception.setStackTrace(combinedStackTrace);
  }

    /**
     * Rethrows the recorded exception; a checked exception not declared by the method
     * is wrapped in an OracleRemoteException.
     */
    void throwRecordedException(Method method) throws Throwable {
        if (exception == null) {
            return;
        }

        RMIMessages.finerThrowable(exception);
        warningExceptionOriginatesFromTheRemoteServer();

      if (exception instanceof RuntimeException || exception instanceof Error ||
          exception instanceof RMIConnectionException) {
          throw exception;
      }

        Class[] exceptionTypes = method.getExceptionTypes();
        if (exceptionTypes != null) {
          for (int i = 0; i < exceptionTypes.length; i++) {
            // isAssignableFrom also accepts subclasses, so a FileNotFoundException passes through
            // unchanged when the method declares IOException.
            if (exceptionTypes[i].isAssignableFrom(exception.getClass())) {
                throw exception;
            }
          }
        }

        throw new OracleRemoteException(RMIMessages.excRecordedRemoteException(exception), exception);
    }

  Throwable getException() {
    return exception;
  }
}
