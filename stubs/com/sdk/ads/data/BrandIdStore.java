// Stand-in for the ad SDK's BrandIdStore: the brand ids last served for an ad unit, kept in preferences.
package com.sdk.ads.data;

import android.content.Context;

public final class BrandIdStore {

    private BrandIdStore() {
    }

    public static String get(String adId, Context context) {
        return context.getSharedPreferences("com.sdk.ads.brand_ids", Context.MODE_PRIVATE).getString(adId, "");
    }
}
