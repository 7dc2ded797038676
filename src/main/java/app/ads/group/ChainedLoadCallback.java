/*
 * Links one channel attempt of a GroupAd load to the rest of the chain. On success it records the
 * channel for later display and passes the result on. On failure it asks the group to try the next
 * channel from the same queue.
 */
package app.ads.group;

import androidx.annotation.NonNull;

import ads.core.LoadTask;

import app.util.Logger;

import java.util.Queue;

/**
 * 链式加载过程的加载回调
 */
public class ChainedLoadCallback implements LoadTask.LoadListener {
    public final LoadTask.LoadListener callback;
    public final Queue queue;
    public final GroupAd owner;
    public final LoadTask channel;

    public ChainedLoadCallback(GroupAd owner, LoadTask channel, LoadTask.LoadListener callback, Queue queue) {
        this.owner = owner;
        this.channel = channel;
        this.callback = callback;
        this.queue = queue;
    }

    @Override
    public void onLoad(@NonNull LoadTask ad) {
        Logger.log();
        // The channel's task is queued, not the ad argument, so GroupAd.show later shows that
        // channel.
        owner.pendingAds.offer(channel);
        callback.onLoad(ad);
    }

    @Override
    public void onError(@NonNull LoadTask ad, int code) {
        Logger.log();

        // The caller's listener sees an error only after the shared queue runs out.
        owner.dispatchRecursive(callback, queue);
    }
}
