/*
 * Declares string message keys of the form "J2EE SECUR-nnnnn" as implicitly public static final
 * constants, each carrying @MessageInfo with a severity, a publish flag and category SECURITY.
 * Severities range from FINEST to WARNING. Publish is NO only for the SSL trace keys, the SSL
 * provider and factory initialization keys ending in _1, and the JPS keys 00040 to 00044. The
 * numbers are grouped in blocks for access decisions, key exchange, SSL, JPS, login modules,
 * policy, IIOP and an advisory, with gaps between the blocks. The values are compile-time
 * constants and are inlined into the classes that use them, so changing one requires recompiling
 * those classes.
 */
package oracle.j2ee.logging;

import oracle.annotation.logging.Category;
import oracle.annotation.logging.MessageInfo;
import oracle.annotation.logging.Publish;
import oracle.annotation.logging.Severity;

/**
 * Message keys for any security component.
 */
public interface SecurityMessageIDs {

    /** Key for access granted. */
    @MessageInfo(severity = Severity.FINE, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_ACCESS_GRANTED_US_UA = "J2EE SECUR-00001";

    /** Key for access granted. */
    @MessageInfo(severity = Severity.FINE, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_ACCESS_GRANTED_US_A = "J2EE SECUR-00002";

    /** Key for access granted. */
    @MessageInfo(severity = Severity.FINE, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_ACCESS_GRANTED_S_UA = "J2EE SECUR-00003";

    /** Key for access granted. */
    @MessageInfo(severity = Severity.FINE, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_ACCESS_GRANTED_S_A = "J2EE SECUR-00004";

    /** Key for access denied. */
    @MessageInfo(severity = Severity.FINE, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_ACCESS_DENIED_US_UA = "J2EE SECUR-00005";

    /** Key for access denied. */
    @MessageInfo(severity = Severity.FINE, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_ACCESS_DENIED_US_A = "J2EE SECUR-00006";

    /** Key for access denied. */
    @MessageInfo(severity = Severity.FINE, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_ACCESS_DENIED_S_UA = "J2EE SECUR-00007";

    /** Key for access denied. */
    @MessageInfo(severity = Severity.FINE, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_ACCESS_DENIED_S_A = "J2EE SECUR-00008";

    /** Key for Security: key exchange bit length warning. */
    @MessageInfo(severity = Severity.WARNING, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_KEYEXCHANGE_BITLEN_WARN_1 = "J2EE SECUR-00020";

    // SSL initialization messages
    @MessageInfo(severity = Severity.FINEST, publish = Publish.NO, category = Category.SECURITY)
    public String KEY_SSL_GETSECURESOCKET = "J2EE SECUR-00030";

    /**
     * Like 00030 just above, this trace key is FINEST with publish NO.
     */
    @MessageInfo(severity = Severity.FINEST, publish = Publish.NO, category = Category.SECURITY)
    public String KEY_SSL_READINGKEYSTORE = "J2EE SECUR-00031";

    /**
     * Unlike the two SSL trace keys before it, this key is a published WARNING.
     */
    @MessageInfo(severity = Severity.WARNING, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_SSL_ALREADYCONFIGURED = "J2EE SECUR-00032";

    // provider, factory initialization messages
    @MessageInfo(severity = Severity.FINER, publish = Publish.NO, category = Category.SECURITY)
    public String KEY_SSL_PROVIDER_INITIALIZATION_1 = "J2EE SECUR-00033";

    /**
     * SSL provider and factory keys come in pairs: an unpublished FINER _1 key, then a published
     * WARNING _FAILURE_2 key, as with 00033 and 00034.
     */
    @MessageInfo(severity = Severity.WARNING, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_SSL_PROVIDER_INITIALIZATION_FAILURE_2 = "J2EE SECUR-00034";

    /**
     * The factory pair, 00035 and 00036, follows the same unpublished FINER then published WARNING
     * pattern as the provider pair.
     */
    @MessageInfo(severity = Severity.FINER, publish = Publish.NO, category = Category.SECURITY)
    public String KEY_SSL_FACTORY_INITIALIZATION_1 = "J2EE SECUR-00035";

    /**
     * Last key before the JPS block, which starts at 00040 and leaves 00037 to 00039 unused.
     */
    @MessageInfo(severity = Severity.WARNING, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_SSL_FACTORY_INITIALIZATION_FAILURE_2 = "J2EE SECUR-00036";

    /* JPS Interoperability - keys 40-44 */

    @MessageInfo(severity = Severity.FINER, publish = Publish.NO, category = Category.SECURITY)
    public String KEY_SS_INITIALIZATION = "J2EE SECUR-00040";

    /**
     * JPS keys 00040 to 00044 have identical metadata (FINER, unpublished, SECURITY), so only
     * their values distinguish them.
     */
    @MessageInfo(severity = Severity.FINER, publish = Publish.NO, category = Category.SECURITY)
    public String KEY_SS_JPS_ACCESS_UNDEFINED = "J2EE SECUR-00041";

    /**
     * The _1 variants, 00042 and 00044, each follow their base key with the next number.
     */
    @MessageInfo(severity = Severity.FINER, publish = Publish.NO, category = Category.SECURITY)
    public String KEY_SS_JPS_ACCESS_UNDEFINED_1 = "J2EE SECUR-00042";

    /**
     * FINER and unpublished, like every key in the JPS block.
     */
    @MessageInfo(severity = Severity.FINER, publish = Publish.NO, category = Category.SECURITY)
    public String KEY_SS_JPS_ACCESS_UNDERPRIV = "J2EE SECUR-00043";

    @MessageInfo(severity = Severity.FINER, publish = Publish.NO, category = Category.SECURITY)
    public String KEY_SS_JPS_ACCESS_UNDERPRIV_1 = "J2EE SECUR-00044";

    /* Login module message keys */
    @MessageInfo(severity = Severity.FINEST, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_LM_INITIALIZE = "J2EE SECUR-00050";

    /**
     * The login module keys run from 00050 to 00059. Most are FINEST.
     */
    @MessageInfo(severity = Severity.FINEST, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_LM_USER_NAME = "J2EE SECUR-00051";

    /**
     * Source order here does not follow numeric order: this key holds 00059 but sits before 00052.
     */
    @MessageInfo(severity = Severity.FINEST, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_LM_AUTH_SUCCESS = "J2EE SECUR-00059";

    /**
     * Authentication failure is FINE, one level coarser than the FINEST success key 00059.
     */
    @MessageInfo(severity = Severity.FINE, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_LM_AUTH_FAILURE = "J2EE SECUR-00052";

    /**
     * Committing a principal is logged at FINEST, along with most other login module steps.
     */
    @MessageInfo(severity = Severity.FINEST, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_LM_COMMIT_PRINCIPAL = "J2EE SECUR-00053";

    /**
     * Logout is FINE, the same level as authentication failure.
     */
    @MessageInfo(severity = Severity.FINE, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_LM_LOGOUT = "J2EE SECUR-00054";

    /**
     * Abort is FINEST, finer than logout, which is FINE.
     */
    @MessageInfo(severity = Severity.FINEST, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_LM_ABORT = "J2EE SECUR-00055";

    /**
     * Provider URL and password, 00056 and 00057, are both FINEST and published.
     */
    @MessageInfo(severity = Severity.FINEST, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_LM_PROVIDER_URL = "J2EE SECUR-00056";

    @MessageInfo(severity = Severity.FINEST, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_LM_PASSWORD = "J2EE SECUR-00057";

    /**
     * The only WARNING in the login module range, 00050 to 00059.
     */
    @MessageInfo(severity = Severity.WARNING, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_LM_PROVIDER_URL_NOT_SET = "J2EE SECUR-00058";

    /* Security policy messages */
    // Setting security policy provider
    @MessageInfo(severity = Severity.INFO, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_SETTING_POLICY_PROVIDER = "J2EE SECUR-00070";

    // Clearing all contracts
    @MessageInfo(severity = Severity.FINE, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_CLEARING_ALL_CONTRACTS = "J2EE SECUR-00071";

    // On check Policies
    @MessageInfo(severity = Severity.FINER, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_ON_CHECKED_POLICY = "J2EE SECUR-00072";

    // On unchecked Policies
    @MessageInfo(severity = Severity.FINER, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_ON_UNCHECKED_POLICY = "J2EE SECUR-00073";

    // On excluded policies
    @MessageInfo(severity = Severity.FINER, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_ON_EXCLUDED_POLICY = "J2EE SECUR-00074";

    // On Role mapping
    @MessageInfo(severity = Severity.FINER, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_ON_ROLE_MAPPING = "J2EE SECUR-00075";

    // On Authorization
    @MessageInfo(severity = Severity.FINER, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_ON_AUTHORIZATION = "J2EE SECUR-00076";

    /* IIOP Login messages */
    @MessageInfo(severity = Severity.FINE, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_IIOP_LOGIN_SUCCEEDED = "J2EE SECUR-00080";

    // IIOP identity assertion
    @MessageInfo(severity = Severity.FINE, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_IIOP_IDENTITY_ASSERTED = "J2EE SECUR-00081";

    /**
     * IIOP keys 00080 to 00082 all share FINE, published and SECURITY; success, identity assertion
     * and failure log at the same level.
     */
    @MessageInfo(severity = Severity.FINE, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_IIOP_LOGIN_FAILED = "J2EE SECUR-00082";

    /**
     * Customer advisory about a desupported tag.
     */
    @MessageInfo(severity = Severity.WARNING, publish = Publish.YES, category = Category.SECURITY)
    public String KEY_CUSTOMER_ADVISORY_DESUPPROT_TAG_S = "J2EE SECUR-00100";
}
