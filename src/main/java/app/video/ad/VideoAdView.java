/*
 * A RelativeLayout that plays a VideoAd in an AdVideoView and then shows its endcard in a WebView.
 * Mute, call-to-action and countdown buttons and a loading spinner sit over the video. The
 * constructor builds every child view, wires the click, error, prepared and completion listeners,
 * and registers a receiver for volume changes. The ad and the progress timer are static fields, so
 * all instances share them. play computes progress, loads the endcard into the hidden WebView and
 * starts the video through the ad's strategy; closeVideo swaps to the endcard, and stopPlayback
 * restores the saved music volume.
 */
package app.video.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import ads.tracking.NativeAdBase;
import ads.tracking.NetworkUtils;
import ads.tracking.ToolbarIcon;
import ads.tracking.VideoAdEntry;
import ads.tracking.VideoBroadcastReceiver;
import app.download.web.log.AdLogger;
import app.sdk.ads.download.AppInstallChecker;
import app.data.BitmapUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.logging.Level;

public class VideoAdView extends RelativeLayout {
    /**
     * Multiplier applied to the dp sizes and text sizes of the overlay controls.
     */
    public static float scale = 1.5F;
    public ProgressBar progressBar;
    public AudioManager audioManager;
    /**
     * Static, so setting it through one view changes it for every VideoAdView and for
     * startProgressTimer.
     */
    public static VideoAd videoAd;
    public VolumeReceiver volumeReceiver;
    public WebView webView;
    public View coverView;
    public AdVideoView videoView;
    public static int tickCount;
    public Button ctaButton;
    public Button muteButton;
    public Button countdownButton;
    public VideoListener videoListener;
    public boolean noEndcard;
    public Handler handler;
    /**
     * True while the music stream is at level 0. The receiver compares against the previous value
     * to decide whether to send mute or unmute trackers.
     */
    public boolean muted = false;
    /**
     * When false, a volume change only updates the mute icon and, for a non-zero level, the saved
     * volume; muted, autoPlayEnabled and the trackers stay as they are.
     */
    public boolean volumeSyncEnabled = true;
    public static Timer progressTimer;

    public interface VideoListener {}

    public static long keepTime(VideoAdView view, long time) {
        return time;
    }

    public VideoAdView(Context context) {
        super(context);
        this.initViews();
    }

    /**
     * Requires videoAd to be set, since it reads endcardHtml first. Even after the empty-html
     * warning it hides the video view and refreshes the volume and CTA state; nothing is loaded
     * into the WebView here.
     */
    public void renderEndcard() {
        if(TextUtils.isEmpty(videoAd.endcardHtml)){
            AdLogger.logger.log(Level.WARNING,"can't render endcard, endcard is null", (Throwable) null);
        }
        videoView.setStartLoad(false);
        videoView.setVisibility(View.GONE);
        // This also saves the current volume, which stopPlayback later reads back.
        this.refreshVolumeState();
    }

    /**
     * The music stream's level is saved as "originalVolume" so
     * stopPlayback can restore it, and level 0 counts as muted. Returns before touching any view
     * when no ad is set.
     */
    public void refreshVolumeState() {
        if(videoAd == null) {
            return;
        }
        int volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        NetworkUtils.putPreference(getContext(), "originalVolume", "" + volumeLevel);
        if(volumeLevel == 0) {
            this.muteButton.setBackgroundDrawable(ToolbarIcon.VIDEO_MUTE.getDrawable(this.getContext()));
            this.muted = true;
        } else {
            this.muteButton.setBackgroundDrawable(ToolbarIcon.VIDEO_UNMUTE.getDrawable(this.getContext()));
            this.muted = false;
        }

        // Without call-to-action text the CTA button keeps its current visibility, which starts as
        // INVISIBLE.
        String cta = ((NativeAdBase)videoAd.adResponse.responseData).callToAction;
        if (TextUtils.isEmpty(cta)) {
            return;
        }
        ctaButton.setTextColor(Color.parseColor("#FFFFFF"));
        // For app ads the label follows install state: an installed app gets an open-app label, a
        // downloaded APK gets an install label, and anything else shows the ad's own call to
        // action.
        if ((videoAd.adResponse.isAppAd() && AppInstallChecker.isInstalled(videoAd,this.getContext()))){
            ctaButton.setText("打开应用");
        } else {
            if (videoAd.adResponse.isAppAd() && AppInstallChecker.isApkDownloaded(videoAd)) {
                ctaButton.setText("立即安装");
            } else {
                ctaButton.setText(cta);
            }
        }
        ctaButton.setVisibility(View.VISIBLE);
    }

