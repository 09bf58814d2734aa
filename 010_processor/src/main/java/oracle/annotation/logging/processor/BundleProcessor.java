package oracle.annotation.logging.processor;

/**
 * The message-bundle processor; Util reports problems with its options through it.
 */
public class BundleProcessor
{
  /**
   * Tells the user about a problem, on standard error.
   */
  public static void explain(String text)
  {
    System.err.println(text);
  }
}
