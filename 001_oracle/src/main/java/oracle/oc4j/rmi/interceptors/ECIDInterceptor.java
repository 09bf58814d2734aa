package oracle.oc4j.rmi.interceptors;

import com.dorbevel.server.rmi.RMIInterceptorContext;

import java.util.logging.Logger;

import oracle.dms.context.ExecutionContext;
import oracle.j2ee.rmi.RMIMessages;
import oracle.j2ee.rmi.interceptors.RMIInterceptorMessages;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.util.ECIDHandler;

/**
 * An RMI interceptor that propagates Oracle Diagnostics Execution Context
 * from client to server.
 * <p>
 * The format of the ECID header contents is an opaque string.
 */
public final class ECIDInterceptor extends AbstractInterceptor
{
    // Static data members..........................................................................

    /**
     * The single instance of ECIDHandlerDelegate currently installed, initially
     * null; this value is used during marshalling to retrieve context and
     * during unmarshalling to associate context.
     */
    private static ECIDHandlerDelegate s_ecidHandlerDelegate = null;

    // Data members.................................................................................

    /**
     * The identifier for this interceptor.
     */
    int identifier =
        ECIDInterceptor.class.getName().hashCode();

    /**
     * The logger for this class.
     */
    Logger logger =
        TraceLogger.getLogger(ECIDInterceptor.class);

    // Interceptor implementation...................................................................

    /**
     * This implementation returns the identifier for this interceptor,
     * derived from the interceptor class.
     */
    public int getIdentifier()
    {
        // The value is the hash of the class name, so it is computed from the name's text the
        // way the other interceptors' identifiers are.
        return this.identifier;
    }

    /**
     * This implementation indicates that this interceptor has an interest
     * in all commands.
     */
    public boolean isInterested(int command)
    {
        // Every command carries an ECID, not only invocations, so lookups and binds are traced
        // too.
        return true;
    }

    /**
     * This implementation obtains the current ECID from the thread-specific
     * context; if the current ECID is null, then null is returned, filtering
     * this context from the interceptor data sent to the server.
     *
     * <p>Additionally, any exceptions thrown by the ECID handler are ignored
     * because the ECID context is secondary in the priority scheme of
     * client-server communication.</p>
     *
     * @return The current ECID stored in thread-specific context as returned
     *   by getExecutionContextAsString method on the object implementing the
     *   ECIDHandlerDelegate interface set by setECIDHandlerDelegate or
     *   null.
     */
    public Object processSendRequest()
    {
        String executionContext = null;

        try
        {
            // getDelegate is read on each call, so a delegate installed later is used by existing
            // interceptors as well.
            executionContext =
                getDelegate().getExecutionContextAsString();
        }
        catch (Throwable t)
        {
            // Any failure, Errors included, leaves executionContext null, so the request goes out
            // without ECID data rather than failing.
            RMIMessages.finerThrowableInECIDInterceptorSendRequest(t);
        }

        if (executionContext == null)
        {
            // A null return leaves this interceptor's entry out of the data sent with the request.
            return null;
        }

        return executionContext;
    }

    /**
     * If the given request context is not null, then this implementation
     * passes it to the ECID interceptor delegate implementation for unwrapping.
     *
     * @param context The request context, expected to be an ECID, or
     *   null.
     * @param metaContext The interceptor context with information about the
     *   current call.
     */
    public void processReceiveRequest(Object context, RMIInterceptorContext metaContext)
    {
        RMIInterceptorMessages.fineInterceptorReceiveRequest(
           ECIDInterceptor.class.getName(), context, metaContext);

        // A null context means the client sent no ECID; the thread's context is then not touched.
        if(context != null)
        {
            // A payload of any other type is only logged at finer level, and the call goes on.
            if (context instanceof String)
            {
                try
                {
                    // Delegate failures are logged and swallowed so that a bad ECID never stops
                    // the call itself.
                    getDelegate().associateExecutionContext((String)context);
                }
                catch (Throwable t)
                {
                    RMIMessages.finerThrowableInECIDInterceptorReceiveRequest(t);
                }
            }
            else
            {
                RMIInterceptorMessages.finerInterceptorReceiveRequestCCE(
                    ECIDInterceptor.class.getName(), context,
                    String.class.getName());
            }
        }
    }

    // Static methods...............................................................................

