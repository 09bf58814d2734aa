/*
 * Holds the single user name of an identity propagated between applications, built from a string
 * or from a BasicUser's name. Serialization writes and reads only that name, as one object.
 */
package oracle.oc4j.security.sp;

import com.dorbevel.security.BasicUser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Class <code>PropagatedIdentity</code> the identity of a user that is being propagated between J2EE applications
 *
 */
public class PropagatedIdentity implements Serializable
{
  static final long serialVersionUID = -5067371410076219439L;
  
  private String m_userName;

  public PropagatedIdentity()
  {
  }

  public PropagatedIdentity(String userName)
  {
    m_userName = userName;
  }

  public PropagatedIdentity(BasicUser user)
  {
    m_userName = null == user? null:user.getName();
  }

  /**
   * Returns null for a null user, rather than an identity whose name is null.
   */
  public static PropagatedIdentity getPropagatedIdentity(BasicUser user)
  {
    return null == user? null:new PropagatedIdentity(user);
  }

  public String getUserName()
  {
    return m_userName;
  }
  
  @Override
  public String toString() {
    return getUserName();
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    out.writeObject(m_userName);
  }

  /**
   * Must read exactly what writeObject wrote, one String object, or the stream falls out of step.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    m_userName = (String)in.readObject();
  }
}
