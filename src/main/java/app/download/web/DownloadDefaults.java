/*
 * Holds one shared SdkOptions and one shared DownloadOptions instance, created when the class
 * loads.
 */
package app.download.web;

public class DownloadDefaults {
    public static final SdkOptions defaultSdkOptions = new SdkOptions();
    public static final DownloadOptions defaultOptions = new DownloadOptions();
}
