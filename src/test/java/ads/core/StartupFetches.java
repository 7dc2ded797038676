package ads.core;

import app.data.DeployConfig;

import com.lanvarix.tinter.model.deploy.Review;
import com.lanvarix.tinter.model.deploy.Server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * App.onCreate fetches the server and review configs in the background. When a backend answers on the sketch.server
 * address, a test waits for those answers before setting its own deploy config, so they cannot replace it later.
 */
public final class StartupFetches {

    private StartupFetches() {
    }

    public static void await() throws InterruptedException {
        if (!backendListening()) return;
        DeployConfig deploy = DeployConfig.DeployHolder.instance;
        long end = System.currentTimeMillis() + 5000;
        while ((deploy.serverConfig == Server.DEFAULT || deploy.reviewConfig == Review.DEFAULT)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private static boolean backendListening() {
        URI uri = URI.create(System.getProperty("sketch.server", "http://127.0.0.1:18080"));
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
