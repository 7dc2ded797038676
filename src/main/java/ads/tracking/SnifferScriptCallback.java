/*
 * On an HTTP 200 response with a non-null body, stores that body under the key sniffer_js in
 * private shared preferences.
 */
package ads.tracking;

import android.content.Context;

import java.net.HttpURLConnection;

public final class SnifferScriptCallback implements TrackingRequest.TrackingRequestListener {
    public final Context context;

    public SnifferScriptCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onScriptFetched(String url, HttpResponse httpResponse) {
        // Any other status, or a null response, leaves the previously stored script as it was.
        if (httpResponse != null && httpResponse.statusCode == HttpURLConnection.HTTP_OK) {
            String body = NetUtils.readBody(httpResponse);
            if (body != null) {
                this.context.getSharedPreferences("youdaoSettings", Context.MODE_PRIVATE).edit().putString("sniffer_js", body).commit();
            }
        }
    }
}
