package server;

import org.junit.rules.ExternalResource;

import java.io.IOException;

/** Runs the stand-in backend for one test; a test may stop it and start another in its place. */
public final class SketchServerRule extends ExternalResource {
    public SketchServer server;

    @Override
    protected void before() throws IOException {
        server = SketchServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