    /**
     * Sets the ECIDHandlerDelegate instance that is to be used by every interceptor during the
     * lifetime of this virtual machine.
     *
     * @param ecidHandlerDelegate The ECID handler delegate to use for ECID context,
     *   or null to fall back to the default delegate
     * @see oracle.oc4j.util.ECIDHandler
     */
    public static void setECIDHandlerDelegate(ECIDHandlerDelegate ecidHandlerDelegate)
    {
        // The field is static, so this applies to every instance in the VM; passing null makes
        // getDelegate return DEFAULT_DELEGATE again.
        s_ecidHandlerDelegate = ecidHandlerDelegate;
    }

    /**
     * Returns the ECIDHandlerDelegate delegate instance that has been set.
     *
     * @return The ECIDHandlerDelegate instance that has been set, or by default
     *   one which uses the {@link ExecutionContext} class' methods to effect
     *   unmarshalling of ECIDs.
     */
    private ECIDHandlerDelegate getDelegate()
    {
        // With nothing installed, the send and receive paths both go through DEFAULT_DELEGATE.
        return s_ecidHandlerDelegate == null ?
            DEFAULT_DELEGATE :
            s_ecidHandlerDelegate;
    }

    // Class methods...............................................................................

    /**
     * Returns the current execution context as a string from the registered
     * ECIDHandlerDelegate instance, if set, or from the ECIDHandler class.
     * <p>
     * If an ECIDHandlerDelegate is provided to override the default behaviour
     * of propagating execution contexts using the ECIDHandler class' methods,
     * it must also handle the context when it is provided to
     * <code>associateContext</code>.
     *
     * @return The current execution context or null.
     */
    protected String getExecutionContextString()
    {
        // Unlike getDelegate, the fallback here is ECIDHandler rather than DEFAULT_DELEGATE.
        return s_ecidHandlerDelegate == null ?
            ECIDHandler.getExecutionContextString() :
            s_ecidHandlerDelegate.getExecutionContextAsString();
    }

    /**
     * Associates the given execution context string with the current thread.
     *
     * @param executionContext The execution context string to associate in a string
     *   format appropriate to the wrapping format.
     */
    protected void associateContext(String executionContext)
    {
        // Same fallback rule as getExecutionContextString: ECIDHandler when no delegate is
        // installed.
        if (s_ecidHandlerDelegate == null)
        {
            ECIDHandler.associateContext(executionContext);
        }
        else
        {
            s_ecidHandlerDelegate.associateExecutionContext(executionContext);
        }
    }

    // Nested types.................................................................................

    /**
     * The type definition for an implementation of logic used to marshal and
     * unmarshal ECID data for the ECIDInterceptor.
     */
    public interface ECIDHandlerDelegate
    {
        /**
         * Get the current execution context string to marshal from the client
         * to the server.
         *
         * @return the serialized ECID data, or null.
         */
        public String getExecutionContextAsString();

        /**
         * Associate the given execution context with the processing thread.
         *
         * <code>executionContext</code> is the string received with the
         * request. It is the responsibility of
         * <code>associateExecutionContext</code> to update the thread's
         * ECID.
         *
         * @param executionContext the wrapped ECID data to associate with
         *        the current thread
         */
        public void associateExecutionContext(String executionContext);
    } // End of nested ECIDHandlerDelegate interface type.

    /**
     * Default delegate which wraps and unwraps execution contexts
     * by using the ExecutionContext class.
     */
    private static final ECIDHandlerDelegate DEFAULT_DELEGATE = new ECIDHandlerDelegate()
    {
        /**
         * Default delegate provides implementation which serializes the
         * current context.
         */
        public String getExecutionContextAsString()
        {
            // Whatever this returns is sent as-is; a null result makes processSendRequest send
            // nothing.
            return ExecutionContext.wrapContext();
        }

        /**
         * Default delegate provides implementation which deserializes the
         * context and associates it with the current thread.
         *
         * This assumes that the string representation can be unwrapped
         * with <code>ExecutionContext.unwrap</code> and if that format changes
         * the default delegate may be invalidated.
         */
        public void associateExecutionContext(String wrappedECID)
        {
            // Failures while unwrapping are only logged, never propagated.
            try
            {
                ExecutionContext.unwrap(wrappedECID);
            }
            catch (Throwable t)
            {
                RMIMessages.finerThrowableInECIDInterceptorAssociateContext(t);
            }
        }
    };
}
