/*
 * Stand-in for the application server's IIOP handle delegate (java:comp/HandleDelegate). Without
 * CORBA no IIOP handle can be made, and nothing of it is called.
 */
package oracle.oc4j.corba;

public class IiopHandleDelegateImpl {
}
