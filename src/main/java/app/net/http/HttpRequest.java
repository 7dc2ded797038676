/*
 * Collects form parameters in insertion order, starting with the device id. When the Observable
 * returned by asyncResp is subscribed, they are posted with the method name to the API host plus
 * /api. The body is URL-encoded UTF-8, and the reply is read as text and parsed with the shared
 * Gson instance into the caller's type. A Resp reply that is not successful becomes an
 * HttpException that carries it. Nothing is sent before subscription, and each subscription sends
 * the request again.
 */
package app.net.http;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.lanvarix.tinter.model.http.Resp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import app.data.BitmapUtils;
import app.util.DeviceIdentifier;
import io.reactivex.Observable;

/**
 * One call to the backend: the method and its parameters are posted as form fields to the API host, and the
 * reply is a {@link Resp} in JSON.
 */
public final class HttpRequest {
    private final String method;
    /**
     * Insertion order decides the field order in the body. Adding a key again replaces its value
     * but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    HttpRequest(@NonNull String method) {
        this.method = method;
        // The server keeps counts and orders per device.
        addStringParam("deviceId", DeviceIdentifier.getDeviceId());
    }

    @NonNull
    public HttpRequest addStringParam(@NonNull String key, String value) {
        // A null value is left out entirely rather than sent empty; this includes a null device
        // id.
        if (value != null) params.put(key, value);
        return this;
    }

    @NonNull
    public HttpRequest addLongParam(@NonNull String key, long value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    /**
     * Sends the request when subscribed and parses the reply as the token's type. A reply whose {@code err} is not
     * "ok" ends in an {@link HttpException}.
     */
    @NonNull
    public <T> Observable<T> asyncResp(@NonNull TypeToken<T> type) {
        // fromCallable runs the post on the subscribing thread, and any IOException, HttpException
        // included, reaches the subscriber as onError.
        return Observable.fromCallable(() -> {
            T result = BitmapUtils.GsonHolder.instance.fromJson(post(), type.getType());
            // Only results that are a Resp are checked; any other type is returned exactly as
            // parsed.
            if (result instanceof Resp && !((Resp<?, ?>) result).isSuccessful()) {
                throw new HttpException((Resp<?, ?>) result);
            }
            return result;
        });
    }

    @NonNull
    private String post() throws IOException {
        // The method always comes first. For example, "Tips.genVivoOrder" with a device id abc
        // gives "method=Tips.genVivoOrder&deviceId=abc". A parameter named method would add a
        // second field with that name.
        StringBuilder body = new StringBuilder("method=").append(encode(method));
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.append('&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(Http.host() + "/api").openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A non-200 status throws with the status and method, and its body is never read or
            // parsed.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + method);
            }
            try (InputStream in = conn.getInputStream()) {
                StringBuilder sb = new StringBuilder();
                // The reply is decoded as UTF-8 whatever charset the response headers declare.
                InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                char[] buf = new char[4096];
                int n;
                while ((n = reader.read(buf)) != -1) sb.append(buf, 0, n);
                return sb.toString();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** A reply the server marked as failed. */
    public static final class HttpException extends IOException {
        public final Resp<?, ?> resp;

        HttpException(@NonNull Resp<?, ?> resp) {
            // The message prefers the user-facing text, then errMsg, then the err code itself.
            super(resp.errUserMsg != null ? resp.errUserMsg : resp.errMsg != null ? resp.errMsg : resp.err);
            this.resp = resp;
        }
    }
}
