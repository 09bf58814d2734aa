package oracle.j2ee.jms.tcp;

/**
 * Empty class with no fields or methods.
 */
class Stream$1 {}
