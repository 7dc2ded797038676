package ads.tracking;

/**
 * The "z" value of an ad request: when it was made, in milliseconds.
 */
public final class RequestSigner {
    private RequestSigner() {
    }

    public static String sign() {
        return String.valueOf(System.currentTimeMillis());
    }
}
