/*
 * Declares string message keys of the form "J2EE RMI-nnnnn" for RMI logging, as implicitly public
 * static final String constants. Each key carries a @MessageInfo annotation with a severity and,
 * for some keys, a publish flag, a category or a cause. The numbers fall into blocks: 00xxx for
 * general connection, context, location and client conditions, 01xxx for tunneled requests, 02xxx
 * for the ECID interceptor and 03xxx for throwables raised in that interceptor. No two constants
 * here share a value. Because these are compile-time constants, Java inlines them into the classes
 * that reference them, so changing a value means recompiling those classes.
 */
package oracle.j2ee.logging;

import oracle.annotation.logging.Category;
import oracle.annotation.logging.MessageInfo;
import oracle.annotation.logging.Publish;
import oracle.annotation.logging.Severity;

public interface RMIMessageIDs
{
    /**
     * The only key in this interface with category OTHER: a published WARNING.
     */
    @MessageInfo(severity = Severity.WARNING, publish = Publish.YES, category = Category.OTHER)
    public String KEY_RELEASE_ERR_DURING_SHUTDOWN = "J2EE RMI-00001";

    /**
     * This is the only key here with a cause element, and SEVERE is the highest severity used
     * anywhere in this interface.
     */
    @MessageInfo(severity = Severity.SEVERE, publish = Publish.YES, category = Category.PORTS,
            cause = "Another process is already listening on the RMI port")
    public String KEY_RELEASE_ERR_CREATING_SOCKET = "J2EE RMI-00002";

