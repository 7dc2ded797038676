/*
 * Runtime annotation on a page type that asks for a banner. It gives slot names, defaulting to
 * banner_normal, and the container view id.
 */
package app.ads.slot;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 横幅广告投放页面标记，anchorId 为横幅容器
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface BannerSlot {
  @NonNull String[] value() default {"banner_normal"};
  /**
   * Has no default, so every use must name the container id.
   */
  @IdRes int anchorId();
}
