/*
 * Opens each JUnit session on the game loader from Launcher.start(false). Because start caches
 * that loader for the JVM, the entrypoints run only once. A start failure is rethrown unchecked,
 * since this listener method cannot throw checked exceptions.
 */
package net.fabricmc.loader.impl.launch;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Runs the tests inside the launcher stand-in, as the start does: its transforming loader, with
 * the mixins applied and the entrypoints called, loads the test classes.
 */
public class GameSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            Thread.currentThread().setContextClassLoader(Launcher.start(false));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
