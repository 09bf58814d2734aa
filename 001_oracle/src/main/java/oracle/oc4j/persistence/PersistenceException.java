/*
 * Creates PersistenceException instances with localized messages. Each static factory packs its
 * arguments into an array and pairs it with a fixed message key. buildMessage looks the key up in
 * a resource bundle loaded once for the default locale and formats it with MessageFormat.
 * Factories that take a cause attach it through initCause. If the lookup or the formatting fails,
 * a fallback message listing the key and the arguments is used instead, so building the exception
 * does not itself throw for those failures.
 */
package oracle.oc4j.persistence;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.oc4j.persistence.i18n.PersistenceExceptionsMessageBundle;

/**
 * Class which wraps any exception thrown by JPA container.
 * Use static factory methods in this class to create
 * exceptions so that the locale-specific message mapped to
 * that exception is retrieved.
 */
public class PersistenceException extends RuntimeException {
  /**
   * Loaded once during class initialization with the default locale of that moment. Later locale
   * changes do not alter the messages.
   */
  private static ResourceBundle resourceBundle =
    ResourceBundle.getBundle(
        PersistenceExceptionsMessageBundle.class.getName(),
        Locale.getDefault());

  public PersistenceException(String message) {
    super(message);
  }

  /**
   * Should use PersistenceExceptionsMessageBundle message.  PersistenceException must be constructed with
   * these static accessory methods to ensure the message is formatted using the translated
   * bundle for the default locale.
   **/

  public static PersistenceException exceptionParsingXml(String contextId, String xmlFile, Exception cause){
    Object[] args = { contextId, xmlFile };
    // initCause returns the same object typed as Throwable, hence the cast back to
    // PersistenceException.
    return (PersistenceException) new PersistenceException(buildMessage(resourceBundle,args,"1000")).initCause(cause);
  }

  public static PersistenceException unknownXmlTag(String contextId, String parent, String unknownTag){
    Object[] args = { contextId, parent, unknownTag };
    return (new PersistenceException(buildMessage(resourceBundle,args,"1001")));
  }

  public static PersistenceException unknownXmlTag(String contextId, String parent, String unknownTag, String options){
    Object[] args = { contextId, parent, unknownTag, options };
    // This overload selects its own key, so the options value is formatted by a different template
    // than the one used by the three-argument overload.
    return (new PersistenceException(buildMessage(resourceBundle,args,"1002")));
  }

  public static PersistenceException unknownXmlAttribute(String contextId, String element, String unknownAttribute){
    Object[] args = { contextId, element, unknownAttribute };
    return (new PersistenceException(buildMessage(resourceBundle,args,"1004")));
  }

  public static PersistenceException unknownXmlValue(String contextId, String element, String unknownValue, String options){
    Object[] args = { contextId, element, unknownValue, options };
    return (new PersistenceException(buildMessage(resourceBundle,args,"1003")));
  }

  public static PersistenceException exceptionCreatingJarFileUrl(String contextId, String entry, String jarFile, Exception cause) {
    Object[] args = { contextId, entry, jarFile };
    return (PersistenceException) new PersistenceException(buildMessage(resourceBundle,args,"1009")).initCause(cause);
  }

  public static PersistenceException unableToResolveDataSource(String contextId, String dataSource, Exception cause) {
    Object[] args = { contextId, dataSource };
    return (PersistenceException) new PersistenceException(buildMessage(resourceBundle,args,"1010")).initCause(cause);
  }

  public static PersistenceException exceptionTransformingEntityClass(String className, ClassLoader cl, Exception cause) {
    // The ClassLoader is passed as a format argument, so it appears in the message as its toString
    // text.
    Object[] args = { className, cl };
    return (PersistenceException) new PersistenceException(buildMessage(resourceBundle,args,"1014")).initCause(cause);
  }

  public static PersistenceException multiplePersistenceUnitsWithSameName(String contextId, String unitName){
    Object[] args = { contextId, unitName };
    return (new PersistenceException(buildMessage(resourceBundle,args,"1005")));
  }

  public static PersistenceException unknownPersistenceUnit(String contextId, String unitName){
    Object[] args = { contextId, unitName };
    return (new PersistenceException(buildMessage(resourceBundle,args,"1006")));
  }

  public static PersistenceException missingPersistenceUnitName(String contextId){
    Object[] args = { contextId };
    return (new PersistenceException(buildMessage(resourceBundle,args,"1007")));
  }

  public static PersistenceException exceptionCreatingPersistenceUnitRoot(String contextId, String pua, Exception cause) {
    Object[] args = { contextId, pua };
    return (PersistenceException) new PersistenceException(buildMessage(resourceBundle,args,"1008")).initCause(cause);
  }

  public static PersistenceException exceptionCreatingEntityManagerFactory(String contextId, String provider, String emfName, Exception cause) {
    Object[] args = {contextId, provider, emfName };
    return (PersistenceException) new PersistenceException(buildMessage(resourceBundle,args,"1012")).initCause(cause);
  }

  public static PersistenceException exceptionBindingEMF(String contextId, String jndiName, Exception cause) {
    Object[] args = { contextId, jndiName };
    return (PersistenceException) new PersistenceException(buildMessage(resourceBundle,args,"1013")).initCause(cause);
  }

  public static PersistenceException exceptionGettingPersistenceUnitRoots(String contextId, String persistenceModuleName, Exception cause) {
    Object[] args = { contextId, persistenceModuleName };
    return (PersistenceException) new PersistenceException(buildMessage(resourceBundle,args,"1035")).initCause(cause);
  }

  public static PersistenceException unableToResolveDocumentRoot(String contextId, String name, Exception cause) {
    Object[] args = { contextId, name };
    return (PersistenceException) new PersistenceException(buildMessage(resourceBundle,args,"1031")).initCause(cause);
  }

  /**
   * MessageFormat.format fills {0}, {1} and so on with args in order. For example, a template
   * "{0}: bad {1}" with args {"app", "x.xml"} yields "app: bad x.xml".
   */
  private static String buildMessage(ResourceBundle resourceBundle,Object[] args,String exceptionId) {
    try {
      String errorMessageTemplate = resourceBundle.getString(exceptionId);
      return MessageFormat.format(errorMessageTemplate,args);
    }
    catch (Exception e) {
      // Any failure, such as a key missing from the bundle or a malformed pattern, falls back to
      // this untranslated text, so callers still get an exception to throw.
      return "Unable to format translated message for exception: " + exceptionId +" args: " + argsToString(args) +" exception: " + e;
    }
  }

  /**
   * Renders args as "[a,b]". A null element makes toString throw, and the caught exception's text
   * is written in that slot instead of aborting the message.
   */
  private static String argsToString(Object[] args){
    StringBuffer argsAsString = new StringBuffer("[");
    // A null array renders as "[]".
    if (args != null){
      for (int i=0; i<args.length; i++){
        if (i != 0){
          argsAsString.append(",");
        }
        try {
          argsAsString.append(args[i].toString());
        }
        catch (Exception ex2) {
          argsAsString.append(ex2);
        }
      }
    }
    return argsAsString.append("]").toString();
  }
}
