/*
 * Configuration backed by SSLConfigProperties that adds only cloning. clone passes the optional
 * security context to the copy constructor, which hands the source and the context on to the
 * parent class.
 */
package oracle.oc4j.security.ssl;

import java.io.IOException;

import oracle.oc4j.security.SecurityContextI;

/**
 * SSL configuration backed by properties.
 */
public class SSLConfigJNDI extends SSLConfigProperties
{

  public SSLConfigJNDI()
  {
    super();
  }

  protected SSLConfigJNDI(SSLConfigJNDI another, SecurityContextI ctx)
  {
    super(another, ctx);
  }

  public SSLConfigJNDI(String category)
  {
    super(category);
  }

  /**
   * @see oracle.oc4j.security.ssl.SSLConfigI#clone(SecurityContextI)
   */
  public SSLConfigI clone(SecurityContextI ctx) throws IOException
  {
    return new SSLConfigJNDI(this, ctx);
  }
}
