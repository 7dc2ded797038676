/*
 * Builds one conversion URL from timing sums, slot, variant, bid and price, adds device
 * identifiers and sends it. Both the price branch and the device fields depend on the inputs, as
 * noted below.
 */
package ads.tracking;

import android.content.Context;
import android.util.Base64;

public class ConversionReporter {
    public Context context;

    class ConversionUrlBuilder extends UrlBuilder {
        public ConversionUrlBuilder(String adHost) {
            initBase(adHost, "/api/push/youdao");
        }
    }

    public void reportConversion(Context mContext, String adUrl, String timestamp,
                                 int sequence, String price, Long rhtSum, Long htSum,
                                 Long ltSum, Long ptSum, String slotId, String variantId, String bidId, String ty) {

        ConversionUrlBuilder sb = new ConversionUrlBuilder("conv.youdao.com");
        sb.appendParam("t", timestamp);
        sb.appendParam("seq", String.valueOf(sequence));
        sb.appendParam("slotId", slotId);
        sb.appendParam("variantId", variantId);
        // String.valueOf on a null Long gives "null", which is non-empty, so appendParam still
        // sends it.
        sb.appendParam("rht", String.valueOf(rhtSum));
        sb.appendParam("ht", String.valueOf(htSum));
        sb.appendParam("lt", String.valueOf(ltSum));
        sb.appendParam("pt", String.valueOf(ptSum));
        // For every type except "hovertime", the price is encrypted and sent Base64-encoded as fd;
        // hovertime sends the price as plain text under pu.
        if (!"hovertime".equals(ty)) {
            byte[] fd = null;
            try {
                fd = NetworkUtils.encryptWithKey("YOUR_KEY", price);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.appendParam("fd", Base64.encodeToString(fd, Base64.NO_WRAP));
        } else {
            sb.appendParam("pu", price);
        }

        sb.appendParam("lp", adUrl);
        sb.appendParam("BID", bidId);
        sb.appendParam("ty", ty);

        // With no context, the URL is built but never sent, because the device fields and the send
        // step need the context.
        if (mContext == null) {
            return;
        }
        context = mContext;
        DeviceInfo metadata = DeviceInfo.getInstance(context);
        sb.appendParam("imei", metadata.getDeviceId());
        sb.appendParam("udid", metadata.udid);
        sb.appendParam("ai", metadata.auid);
        sb.appendParam("os", "ANDROID");
        sb.appendParam("v", metadata.mSdkVersion);
        sb.appendParam("convertType", "0");
        NetworkUtils.sendRequest(sb.build());
    }
}
