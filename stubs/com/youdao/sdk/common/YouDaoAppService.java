// Stand-in for the YouDao SDK's background service (com.youdao.sdk.common.YouDaoAppService): when started it runs the
// project's start-up task (app.download.web.SdkStartupTask) on a thread of its own; it cannot be bound.
package com.youdao.sdk.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.download.web.SdkStartupTask;

public class YouDaoAppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new SdkStartupTask(this), "youdao-startup").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