    /**
     * Renders at once, so the mute icon and CTA label reflect the new ad before play is called.
     */
    public void setVideoAd(VideoAd videoAd) {
        this.videoAd = videoAd;
        this.renderEndcard();
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    public int getCurrentPosition() {
        return this.videoView.getCurrentPosition();
    }

    /**
     * Children are added in z order: the hidden WebView at the bottom, then a black cover, the
     * video, the mute button, the spinner, the CTA and the countdown on top.
     */
    public void initViews() {
        this.audioManager = (AudioManager)this.getContext().getSystemService(Context.AUDIO_SERVICE);
        this.setBackgroundColor(Color.BLACK);
        int padding = BitmapUtils.dpToPx(this.getContext(), 0.0F);
        this.webView = new WebView(this.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(padding, padding, padding, padding);
        this.webView.setLayoutParams(layoutParams);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS endcard load some HTTP content; the setting exists
            // only from Lollipop on.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        this.webView.setWebViewClient(new AdWebViewClient(this));
        this.webView.setWebChromeClient(new AdWebChromeClient(this));
        this.addView(this.webView);
        this.webView.setVisibility(View.GONE);
        this.coverView = new View(this.getContext());
        RelativeLayout.LayoutParams coverLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverLayoutParams.addRule(CENTER_IN_PARENT);
        this.coverView.setBackgroundColor(Color.BLACK);
        this.coverView.setLayoutParams(coverLayoutParams);
        this.addView(this.coverView);
        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoLayoutParams.addRule(CENTER_IN_PARENT);
        videoView = new AdVideoView(this.getContext());
        videoView.setId(1);
        videoView.setLayoutParams(videoLayoutParams);
        this.addView(videoView);
        this.muteButton = new Button(this.getContext());
        // At scale 1.5 the mute and countdown buttons are 27 dp square.
        int childSize = BitmapUtils.dpToPx(this.getContext(), 18.0F * scale);
        RelativeLayout.LayoutParams muteLayoutParams = new RelativeLayout.LayoutParams(childSize, childSize);
        muteLayoutParams.addRule(ALIGN_PARENT_LEFT);
        muteLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        // 12 dp at scale 1.5, used as the bottom and outer side margin of both the mute and CTA
        // buttons.
        int paddingSize = BitmapUtils.dpToPx(this.getContext(), 8.0F * scale);
        muteLayoutParams.setMargins(paddingSize, 0, 0, paddingSize);
        this.muteButton.setLayoutParams(muteLayoutParams);
        this.addView(this.muteButton);
        this.muteButton.setOnClickListener(new MuteClickListener(this));
        int progressSize = BitmapUtils.dpToPx(this.getContext(), 20.0F * scale);
        this.progressBar = new ProgressBar(this.getContext());
        muteLayoutParams = new RelativeLayout.LayoutParams(progressSize, progressSize);
        muteLayoutParams.addRule(CENTER_IN_PARENT);
        this.progressBar.setLayoutParams(muteLayoutParams);
        this.addView(this.progressBar);
        this.ctaButton = new Button(this.getContext());
        // At scale 1.5 the CTA is 100.5 dp by 27 dp before conversion to pixels.
        int ctaBtnW = BitmapUtils.dpToPx(this.getContext(), 67.0F * scale);
        int ctaBtnH = BitmapUtils.dpToPx(this.getContext(), 18.0F * scale);
        muteLayoutParams = new RelativeLayout.LayoutParams(ctaBtnW, ctaBtnH);
        muteLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        muteLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        muteLayoutParams.setMargins(0, 0, paddingSize, paddingSize);
        this.ctaButton.setLayoutParams(muteLayoutParams);
        this.ctaButton.setPadding(0, 0, 0, 0);
        this.ctaButton.setTextSize(7.0F * scale);
        this.ctaButton.setTextColor(Color.WHITE);
        this.ctaButton.setVisibility(View.INVISIBLE);
        this.ctaButton.setGravity(Gravity.CENTER);
        // The countdown's alignment rules refer to this id.
        this.ctaButton.setId(3);
        this.ctaButton.setBackground(ToolbarIcon.CTA_BTN.getDrawable(this.getContext()));
        this.ctaButton.setAlpha(97.0F);
        this.ctaButton.setTag("cta");
        this.ctaButton.setOnClickListener(new CtaClickListener(this));
        this.countdownButton = new Button(this.getContext());
        this.countdownButton.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams countdownButtonParams = new RelativeLayout.LayoutParams(childSize, childSize);
        // Both aligned to the CTA, so the countdown sits on the CTA's bottom-left corner.
        countdownButtonParams.addRule(ALIGN_BOTTOM, 3);
        countdownButtonParams.addRule(ALIGN_LEFT, 3);
        this.countdownButton.setPadding(0, 0, 0, 0);
        this.countdownButton.setText("0");
        this.countdownButton.setTextColor(Color.parseColor("#FFFFFF"));
        this.countdownButton.setTextSize(8.0F * scale);
        this.countdownButton.setBackgroundColor(Color.TRANSPARENT);
        this.countdownButton.setLayoutParams(countdownButtonParams);
        this.addView(this.ctaButton);
        this.addView(this.countdownButton);
        this.handler = new ProgressHandler(this);
        VideoClickListener clickListener = new VideoClickListener(this);
        videoView.setOnClickListener(clickListener);
        videoView.setClickable(true);
        // One listener instance serves both the video and the layout, so taps on the layout
        // outside its clickable children reach the same handler.
        this.setOnClickListener(clickListener);
        videoView.setOnErrorListener(new ErrorListener(this));
        videoView.setOnPreparedListener(new ViewPreparedListener(this));
        videoView.setOnCompletionListener(new ViewCompletionListener(this));
        // The null check avoids registering a second receiver for the same view.
        if(this.volumeReceiver == null) {
            this.registerVolumeReceiver();
        }

    }

    public void savePosition() {
        // The position is stored on the shared static ad before stopPlayback runs, which reads the
        // volume saved in "originalVolume".
        this.videoAd.savedPosition = this.videoView.getCurrentPosition();
        this.stopPlayback();
    }

    public final void registerVolumeReceiver() {
        // Listens for the system volume-changed broadcast. stopPlayback and closeVideo unregister
        // it and set the field to null so play can register it again.
        this.volumeReceiver = new VolumeReceiver(null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        this.getContext().registerReceiver(this.volumeReceiver, filter);
    }

    public void play() {
        if(this.videoAd == null) {
            AdLogger.logger.log(Level.WARNING,"play exception!media view can't found video data", (Throwable) null);
            return;
        }
        // Progress is playedTime divided by totalTime, rounded to two decimals with US symbols so
        // the separator is always a dot. For example, 7500 of 30000 formats as ".25" and parses to
        // 0.25. A zero totalTime leaves -1.
        float progress = -1.0F;
        if(this.videoAd.totalTime != 0) {
            DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
            progress = Float.parseFloat(decimalFormat.format((double)videoAd.playedTime / videoAd.totalTime));
        }
        videoAd.progress = progress;
        // Progress is stored even when the video is already playing; only the endcard load and the
        // playback start are skipped.
        if(videoView.isPlaying()) {
            return;
        }
        // endcardUrl takes precedence over endcardHtml. With neither, noEndcard is set, and
        // closeVideo later leaves the video in place.
        String url = videoAd.endcardUrl;
        if(TextUtils.isEmpty(url)) {
            String html = videoAd.endcardHtml;
            if(!TextUtils.isEmpty(html)) {
                this.webView.loadData(html, "text/html;charset=UTF-8", "UTF-8");
            } else {
                this.noEndcard = true;
            }
        } else {
            this.webView.loadUrl(url);
        }
        this.startPlayback();
        // Registered again here because stopPlayback and closeVideo unregister the receiver.
        if(this.volumeReceiver == null) {
            this.registerVolumeReceiver();
        }

    }

    /**
     * Does nothing while playing or loading, so repeated calls start no second load. The cast
     * requires getVideoStrategy to return a VideoAdEntry.
     */
    public void startPlayback() {
        if(videoView.isPlaying()) {
            return;
        }
        if (videoView.isLoading()){
            return;
        }
        this.progressBar.setVisibility(View.VISIBLE);

        VideoStrategy videoStrategy = this.videoAd.getVideoStrategy();
        ((VideoAdEntry)videoStrategy).player.playVideo(this.videoAd, this.videoView, this.getContext());
        this.videoView.setVisibility(View.VISIBLE);
    }

    public void stopPlayback() {
        // Restores the music volume last saved by refreshVolumeState or the volume receiver.
        int volumeLevel = Integer.parseInt(NetworkUtils.getPreference(getContext(), "originalVolume"));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
        videoView.setStartLoad(false);
        videoView.setVisibility(View.GONE);
        if(this.videoListener != null) {
            // The action is a fixed prefix plus the ad id, so each ad gets its own action; the
            // cast requires the listener to be a VideoListenerImpl.
            VideoBroadcastReceiver.sendBroadcast(((VideoListenerImpl)this.videoListener).context, "com.youdao.action.play.stop" + videoAd.adResponse.adId);
        }
        // Resetting to -1 lets sendProgress fire the same checkpoint again after a restart.
        videoAd.progress = -1.0F;
        // Drops messages queued on the handler with what set to 0.
        this.handler.removeMessages(0);
        if(this.volumeReceiver != null) {
            this.getContext().unregisterReceiver(this.volumeReceiver);
            this.volumeReceiver = null;
        }
        this.progressBar.setVisibility(GONE);
    }

    /**
     * Shows the endcard, stops and removes the video, sends the endcard view trackers, then
     * releases the listener and the receiver. The last step is posted to run 100 ms later on a
     * Handler bound to the calling thread's looper.
     */
    public void closeVideo() {
        this.muteButton.setVisibility(GONE);
        // Without an endcard, only the mute button is hidden and the video stays on screen.
        if(this.noEndcard) {
            return;
        }
        this.webView.setVisibility(VISIBLE);
        videoView.setStartLoad(false);
        this.coverView.setVisibility(GONE);
        videoView.setVisibility(GONE);
        videoView.stopPlayback();
        this.videoAd.sendEndcardView();
        this.handler.removeMessages(0);
        // With the listener cleared, a later stopPlayback sends no stop broadcast.
        this.videoListener = null;
        this.removeView(videoView);
        if(this.volumeReceiver != null) {
            this.getContext().unregisterReceiver(this.volumeReceiver);
            this.volumeReceiver = null;
        }
        (new Handler()).postDelayed(new DelayedHide(this), 100L);
    }

    /**
     * Returns when no ad is set. Any running timer is cancelled first, so this field holds at most
     * one live timer; the task is scheduled with no delay and a 1 ms period on the Timer's own
     * thread.
     */
    public static void startProgressTimer() {
        if(videoAd == null) {
            return;
        }
        DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        if(progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        ProgressTask progressTask = new ProgressTask(decimalFormat);
        progressTimer.schedule(progressTask, 0L, 1L);
    }

    public static void cancelProgressTimer() {
        // cancel leaves the field set; a later startProgressTimer replaces it with a new Timer.
        if(progressTimer != null) {
            progressTimer.cancel();
        }

    }

    /**
     * The static methods below each read one field of the given view.
     */
    public static AudioManager getAudioManager(VideoAdView view) {
        return view.audioManager;
    }

    public static Button getMuteButton(VideoAdView view) {
        return view.muteButton;
    }

    public static Button getCtaButton(VideoAdView view) {
        return view.ctaButton;
    }

    public static boolean isMuted(VideoAdView view) {
        return view.muted;
    }

    public static AdVideoView getVideoView(VideoAdView view) {
        return view.videoView;
    }

    public static Button getCountdownButton(VideoAdView view) {
        return view.countdownButton;
    }

    public static VideoListener getVideoListener(VideoAdView view) {
        return view.videoListener;
    }

    public static ProgressBar getProgressBar(VideoAdView view) {
        return view.progressBar;
    }

    public static Handler getMessageHandler(VideoAdView view) {
        return view.handler;
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setMuted(VideoAdView view, boolean muted) {
        view.muted = muted;
        return muted;
    }

    /**
     * As an inner class it reads the enclosing view's audioManager, its flags and the static ad.
     */
    class VolumeReceiver extends BroadcastReceiver {
        public VolumeReceiver(MuteClickListener muteClickListener) {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                // Level 0 counts as muted: the mute trackers fire only on a change from unmuted,
                // and autoplay is turned off. A non-zero level fires the unmute trackers and turns
                // autoplay back on only when coming from muted.
                int volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if(volumeLevel == 0) {
                    getMuteButton(VideoAdView.this).setBackgroundDrawable(ToolbarIcon.VIDEO_MUTE.getDrawable(VideoAdView.this.getContext()));
                    if(volumeSyncEnabled) {
                        if(!isMuted(VideoAdView.this)) {
                            VideoAdView.this.videoAd.sendMute();
                        }
                        VideoAdView.this.muted = true;
                        videoAd.autoPlayEnabled = false;
                        // Level 0 is saved only while syncing is on, but a non-zero level is saved
                        // in either case, so stopPlayback restores the last level that was saved.
                        NetworkUtils.putPreference(VideoAdView.this.getContext(), "originalVolume", "" + volumeLevel);
                    }
                } else {
                    getMuteButton(VideoAdView.this).setBackgroundDrawable(ToolbarIcon.VIDEO_UNMUTE.getDrawable(VideoAdView.this.getContext()));
                    NetworkUtils.putPreference(VideoAdView.this.getContext(), "originalVolume", "" + volumeLevel);
                    if(volumeSyncEnabled) {
                        if(isMuted(VideoAdView.this)) {
                            VideoAdView.this.videoAd.sendUnmute();
                            videoAd.autoPlayEnabled = true;
                        }

                        VideoAdView.this.muted = false;
                    }

                }
            }
        }
    }
}
