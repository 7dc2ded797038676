/*
 * Returns the AppInfo's own title, or a fixed text when that title is null or empty.
 */
package app.download.web;

import android.content.Context;
import android.text.TextUtils;

import app.ads.web.AppInfo;

public final class FallbackTitleProvider implements DownloadOptions.TitleProvider {
    @Override
    public String resolveTitle(AppInfo info, Context context) {
        if (TextUtils.isEmpty(info.getTitle())) {
            return "推广";
        }
        return info.getTitle();
    }
}
