/*
 * Groups one ad task per channel for a group id and tries them in turn until one loads. Channels
 * are sorted by code ratio, and each load moves one weighted random pick to the front. Then
 * dispatchRecursive and ChainedLoadCallback walk the rest in order. Loaded channels collect in
 * pendingAds for show to consume, and lifecycle calls fan out to every channel.
 */
package app.ads.group;

import android.app.Activity;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import ads.core.AdCreator;
import ads.core.AdManager;
import ads.core.LoadTask;

import app.util.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 组广告
 */
public final class GroupAd extends LoadTask {
    /**
     * 渠道广告表
     * key：渠道标识
     * value：渠道广告对象
     */
    public final HashMap<String, LoadTask> adsByChannel = new HashMap<>();

    /**
     * 广告缓存队列
     */
    public final Queue<LoadTask> pendingAds = new LinkedList<>();

    /**
     * 广告渠道顺序
     */
    public final List<String> channelOrder;

    public final String groupId;
    /**
     * Sum of the channels' code ratios; zero turns off the random pick.
     */
    public final int totalWeight;

    public GroupAd(@NonNull Activity activity, @NonNull String groupId, @IdRes int containerId, @NonNull AdCreator creator) {
        this.groupId = groupId;
        this.channelOrder = AdManager.getAvailablePlatforms(groupId);
        int totalWeight = 0;
        for (String channel : channelOrder) {
            totalWeight += AdManager.getCodeRatio(channel, this.groupId);
        }
        this.totalWeight = totalWeight;

        for (String channel : channelOrder) {
            adsByChannel.put(channel, creator.create(activity, channel, groupId, containerId));
        }

        // Ascending by code ratio, so the lowest weight is first: ratios a=5 and b=1 give the
        // order [b, a].
        Collections.sort(channelOrder, (lhs, rhs) -> Integer.compare(AdManager.getCodeRatio(lhs, GroupAd.this.groupId), AdManager.getCodeRatio(rhs, GroupAd.this.groupId)));
    }

    @Override
    public boolean isImmediate() {
        return !pendingAds.isEmpty();
    }

    @Override
    public void onStart() {
        // Channels such as the banner and splash look up their container here, so this must reach
        // them before any load.
        for (LoadTask ad : adsByChannel.values()) {
            ad.onStart();
        }
    }

    @Override
    public void onPause() {
        for (LoadTask ad : adsByChannel.values()) {
            ad.onPause();
        }
    }

    @Override
    public void onResume() {
        for (LoadTask ad : adsByChannel.values()) {
            ad.onResume();
        }
    }

    @Override
    public void onStop() {
        for (LoadTask ad : adsByChannel.values()) {
            ad.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (LoadTask ad : adsByChannel.values()) {
            ad.onDestroy();
        }
    }

    @Override
    public void onCancel() {
        for (LoadTask ad : adsByChannel.values()) {
            ad.onCancel();
        }
    }

    @Override
    public void load(@NonNull LoadListener loadCallback) {
        LinkedList<String> queue = new LinkedList<>(channelOrder);

        // Random.nextInt needs a positive bound, so a zero total skips the draw and keeps the
        // sorted order.
        if (totalWeight > 0) {
            int choosePos = -1;
            // With the order [b=1, a=5] and a total of 6, a draw of 0 falls in b's part. A draw of
            // 3 passes b's sum of 1 and stops at a, giving [a, b].
            int random = AdManager.getRandom().nextInt(totalWeight);
            int weightSum = 0;
            for (int i = 0; i < queue.size(); ++i) {
                /*根据权重找到随机数所在的分区*/
                weightSum += AdManager.getCodeRatio(queue.get(i), groupId);
                if (random < weightSum) {
                    choosePos = i;
                    break;
                }
            }

            if (choosePos >= 0) {
                /*将候选渠道的启动顺序提前*/
                queue.add(0, queue.remove(choosePos));
            }
        }
        dispatchRecursive(loadCallback, queue);
    }

    @Override
    public void show(@NonNull CompleteListener showCallback) {
        if (pendingAds.isEmpty()) {
            showCallback.onComplete(this, null);
            return;
        }
        // Entries come out in the order channels finished loading, and the chosen channel's own
        // show decides what is displayed.
        LoadTask ad = pendingAds.poll();
        ad.show(showCallback);
    }

    @NonNull
    @Override
    public String getName() {
        return "group";
    }

    /**
     * 广告链式加载调度
     */
    public final void dispatchRecursive(@NonNull LoadListener callback, @NonNull Queue<String> queue) {
        Logger.log();

        if (queue.isEmpty()) {
            // The error is reported with this group as the ad, not the channel that failed last.
            callback.onError(this, 404);
            return;
        }

        String channel = queue.poll();
        LoadTask ad = adsByChannel.get(channel);
        // A channel with no task ends the chain with the same error instead of trying the channels
        // after it.
        if (ad == null) {
            callback.onError(this, 404);
            return;
        }

        // The queue object is shared by the whole chain, so each attempt removes one channel from
        // it.
        ad.load(new ChainedLoadCallback(this, ad, callback, queue));
    }
}
