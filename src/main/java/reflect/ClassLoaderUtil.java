/*
 * Loads a class by name through the class loader of a given class, and returns null instead of
 * throwing when the class cannot be loaded.
 */
package reflect;

import java.security.AccessController;
import java.security.PrivilegedAction;

public abstract class ClassLoaderUtil {
    public static Class loadClassByName(final Class originalClass, final String className) {
        try {
            ClassLoader classLoader = originalClass.getClassLoader();
            if (classLoader != null) {
                return classLoader.loadClass(className);
            }
            // A null loader means the class came from the bootstrap loader, so Class.forName runs
            // as a privileged action, and any exception there also yields null.
            return (Class) AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override // java.security.PrivilegedAction
                public Object run() {
                    try {
                        return Class.forName(className);
                    } catch (Exception unused) {
                        return null;
                    }
                }
            });
        } catch (ClassNotFoundException unused) {
            return null;
        }
    }
}
