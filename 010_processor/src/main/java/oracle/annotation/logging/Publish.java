package oracle.annotation.logging;

/**
 * Whether a message is documented for customers.
 */
public enum Publish
{
  YES, NO, UNKNOWN
}
