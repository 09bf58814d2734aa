package stubs.rmi;

/**
 * The declared exception of the stand-in RMI server's example interface BagTags.
 */
public class BagTagException extends Exception
{
  public BagTagException(String message)
  {
    super(message);
  }
}
