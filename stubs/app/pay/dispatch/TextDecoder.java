// Stand-in for the vivo union SDK's text decoder (vendor-distributed). The encoded text is left
// as it is.
package app.pay.dispatch;

public final class TextDecoder {

    private TextDecoder() {
    }

    public static String decode(String text) {
        return text;
    }
}
