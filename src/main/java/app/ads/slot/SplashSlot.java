/*
 * Runtime annotation on a page type that asks for a splash ad, with slot names defaulting to
 * splash_normal and an optional container id.
 */
package app.ads.slot;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 开屏广告投放页面标记，anchorId 为开屏容器
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SplashSlot {
  @NonNull String[] value() default {"splash_normal"};
  /**
   * Defaults to -1 when no container id is given.
   */
  @IdRes int anchorId() default -1;
}
