package oracle.oc4j.appclient;

import oracle.j2ee.appclient.ApplicationClientContainerMessages;

/**
 * Main class for the J2EE Application Client Container for Oracle Containers for J2EE.
 */
public class AppClientContainer
{
   // shutdown handler
    private static ApplicationClientShutdownHandler shutdownHandler = 
    new DefaultShutdownHandler();
        
    /**
    * Main method of AppClientContainer.
    * 1. Validate command line parameters
    * 2. Initialize Launcher implementation
    * 3. Initialize services in the Access Service Context
    * 4. Inject Dependencies
    * 5. Call launch() of the launcher implementation
    * @param args command line parameters
   */
    public static void main(String[] args) throws Exception 
    {
      // Invalid arguments only print usage and call the shutdown handler. The launch steps are
      // skipped.
      if(!validateArgs(args))
      {
        showUsageAndExit();
      } 
      else 
      {        
        AppClientLauncher appClientLauncher = AppClientLauncherFactory.getLauncher();                
        // The first argument is the client jar path. Every later argument goes to the client's
        // main.
        appClientLauncher.init(args[0]);        
        // Must precede injectDependencies, which uses the context created here.
        appClientLauncher.initServices();
        appClientLauncher.injectDependencies();
        appClientLauncher.preLaunch();
        appClientLauncher.launch(parseClientInput(args));
        // Runs even when the client's main fails, because launch logs those errors instead of
        // throwing.
        appClientLauncher.postLaunch();
      }
    }
    
   /**
    * This method returns the parameters required by the 
    * Application Client
    * @param args command line arguments
    * @return String []
    */
    static String[] parseClientInput(String[] args)
    {    
      // Returns an empty array, never null. For example, {"c.jar","x","y"} gives {"x","y"}.
      String[] clientArgs = new String[0];
      if(args.length > 1)
      {
        clientArgs = new String [args.length-1];
        System.arraycopy(args, 1, clientArgs, 0, args.length-1);
      }
      return clientArgs;
    }

    /**
    * This method validates the input parameters
    * @param args command line arguments
    * @return boolean value to indicate result of validation 
    */
    static boolean validateArgs(String args[])
    {
      if (args == null)
        return false;

      if (args.length < 1)
        return false;
      
      if (args[0].indexOf("http://") != -1)
        return false;
      else
        return true;
    }
    
    /**
     * This method sets the shutdown handler. 
     * @param handler a class implementing the ApplicationClientShutdownHandler interface 
    */
    static void setShutdownHandler(ApplicationClientShutdownHandler handler)
    {
      // Lets tests replace the default handler, which calls System.exit.
      shutdownHandler = handler;
    }
    
    /**
     * This method sets the initial state of the class and is used
     * in testing to ensure consistency out of test runs.
    */
    static void resetState()
    {
      shutdownHandler = new DefaultShutdownHandler();
    }
        
    /**
    * This method outputs the command line usage and 
    * then exits
    */
    private static void showUsageAndExit()
    {
      ApplicationClientContainerMessages.showUsage();   
      exit();
    }
        
    /**
    * This method invokes shutdown handler to 
    * shut down the container
    */
    private static void exit()
    {
      shutdownHandler.shutdownContainer();
    }
    
    /** 
    * This class is the default shutdown handler 
    * for the Application Client Server
    */
    private static class DefaultShutdownHandler implements ApplicationClientShutdownHandler
    {
      public void shutdownContainer()
      {
        // Exits with status 0, including after a usage error.
        System.exit(0);
      }
    }
    
    /** 
    * This interface defines an abstraction for a shutdown 
    * strategy for the Application Client server 
    */    
    interface ApplicationClientShutdownHandler
    {
        public void shutdownContainer();
    }
}
