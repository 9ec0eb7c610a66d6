package testsupport;

/**
 * The tests' system class loader (-Djava.system.class.loader, see the surefire argLine). It loads
 * everything as the JVM's own would, except android.os.Build: the Android classes that run are
 * Robolectric's, in its sandbox, while the raw android-all jar on the test class path cannot start
 * Build (its system properties are native). RxJava asks the system class loader for
 * android.os.Build$VERSION to learn the platform, and failing to start Build there broke every Rx
 * scheduler; told there is no such class, it takes the plain JVM path.
 */
public class HostClassLoader extends ClassLoader {

    /**
     * The JVM builds a class loader named by java.system.class.loader through this public
     * constructor, passing the default application loader as parent.
     */
    public HostClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // A prefix match, so nested classes such as Build$VERSION are refused as well, and so is
        // any class whose name merely begins this way.
        if (name.startsWith("android.os.Build")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}
