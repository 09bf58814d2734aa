package oracle.j2ee.logging;

/**
 * Holds deployment message keys as plain string constants with no MessageInfo annotations, so none
 * of them carries severity or publish data. The codes fall into three numbered blocks. 00001–00008
 * cover deployment errors and warnings, 00101–00103 cover unpacking archives, and 01001 onward
 * covers annotation parsing.
 */
public interface DeploymentMessageIDs
{
    public static final String KEY_APPARCHIVEMISMATCH = "J2EE DEP-00001";
    public static final String KEY_DUPSERVLETMAPPING = "J2EE DEP-00002";
    public static final String KEY_DUPLICATE_CONNECTOR_NAME = "J2EE DEP-00003";
    public static final String KEY_WARNING_INVALID_OJSPINIT_ATTR_NAME = "J2EE DEP-00004";
    public static final String KEY_OVERRIDE_EXISTING_REF = "J2EE DEP-00005";
    public static final String KEY_WARNING_INVALID_OJSPINIT_TAGLIB_LOCATION = "J2EE DEP-00006";
    public static final String KEY_DEPLOYMENT_FAILED = "J2EE DEP-00007";
    public static final String KEY_DEPLOYMENT_FAILED_EXCEPTION = "J2EE DEP-00008";

    /**
     * Numbering jumps from 00008 to 00101 at this point. Each string identifies a single message,
     * so codes must stay unique across all blocks.
     */
    public static final String KEY_UNJAR_TO_DIRECTORY = "J2EE DEP-00101";

    public static final String KEY_AUTO_UNPACKING_START = "J2EE DEP-00102";

    public static final String KEY_AUTO_UNPACKING_END = "J2EE DEP-00103";

    public static final String KEY_BEGIN_PARSING_ANNOTATIONS = "J2EE DEP-01001";

    public static final String KEY_INSPECTING_CLASS  = "J2EE DEP-01002";

    public static final String KEY_FOUND_ANNOTATED_CLASS  = "J2EE DEP-01003";

    public static final String KEY_PARSING_ANNOTATED_CLASS  = "J2EE DEP-01004";

    /**
     * KEY_PARSING_ANNOTATED_CLASS2 has its own code, 01005, and is not an alias of 01004.
     */
    public static final String KEY_PARSING_ANNOTATED_CLASS2  = "J2EE DEP-01005";

    public static final String KEY_PARSING_CLASS_ANNOTATION  = "J2EE DEP-01006";

    public static final String KEY_PARSING_FIELD_ANNOTATION  = "J2EE DEP-01007";

    public static final String KEY_PARSING_METHOD_ANNOTATION  = "J2EE DEP-01008";

    public static final String KEY_IGNORED_ANNOTATION_ATTR  = "J2EE DEP-01009";

    /**
     * Codes 01010 to 01020 are unused, and the static and non-static target keys take 01021 and
     * 01022.
     */
    public static final String KEY_ANNOTATED_STATIC_TARGETS  = "J2EE DEP-01021";

    public static final String KEY_ANNOTATED_NON_STATIC_TARGETS  = "J2EE DEP-01022";

}
