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
        AlertDialog.Builder detailDialog = new AlertDialog.Builder(context, 5);
        detailDialog.setTitle(strings.detailLabel);
        detailDialog.setOnKeyListener(new DialogKeyListener(this));
        SslCertificate cert = error.getCertificate();
        String str1 = strings.issuedToLabel + cert.getIssuedTo().getCName();
        String str2 = strings.issuedFromLabel + cert.getIssuedBy().getCName();
        Date start = cert.getValidNotBeforeDate();
        Date end = cert.getValidNotAfterDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String str3 = strings.validDateLabel + sdf.format(start)
                + "-" + sdf.format(end);
        String str4 = strings.fingerprintLabel
                + parent.getSha1Digest(cert, context);
        String str5 = strings.otherLabel + error.getUrl();
        detailDialog.setMessage(str1 + str2 + str3 + str4 + str5);
        detailDialog.setPositiveButton(strings.confirmLabel,
                new DialogShowListener(this));
        AlertDialog dialogInstance = detailDialog.create();
        dialogInstance.setCanceledOnTouchOutside(false);
        dialogInstance.show();
    }
}
