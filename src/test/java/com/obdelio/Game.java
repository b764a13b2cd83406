package com.obdelio;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The example host started in a class loader of its own, as Fabric Loader gives the game one, so that each test
 * begins with the mod's static state fresh.
 */
final class Game {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ClassLoader loader;
    private final Object host;

    Game() throws Exception {
        URL classes = Class.forName("host.Host").getProtectionDomain().getCodeSource().getLocation();
        // Loads child-first. Classes at the host's location load fresh here, so their statics
        // start empty. Anything else, such as JUnit or the JDK, comes from the parent.
        loader = new URLClassLoader(new URL[] {classes}, Game.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    try {
                        return findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        // Uses reflection because host.Host from this loader is a different class from the test's
        // own.
        host = loader.loadClass("host.Host").getConstructor(PrintStream.class)
                .newInstance(new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    /** Feeds the lines to the host; returns the lines it printed for them. */
    List<String> run(String... lines) throws Exception {
        // Reset so that run returns only this call's output.
        out.reset();
        Method run = host.getClass().getMethod("run", String.class);
        for (String line : lines) run.invoke(host, line);
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    /**
     * Read through this loader, so it is the game's copy of the static.
     */
    Object field(String className, String name) throws Exception {
        return loader.loadClass(className).getField(name).get(null);
    }
}
