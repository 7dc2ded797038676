/*
 * Builds the page as a single string, with a viewport meta that sets the layout width to the
 * device width so the image fills the view.
 */
package app.ads.tracking;

/**
 * Wraps ad content in a minimal HTML page for the interstitial web view.
 */
public final class HtmlWrapper {
    private HtmlWrapper() {
    }

    /** A page showing only the image, scaled to the width of the view. */
    public static String wrapImage(String imageUrl) {
        // A zero body margin and display:block remove gaps around the image, and height:auto keeps
        // its aspect ratio.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{margin:0;padding:0;}img{width:100%;height:auto;display:block;}</style>"
                + "</head><body><img src=\"" + imageUrl + "\"/></body></html>";
    }
}
