/*
 * Static entry points that build backend requests and resolve hosts. Both host methods read the
 * override property on every call before falling back to the deployment config, so a property set
 * at run time redirects every later request. downloadFile is the blocking fetch for CDN files: it
 * streams a 200 response into a .part file and renames it only after the whole body is copied, so
 * the final name appears only for complete downloads.
 */
package app.net.http;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.data.BitmapUtils;
import app.data.DeployConfig;

/**
 * The client of the app's backend. API calls go to the server config's host, files to its CDN host. The system
 * property {@code sketch.server} (a base URL such as http://127.0.0.1:8080) points both at another server, the files
 * under its /cdn.
 */
public final class Http {
    /** The setting that points the client at another server. */
    public static final String SERVER_PROPERTY = "sketch.server";

    private Http() {
    }

    @NonNull
    public static HttpRequest apiRequest(@NonNull String method) {
        // The method name is sent as given; the request itself adds the device id.
        return new HttpRequest(method);
    }

    /** A method of one order type, e.g. ("Tips", "genVivoOrder") → "Tips.genVivoOrder". */
    @NonNull
    public static HttpRequest apiRequestFormatted(@NonNull String type, @NonNull String method) {
        return new HttpRequest(type + "." + method);
    }

    @NonNull
    static String host() {
        String server = System.getProperty(SERVER_PROPERTY);
        return server != null ? server : DeployConfig.getInstance().serverConfig.host;
    }

    @NonNull
    static String cdnHost() {
        String server = System.getProperty(SERVER_PROPERTY);
        return server != null ? server + "/cdn" : DeployConfig.getInstance().serverConfig.cdnHost;
    }

    /** The CDN address of a stored file, by its sign. */
    @NonNull
    public static String cdnImageUrl(@NonNull String sign) {
        // Exactly one slash is put between host and sign, so a sign that already starts with a
        // slash would give a double slash.
        return cdnHost() + "/" + sign;
    }

    /** Downloads a URL into the folder, named after the hash of the URL; blocks. */
    @NonNull
    public static File downloadFile(@NonNull String url, @NonNull File dir) throws IOException {
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        // For a URL ending in "b.svg.gz", name is "b.svg.gz" and the last dot keeps ".gz". The
        // file is the URL's hash plus ".gz". A name without a dot, or whose only dot comes first,
        // gets no extension.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        File file = new File(dir, BitmapUtils.hashKeyForDisk(url) + (dot > 0 ? name.substring(dot) : ""));
        File part = new File(dir, file.getName() + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, redirects included, throws before the .part file is
            // created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                BitmapUtils.copyStream(in, out);
            }
        } finally {
            conn.disconnect();
        }
        if (!part.renameTo(file)) throw new IOException("cannot write " + file);
        return file;
    }
}
