/*
 * Click handler that builds and shows a certificate detail dialog for an SSL error. The message
 * joins the certificate's issued-to and issued-by common names, its validity range, the SHA-1
 * digest from the parent helper and the failing URL, each after a label from CertWarningStrings.
 * The back key goes to DialogKeyListener and the confirm button to DialogShowListener, and both
 * return the user to the parent's main dialog.
 */
package ads.tracking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SslErrorDialogListener implements DialogInterface.OnClickListener {

    public final SslCertificateHelper parent;
    public final Context context;
    public final CertWarningStrings strings;
    public final SslError error;

    public SslErrorDialogListener(SslCertificateHelper state, Context context, CertWarningStrings certWarningStrings, SslError sslError) {
        this.parent = state;
        this.context = context;
        this.strings = certWarningStrings;
        this.error = sslError;
    }

    public void onClick(DialogInterface dialog, int which) {
        AlertDialog.Builder detailDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        detailDialog.setTitle(strings.detailLabel);
        detailDialog.setOnKeyListener(new DialogKeyListener(this));
        SslCertificate cert = error.getCertificate();
        String issuedTo = strings.issuedToLabel + cert.getIssuedTo().getCName();
        String issuedBy = strings.issuedFromLabel + cert.getIssuedBy().getCName();
        Date start = cert.getValidNotBeforeDate();
        Date end = cert.getValidNotAfterDate();
        // Both validity ends use the pattern yyyy.MM.dd in the default locale and time zone,
        // joined by a hyphen.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String validity = strings.validDateLabel + sdf.format(start)
                + "-" + sdf.format(end);
        String fingerprint = strings.fingerprintLabel
                + parent.getSha1Digest(cert, context);
        String other = strings.otherLabel + error.getUrl();
        // The pieces are concatenated without separators, so any line breaks must come from the
        // labels themselves.
        detailDialog.setMessage(issuedTo + issuedBy + validity + fingerprint + other);
        detailDialog.setPositiveButton(strings.confirmLabel,
                new DialogShowListener(this));
        AlertDialog dialogInstance = detailDialog.create();
        // Touching outside does not close the dialog, so it can only be left through the back key
        // or the confirm button.
        dialogInstance.setCanceledOnTouchOutside(false);
        dialogInstance.show();
    }
}
