package oracle.oc4j.security.idm;

import java.security.Principal;

/**
 * Simple implementation class for GroupIdentity interface based on SimpleIdentityImpl base
 * class.
 */
public class SimpleGroupIdentityImpl
extends     SimpleIdentityImpl
implements  GroupIdentity {
  public SimpleGroupIdentityImpl (IdentityAttributeBuilder attrs) {
    super (attrs);
  }

  @Override
  public Principal getIdPrincipal () {
    return IdmHelper.getPrincipalFactory ().createGroupIdentityPrincipal (getDN ());
  }
}
