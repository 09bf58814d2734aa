/*
 * Holds the general deployment log texts for the DEP-00xxx IDs that DeploymentMessages logs or
 * formats, and returns them from getContents.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle extends LogMessageBundle implements DeploymentMessageIDs
{
  public DeploymentMessageBundle()
  {
    super();
  }

  /**
   * DEP-00004 and DEP-00006 put {1} directly before WEB-INF, so the caller's second value must end
   * with a separator. For example, "/apps/web/" gives "/apps/web/WEB-INF/orion-web.xml". DEP-00008
   * takes four values, and the third is the line separator that DeploymentMessages inserts before
   * "Reason:".
   */
  static final private Object[][] CONTENTS = 
  {
    {
      "J2EE DEP-00001",
      "<{0} name=\"{1}\" ... /> in orion-application-client.xml has no corresponding source entry in application-client.xml"
    },
    {
      "J2EE DEP-00002",
      "There are multiple mappings for servlet name: {0},  but only the first one ({1}) will be considered for webservice endpoint"
    },
    {
      "J2EE DEP-00003",
      "Unable to deploy connector named: ''{0}''.  A connector with the same name is already deployed to application: ''{1}''."
    },
    {
      "J2EE DEP-00004",      
      "{0} is not a valid ojsp-init element attribute name.  Found in {1}WEB-INF/orion-web.xml"
    },
    {
      "J2EE DEP-00006",      
      "{0} found in ojsp-int additional-app-taglib-locations is not a valid file path.  Found in {1}WEB-INF/orion-web.xml"
    },    
    {
      "J2EE DEP-00005",
      "The reference with ref-name \"{0}\" has already been defined by either an annotation or deployment descriptor entry. "+
      "The exisiting reference''s values will be overridden with those from the deployment descriptor."
    },
    {
      "J2EE DEP-00007",
      "The application named, {0} ( web module named, {1}) failed to deploy."
    },
    {
        "J2EE DEP-00008",
        "The application named, {0} ( web module named, {1}) failed to deploy. {2}Reason: {3}"
    },
    {
      "J2EE DEP-00101",
      "Unjarring archive {0} in directory {1}"
    },
    {
      "J2EE DEP-00102",
      "Auto-unpacking {0}..."
    },
    {
      "J2EE DEP-00103",
      "Finished auto-unpacking {0}"
    }    
    
  };

  /**
   * Returns the static table itself.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
