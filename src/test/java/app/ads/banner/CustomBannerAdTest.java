/*
 * Runs a server-configured APK banner end to end on the colouring page. setUp starts a local
 * server that serves APK at /app.apk. It also swaps RxJava's IO scheduler for a trampoline, so
 * background work runs synchronously. The test installs the banner into the shared server config
 * and registers a fake installer. It then clicks the banner and checks the install intent, the
 * bytes behind its content URI and the single file left in the download folder. tearDown stops the
 * server, undoes the scheduler swap and restores the default config, since all three outlive the
 * test.
 */
package app.ads.banner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.data.DeployConfig;

import com.color365.sketch.R;
import com.google.common.io.ByteStreams;
import com.lanvarix.tinter.model.deploy.Banner;
import com.lanvarix.tinter.model.deploy.Server;
import com.lanvarix.tinter.ui.activity.PaintActivity;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import welmerio.util.WelmeRioUtils;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class CustomBannerAdTest {

    /**
     * The body the server sends. Both the provider stream and the downloaded file are compared
     * against it.
     */
    private static final byte[] APK = "stand-in apk bytes".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /app.apk is served. A request for the banner image gets a 404, and the test relies
        // only on the view and its click.
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Work scheduled on Schedulers.io() now runs on the calling thread, so the download has
        // finished by the time the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        server.stop(0);
        RxJavaPlugins.reset();
        // DeployConfig is a singleton, so the banner installed by the test must be removed for
        // later tests.
        DeployConfig.DeployHolder.instance.applyServer(Server.DEFAULT, false);
    }

    @Test
    public void apkBannerClickDownloadsAndOpensTheInstaller() throws Exception {
        Banner banner = new Banner();
        banner.type = Banner.TYPE_APK;
        banner.name = "Demo";
        banner.image = base + "/banner.png";
        banner.url = base + "/app.apk";
        Server config = new Server();
        config.androidPaintingBannerV2 = banner;
        // The banner is applied before the page is built, so the page finds it when it sets up its
        // ad container.
        DeployConfig.DeployHolder.instance.applyServer(config, false);

        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        packages.addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // startActivity resolves implicit intents only to activities whose filter has the DEFAULT
        // category, so the fake installer needs it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/vnd.android.package-archive");
        packages.addIntentFilterForActivity(installer, filter);

        PaintActivity paint = Robolectric.buildActivity(PaintActivity.class).setup().get();
        // Runs the work the page posted while starting, which includes adding the banner view.
        shadowOf(getMainLooper()).idle();
        ViewGroup container = paint.findViewById(R.id.ads_container);
        ImageView bannerView = (ImageView) container.getChildAt(0);

        // performClick returns true only when a click listener ran.
        assertTrue(bannerView.performClick());
        shadowOf(getMainLooper()).idle();

        Intent install = shadowOf(paint).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        // The install URI comes from the app's file provider, not a raw file path.
        assertEquals("com.color365.sketch.fileprovider", apk.getAuthority());
        try (InputStream in = paint.getContentResolver().openInputStream(apk)) {
            assertArrayEquals(APK, ByteStreams.toByteArray(in));
        }
        File[] downloaded = WelmeRioUtils.getDownloadDir().listFiles((dir, name) -> name.endsWith(".apk"));
        // Exactly one .apk must be left in the download folder, with the served bytes.
        assertEquals(1, downloaded.length);
        assertArrayEquals(APK, Files.readAllBytes(downloaded[0].toPath()));
    }
}
