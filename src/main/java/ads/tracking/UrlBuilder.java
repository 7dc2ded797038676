/*
 * Base class for tracking URLs. A subclass calls initBase once to set the host and path, which are
 * routed through SdkSettings. appendParam then adds encoded pairs, and build returns the text.
 */
package ads.tracking;

import android.net.Uri;

import java.io.UnsupportedEncodingException;

public abstract class UrlBuilder {
    public StringBuilder url;
    public boolean firstParam;

    public String build() {
        return url.toString();
    }

    public void initBase(String host, String path) {
        url = new StringBuilder(SdkSettings.route("http://" + host + path));
        firstParam = true;
    }

    /**
     * Null or empty values are dropped, and only the first pair that is kept gets "?". For
     * example, t="1", seq="" and v="a b" give "?t=1&v=a%20b".
     */
    public void appendParam(String key, String value) {
        if (value != null && value.length() != 0) {
            String separator;
            if (firstParam) {
                firstParam = false;
                separator = "?";
            } else {
                separator = "&";
            }
            url.append(separator);
            url.append(key);
            url.append("=");
            url.append(Uri.encode(value));
        }
    }

    /**
     * Replaces everything after the first '?' with "s=" followed by the encrypted, encoded query
     * and "&ydet=1". If encryption throws, it uses encodeBytes of the UTF-8 bytes and "&ydet=2"
     * instead. A URL with no '?', or with one at index 0, is returned unchanged.
     */
    public String encodeQuery(String url) {
        int queryStart;
        if ((queryStart = url.indexOf("?")) > 0) {
            String queryStr = url.substring(queryStart + 1);
            try {
                queryStr = Uri.encode(NetworkUtils.encodeEncrypted(NetworkUtils.encrypt(queryStr))) + "&ydet=1";
            } catch (Exception e) {
                try {
                    queryStr = Uri.encode(NetworkUtils.encodeBytes(queryStr.getBytes("utf-8"))) + "&ydet=2";
                } catch (UnsupportedEncodingException uee) {
                    queryStr = Uri.encode(queryStr);
                }
            }
            url = url.substring(0, queryStart + 1) + "s=" + queryStr;
        }
        return url;
    }
}
