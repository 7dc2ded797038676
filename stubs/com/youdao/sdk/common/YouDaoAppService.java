// Stand-in for the YouDao SDK's background service (com.youdao.sdk.common.YouDaoAppService): a Service that
// does nothing and cannot be bound.
package com.youdao.sdk.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class YouDaoAppService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
