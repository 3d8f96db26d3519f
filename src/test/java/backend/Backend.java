/*
 * Gives every test the same backend instance. get builds and starts it on first use and installs
 * it on every call. folder exposes the served directory so tests can publish files into it. await
 * polls a condition while driving the main looper. The static fields are the state the tests
 * share.
 */
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The stand-in backend for the tests: started once per Robolectric sandbox over a copy of
 * stubs/backend, with the app's URLs pointed at it.
 */
public final class Backend {

    private static StandInBackend backend;
    private static File folder;

    private Backend() {
    }

    /**
     * Synchronized so that concurrent first calls cannot start two backends. Files.walk yields
     * each directory before its contents, so every parent exists before a file is copied into it.
     */
    public static synchronized StandInBackend get() throws Exception {
        if (backend == null) {
            folder = Files.createTempDirectory("backend").toFile();
            Path from = Paths.get("stubs/backend");
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    Path to = folder.toPath().resolve(from.relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(to);
                    } else {
                        Files.copy(path, to);
                    }
                }
            }
            backend = StandInBackend.start(folder);
        }
        return backend.install();
    }

    /** The folder the backend serves. */
    public static File folder() {
        // null until get has run once.
        return folder;
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before the deadline, so one that is already true returns at
        // once without idling. Each miss idles the main looper and sleeps 5 ms, so work on other
        // threads can post its results.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
