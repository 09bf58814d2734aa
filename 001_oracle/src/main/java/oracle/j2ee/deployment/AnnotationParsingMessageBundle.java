/*
 * Holds the annotation parsing log texts for the DEP-01xxx IDs that AnnotationParsingMessages
 * logs, and returns them from getContents. Each text's placeholders are filled in order from the
 * array its caller builds.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class AnnotationParsingMessageBundle extends LogMessageBundle implements DeploymentMessageIDs
{
  public AnnotationParsingMessageBundle()
  {
    super();
  }

  /**
   * DEP-01021 and DEP-01022 share one layout: the class name in {0} and the list of fields or
   * methods in {1}. warningAnnotationDefinedOnUnpexctedTarget picks between them by whether the
   * targets are static. DEP-01009 takes three values: attribute, annotation and declaring class.
   */
  static final private Object[][] CONTENTS = 
  {
    {
      "J2EE DEP-01001",
      "Begin parsing module {0} for annotations."
    },
    
    {
      "J2EE DEP-01002",
      "Inspecting class {0} for annotations."
    },
 
    {
      "J2EE DEP-01003",
      "Found annotated class: {0}."
    },

    {
      "J2EE DEP-01004",
      "Parsing annotations in class: {0} annotated with {1}."
    },

    {
      "J2EE DEP-01005",
      "Parsing annotations in class: {0}."
    },
    
    {
      "J2EE DEP-01006",
      "Parsing class-level annotation: {0}."
    },
    
    {
      "J2EE DEP-01007",
      "Parsing annotation {0} on field {1}."
    },
    
    {
      "J2EE DEP-01008",
      "Parsing annotation {0} on method {1}."
    },
        
    {
      "J2EE DEP-01009",
      "Attribute {0} of annotation {1} declared on class {2} is not supported and is ignored."
    },
    
    {
      "J2EE DEP-01021",
      "Unexpected annotations for injection to static fields or methods " +
      "of class {0} are ignored.  Annotated static fields or methods are: {1}"          
    },
    
    {
      "J2EE DEP-01022",
      "Unexpected annotations for injection to non-static fields or methods " +
      "of class {0} are ignored.  Annotated non-static fields or methods are: {1}"          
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
