/*
 * Dialog button handler that tells the WebView's SSL error handler to go on with the load despite
 * the error; the helper passed to the constructor is not stored.
 */
package ads.tracking;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public class SslProceedListener implements DialogInterface.OnClickListener {
    public final SslErrorHandler sslHandler;

    public SslProceedListener(SslCertificateHelper state, SslErrorHandler sslHandler) {
        this.sslHandler = sslHandler;
    }

    public void onClick(DialogInterface dialog, int which) {
        sslHandler.proceed();
    }
}
