package com.dorbevel.server.jms;

import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.InvalidDestinationException;

/**
 *  An administered object representing a <CODE>Destination</CODE>, like a
 * <CODE>Queue</CODE> or a <CODE>Topic</CODE>.
 *
 *  @see Destination
 */

public class 
DorbevelDestination 
  implements Serializable, Destination
{
  //---------------------------------------------------------------------------
  //  instance attributes
  //---------------------------------------------------------------------------

  private final String m_name;                               // destination-name
  private final String m_desc;                               // description
  private final boolean m_isSpecial;                         // special queue?
  private final String m_loc;                                // destination-location

  private String m_rfile = null;                             // persistence-file
  private String m_file = null;                              // (absolute path)

  //---------------------------------------------------------------------------
  //  class attributes
  //---------------------------------------------------------------------------

  private static final JMSTraceLogger s_traceLogger =            // tracer
    new JMSTraceLogger(DorbevelDestination.class);

  //---------------------------------------------------------------------------
  //  class defaults
  //---------------------------------------------------------------------------

  public static final String DOMAIN = "domain";
  public static final String NAME = "name";
  public static final String LOCATION = "location";
  public static final String DESCRIPTION = "description";
  public static final String PERSISTENCE = "persistence-file";

  public static final String QUEUE = "queue";
  public static final String TOPIC = "topic";

  public static final String EXCEPTION_QUEUE = "jms/Oc4jJmsExceptionQueue"; // xml
  public static final String EXCEPTION_FILE = "Oc4jJmsExceptionQueue";      // xml

  //  serial uid
  static final long serialVersionUID = 4534439564919779477L;

  //---------------------------------------------------------------------------
  //  constructors
  //---------------------------------------------------------------------------

  protected
  DorbevelDestination(String name,
                      String loc,
                      String file)
  {
    // Used only for the special destination: no null check here, the persistence file is stored
    // unresolved as both the relative and the absolute path, and the description stays null.
    m_name = name;
    m_loc = loc;
    m_desc = null;
    m_rfile = file;
    m_file = file;
    m_isSpecial = true;
  }

  protected
  DorbevelDestination(String name)
  {
    // The name must never be null, because hashCode and compareTo dereference it without a check.
    JMSUtils.checkNull("DorbevelDestination", "name", name);
    m_name = name;
    m_loc = null;
    m_desc = null;
    m_rfile = null;
    m_file = null;
    m_isSpecial = false;
  }

  /**
   *  Configure a class from its xml attributes.
   *
   *  @param info the xml attributes.
   *  @param url the base for a relative persistence-file.
   */

  protected
  DorbevelDestination(Map info,
                      URL url)
  throws InstantiationException
  {
    m_name = (String)info.get(NAME);
    // Name and location are required attributes; description and persistence-file may be absent
    // from the map.
    JMSUtils.noNull(info, NAME, m_name);

    String loc = (String)info.get(LOCATION);
    JMSUtils.noNull(info, LOCATION, loc);
    m_loc = loc;

    m_desc = (String)info.get(DESCRIPTION);

    // The relative form is kept so setPersistenceURL can later resolve it again against a
    // different base URL.
    m_rfile = (String)info.get(PERSISTENCE);
    m_file = JMSUtils.getAbsolutePath(m_rfile, url);
    m_isSpecial = false;
  }

  //---------------------------------------------------------------------------
  //  public instance methods
  //---------------------------------------------------------------------------

  boolean
  isSpecial()
  {
    return m_isSpecial;
  }

  //  this must work -- even when not special!

  boolean
  isExceptionQueue()
  {
    // Decided by name alone, so a destination built from xml with this name also counts as the
    // exception queue.
    return EXCEPTION_QUEUE.equals(m_name);
  }

  String
  getRelativePath()
  {
    return m_rfile;
  }

  /**
   *  Compare equality of these destinations.
   */

  public boolean
  equals(Object o)
  {
    return (o instanceof DorbevelDestination) && compareTo((DorbevelDestination)o);
  }

  /**
   *  Compute a hashcode for these values.
   */

  public int
  hashCode()
  {
    // A null persistence file adds zero, so a destination without a file hashes by its name only.
    return m_name.hashCode() + (m_file == null ? 0 : m_file.hashCode());
  }

  //-----------------------------------------------------------------------------
  //  Object override
  //-----------------------------------------------------------------------------

  /**
   *  The invasive form of descriptive information about the object.
   */

  public String
  toString()
  {
    return JMSUtils.pp(this)+"["+m_name+"]";
  }

  //-----------------------------------------------------------------------------
  //  internal methods
  //-----------------------------------------------------------------------------

  final String 
  getName()
  {
    return m_name;
  }

  final String
  getLocation()
  {
    return m_loc;
  }

  final String
  getDescription()
  {
    return m_desc;
  }

  final String
  getPersistenceFile()
  {
    return m_file;
  }

  public Map
  getAttributeMap()
  {
    Map map = new HashMap();

    map.put(NAME, m_name);
    map.put(LOCATION, m_loc);

    if (m_desc != null)
      map.put(DESCRIPTION, m_desc);

    // The absolute path is exported, not the relative one given in the configuration.
    if (m_file != null)
      map.put(PERSISTENCE, m_file);

    return map;
  }

  /**
   * Resolves the stored relative file against the new base; when there is no relative file, the
   * current absolute path is left as it is.
   */
  final void
  setPersistenceURL(URL newurl)
  throws InstantiationException
  {
    //  only change if relative-file is NOT null
    if (!JMSUtils.isNull(m_rfile))
      m_file = JMSUtils.getAbsolutePath(m_rfile, newurl);
  }

  //-----------------------------------------------------------------------------
  //  class methods
  //-----------------------------------------------------------------------------

  /**
   *  Check the <CODE>Destination</CODE> type.
   *
   *  @param dest the <CODE>Destination</CODE>.
   */

  static void
  checkDestination(Destination dest)
  throws InvalidDestinationException
  {
    // A null destination passes; only the four concrete destination types of this provider are
    // accepted, and anything else is rejected.
    if (dest == null ||
        (dest instanceof DorbevelQueue) ||
        (dest instanceof DorbevelTopic) ||
        (dest instanceof DorbevelTemporaryQueue) ||
        (dest instanceof DorbevelTemporaryTopic))

      return;

    JMSUtils.toInvalidDestinationException
      (JMSMessages.getMessage("J2EE JMS-01400", dest, JMSUtils.getType(dest)));
  }
  
  //---------------------------------------------------------------------------
  //  helper methods
  //---------------------------------------------------------------------------

  private boolean
  compareTo(DorbevelDestination d)
  {
    // Names and files must both match; two destinations without a file are compared by name alone.
    return m_name.equals(d.m_name) &&
           (m_file == null ? d.m_file == null : m_file.equals(d.m_file));
  }

}
