/*
 * Maps the security log ids to message patterns. They cover address grants and denials, key
 * exchange and SSL settings, provider and socket factory startup, security sub-system failures,
 * login module steps, policy and role-mapping actions, and IIOP logins. Callers supply the
 * placeholder values by position, and several patterns use those positions in a different order
 * from the others.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class SecurityMessageBundle extends LogMessageBundle implements SecurityMessageIDs
{
  /**
   * Entries are not in numeric id order: 00059 precedes 00052, 00055 precedes 00054, 00100 sits
   * between 00032 and 00033, and 00082 precedes 00081. Search the whole table before adding an id.
   * In 00004 and 00008 the service fills {0} and the address fills {1}, while 00002 and 00006 take
   * the address as {0}. 00072 and 00075 take four arguments and 00076 takes five. The password
   * entry 00057 has no placeholder, so it never shows the entered value; the username entry 00051
   * does show it.
   */
  private static final Object[][] CONTENTS =
  { 
      { "J2EE SECUR-00001" , "Address [unknown] was [granted] access"},
      { "J2EE SECUR-00002" , "Address [{0}] was [granted] access"},
      { "J2EE SECUR-00003" , "Address [unknown] was [granted] access to service [{0}]"},
      { "J2EE SECUR-00004" , "Address [{1}] was [granted] access to service [{0}]"},
      { "J2EE SECUR-00005" , "Address [unknown] was [denied] access"},
      { "J2EE SECUR-00006" , "Address [{0}] was [denied] access"},
      { "J2EE SECUR-00007" , "Address [unknown] was [denied] access to service [{0}]"},
      { "J2EE SECUR-00008" , "Address [{1}] was [denied] access to service [{0}]"},
      
      { "J2EE SECUR-00020",
        "Key exchange bit length {0} is not recognized.  Valid values are (512 or 1024).  Using default value of 512." },
      { "J2EE SECUR-00030", "getSecureSocket(address={0}, port={1}, backlog={2})"},
      { "J2EE SECUR-00031",
        "reading keystore/truststore at {0}"},
      { "J2EE SECUR-00032", "ssl-config defined more than once in xml" },

      { "J2EE SECUR-00100",
        "********** {0} (see application/server descriptors) is no longer supported. **********" },

      { "J2EE SECUR-00033",
        "Security provider is initializing: {0}" },
      { "J2EE SECUR-00034",
        "Security provider [{0}] failed to initialize; reason: {1}" },

      { "J2EE SECUR-00035",
        "Socket factory is initializing: {0}" },
      { "J2EE SECUR-00036",
        "Socket factory [{0}] failed to initialize; reason: {1}; default/internal factory will be used" },

      { "J2EE SECUR-00040" , "Security sub-system [JPS] failed to initialize properly" },
      { "J2EE SECUR-00041" , "Security sub-system [JPS] failure.  Be sure to define the java.security.policy and oracle.home system properties when running the server." },
      { "J2EE SECUR-00042" , "Security sub-system [JPS] failure.  Be sure to define the java.security.policy and oracle.home system properties when running the server.  Cause: {0}" },
      { "J2EE SECUR-00043" , "Security sub-system [JPS] failure.  Verify the policy file and system security settings." },
      { "J2EE SECUR-00044" , "Security sub-system [JPS] failure.  Verify the policy file and system security settings.  Cause: {0}" },

     { "J2EE SECUR-00050" , "[OC4JLoginModule]  initialize called"},
     { "J2EE SECUR-00051" , "[OC4JLoginModule] User entered username: {0}"},
     { "J2EE SECUR-00059" , "[OC4JLoginModule] authentication succeeded"},
     { "J2EE SECUR-00052" , "[OC4JLoginModule] authentication failed"},
     { "J2EE SECUR-00053" , "[OC4JLoginModule]  {0} added to the subject"},
     { "J2EE SECUR-00055" , "[OC4JLoginModule]  abort called"},
     { "J2EE SECUR-00054" , "[OC4JLoginModule]  logout called"},
     { "J2EE SECUR-00056", "[OC4JLoginModule]   Provider URL is : {0}" },
     { "J2EE SECUR-00057" , "[OC4JLoginModule]   User entered password: ********"},
     { "J2EE SECUR-00058",
       "[OC4JLoginModule]   Login Failed.  Provider URL has not been set in either the CallbackHandler implementation or the JNDI environment properties.  Please set the JNDI Provider URL in the CallbackHandler implementation, or in the JNDI properties set at context creation time."},

     { "J2EE SECUR-00070" , "Setting policy provider class to: {0}"},
     { "J2EE SECUR-00071", "Clearing all contracts for app: {0}:{1}" },
     { "J2EE SECUR-00072" , "Adding to checked policy: {0} for app/role: {1}:{2}/{3}"},
     { "J2EE SECUR-00073" , "Adding to unchecked policy: {0} for app: {1}:{2}"},
     { "J2EE SECUR-00074" , "Adding to excluded policy: {0} for app: {1}:{2}"},
     { "J2EE SECUR-00075" , "Adding role mapping; principal {0} roled-mapped to app/role: {1}:{2}/{3}"},
     { "J2EE SECUR-00076" , "Authorization performed; decision was: {0} for permission: {1} in protection domain: {2} and app: {3}:{4}"},

     { "J2EE SECUR-00080" , "Logged in user {0} via IIOP for object {1}"},
     { "J2EE SECUR-00082", "Failed to log in user {0} via IIOP for object {1}" },
     { "J2EE SECUR-00081" , "Asserted identity {0} via IIOP for object {1}"}

  };
  
  /**
   * Returns the static table itself, not a copy, so a caller that writes into it changes the text
   * for every later lookup.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
