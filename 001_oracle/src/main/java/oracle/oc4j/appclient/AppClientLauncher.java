package oracle.oc4j.appclient;

/**
 * The steps AppClientContainer takes to run an application client jar, in this order.
 */
public interface AppClientLauncher
{
  public void init(String pathToClientJar) throws InstantiationException;

  public void initServices() throws InstantiationException;

  public void injectDependencies() throws InstantiationException;

  public void preLaunch();

  public void launch(String[] parameters);

  public void postLaunch();
}
