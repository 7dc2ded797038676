/*
 * Text and styling for one popup element. width and height default to WRAP_CONTENT, so an unset
 * size wraps its content. position stays null unless it is assigned.
 */
package com.lanvarix.tinter.model.promotion;

import android.graphics.Rect;
import android.view.ViewGroup;

public class PopupItem {

    public String text;
    public String align;
    public String backgroundColor;
    public String textColor;
    public int textSize;
    public String url;
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int backgroundRadius;
    public String textStyle;
    public String layoutAlign;
    public Rect position;
}
