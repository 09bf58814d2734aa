/*
 * Maps each RMI message ID to its text pattern, and getContents exposes this fixed table. Patterns
 * follow MessageFormat conventions: {n} is filled by the nth argument, counting from 0, and a
 * doubled apostrophe prints as one apostrophe, so ''{0}'' shows the first argument in single
 * quotes.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class RMIMessageBundle extends LogMessageBundle
  implements RMIMessageIDs
{
  /**
   * Shared by 00003 and 00004, so both authentication-failure IDs render identical text from the
   * same two arguments: {0} fills the part before the parentheses and {1} the part inside them.
   */
  private static final String GENERIC_AUTHENTICATION_FAILURE_MESSAGE = "Invalid username or password for {0} ({1}). Authentication failed.";
  /**
   * Each row pairs an ID string with its pattern; rows need not follow numeric order, as the 03001
   * to 03003 entries sit between 00009 and 00010. Patterns 00012 and 00013 begin with a comma, so
   * they read as continuations appended to another message rather than as sentences of their own,
   * and 00032 uses {1} twice, so one argument fills both places. Entries 00007 and 00008 carry no
   * text of their own and only lay out their arguments.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE RMI-00001", "Caught exception releasing the object when the connection is going down: {0}" }, 
    { "J2EE RMI-00002", "Error starting ORMI server {0} port {1}: {2}" }, 
    { "J2EE RMI-00003", GENERIC_AUTHENTICATION_FAILURE_MESSAGE }, 
    { "J2EE RMI-00004", GENERIC_AUTHENTICATION_FAILURE_MESSAGE }, 
    { "J2EE RMI-00005", "Login permission not granted for {0} ({1})" }, 
    { "J2EE RMI-00006", "Unable to bind {0} with value ''{1}'': {2}" }, 
    { "J2EE RMI-00007", "{0}, {1}" }, 
    { "J2EE RMI-00008", "{0}" }, 
    { "J2EE RMI-00009", "Exception returned by remote server: {0}" }, 
    { "J2EE RMI-03001", "Problem sending ExecutionContext: {0}" }, 
    { "J2EE RMI-03002", "Problem receiving ExecutionContext: {0}" }, 
    { "J2EE RMI-03003", "Problem associating the sent execution context with current thread {0}" }, 
    { "J2EE RMI-00010", "Invocation error: {0}" }, 
    { "J2EE RMI-00011", "Server protocol was not ORMI" }, 
    { "J2EE RMI-00012", ", given the server port used the most likely protocol encountered is HTTP" }, 
    { "J2EE RMI-00013", ", if uncertain about the port your server uses for ORMI then use the default, {0}" }, 
    { "J2EE RMI-00014", "Unsupported serialization type ({0})" }, 
    { "J2EE RMI-00015", "Unknown type id" }, 
    { "J2EE RMI-00016", "Unable to create InterfaceType: {0}" }, 
    { "J2EE RMI-00017", "RMIInitialContextFactory does not support null environment." }, 
    { "J2EE RMI-00018", "Disconnected" }, 
    { "J2EE RMI-00019", "Unmarshall error - serialized parameter appears too long" }, 
    { "J2EE RMI-00020", "Provider URL must not be null" }, 
    { "J2EE RMI-00021", "Provider URL: {0} has no protocol string" }, 
    { "J2EE RMI-00022", "Invalid value specified for {0}" }, 
    { "J2EE RMI-00023", "Invalid Lookup type for ORMI" }, 
    { "J2EE RMI-00024", "Invalid provider URL" }, 
    { "J2EE RMI-00025", "Application Name must be specified, since provider URL was null" }, 
    { "J2EE RMI-00026", "Not a single connection location" }, 
    { "J2EE RMI-00027", "The specified location is not a lookup URL" }, 
    { "J2EE RMI-00028", "URL does not specify ORMI protocol" }, 
    { "J2EE RMI-00029", "No RMIClient supplied in RMIContext constructor" }, 
    { "J2EE RMI-00030", "Name alrady bound. Use rebind to override binding of {0}" }, 
    { "J2EE RMI-00031", "Cannot specify null name in RMIContext (re)bind" }, 
    { "J2EE RMI-00032", "Cannot rename {0} to {1}.  Name {1} already bound." }, 
    { "J2EE RMI-00033", "Error renaming {0} to {1}" }, 
    { "J2EE RMI-00034", "Unknown command: {0}" }, 
    { "J2EE RMI-00035", "Exception occurred stripping old tx data for backwards compatability." }, 
    { "J2EE RMI-00036", "No servers found using {0}" }, 
    { "J2EE RMI-00037", "Environment is missing a {0} attribute - nowhere to connect" }, 
    { "J2EE RMI-00038", "Disconnected: {0}" }, 
    { "J2EE RMI-00039", "Domain ''{0}'' is not handled by this connection" }, 
    { "J2EE RMI-00040", "Error marshalling objects, Not Serializable: {0}" }, 
    { "J2EE RMI-00041", "Error processing client interceptors" }, 
    { "J2EE RMI-00042", "Error deserializing return-value: {0}" }, 
    { "J2EE RMI-00043", "Not serializable: {0}" }, 
    { "J2EE RMI-00045", "Error marshalling objects: {0}" }, 
    { "J2EE RMI-00046", "Error deserializing exception-value: {0}" }, 
    { "J2EE RMI-00047", "Error reading exception: {0}" }, 
    { "J2EE RMI-00048", "Method invocation failed (Invalid return command: {0})" }, 
    { "J2EE RMI-00049", "Failing over" }, 
    { "J2EE RMI-00050", "Unable to instantiate proxy object: {0}" }, 
    { "J2EE RMI-00051", "Error binding object at ''{0}'', object already present, use rebind() instead" }, 
    { "J2EE RMI-00052", "Clients may only bind values that can be sent to the server." }, 
    { "J2EE RMI-00053", "Multiple conflicting domains specified" }, 
    { "J2EE RMI-00054", "domain was null" } };

  /**
   * Returns the static array itself, not a copy, so every instance hands out the same table.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
