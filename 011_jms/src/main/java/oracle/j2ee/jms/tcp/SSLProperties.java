package oracle.j2ee.jms.tcp;

/**
 * The SSLProperties interface provides a common location for all the SSL properties.
 *
 */
public interface SSLProperties {

    /** Property prefix */
    String PROPERTY_PREFIX = "oracle.j2ee.jms.ssl.unsupportedOptions.";

    /**
     * Full keys are the prefix plus a suffix, such as the prefix followed by sslProtocol.
     */
    String PROPERTY_PROTOCOL = PROPERTY_PREFIX+"sslProtocol";

    String PROPERTY_PORT = PROPERTY_PREFIX+"sslPort";

    String PROPERTY_CLIENT_AUTH = PROPERTY_PREFIX+"clientAuthentication";
}
