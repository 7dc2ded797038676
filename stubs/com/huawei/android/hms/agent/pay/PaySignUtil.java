// Stand-in for the HMS Agent's PaySignUtil (Huawei's source kit, not on any registry). It really
// verifies: the result fields joined as sorted "key=value" pairs with "&" must carry a valid
// SHA256withRSA signature under the given X.509 public key (base64).
package com.huawei.android.hms.agent.pay;

import android.util.Base64;

import com.huawei.hms.support.api.entity.pay.PayResultInfo;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

public final class PaySignUtil {

    private PaySignUtil() {
    }

    public static boolean checkSign(PayResultInfo result, String publicKey) {
        if (result == null || result.sign == null || publicKey == null) {
            return false;
        }
        final StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> field : result.fields.entrySet()) {
            if (field.getValue() == null || field.getValue().isEmpty()) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(field.getKey()).append('=').append(field.getValue());
        }
        try {
            final PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            final Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(content.toString().getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(result.sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
