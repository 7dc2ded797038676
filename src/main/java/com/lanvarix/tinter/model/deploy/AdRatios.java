package com.lanvarix.tinter.model.deploy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Keyed by ad source type first, then platform, the reverse of AdKeys, which is keyed by platform
 * first.
 */
public class AdRatios extends HashMap<String, HashMap<String, Integer>> {

    public static final long serialVersionUID = -8102099620307428961L;

    public static RatiosBuilder of(@NonNull String type) {
        return new AdRatios().type(type);
    }

    /**
     * Returns the code ratio for the requested ad source type and platform. If it is not present,
     * the lookup falls back to the given default ratios.
     *
     * @param type         ad source type
     * @param platform     advertising Platform
     * @param defaultValue maybe null
     * @return the ratio, 0 if none is found
     */
    public int getCodeRatio(@NonNull String type, @NonNull String platform, @Nullable AdRatios defaultValue) {
        HashMap<String, Integer> platforms = get(type);
        Integer ratio = platforms != null ? platforms.get(platform) : null;
        if (ratio != null) {
            return ratio;
        }
        // One fallback step only: null is passed onward so defaults never chain, and a map is
        // never its own fallback. A pair missing from both gives 0.
        return defaultValue != null && defaultValue != this ? defaultValue.getCodeRatio(type, platform, null) : 0;
    }

    /**
     * Build the AdRatios block by block
     *
     * @param type ad source type
     * @return RatiosBuilder
     */
    public RatiosBuilder type(@NonNull String type) {
        return new RatiosBuilder(this, type);
    }

    public static final class RatiosBuilder {

        public final HashMap<String, Integer> platforms;
        public final AdRatios adRatios;

        public AdRatios finished() {
            return adRatios;
        }

        /**
         * @param platform advertising platform
         * @param ratio    the ratio of this ad source
         * @return RatiosBuilder
         */
        public RatiosBuilder ratio(@NonNull String platform, int ratio) {
            platforms.put(platform, ratio);
            return this;
        }

        /**
         * Reuses an existing inner map for the type, so repeated type() calls add to it and a
         * repeated platform overwrites its ratio.
         */
        private RatiosBuilder(@NonNull AdRatios adRatios, @NonNull String type) {
            HashMap<String, Integer> typeRatios = adRatios.get(type);
            if (typeRatios == null) {
                typeRatios = new HashMap<>();
                adRatios.put(type, typeRatios);
            }
            this.adRatios = adRatios;
            this.platforms = typeRatios;
        }
    }

}
