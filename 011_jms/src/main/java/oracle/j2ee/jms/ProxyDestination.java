/*
 * Abstract base holding a volatile valid flag, an openUsers counter and three DMO constants.
 */
package oracle.j2ee.jms;

abstract class ProxyDestination
{
   volatile boolean valid = true;

   static final int DMO_NONE          = 0x5;
   static final int DMO_NONPERSISTENT = 0x6;
   static final int DMO_PERSISTENT    = 0x7;

   int openUsers;
}
