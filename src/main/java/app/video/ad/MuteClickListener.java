/*
 * Treats the music stream as the ad's sound: muting saves the current level in a preference and
 * sets 0, and unmuting restores the saved level.
 */
package app.video.ad;

import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;

import ads.tracking.NetworkUtils;

/**
 * Toggles the music volume between muted and the level saved before muting.
 */
public class MuteClickListener implements View.OnClickListener {
    public final VideoAdView view;

    public MuteClickListener(VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AudioManager audioManager = VideoAdView.getAudioManager(view);
        if (VideoAdView.isMuted(view)) {
            String saved = NetworkUtils.getPreference(view.getContext(), "unmutedVolume");
            // With no saved value, half the maximum is used, for example 7 of 15; Math.max keeps
            // unmuting from setting 0, which would leave the ad silent.
            int level = TextUtils.isEmpty(saved) ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2 : Integer.parseInt(saved);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(1, level), 0);
        } else {
            NetworkUtils.putPreference(view.getContext(), "unmutedVolume", "" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            // Flags 0 change the volume without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }
}
