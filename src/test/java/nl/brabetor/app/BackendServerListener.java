package nl.brabetor.app;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import server.BackendServer;

/** Starts the backend stand-in (stubs/server) before the first test, in a JVM of its own. */
public class BackendServerListener extends RunListener {

    @Override
    public void testStarted(Description description) throws Exception {
        // JUnit calls this at the start of every test, not only the first.
        BackendServer.startProcess();
    }
}
