package oracle.oc4j.security.sp;

import javax.security.auth.Subject;

/**
 * Subject handler implements a strategy of methods
 * <code>getValue</code> and <code>setValue</code>.
 */
public interface SubjectPropagationHandlerI extends PropagationHandlerI<Subject>
{
}
