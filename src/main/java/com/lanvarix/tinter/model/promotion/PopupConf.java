/*
 * Data holder for a promotion popup and its PopupItem entries. closeable defaults to true, and
 * every other field starts at the Java default.
 */
package com.lanvarix.tinter.model.promotion;

import java.util.List;

public class PopupConf {

    public int type;
    public String id;
    public String url;
    public boolean closeable = true;
    public List<PopupItem> items;
    public String imageSign;
    public String bgImgSign; // 背景图片
    public boolean isRender;
    public int dayCount;
    public String buttonText;
}
