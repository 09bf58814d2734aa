package oracle.j2ee.jms;

/**
 * Declares no fields or methods and extends nothing but Object.
 */
class MessageImpl$1
{
}
