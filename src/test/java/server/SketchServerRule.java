/*
 * Starts a SketchServer before each test and stops it afterwards; tests reach the running server
 * through the public server field.
 */
package server;

import org.junit.rules.ExternalResource;

import java.io.IOException;

/**
 * Runs the stand-in backend for one test; a test may stop it and start another in its place. Robolectric creates the
 * App, which sends its start-up requests for the deploy config, before the rule starts the server: they reached it or
 * not by chance, and an answer could replace the config a test had set. So the server turns them down.
 */
public final class SketchServerRule extends ExternalResource {
    /**
     * after() stops whichever server this field holds at the end, so a test that swaps in another
     * server must store it here.
     */
    public SketchServer server;

    @Override
    protected void before() throws IOException {
        server = SketchServer.start(false);
    }

    @Override
    protected void after() {
        server.stop();
    }
}
