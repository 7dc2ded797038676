/*
 * Wraps an ad's AppInfo as the Ad of a response; the data is fixed at construction.
 */
package app.sdk.ads.nativead;

import app.ads.web.AppInfo;

/**
 * A native ad of a response, wrapping its data.
 */
public class NativeAd implements AdResponse.Ad {
    public final AppInfo adData;

    public NativeAd(AppInfo adData) {
        this.adData = adData;
    }
}
