package oracle.j2ee.util;

import com.dorbevel.net.DynamicClassLoader;

import java.security.PrivilegedAction;

/**
 * Creates a DynamicClassLoader under the given parent, for use with AccessController.doPrivileged.
 */
public class DynamicClassLoaderAction implements PrivilegedAction {

    private ClassLoader parent;

    public DynamicClassLoaderAction(ClassLoader parent) {
        this.parent = parent;
    }

    public Object run() {
        return new DynamicClassLoader(parent);
    }
}
