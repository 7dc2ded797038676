/*
 * Holds the text for a certificate warning dialog: title, message, button labels and the labels of
 * a certificate detail listing. The language is chosen once, from the locale of the first context
 * passed in, and every string follows that choice. getInstance caches that first instance, so
 * later contexts and later locale changes have no effect.
 */
package ads.tracking;

import android.content.Context;

public class CertWarningStrings {
    public static CertWarningStrings instance;
    public String cancelLabel;
    public String checkLabel;
    public String confirmLabel;
    public String continueLabel;
    public String detailLabel;
    public boolean isChinese;
    public String message;
    public String otherLabel;
    public String title;

    public CertWarningStrings(Context context) {
        this.isChinese = true;
        // This overwrites the true default at once. Any language code ending in "zh" selects
        // Chinese, and every other locale selects English.
        this.isChinese = context.getResources().getConfiguration().locale.getLanguage().endsWith("zh");
        this.title = this.isChinese ? "安全警告" : "Security Warning";
        this.message = this.isChinese ? "当前网站证书非法或来自不可信任的授权中心，是否信任并继续访问？" : "The current site certificate is illegal or issued from an untrusted authorization center. Trusted it and continued?";
        this.checkLabel = this.isChinese ? "查看" : "check";
        this.cancelLabel = this.isChinese ? "取消" : "cancel";
        this.continueLabel = this.isChinese ? "继续" : "continue";
        this.detailLabel = this.isChinese ? "证书详情" : "Cert detail";
        this.confirmLabel = this.isChinese ? "确定" : "confirm";
        this.issuedToLabel = this.isChinese ? "颁发给：" : "IssuedTo: ";
        // Each detail label after the issued-to one starts with a newline, so concatenating the
        // labels and their values gives one line per field.
        this.issuedFromLabel = this.isChinese ? "\n颁发者：" : "\nIssuedFrom: ";
        this.validDateLabel = this.isChinese ? "\n有效期：" : "\nValid date: ";
        this.fingerprintLabel = this.isChinese ? "\n证书指纹：" : "\nCert fingerprint: ";
        this.otherLabel = this.isChinese ? "\n其他：" : "\nOther: ";
    }

    public static synchronized CertWarningStrings getInstance(Context context) {
        CertWarningStrings certWarningStrings;
        synchronized (CertWarningStrings.class) {
            // The instance is created lazily under the class lock, and only the first caller's
            // context is ever read.
            if (instance == null) {
                instance = new CertWarningStrings(context);
            }
            certWarningStrings = instance;
        }
        return certWarningStrings;
    }

    public String issuedFromLabel;
    public String issuedToLabel;
    public String fingerprintLabel;
    public String validDateLabel;
}
