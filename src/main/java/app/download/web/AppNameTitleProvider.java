/*
 * Builds the download title by passing the app's name and the context to
 * AdConfig.buildDownloadPrompt.
 */
package app.download.web;

import android.content.Context;

import app.ads.web.AppInfo;
import ads.tracking.AdConfig;

public final class AppNameTitleProvider implements DownloadOptions.TitleProvider {
    @Override
    public String resolveTitle(AppInfo info, Context context) {
        return AdConfig.buildDownloadPrompt(info.getAppName(), context);
    }
}
