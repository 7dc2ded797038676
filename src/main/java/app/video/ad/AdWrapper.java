package app.video.ad;

import app.ads.web.AppInfo;

public class AdWrapper {
    public boolean ready;
    public AppInfo adConfig;

    public AdWrapper(AppInfo adConfig){
        this.adConfig = adConfig;
    }

    public void setReady(boolean ready) {
    }

    /**
     * Requires adConfig and its source to be non-null.
     */
    public String getUrl() {
        return this.adConfig.source.url;
    }

}
