/*
 * Unlock type string constants, plus a get and set contract for the unlocked state of lockable
 * items.
 */
package com.lanvarix.tinter.model.material;

public interface Unlockable {
    /**
     * Free: free
     * comment: need to praise
     * vip: VIP Exclusive
     */

    String UNLOCK_FREE = "free";
    /**
     * The stored value is "comment", not the constant's name.
     */
    String UNLOCK_MARKET = "comment";
    String UNLOCK_VIP = "vip";
    String UNLOCK_WEIBO = "sina";
    String UNLOCK_QZONE = "qzone";
    String UNLOCK_WECHAT = "vx";
    String UNLOCK_QQ = "qq";
    String UNLOCK_WECHAT_CIRCLE = "vxQuan";
    String UNLOCK_WATCH_AD = "watchAd";

    boolean isUnlocked();

    void setUnlocked(boolean unlock);
}
