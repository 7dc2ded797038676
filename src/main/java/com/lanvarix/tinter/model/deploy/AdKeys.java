package com.lanvarix.tinter.model.deploy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class AdKeys extends HashMap<String, HashMap<String, String>> {

    public static final long serialVersionUID = -8102099620307428961L;

    /**
     * Starts a fresh AdKeys at the given platform; call finished() to get the map back.
     */
    public static CodesBuilder of(@NonNull String platform) {
        return new AdKeys().platform(platform);
    }

    /**
     * Returns the CodeId for the requested ad platform and type. If it is not present,
     * the lookup falls back to the given default keys.
     *
     * @param platform     the advertising platform
     * @param type         codeId type
     * @param defaultValue maybe null
     * @return non-null
     */
    public String getCodeId(@NonNull String platform, @NonNull String type, @Nullable AdKeys defaultValue) {
        HashMap<String, String> codes = get(platform);
        String codeId = codes != null ? codes.get(type) : null;
        if (codeId != null) {
            return codeId;
        }
        // Falls back at most once: null is passed onward so defaults never chain, and the
        // this-check keeps a map from falling back to itself. Nothing found in either gives an
        // empty string.
        return defaultValue != null && defaultValue != this ? defaultValue.getCodeId(platform, type, null) : "";
    }

    /**
     * Build the AdKeys block by block
     *
     * @param platform advertising platform
     * @return CodesBuilder
     */
    public CodesBuilder platform(@NonNull String platform) {
        return new CodesBuilder(this, platform);
    }

    public static final class CodesBuilder {

        public final HashMap<String, String> codes;
        public final AdKeys adKeys;

        public CodesBuilder code(@NonNull String type, @NonNull String codeId) {
            codes.put(type, codeId);
            return this;
        }

        public AdKeys finished() {
            return adKeys;
        }

        /**
         * Reuses the platform's existing inner map, so later codes merge into it and a repeated
         * type overwrites its code id.
         */
        private CodesBuilder(@NonNull AdKeys adKeys, @NonNull String platform) {
            HashMap<String, String> platformCodes = adKeys.get(platform);
            if (platformCodes == null) {
                platformCodes = new HashMap<>();
                adKeys.put(platform, platformCodes);
            }
            this.adKeys = adKeys;
            this.codes = platformCodes;
        }

    }

}
