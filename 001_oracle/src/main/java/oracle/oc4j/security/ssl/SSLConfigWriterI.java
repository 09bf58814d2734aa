/*
 * Marker type: an SSL configuration writer is an XMLizable and adds no methods.
 */
package oracle.oc4j.security.ssl;

import com.dorbevel.xml.XMLizable;

public interface SSLConfigWriterI
  extends XMLizable
{
}
