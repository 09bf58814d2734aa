package oracle.j2ee.logging;

/**
 * Holds persistence message keys as plain string constants with no annotations. The codes do not
 * follow declaration order, so a new key must be checked against every code rather than just the
 * last line.
 */
public interface PersistenceMessageIDs
{
    public static final String KEY_INITIALIZING_PERSISTENCE_UNIT_MGR = "J2EE JPA-00001";
    public static final String KEY_PARSING_PERSISTENCE_XML = "J2EE JPA-00002";
    public static final String KEY_INITIALIZING_ENTITY_MANAGER_FACTORY = "J2EE JPA-00003";
    public static final String KEY_DESTROYING_PERSISTENCE_UNIT_MGR = "J2EE JPA-00004";
    public static final String KEY_CLOSING_ENTITY_MANAGER_FACTORY = "J2EE JPA-00005";
    public static final String KEY_USING_TOPLINK_PREVIEW_PP = "J2EE JPA-00006";
    public static final String KEY_BINDING_ENTITY_MANAGER_FACTORY = "J2EE JPA-00007";
    /**
     * The unbinding key sits beside its binding counterpart, but its code, 00011, comes after
     * 00010. The highest code in use is 00014.
     */
    public static final String KEY_UNBINDING_ENTITY_MANAGER_FACTORY = "J2EE JPA-00011";
    public static final String KEY_PPM_CREATE_PC = "J2EE JPA-00008";
    public static final String KEY_PPM_CLOSE_PC = "J2EE JPA-00009";
    public static final String KEY_PPM_PROPAGATE_PC = "J2EE JPA-00010";
    public static final String KEY_WEB_INF_PERSISTENCE_XML = "J2EE JPA-00012";
    public static final String KEY_DEFAULT_PERSISTENCE_UNIT = "J2EE JPA-00013";
    public static final String KEY_EMF_ALREADY_CLOSED = "J2EE JPA-00014";
}
