package app.ads.web;

/**
 * Parameters of one ad request, made with a Builder.
 */
public class PendingQueue {
    public final String keywords;
    public final Object extra;

    public PendingQueue(Builder builder, Object extra) {
        this.keywords = builder.keywords;
        this.extra = extra;
    }

    public static class Builder {
        public String keywords;

        public Builder keywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public PendingQueue build() {
            return new PendingQueue(this, null);
        }
    }
}
