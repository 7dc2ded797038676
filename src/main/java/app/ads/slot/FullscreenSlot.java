/*
 * Runtime annotation on a page type that asks for a full-screen ad, with slot names defaulting to
 * fullscreen_normal.
 */
package app.ads.slot;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 全屏广告投放页面标记
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface FullscreenSlot {
  String[] value() default {"fullscreen_normal"};
}
