/*
 * Runtime annotation on a page type that asks for a rewarded ad, with slot names defaulting to
 * rewarded_unlock.
 */
package app.ads.slot;

import androidx.annotation.NonNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 激励广告投放页面标记
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RewardedSlot {
  @NonNull String[] value() default {"rewarded_unlock"};
  /**
   * Defaults to true unless a page sets it to false.
   */
  boolean autoRequest() default true;
}
