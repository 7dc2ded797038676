/*
 * Plays one video path on its own surface. openVideo builds a MediaPlayer only once both a path
 * (setVideoPath) and a surface (surfaceCreated) exist, so whichever arrives second starts loading,
 * and prepareAsync finishes later in the prepared listener. Start and seek requests that come
 * before preparation are parked in startWhenPrepared and seekWhenPrepared, and surfaceChanged
 * applies them once the surface matches the video size. Losing the surface releases the player,
 * and a new surface opens the video again. The static accessors let the listener classes and the
 * ad screen read and change this state.
 */
package app.video.ad;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import java.io.IOException;

/**
 * A SurfaceView video player for ads: prepares the MediaPlayer when both the path and the surface
 * are there, and keeps the size, seek and start requests until the player is prepared.
 */
public class AdVideoView extends SurfaceView {
    public MediaPlayer mediaPlayer;
    public MediaController mediaController;
    public SurfaceHolder surfaceHolder;
    public String videoPath;
    /**
     * The video size in pixels, set only through setVideoWidth and setVideoHeight; while either is
     * 0, onMeasure keeps the plain default size.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * The last surface size reported by surfaceChanged.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * Position in milliseconds to seek to once the player is prepared and the surface fits; 0
     * means no pending seek.
     */
    public int seekWhenPrepared;
    /**
     * Set by start() before preparation, so playback begins later in surfaceChanged.
     */
    public boolean startWhenPrepared;
    /**
     * Set through setPrepared and cleared by release; every player call that needs a prepared
     * player checks it first.
     */
    public boolean prepared;
    public boolean playing;
    /**
     * True from setVideoPath until stopPlayback; isLoading uses it to tell a pending load from no
     * load at all.
     */
    public boolean startLoad;
    public MediaPlayer.OnCompletionListener onCompletionListener;
    public MediaPlayer.OnPreparedListener onPreparedListener;
    public MediaPlayer.OnErrorListener onErrorListener;

    public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder is stored first so that openVideo sees the surface; if a path is already
            // set, loading starts here.
            surfaceHolder = holder;
            openVideo();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceWidth = width;
            surfaceHeight = height;
            // Pending requests apply only once the surface has the video's size, for example a
            // 640x360 surface for a 640x360 video; otherwise they stay pending for a later call.
            if (mediaPlayer != null && prepared && videoWidth == width && videoHeight == height) {
                // Zero also means no pending seek, so a request to seek to 0 is never replayed.
                if (seekWhenPrepared != 0) {
                    mediaPlayer.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (startWhenPrepared) {
                    mediaPlayer.start();
                    startWhenPrepared = false;
                    playing = true;
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the holder keeps openVideo from using the dead surface; the player is
            // released and is built again when a new surface is created.
            surfaceHolder = null;
            release();
        }
    };

    public AdVideoView(Context context) {
        super(context);
        getHolder().addCallback(surfaceCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
        // Marks a load as pending and drops any seek left over from the previous video before
        // opening.
        this.startLoad = true;
        this.seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void openVideo() {
        // Does nothing until both a path and a surface exist; whichever of setVideoPath and
        // surfaceCreated runs second does the real open.
        if (videoPath == null || surfaceHolder == null) {
            return;
        }
        // Any previous player is torn down first, so the view holds at most one MediaPlayer.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new PreparedListener(this));
            mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
            mediaPlayer.setOnCompletionListener(new CompletionListener(this));
            // An error marks playback as stopped, then goes to the outside listener; returning
            // false when none is set lets MediaPlayer go on to call the completion listener.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    playing = false;
                    return onErrorListener != null && onErrorListener.onError(mp, what, extra);
                }
            });
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation runs in the background; until its listener fires, prepared stays false
            // and start() only records the request.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // A failure during setup is reported to the outside listener as MEDIA_ERROR_UNKNOWN
            // with extra 0.
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void release() {
        // reset returns the player to idle before release frees it; clearing the fields afterwards
        // keeps isPlaying and getCurrentPosition from touching a freed player.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
            playing = false;
        }
    }

    public void start() {
        // Without a prepared player the request is only remembered, and surfaceChanged starts
        // playback later.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            playing = true;
            startWhenPrepared = false;
        } else {
            startWhenPrepared = true;
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            // stop runs only on an existing player; release then frees it, and clearing startLoad
            // makes isLoading false, which ends ProgressHandler's once-a-second loop.
            mediaPlayer.stop();
        }
        release();
        startLoad = false;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /** True while a video is set but not prepared yet. */
    public boolean isLoading() {
        return startLoad && !prepared && videoPath != null;
    }

    public void setStartLoad(boolean startLoad) {
        this.startLoad = startLoad;
    }

    public int getCurrentPosition() {
        // Returns 0 before preparation and after release; ProgressHandler then shows the full
        // countdown.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setMediaController(MediaController controller) {
        this.mediaController = controller;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // View.getDefaultSize uses the video size when the spec is UNSPECIFIED and the offered
        // size otherwise.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // keep the video's aspect ratio inside the given space
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                // A video taller than the space shrinks the width instead; equal ratios keep both
                // sizes.
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * The static accessors below give the listener classes and the ad screen direct access to this
     * view's fields.
     */
    public static MediaController getMediaController(AdVideoView view) {
        return view.mediaController;
    }

    public static MediaPlayer getMediaPlayer(AdVideoView view) {
        return view.mediaPlayer;
    }

    public static MediaPlayer.OnCompletionListener getOnCompletionListener(AdVideoView view) {
        return view.onCompletionListener;
    }

    public static MediaPlayer.OnPreparedListener getOnPreparedListener(AdVideoView view) {
        return view.onPreparedListener;
    }

    public static int getSeekWhenPrepared(AdVideoView view) {
        return view.seekWhenPrepared;
    }

    public static void setSeekWhenPrepared(AdVideoView view, int position) {
        view.seekWhenPrepared = position;
    }

    public static boolean isStartWhenPrepared(AdVideoView view) {
        return view.startWhenPrepared;
    }

    public static void setStartWhenPrepared(AdVideoView view, boolean start) {
        view.startWhenPrepared = start;
        // Cancelling a pending start brings the playing flag in line with what a prepared player
        // is actually doing.
        if (!start && view.mediaPlayer != null && view.prepared) {
            view.playing = view.mediaPlayer.isPlaying();
        }
    }

    public static int getVideoWidth(AdVideoView view) {
        return view.videoWidth;
    }

    public static void setVideoWidth(AdVideoView view, int width) {
        view.videoWidth = width;
    }

    public static int getVideoHeight(AdVideoView view) {
        return view.videoHeight;
    }

    public static void setVideoHeight(AdVideoView view, int height) {
        view.videoHeight = height;
    }

    public static int getSurfaceWidth(AdVideoView view) {
        return view.surfaceWidth;
    }

    public static int getSurfaceHeight(AdVideoView view) {
        return view.surfaceHeight;
    }

    public static String getVideoPath(AdVideoView view) {
        return view.videoPath;
    }

    public static void setPlaying(AdVideoView view, boolean playing) {
        view.playing = playing;
    }

    public static void setPrepared(AdVideoView view, boolean prepared) {
        view.prepared = prepared;
    }

    /** Re-measures for a new video size. */
    public static void adjustLayout(AdVideoView view) {
        view.requestLayout();
    }
}
