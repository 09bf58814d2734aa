package stubs.rmi;

/**
 * Example remote object and session bean class of the stand-in RMI server (README, tests).
 */
public class BagTagsBean implements BagTags
{
  public String bagTag(String airlineCode, int serial) throws BagTagException
  {
    if (airlineCode == null || !airlineCode.matches("[0-9]{3}"))
    {
      throw new BagTagException("Not a three-digit airline code: " + airlineCode);
    }
    if (serial < 0 || serial > 999999)
    {
      throw new BagTagException("Not a six-digit serial: " + serial);
    }
    return "0" + airlineCode + String.format("%06d", serial);
  }
}
