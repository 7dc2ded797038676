/*
 * Share targets, each carrying the type code that ofNames and ofType match against, plus icon and
 * label resources. MARKET and SYSTEM carry 0 for both resources. Static helpers choose targets by
 * installed app, by type code, or from fixed lists.
 */
package com.lanvarix.tinter.model.socials;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.sdk.ShareApi;
import app.share.WeChatShare;

import com.color365.sketch.R;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public enum Platform {
    /**
     * 微博
     */
    WEIBO("sina", R.mipmap.share_weibo, R.string.share_weibo),

    /**
     * 微信好友
     */
    WECHAT("vx", R.mipmap.share_wechat, R.string.share_wechat),

    /**
     * 朋友圈
     */
    WECHAT_CIRCLE("vxQuan", R.mipmap.share_wechat_circle, R.string.share_wechat_circle),

    /**
     * QQ好友
     */
    QQ("qq", R.mipmap.share_qq, R.string.share_qq),

    /**
     * QQ空间
     */
    QZONE("qzone", R.mipmap.share_qzone, R.string.share_qzone),

    /**
     * 应用市场
     */
    MARKET("comment", 0, 0),

    /**
     * 系统分享
     */
    SYSTEM("system", 0, 0);

    public final String type;
    public final int icon;
    public final int name;

    Platform(final String type, @DrawableRes final int icon, @StringRes final int name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }

    /**
     * Prefers WECHAT_CIRCLE, then WEIBO, each only if its app is installed. QZONE is the fallback
     * and is returned without any install check.
     */
    public static Platform ofAvailableZone() {
        final WeChatShare weChatShare = WeChatShare.SingletonHolder.instance;
        if (weChatShare.api.isWXAppInstalled()) {
            return WECHAT_CIRCLE;
        }
        final ShareApi shareApi = ShareApi.getInstance();
        if (shareApi.api.isWBAppInstalled()) {
            return WEIBO;
        }
        return QZONE;
    }

    /**
     * The result follows enum declaration order, not input order, and unknown names are skipped;
     * for example, {"qq", "sina"} gives [WEIBO, QQ]. Null or empty input returns the immutable
     * empty list.
     */
    public static List<Platform> ofNames(@Nullable final Collection<String> names) {
        if (names == null || names.isEmpty()) {
            return Collections.emptyList();
        }
        final List<Platform> platforms = new ArrayList<>();
        for (final Platform platform : Platform.values()) {
            if (names.contains(platform.type)) {
                platforms.add(platform);
            }
        }
        return platforms;
    }

    /**
     * Builds a new mutable list on every call, so callers can modify it without affecting later
     * calls.
     */
    public static List<Platform> ofSocials() {
        return Lists.newArrayList(WECHAT, WECHAT_CIRCLE, QQ, QZONE, WEIBO);
    }

    /**
     * Returns null when no type code matches, including for null input, since every type code is
     * non-null.
     */
    @Nullable
    public static Platform ofType(final String type) {
        for (final Platform platform : Platform.values()) {
            if (TextUtils.equals(platform.type, type)) {
                return platform;
            }
        }
        return null;
    }

    public static List<Platform> ofZone() {
        return Lists.newArrayList(WECHAT_CIRCLE, QZONE, WEIBO);
    }
}