    /**
     * Keys 00003 to 00005 have identical metadata (INFO, published, SECURITY), so only their
     * string values tell them apart.
     */
    @MessageInfo(severity = Severity.INFO, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_UNKNOWN_USERNAME = "J2EE RMI-00003";

    @MessageInfo(severity = Severity.INFO, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_BAD_PASSWORD = "J2EE RMI-00004";

    @MessageInfo(severity = Severity.INFO, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_MAY_NOT_LOGIN = "J2EE RMI-00005";

    /**
     * The only key with category DATA; like the security keys above it is INFO and published.
     */
    @MessageInfo(severity = Severity.INFO, publish = Publish.YES, category = Category.DATA)
    public String KEY_REMOTE_BIND_FAILED = "J2EE RMI-00006";

    /**
     * 00007 and 00008 share FINER severity and publish YES with no category, the same metadata the
     * 03xxx throwable keys use at the end of the interface.
     */
    @MessageInfo(severity = Severity.FINER, publish = Publish.YES)
    public String KEY_FINER_THROWABLE = "J2EE RMI-00007";

    @MessageInfo(severity = Severity.FINER, publish = Publish.YES)
    public String KEY_FINER_THROWABLE_NO_MESSAGE = "J2EE RMI-00008";

    /**
     * This is a published WARNING with no category, unlike the other published warning, 00001,
     * which sets OTHER.
     */
    @MessageInfo(severity = Severity.WARNING, publish = Publish.YES)
    public String KEY_EXCEPTION_ON_REMOTE_SERVER = "J2EE RMI-00009";

    /**
     * From here through 00054, every key sets severity SKIP and gives no publish or category
     * element, unlike the published keys above.
     */
    @MessageInfo(severity = Severity.SKIP)
    public String KEY_RECORDED_REMOTE_EXCEPTION = "J2EE RMI-00010";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_NON_ORMI_SERVER = "J2EE RMI-00011";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_NON_ORMI_SERVER_LIKELY_HTTP = "J2EE RMI-00012";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_NON_ORMI_SERVER_TRY_DEFAULT = "J2EE RMI-00013";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_UNSUPPORTED_SERIALIZATION_TYPE = "J2EE RMI-00014";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_UNKNOWN_RMI_INTERFACE_TYPE_ID = "J2EE RMI-00015";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CANNOT_CREATE_INTERFACE_TYPE = "J2EE RMI-00016";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_NO_INITIAL_CONTEXT_ENVIRONMENT = "J2EE RMI-00017";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_READ_HEADER_DISCONNECTED = "J2EE RMI-00018";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_UNMARSHAL_PARAM_TOO_LONG = "J2EE RMI-00019";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_LOCATION_NULL_PROVIDER_URL = "J2EE RMI-00020";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_LOCATION_NO_PROVIDER_URL_PROTOCOL = "J2EE RMI-00021";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_LOCATION_INVALID_LOOKUP_MODE = "J2EE RMI-00022";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_LOCATION_INVALID_LOOKUP_TYPE = "J2EE RMI-00023";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_LOCATION_INVALID_PROVIDER_URL = "J2EE RMI-00024";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_LOCATION_NULL_APP_NAME = "J2EE RMI-00025";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_LOCATION_NOT_SINGLE = "J2EE RMI-00026";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_LOCATION_NOT_LOOKUP_URL = "J2EE RMI-00027";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_LOCATION_NOT_ORMI_PROTOCOL = "J2EE RMI-00028";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CONTEXT_NO_RMI_CLIENT = "J2EE RMI-00029";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CONTEXT_ALREADY_BOUND = "J2EE RMI-00030";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CONTEXT_NULL_NAME_IN_BIND = "J2EE RMI-00031";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CONTEXT_RENAME_ALREADY_BOUND = "J2EE RMI-00032";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CONTEXT_RENAME_FAILED = "J2EE RMI-00033";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CONNECTION_UNKNOWN_ORMI_CMD = "J2EE RMI-00034";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CONNECTION_EXCEPTION_BACK_COMPAT = "J2EE RMI-00035";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_CONTEXT_NO_SERVERS_FOUND = "J2EE RMI-00036";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_CONTEXT_NO_PROVIDER_URL = "J2EE RMI-00037";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_DISCONNECTED = "J2EE RMI-00038";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_UNHANDLED_CONTEXT = "J2EE RMI-00039";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_MARSHAL_NOT_SERIALIZABLE = "J2EE RMI-00040";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_INTERCEPTOR_ERROR = "J2EE RMI-00041";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_RETURN_VALUE_DESERIALIZATION_ERROR = "J2EE RMI-00042";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_NOT_SERIALIZABLE = "J2EE RMI-00043";

    /**
     * This key holds 00045 and follows 00043; the sequence numbers are just fixed strings and do
     * not have to be contiguous.
     */
    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_MARSHAL_ERROR = "J2EE RMI-00045";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_EXCEPTION_DESERIALIZATION_ERROR = "J2EE RMI-00046";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_EXCEPTION_READ_ERROR = "J2EE RMI-00047";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_INVALID_RETURN_CMD = "J2EE RMI-00048";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_CONNECT_FAILOVER = "J2EE RMI-00049";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_PROXY_INSTANTIATION_ERROR = "J2EE RMI-00050";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_BIND_ALREADY_BOUND = "J2EE RMI-00051";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_BIND_CANT_SEND_TO_SERVER = "J2EE RMI-00052";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_CONFLICTING_DOMAINS = "J2EE RMI-00053";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_CLIENT_NULL_DOMAIN = "J2EE RMI-00054";


    /**
     * Tunneled keys 01001 to 01006 are published. Each _FULL key is FINEST, one level finer than
     * its FINE partner; for example, 01002 pairs with 01001.
     */
    @MessageInfo(severity = Severity.FINE, publish = Publish.YES)
    public String KEY_TUNNELED_REQUEST_SENT = "J2EE RMI-01001";

    @MessageInfo(severity = Severity.FINEST, publish = Publish.YES)
    public String KEY_TUNNELED_REQUEST_SENT_FULL = "J2EE RMI-01002";

    @MessageInfo(severity = Severity.FINE, publish = Publish.YES)
    public String KEY_TUNNELED_RESPONSE_RECVD = "J2EE RMI-01003";

    @MessageInfo(severity = Severity.FINEST, publish = Publish.YES)
    public String KEY_TUNNELED_RESPONSE_RECVD_FULL = "J2EE RMI-01004";

    /**
     * FINE and published, the same level as the non-FULL request and response keys.
     */
    @MessageInfo(severity = Severity.FINE, publish = Publish.YES)
    public String KEY_TUNNELED_AUTH_HEADER = "J2EE RMI-01005";

    /**
     * The only WARNING in the tunneled block; the keys before it in that block are FINE or FINEST.
     */
    @MessageInfo(severity = Severity.WARNING, publish = Publish.YES)
    public String KEY_TUNNELED_SSL_CONFIG_BAD = "J2EE RMI-01006";

    /**
     * The rest of the tunneled block, 01007 to 01013, reverts to SKIP with no publish element.
     */
    @MessageInfo(severity = Severity.SKIP)
    public String KEY_TUNNELED_URL_INVALID = "J2EE RMI-01007";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_TUNNELED_POST_FAILED = "J2EE RMI-01008";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_TUNNELED_SERVER_RESET = "J2EE RMI-01009";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_TUNNELED_UNSUPPORTED_AUTH_SCHEME = "J2EE RMI-01010";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_TUNNELED_NOT_ORMI = "J2EE RMI-01011";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_TUNNELED_ILLEGAL_TUNNELING_LOCATION = "J2EE RMI-01012";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_TUNNELED_NO_ASK_DEFAULT_PORT = "J2EE RMI-01013";

    // ECID interceptor message ids

    @MessageInfo(severity = Severity.FINE, publish = Publish.YES)
    public String KEY_RMI_INTERCEPTOR_RECEIVE_REQUEST_PARAMS   = "J2EE RMI-02001";

    /**
     * Interceptor keys step up in severity, from 02001 FINE to 02002 FINER to 02003 WARNING, and
     * all three are published.
     */
    @MessageInfo(severity = Severity.FINER, publish = Publish.YES)
    public String KEY_RMI_INTERCEPTOR_RECEIVE_REQUEST_CCE      = "J2EE RMI-02002";

    /**
     * The only WARNING in the 02xxx block.
     */
    @MessageInfo(severity = Severity.WARNING, publish = Publish.YES)
    public String KEY_RMI_INTERCEPTOR_EXCEPTION_EXCECUTION_CONTEXT_GET_ECID = "J2EE RMI-02003";

    /**
     * Keys 02004 to 02006 return to SKIP, matching the unpublished keys in the 00xxx and 01xxx
     * blocks.
     */
    @MessageInfo(severity = Severity.SKIP)
    public String KEY_RMI_INTERCEPTOR_EXCEPTION_SEND_INTERCEPTOR = "J2EE RMI-02004";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_RMI_INTERCEPTOR_EXCEPTION_RECVREPLY_NOTIFICATIONS = "J2EE RMI-02005";

    @MessageInfo(severity = Severity.SKIP)
    public String KEY_RMI_INTERCEPTOR_EXCEPTION_RECV_NOTIFICATIONS = "J2EE RMI-02006";

    //Exception/Throwable

    @MessageInfo(severity = Severity.FINER, publish = Publish.YES)
    public String KEY_FINER_THROWABLE_ECIDINTERCEPTOR_SEND_REQUEST               = "J2EE RMI-03001";

    /**
     * Keys 03001 to 03003 all share FINER, published, with no category, and differ only in value.
     */
    @MessageInfo(severity = Severity.FINER, publish = Publish.YES)
    public String KEY_FINER_THROWABLE_ECIDINTERCEPTOR_RECEIVE_REQUEST            = "J2EE RMI-03002";

    /**
     * 03003 is the highest number in the interface. A new key in this group would continue from
     * here without reusing a value from another block.
     */
    @MessageInfo(severity = Severity.FINER, publish = Publish.YES)
    public String KEY_FINER_THROWABLE_ECIDINTERCEPTOR_ASSOCIATE_CONTEXT          = "J2EE RMI-03003";

}
