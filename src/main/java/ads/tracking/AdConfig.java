/*
 * Keeps static ad settings: a download directory under the app's external files, plus a default
 * notification channel id and name. It also builds a download confirmation prompt that names the
 * current network.
 */
package ads.tracking;

import android.content.Context;

import app.download.web.AppContextHolder;

public class AdConfig {
    public static final String sdkPath = AppContextHolder.appContext.getExternalFilesDir("yd_sdk_path")+"/";
    public static String notifyChannelId="ad_notify_channel_id_default";
    public static String notifyChannelName="ad_notify_channel_name_default";

    public static String buildDownloadPrompt(String appName, Context context){
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        // Any network type other than WIFI gets the non-wifi wording.
        String network=DeviceInfo.NetworkType.WIFI==deviceInfo.getNetworkType()?"wifi":"非wifi";
        return "当前为"+network+"网络，开始下载'"+appName+"'应用？";
    }
}
