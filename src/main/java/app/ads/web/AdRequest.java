/*
 * Copies the builder's keywords when constructed, so later changes to the builder do not affect a
 * built request.
 */
package app.ads.web;

/**
 * Parameters of one ad request, made with a Builder.
 */
public class AdRequest {
    public final String keywords;
    public final Object extra;

    public AdRequest(Builder builder, Object extra) {
        this.keywords = builder.keywords;
        this.extra = extra;
    }

    public static class Builder {
        public String keywords;

        public Builder keywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public AdRequest build() {
            // build always gives a null extra, and any other value has to go through the
            // constructor.
            return new AdRequest(this, null);
        }
    }
}
