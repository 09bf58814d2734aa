/*
 * Carries a propagated identity across RMI lookup, bind and invocation commands. On send, it asks
 * a security-services handler built without a trust check for the current identity. On receive, it
 * hands the received PropagatedIdentity to a handler built with the caller's "subject.propagation"
 * trust check. A new handler is created on every call, so the interceptor keeps no per-call state.
 */
package oracle.oc4j.rmi.interceptors;

import com.dorbevel.server.rmi.RMIConnection;
import com.dorbevel.server.rmi.RMIInterceptorContext;

import java.io.IOException;

import oracle.oc4j.security.SecurityServices;
import oracle.oc4j.security.TrustedSenderCheckI;
import oracle.oc4j.security.sp.IdentityPropagationHandlerI;
import oracle.oc4j.security.sp.PropagatedIdentity;

/**
 * Identity Propagation interceptor -- implementation class
 * Note: Has been implemented as a separate interceptor from
 * Subject propagation in order to decouple the two logics owned by the two
 * component providers.
 */
public class IdentityPropagationInterceptor extends AbstractInterceptor
{
    private static int s_identifier =
        IdentityPropagationInterceptor.class.getName().hashCode();

    protected IdentityPropagationHandlerI getHandler(TrustedSenderCheckI trustCheck)
    {
        IdentityPropagationHandlerI handler;
        handler = SecurityServices.getInstance().createIdentityPropagationHandler(trustCheck, null, null);
        return handler;
    }

    protected IdentityPropagationHandlerI getHandler(RMIInterceptorContext metaContext)
    {
        // A null metaContext gives a null trust check, so the handler is created the same way as
        // for sending.
        TrustedSenderCheckI trustCheck = null == metaContext ? null : metaContext.getTrustedSenderCheck("subject.propagation");
        return getHandler(trustCheck);
    }

    public boolean isInterested(int command)
    {
        return RMIConnection.isMethodLookupBindOrInvocationCommand(command);
    }

    public Object processSendRequest() throws IOException
    {
        return getHandler((TrustedSenderCheckI)null).getValue();
    }

    public void processReceiveRequest(Object requestContext, RMIInterceptorContext metaContext) throws IOException
    {
        // A context that is not a PropagatedIdentity throws ClassCastException, while null is
        // passed to the handler as it is.
        PropagatedIdentity id = (PropagatedIdentity)requestContext;
        getHandler(metaContext).setValue(id);
    }


    public int getIdentifier()
    {
        return s_identifier;
    }
}
