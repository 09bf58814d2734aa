package oracle.j2ee.jms;

/**
 * Node of a ProxyServer's doubly linked list of exception listeners.
 */
class ExceptionListenerImpl
{
  ExceptionListenerImpl prev;
  ExceptionListenerImpl next;
}
