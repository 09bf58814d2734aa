package oracle.j2ee.jms.util;

import javax.jms.JMSException;

/**
 * Attaches the underlying failure to a JMSException both as its linked exception and as its cause.
 */
public final class Except
{
    private Except()
    {
    }

    public static void linkException(JMSException je, Exception e)
    {
        je.setLinkedException(e);
        if (je.getCause() == null)
            je.initCause(e);
    }

    /**
     * Only an Exception can be linked; any throwable becomes the cause.
     */
    public static void linkThrowable(JMSException je, Throwable t)
    {
        if (t instanceof Exception)
            je.setLinkedException((Exception)t);
        if (je.getCause() == null)
            je.initCause(t);
    }
}
