/*
 * Holds the English texts of the JNDI log messages, keyed by IDs "J2EE JNDI-00001" to "J2EE
 * JNDI-00013". The LogMessageBundle parent reads them through getContents. JndiMessages names this
 * class when it creates its logger, so the IDs it logs resolve to these texts. Numbered
 * placeholders such as {0} and {1} are filled from the argument array each logging call passes, so
 * the arguments must stay in the same order as the placeholders.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Each CONTENTS row is an ID followed by its text. 00004 and 00006 take two arguments, and 00005,
 * 00007 and 00008 take none. Adding a message means adding a row here and a matching method in
 * JndiMessages with the same argument count.
 */
public class JndiMessageBundle extends LogMessageBundle implements JndiMessageIDs
{
   /**
    * The list of messages in this bundle.
    */
   private static final Object[][] CONTENTS = new Object[][] {                                          
           
            { "J2EE JNDI-00001", 
            "Resource Environment reference {0} not found.  Allowing J2EEContext creation to continue anyway." },
                       
           { "J2EE JNDI-00002",                 
            "Resource reference {0} not found.  Allowing J2EEContext creation to continue anyway." },                  
                      
            { "J2EE JNDI-00003", 
            "No location specified for resource-ref {0}" },       
           
           { "J2EE JNDI-00004", 
            "No {0} found at {1}"},       
            
           { "J2EE JNDI-00005", 
            "Exception Encountered"},    
           
           {"J2EE JNDI-00006", 
            "Reference location is a possible circular reference.  Reference name {0}  with location \"{1}\".  "+
            "OC4J will ignore this reference and allow context creation to continue."},
            
            
            {"J2EE JNDI-00007", 
            "EmptyStackException encountered.  When 'AssociateUserToThread' is enabled, this usually happens when a context "+
            "is created in one thread and is passed to a new thread which does not have a principal associated with it's current"+
            " thread state.  Returning the principal associated with the context instance."},
            
            
            {"J2EE JNDI-00008", 
            "EmptyStackException encountered while trying to remove user from thread stack."},
            
            
            {"J2EE JNDI-00009", 
            "EJB Reference \"{0}\" could not be resolved.  Allowing J2EEContext creation to continue anyway"}, 
                       
           { "J2EE JNDI-00010", 
            "Multiple references have been defined using the the same ref name \"{0}\".  "+
           "The container will only bind the reference defined last in the deployment descriptor."}, 
           
           {"J2EE JNDI-00011",
           "Invalid value specified for oc4j.jndi.lookupMode.  Please set this value to one of "+ 
           "the following: {0}"},
                       
           { "J2EE JNDI-00012",                 
            "Persistence unit {0} could not be resolved. Allowing J2EEContext creation to continue anyway" },     
           
           { "J2EE JNDI-00013",                 
            "Persistence context {0} could not be resolved. Allowing J2EEContext creation to continue anyway" },   
        
    };

    /**
     * Returns the list of message ID, message pairs (both Strings) in
     * this message bundle.
     *
     * @return  the list of message ID's and messages.
     */
   protected Object[][] getContents()
   {
      // Returns the same static array on every call, not a copy, so anything that changes it
      // changes the texts for all later lookups.
      return CONTENTS;
   }
    
}
