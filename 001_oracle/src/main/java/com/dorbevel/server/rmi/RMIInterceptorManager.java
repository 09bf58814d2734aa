package com.dorbevel.server.rmi;

import com.dorbevel.util.LongHashMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
* It handles interceptor invoking in transparent way, and context propagation
* using the context id's (maps indexed by context id's).
*/
public interface RMIInterceptorManager
{
  
  /** 
  * A context holder object for 1:1 interceptor contexts. 
  */
  static public interface InterceptorContexts
  {
  }
  
  /** 
  * To be called when new RMI request is being created.
  */
  void fireSendRequestInterceptor(LongHashMap contexts, ObjectOutputStream stream, int contextMapId, int opCode) throws RMIInterceptorException;
  
  /** 
  * To be called when new RMI request is processed, and by thus the header 
  * has to be read.
  */
  void fireReadRequestContextInterceptor(LongHashMap contexts, ObjectInputStream stream, int contextMapId, int opCode) throws IOException;
  
  /** 
  * To be called when new RMI request is processed by invoking the interceptor
  * lookup in context.
  */
  void fireReceiveRequestInterceptor(LongHashMap contexts, int contextMapId, RMIInterceptorContext ctx) throws RMIInterceptorException;
  
  /**
  * To be called when reply is being sent to requester's side.
  * Return contexts that we got from client and that are to be echoed to client in handleClientReturn path.
  */
  InterceptorContexts fireSendReplyInterceptor(LongHashMap contexts, int contextMapId) throws IOException;
  
  /** 
   * To serialize the contexts as received from client to return them properly
   * back to client.
   */
  void writeInterceptorContexts(RMIOutputStream out, InterceptorContexts ctxs) throws IOException;
  
  /** 
  * To be called when exception is being sent back to the caller.
  */
  void fireSendExceptionInterceptor(LongHashMap contexts, ObjectOutputStream stream, int contextMapId, Throwable throwable) throws IOException; 
  
  /** 
  * To be called when reply is received by the caller, and can open the context
  * to read it's content (in ctx deserialize). If the content was found, and
  * will have to be deserialized, it'll return true, otherwise false.
  */
  boolean fireReadReplyInterceptor(LongHashMap contexts, ObjectInputStream stream, int contextMapId) throws IOException;
  
  /** 
  * To be called when reply does not have to be deserialized in anyway.
  */
  void fireReceiveReplyInterceptor(LongHashMap contexts, int contextMapId) throws RMIInterceptorException; 
  
  /** 
  * To be called when exception is being processed by the caller. 
  */
  void fireReceiveExceptionInterceptor(LongHashMap contexts, int contextMapId, Throwable throwable) throws IOException;
  
}
