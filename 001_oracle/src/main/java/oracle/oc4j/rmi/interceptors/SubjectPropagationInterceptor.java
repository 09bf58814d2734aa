/*
 * Carries the JAAS Subject across RMI method invocations. On send, it wraps the handler's current
 * Subject in a RequestContext. On receive, it unwraps that Subject and hands it to a handler
 * created with the caller's "subject.propagation" trust check. Handlers come from SecurityServices
 * on every call, so calls share only the identifier and the logger.
 */
package oracle.oc4j.rmi.interceptors;

import com.dorbevel.server.rmi.RMIConnection;
import com.dorbevel.server.rmi.RMIInterceptorContext;

import java.io.IOException;
import java.util.logging.Logger;

import javax.security.auth.Subject;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.security.SecurityServices;
import oracle.oc4j.security.TrustedSenderCheckI;
import oracle.oc4j.security.sp.SubjectPropagationHandlerI;

/**
 * Subject propagation interceptor -- implementation class
 */
public class SubjectPropagationInterceptor extends AbstractInterceptor
{
    /* Identifier derived from the legacy interceptor class name */
    private static int s_identifier =
        "com.dorbevel.server.SubjectPropagationInterceptor".hashCode();

    protected static Logger s_logger =
        TraceLogger.getLogger(SubjectPropagationInterceptor.class);

    private SubjectPropagationHandlerI getHandler(TrustedSenderCheckI trustCheck)
    {
        SubjectPropagationHandlerI handler;
        handler = SecurityServices.getInstance().createSubjectPropagationHandler(trustCheck, null, null);
        return handler;
    }

    public boolean isInterested(int command)
    {
        return RMIConnection.isMethodInvocationCommand(command);
    }

    public Object processSendRequest() throws IOException
    {
        Subject subject = getHandler((TrustedSenderCheckI)null).getValue();

        // With no current Subject, nothing is sent for this interceptor; otherwise the Subject
        // travels inside the RequestContext type.
        return subject == null
            ? null
            : new com.dorbevel.server.SubjectPropagationInterceptor.RequestContext(subject);
    }

    public void processReceiveRequest(Object context, RMIInterceptorContext metaContext) throws IOException
    {
        com.dorbevel.server.SubjectPropagationInterceptor.RequestContext requestContext =
            (com.dorbevel.server.SubjectPropagationInterceptor.RequestContext)context;
        // metaContext must be non-null here, because it is dereferenced without a check.
        TrustedSenderCheckI trustCheck = metaContext.getTrustedSenderCheck("subject.propagation");
        // A null request context passes a null Subject to the handler.
        getHandler(trustCheck).setValue(null == requestContext
            ? null
            : requestContext.getSubject());
    }

    public int getIdentifier()
    {
        return s_identifier;
    }
}
