/*
 * Handles a click in an SSL-error dialog by cancelling the pending load through the
 * SslErrorHandler and finishing the activity. The sslCertificateHelper argument is not stored.
 */
package ads.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public class SslDialogClickListener implements DialogInterface.OnClickListener {

      public final SslErrorHandler handler;
      public final Context context;

      public SslDialogClickListener(final SslCertificateHelper sslCertificateHelper,
              final SslErrorHandler handler, final Context context) {
        this.handler = handler;
        this.context = context;
      }

      @Override
      public void onClick(final DialogInterface dialog, final int which) {
          handler.cancel();
          ((Activity)context).finish();
      }
}
