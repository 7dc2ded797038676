/*
 * Object exposed to page JavaScript. Its submit methods forward form data to ConversionReporter
 * together with timing metrics. Native code records timestamps through the setters and adds up
 * paused time. Each submit derives active, delay, page-stay and load-delay durations from these
 * values, sets any that are negative or over five minutes to 0, and reports them with an
 * increasing submit count. Only the submit methods carry @JavascriptInterface.
 */
package app.download.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;

import ads.tracking.ConversionReporter;

/**
 * @description js桥接类，用于统计用户每次的真实操作时间
 */
@SuppressLint("JavascriptInterface")
public class StatsBridge {
    public String formName;
    public String formTag;
    public String formType;
    public String pageId;
    public String hoverData;
    public String formSource;
    public long startTime, endTime;
    public long loadTime;
    public int submitCount = 0;
    /**
     * Five minutes in milliseconds (300000); every derived duration outside 0 to this value is
     * reported as 0.
     */
    public long maxDuration = 5 * 60 * 1000L;
    public long pauseStartTime;
    public long pausedTotal;
    public Context context;

    public StatsBridge(String pageId, String formName, String formTag, String formSource, String formType, Context context) {
        this.context = context;
        this.pageId = pageId;
        this.formName = formName;
        this.formTag = formTag;
        this.formSource = formSource;
        this.formType = formType;
    }

    public void addPausedTime(long diff) {
        pausedTotal += diff;
    }

    public void reportHoverTime() {
        // Sends the stored hoverData through the same reporting path, tagged "hovertime".
        submit("hovertime", hoverData);
    }

    public void setPauseStartTime(long pauseStartTime) {
        this.pauseStartTime = pauseStartTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLoadTime(long time) {
        loadTime = time;
    }

    @JavascriptInterface
    public void submit(String formJsonData) {
        // Single-argument JavaScript entry point that tags its payload as "formdata".
        submit("formdata", formJsonData);
    }

    public void setHoverData(String hoverData) {
        this.hoverData = hoverData;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @JavascriptInterface
    public void submit(String type, String formJsonData) {
        ConversionReporter reporter = new ConversionReporter();
        long currTime = System.currentTimeMillis();
        long delayTime = currTime - startTime;
        // With no recorded pause start (0), active time is measured from startTime; for startTime
        // 10000, now 70000 and pausedTotal 20000, activeTime is 70000 - 10000 - 20000 = 40000.
        pauseStartTime = pauseStartTime != 0 ? pauseStartTime : startTime;
        long stopTime = System.currentTimeMillis() - pauseStartTime;
        long activeTime = stopTime - pausedTotal;
        // This is positive only when endTime is earlier than startTime; otherwise the check below
        // sets it to 0.
        long pageStayTime = startTime - endTime;
        long loadDelayTime = endTime - loadTime;
        if (activeTime < 0 || activeTime > maxDuration) {
            activeTime = 0;
        }
        if (delayTime < 0 || delayTime > maxDuration) {
            delayTime = 0;
        }
        if (pageStayTime < 0 || pageStayTime > maxDuration) {
            pageStayTime = 0;
        }
        if (loadDelayTime < 0 || loadDelayTime > maxDuration) {
            loadDelayTime = 0;
        }
        try {
            // submitCount is post-incremented, so the first report carries 0; exceptions from
            // reporting are swallowed, so the JavaScript caller never sees a failure.
            reporter.reportConversion(context, pageId, formName, submitCount++,
                    formJsonData, activeTime,
                    delayTime, pageStayTime, loadDelayTime, formSource, formTag, formType, type);
        } catch (Exception e) {
        }
    }

    public long getStartTime() {
        return startTime;
    }
}
