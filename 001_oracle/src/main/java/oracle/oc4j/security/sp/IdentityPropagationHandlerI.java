/*
 * Fixes the generic propagation handler contract to PropagatedIdentity values.
 */
package oracle.oc4j.security.sp;

public interface IdentityPropagationHandlerI extends PropagationHandlerI<PropagatedIdentity>
{
}
