/*
 * Reports app information using the service's application context. Only on a WiFi connection does
 * it then initialize and start the shared DownloadManager. init runs before start on the same
 * singleton, and on other networks only the report happens.
 */
package app.download.web;

import app.ads.web.DownloadManager;
import ads.tracking.AppInfoReporter;
import ads.tracking.NetworkUtils;

import com.youdao.sdk.common.YouDaoAppService;

public class SdkStartupTask implements Runnable {
    public final YouDaoAppService service;

    public SdkStartupTask(YouDaoAppService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AppInfoReporter.getInstance().report(service.getApplicationContext());
        if (NetworkUtils.isWifi(service.getApplicationContext())) {
            DownloadManager manager = DownloadManager.getInstance();
            manager.init(service.getApplicationContext(), false);
            manager.start(service.getApplicationContext());
        }
    }
}
