/*
 * Splash screen content: a title, an image, a link url and a display duration.
 */
package com.lanvarix.tinter.model.deploy;

public class Splash {
    public String title;
    public String image;
    public String url;
    public int duration;
}
