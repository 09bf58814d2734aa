package oracle.oc4j.security;

/**
 * The set of access regions a subject propagation configuration applies to.
 */
public interface AccessRegionSetI
{
}
