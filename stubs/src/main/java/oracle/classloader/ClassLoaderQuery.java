/*
 * Stand-in for the application server's class-loading API: outside a server the main loader is
 * the one that loaded the program, the system class loader.
 */
package oracle.classloader;

public class ClassLoaderQuery {
    public static ClassLoader getMainLoader() {
        return ClassLoader.getSystemClassLoader();
    }
}
