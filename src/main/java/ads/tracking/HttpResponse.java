/*
 * Pairs an HTTP status code with the body bytes, which may be null when no body was read.
 */
package ads.tracking;

/**
 * Status and body of one HTTP response.
 */
public class HttpResponse {
    public final int statusCode;
    public final byte[] body;

    public HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
