/*
 * Reads the SHA-1 fingerprint of an SslCertificate by reflection, taking its mX509Certificate
 * field and invoking its getDigest method after making both accessible.
 */
package ads.tracking;

import android.app.AlertDialog;
import android.content.Context;
import android.net.http.SslCertificate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.cert.X509Certificate;

public class SslCertificateHelper {
    public boolean dialogShown;
    public AlertDialog dialog;

    /**
     * 获取证书指纹
     *
     * @param certificate SslCertificate
     * @param context     context
     * @return SHA1 String
     */
    public CharSequence getSha1Digest(SslCertificate certificate, Context context) {
        String digest = "";
        try {
            Class certificateClass = Class.forName(SslCertificate.class.getName());
            Field mX509Certificate = certificateClass.getDeclaredField("mX509Certificate");
            mX509Certificate.setAccessible(true);
            Object x509Certificate = mX509Certificate.get(certificate);
            // getDigest is looked up on the certificate's runtime class, and getDeclaredMethod
            // only finds methods declared on that exact class, not inherited ones.
            Class runtimeClass = Class.forName(certificate.getClass().getName());
            Method getDigest = runtimeClass.getDeclaredMethod("getDigest", new Class[]{X509Certificate.class, String.class});
            getDigest.setAccessible(true);
            Object sha1 = getDigest.invoke(certificate, new Object[]{x509Certificate, "SHA1"});
            // Any reflection failure or a non-string result is swallowed, leaving the empty string
            // as the return value.
            digest = (String) sha1;
        } catch (Exception exception) {
        }
        return digest;
    }
}
