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
        // Returned as is when any reflective step fails.
        Object obj = "";
        try {
            // Reads the private X509 field and calls the non-public getDigest by reflection. If
            // either is absent or inaccessible, the result is "".
            Class object = Class.forName(SslCertificate.class.getName());
            Field mX509Certificate = object.getDeclaredField("mX509Certificate");
            mX509Certificate.setAccessible(true);
            Object object1 = mX509Certificate.get(certificate);
            // Looked up on the runtime class, so getDigest must be declared on that exact class
            // and not on a superclass.
            Class h2 = Class.forName(certificate.getClass().getName());
            Method getDigest = h2.getDeclaredMethod("getDigest", new Class[]{X509Certificate.class, String.class});
            getDigest.setAccessible(true);
            Object sha1 = getDigest.invoke(certificate, new Object[]{object1, "SHA1"});
            obj = (String) sha1;
        } catch (Exception exception) {
        }
        return (CharSequence) obj;
    }
}
