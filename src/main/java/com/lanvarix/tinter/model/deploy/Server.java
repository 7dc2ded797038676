/*
 * Deployment settings with built-in defaults for host, CDN host, trial color count, coloring
 * unlock and the minimum VIP level for hints; DEFAULT is one shared instance that holds those
 * defaults.
 */
package com.lanvarix.tinter.model.deploy;

import java.util.List;

public class Server {

    public static final Server DEFAULT = new Server();

    public String host = "https://www.paintapp.example";

    public String cdnHost = "https://cdn.paintapp.example";

    public int androidTrialColorNumber = 5;

    public boolean androidColoringUnlock = true;

    public List<String> androidShowPropStoreChannels;
    public AdConf androidAdConfV2;
    public Banner androidPaintingBannerV2;
    public int androidVipNoNeedGetHintMinLevel = 1;
    public Splash splash;

    public List<String> androidForbidDispatchChannels;
}
