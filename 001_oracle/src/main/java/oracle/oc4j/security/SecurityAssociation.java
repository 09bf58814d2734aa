package oracle.oc4j.security;

/**
 * Holds the association of the security state with the running threads; the services install it
 * when they initialize.
 */
public class SecurityAssociation
{
  private static SecurityAssociation s_impl;

  public static void setImpl(SecurityAssociation impl)
  {
    s_impl = impl;
  }
}
