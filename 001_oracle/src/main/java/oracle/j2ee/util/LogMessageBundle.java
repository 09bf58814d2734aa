package oracle.j2ee.util;

import java.util.ListResourceBundle;

/**
 * Base of the log message bundles: a table of message id and text. A bundle also implements its
 * *MessageIDs interface, whose MessageInfo annotations give each id its level (see
 * AnnotatedLogger).
 */
public abstract class LogMessageBundle extends ListResourceBundle
{
}
