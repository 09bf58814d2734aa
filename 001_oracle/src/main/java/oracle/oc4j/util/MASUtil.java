package oracle.oc4j.util;

/**
 * Tells whether this VM runs under the management agent (MAS) and may query the routing data
 * service (RDS) for server addresses. A plain client runs under neither unless the system
 * properties below say so.
 */
public class MASUtil
{
  public static final String MAS_ENABLED = "oracle.oc4j.mas.enabled";
  public static final String RDS_ENABLED = "oracle.oc4j.rds.enabled";

  public static boolean isMasEnabled()
  {
    return Boolean.getBoolean(MAS_ENABLED);
  }

  public static boolean isRdsEnabled()
  {
    return Boolean.getBoolean(RDS_ENABLED);
  }
}
