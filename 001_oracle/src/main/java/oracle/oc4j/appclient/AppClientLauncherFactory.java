/*
 * Gives each caller of getLauncher a new ApplicationClientLauncherImpl.
 */
package oracle.oc4j.appclient;

/**
 * Gives AppClientContainer its launcher.
 */
public class AppClientLauncherFactory
{
  public static AppClientLauncher getLauncher()
  {
    return new ApplicationClientLauncherImpl();
  }
}
