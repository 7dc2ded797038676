// Stand-in for the analytics SDK's KeyProvider: one AES key per install, as hex (32 random bytes,
// made once and kept in the app's SharedPreferences).
package com.analytics.sdk.base.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import com.analytics.sdk.common.HexUtils;

import java.security.SecureRandom;

public class KeyProvider {

    private static KeyProvider instance;

    private final Context context;

    private KeyProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized KeyProvider getInstance(Context context) {
        if (instance == null) {
            instance = new KeyProvider(context);
        }
        return instance;
    }

    public synchronized String getKey() {
        SharedPreferences sp = context.getSharedPreferences("analytics_sdk_key", Context.MODE_PRIVATE);
        String key = sp.getString("key", null);
        if (key == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            key = HexUtils.toHexString(bytes);
            sp.edit().putString("key", key).apply();
        }
        return key;
    }
}
