// Stand-in for the GDT ad SDK's custom-package DownloadService (com.leholady.union build): only its class name is
// used, by com.qq.e.comm.constants.CustomPkgConstants.
package com.leholady.union.gdt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
