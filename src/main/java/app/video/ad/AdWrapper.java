package app.video.ad;

import app.ads.web.AppInfo;

public class AdWrapper {
    public boolean ready;
    public AppInfo adResponse;

    public AdWrapper(AppInfo adResponse){
        this.adResponse = adResponse;
    }

    public void setReady(boolean ready) {
    }

    /**
     * Requires adResponse and its source to be non-null.
     */
    public String getUrl() {
        return this.adResponse.source.url;
    }

}
