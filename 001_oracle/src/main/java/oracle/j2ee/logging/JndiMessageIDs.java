package oracle.j2ee.logging;

import oracle.annotation.logging.MessageInfo;
import oracle.annotation.logging.Publish;
import oracle.annotation.logging.Severity;

/**
 * Defines the JNDI message keys JNDI-00001 to JNDI-00013 in order. Every key is annotated with
 * MessageInfo at WARNING severity, and each one gives no cause or action text.
 */
public interface JndiMessageIDs {

	@MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
	public static final String KEY_INVALID_RESOURCE_ENV_REF = "J2EE JNDI-00001";
	
    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
	public static final String KEY_INVALID_RESOURCE_REF = "J2EE JNDI-00002";
	
    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
	public static final String KEY_INVALID_RESOURCE_REF_LOCATION = "J2EE JNDI-00003";
	
    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
	public static final String KEY_NO_TYPE_FOUND_AT_LOCATION = "J2EE JNDI-00004";
	
    /**
     * KEY_JNDI_EXCEPTION is the only entry here without publish=Publish.YES, so its publish
     * setting is whatever default MessageInfo declares.
     */
    @MessageInfo(severity=Severity.WARNING)
	public static final String KEY_JNDI_EXCEPTION = "J2EE JNDI-00005";
	
    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
	public static final String KEY_INVALID_REF_CIRCULAR_REFERENCE = "J2EE JNDI-00006";
	
    /**
     * The associate and remove keys, 00007 and 00008, form a pair for the two operations that can
     * meet an empty thread stack.
     */
    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
	public static final String KEY_ASSOCIATE_USER_EMPTY_THREAD_STACK = "J2EE JNDI-00007";
	
    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
	public static final String KEY_REMOVE_USER_EMPTY_THREAD_STACK = "J2EE JNDI-00008";

    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
	public static final String KEY_INVALID_EJB_REF = "J2EE JNDI-00009";
	
	/**
	 * A tab-indented annotation is equivalent to the space-indented ones, because indentation has
	 * no effect on the declaration.
	 */
	@MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
	public static final String KEY_MULTIPLE_REFS_ON_REF_NAME = "J2EE JNDI-00010";
	
	@MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
	public static final String KEY_INVALID_LOOKUP_TYPE = "J2EE JNDI-00011";

    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
	public static final String KEY_INVALID_PERSISTENCE_UNIT_REF = "J2EE JNDI-00012";

    /**
     * The next free code is JNDI-00014.
     */
    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
	public static final String KEY_INVALID_PERSISTENCE_CONTEXT_REF = "J2EE JNDI-00013";
}
