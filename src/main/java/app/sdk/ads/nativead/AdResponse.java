/*
 * A non-instantiable holder for the marker interface that ad types such as NativeAd implement.
 */
package app.sdk.ads.nativead;

/**
 * Kinds of object an ad response can hold.
 */
public final class AdResponse {
    private AdResponse() {
    }

    /** One ad of a response. */
    public interface Ad {
    }
}
