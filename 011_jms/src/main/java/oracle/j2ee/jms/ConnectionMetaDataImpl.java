/*
 * Reports JMS version 1.1, the provider's name and version, and the JMSX property names that the
 * connection options enable. Each JMSX name matches one bit of the options. The enumeration walks
 * the set bits from lowest to highest, using each bit's position as an index into
 * ConnectionFactoryBase.jmsxPropertyNames.
 */
package oracle.j2ee.jms;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.jms.ConnectionMetaData;
import javax.jms.JMSException;

final class ConnectionMetaDataImpl implements ConnectionMetaData
{
  private final ProviderMetaData provider;
  private final int connectionOptions;

  public String
  getJMSVersion()
    throws JMSException
  { return "1.1"; }

  public int
  getJMSMajorVersion()
    throws JMSException
  { return 1; }

  public int
  getJMSMinorVersion()
    throws JMSException
  { return 1; }

  public String
  getJMSProviderName()
    throws JMSException
  { return provider.name; }

  public String
  getProviderVersion()
    throws JMSException
  { return provider.version; }

  public int
  getProviderMajorVersion()
    throws JMSException
  { return provider.majorVersion; }

  public int
  getProviderMinorVersion()
    throws JMSException
  { return provider.minorVersion; }

  public Enumeration
  getJMSXPropertyNames()
    throws JMSException
  {
    return new JMSXPropertyNames(connectionOptions);
  }

  private final static class JMSXPropertyNames implements Enumeration
  {
    /**
     * Holds the bits not yet returned; the enumeration is finished once it reaches zero.
     */
    private int mask;

    JMSXPropertyNames(int mask)
    {
      this.mask = mask;
    }

    public boolean
    hasMoreElements()
    {
      return mask != 0;
    }

    public Object
    nextElement()
    {
      if (mask == 0) {
        throw new NoSuchElementException("todo: say something?");
      }
      // Takes the lowest set bit and clears it. For example, mask 0b1010 yields index 1 and then
      // index 3, after which hasMoreElements returns false.
      int bit = Integer.numberOfTrailingZeros(mask);
      mask &= ~(1 << bit);
      return ConnectionFactoryBase.jmsxPropertyNames[bit];
    }
  } // end class JMSXPropertyNames
  
  static class ProviderMetaData
  {
    final String
      name,
      version;

    final int
      majorVersion,
      minorVersion;

    ProviderMetaData(String name, int majorVersion, int minorVersion)
    {
      this.name = name;
      // version is derived from the two numbers, so 2 and 0 give "2.0".
      this.version = majorVersion + "." + minorVersion;
      this.majorVersion = majorVersion;
      this.minorVersion = minorVersion;
    }
  }

  ConnectionMetaDataImpl(ProviderMetaData provider, int connectionOptions)
  {
    this.provider = provider;
    this.connectionOptions = connectionOptions;
  }  
}
