/*
 * Handles a click on the dialog button that sends the user to get the plugin package. It first
 * tries a market intent aimed at one store app. If that fails, it opens a detail web page in one
 * specific browser, and then in any browser. The labeled block only works out whether any launch
 * succeeded. On success the host activity is finished; otherwise the host dialog is finished with
 * result -2. The dialog is dismissed in both cases.
 */
package app.pay.dispatch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.pay.dispatch.dialog.PayDialog;
import app.text.StringUtils;

import java.util.HashMap;

public class AppStoreClickListener implements android.view.View.OnClickListener {
    public final PayDialogHost host;
    public final PayDialog dialog;

    public AppStoreClickListener(PayDialogHost host, PayDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        Context context = PayDialogHost.getContext(host);
        StringBuilder message = StringUtils.newBuilder("jumpToAppStore, pkg=");
        message.append(context.getPackageName());
        Logger.d("JumpUtils", message.toString());
        boolean jumped;
        // Every path out of this block assigns jumped, either before a break or by reaching its
        // end after a successful launch, so the value is always set when it is tested below.
        jump:
        {
            Intent storeIntent = new Intent("android.intent.action.VIEW");
            Uri storeUri = (new Uri.Builder()).scheme("market").authority("details").appendQueryParameter("id", "com.vivo.sdkplugin").build();
            storeIntent.setPackage("com.bbk.appstore");
            storeIntent.setData(storeUri);
            // Every value is turned into a String before it goes into the map, so the receiver
            // gets text such as "0", "false" and "1800" rather than numbers or booleans.
            HashMap storeParams = new HashMap();
            storeParams.put("id", String.valueOf(0));
            storeParams.put("is_auto_down", String.valueOf(false));
            storeParams.put("th_name", "com.vivo.sdkplugin");
            storeParams.put("th_version", String.valueOf(1800));
            storeParams.put("th_game", context.getPackageName());
            storeIntent.putExtra("param", storeParams);

            try {
                context.startActivity(storeIntent);
            } catch (Exception e) {
                StringBuilder error = StringUtils.newBuilder("jump to appStore exception, pkg=");
                error.append(context.getPackageName());
                Logger.e("JumpUtils", error.toString(), e);
                String detailUrl = "https://appdetailh5.vivo.com.cn/detail/1873310";
                if (!TextUtils.isEmpty(detailUrl)) {
                    try {
                        Intent browserIntent = new Intent("android.intent.action.VIEW");
                        browserIntent.setData(Uri.parse(detailUrl));
                        browserIntent.setPackage("com.vivo.browser");
                        context.startActivity(browserIntent);
                    } catch (ActivityNotFoundException browserMissing) {
                        try {
                            Intent defaultIntent = new Intent("android.intent.action.VIEW");
                            defaultIntent.setData(Uri.parse(detailUrl));
                            context.startActivity(defaultIntent);
                            Logger.d("Helpers", "can't find vivo browser, open with default browser");
                        } catch (ActivityNotFoundException noBrowser) {
                            Logger.e("Helpers", "openByBrowser, can't find browser");
                            jumped = false;
                            break jump;
                        }
                    }

                    // Reached when either browser launch returns normally.
                    jumped = true;
                    break jump;
                }

                jumped = false;
                break jump;
            }

            jumped = true;
        }

        // A successful launch closes the whole host activity. A failed one reports -2, the same
        // result the cancel button sends.
        if (jumped) {
            host.activity.finish();
        } else {
            PayDialogHost.finishDialog(host, false, -2);
        }

        dialog.dismiss();
    }
}
