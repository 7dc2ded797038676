/*
 * Fetches a tracking request's URL with a GET on NetworkUtils' single request thread and passes
 * the result to the request's listener on that thread. Only a 200 reply has its body read. Any
 * exception leaves the response null, so listeners must handle a null response as well as a null
 * body.
 */
package ads.tracking;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.data.BitmapUtils;

/**
 * Runs tracking requests on the background request thread and hands the response (or null on
 * failure) to the request's listener there.
 */
public final class HttpClient {
    private HttpClient() {
    }

    public static void execute(final TrackingRequest request, final URL url) {
        // Shares the single-thread executor with tracker requests, so fetches run one at a time in
        // the order submitted.
        NetworkUtils.requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int code = connection.getResponseCode();
                    byte[] body = null;
                    // Other status codes keep a null body but still yield a response carrying the
                    // code.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        BitmapUtils.copyStream(in, out);
                        in.close();
                        body = out.toByteArray();
                    }
                    response = new HttpResponse(code, body);
                } catch (Exception ignored) {
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // The listener is called with the URL text even when the fetch failed.
                if (request.listener != null) {
                    request.listener.onScriptFetched(url.toString(), response);
                }
            }
        });
    }
}
