package oracle.j2ee.jms;

/**
 * Has no fields or methods.
 */
class JVM$1
{
}
