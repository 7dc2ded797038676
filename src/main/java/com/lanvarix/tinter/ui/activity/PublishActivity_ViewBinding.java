/*
 * Connects PublishActivity to its inflated layout. The constructor looks up each view by id,
 * stores typed views in the activity's fields, and installs a click listener on every clickable
 * one, keeping its own reference to each. unbind reverses this: it nulls the activity's fields and
 * removes each listener it installed, and it can run only once per binding.
 */
package com.lanvarix.tinter.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.ui.handlers.PublishNextClickListener;
import app.ui.handlers.PublishSaveButtonListener;
import app.ui.handlers.PublishSaveClickListener;
import app.ui.handlers.PublishShareButtonListener;
import app.ui.handlers.PublishShareClickListener;
import app.ui.handlers.PublishShareIconListener;
import app.ui.handlers.PublishShareTapListener;
import app.ui.handlers.PublishShareTargetListener;
import app.ui.handlers.PublishShareViewListener;
import com.color365.sketch.R;
import com.lanvarix.tinter.ui.widget.appbar.AppBar;
import com.lanvarix.tinter.ui.widget.graphic.LiveView;

public final class PublishActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; it serves as the guard against a second call and as the object whose fields
   * get cleared.
   */
  public PublishActivity target;

  /**
   * Kept here as well as in the activity, so unbind can detach listeners even from views that have
   * no activity field, such as publish_next and the social buttons.
   */
  public View saveImageButton;
  public View saveVideoButton;
  public View shareMoreButton;
  public View publishNextButton;
  public View shareWeiboButton;
  public View shareQqButton;
  public View shareWechatButton;
  public View shareWechatCircleButton;
  public View shareQzoneButton;

  @UiThread
  public PublishActivity_ViewBinding(PublishActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws with this description when the id is missing or
    // has the wrong type, so a layout change fails at bind time rather than later.
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'", AppBar.class);
    target.mProductLayout = Utils.findRequiredViewAsType(source, R.id.product_layout, "field 'mProductLayout'", ViewGroup.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", ViewGroup.class);
    target.mLiveView = Utils.findRequiredViewAsType(source, R.id.live_view, "field 'mLiveView'", LiveView.class);
    ImageView watermark = Utils.findRequiredViewAsType(source, R.id.watermark, "field 'mWatermark'", ImageView.class);
    target.mWatermarkClose = Utils.findRequiredViewAsType(source, R.id.watermark_close, "field 'mWatermarkClose'", ImageView.class);
    target.mSocialsLayout = Utils.findRequiredViewAsType(source, R.id.socials_layout, "field 'mSocialsLayout'", ViewGroup.class);
    // Views with both a field and a click method are found once, cast into the field and given a
    // listener; the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.save_image, "field 'mSaveImage' and method 'onSaveClick'");
    target.mSaveImage = Utils.castView(view, R.id.save_image, "field 'mSaveImage'", Button.class);
    saveImageButton = view;
    // Each clickable view gets its own listener class built with this binding and the activity;
    // the two save buttons use different classes even though both descriptions name onSaveClick.
    saveImageButton.setOnClickListener(new PublishSaveButtonListener(this,target));
    view = Utils.findRequiredView(source, R.id.save_video, "field 'mSaveVideo' and method 'onSaveClick'");
    target.mSaveVideo = Utils.castView(view, R.id.save_video, "field 'mSaveVideo'", Button.class);
    saveVideoButton = view;
    saveVideoButton.setOnClickListener(new PublishSaveClickListener(this,target));
    view = Utils.findRequiredView(source, R.id.share_more, "field 'mShareMore' and method 'onShareClick'");
    target.mShareMore = Utils.castView(view, R.id.share_more, "field 'mShareMore'", Button.class);
    shareMoreButton = view;
    shareMoreButton.setOnClickListener(new PublishShareButtonListener(this,target));
    // publish_next, like the five social buttons below, has no field in the activity, so only this
    // binding keeps the view.
    view = Utils.findRequiredView(source, R.id.publish_next, "method 'onPublishNext'"); {
      publishNextButton = view;
      view.setOnClickListener(new PublishNextClickListener(this,target));
    }
    view = Utils.findRequiredView(source, R.id.share_weibo, "method 'onShareClick'"); {
      shareWeiboButton = view;
      view.setOnClickListener(new PublishShareViewListener(this,target));
    }
    view = Utils.findRequiredView(source, R.id.share_qq, "method 'onShareClick'"); {
      shareQqButton = view;
      view.setOnClickListener(new PublishShareClickListener(this,target));
    }
    view = Utils.findRequiredView(source, R.id.share_wechat, "method 'onShareClick'"); {
      shareWechatButton = view;
      view.setOnClickListener(new PublishShareTargetListener(this,target));
    }
    view = Utils.findRequiredView(source, R.id.share_wechat_circle, "method 'onShareClick'"); {
      shareWechatCircleButton = view;
      view.setOnClickListener(new PublishShareTapListener(this,target));
    }
    view = Utils.findRequiredView(source, R.id.share_qzone, "method 'onShareClick'"); {
      shareQzoneButton = view;
      view.setOnClickListener(new PublishShareIconListener(this,target));
    }
  }

  @Override
  public void unbind() {
    PublishActivity target = this.target;
    // target doubles as the bound flag; clearing it straight away makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBar = null;
    target.mProductLayout = null;
    target.mToolbar = null;
    target.mLiveView = null;
    target.mWatermarkClose = null;
    target.mSocialsLayout = null;
    target.mSaveImage = null;
    target.mSaveVideo = null;
    target.mShareMore = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity after unbind.
    saveImageButton.setOnClickListener(null);
    saveImageButton = null;
    saveVideoButton.setOnClickListener(null);
    saveVideoButton = null;
    shareMoreButton.setOnClickListener(null);
    shareMoreButton = null;
    publishNextButton.setOnClickListener(null);
    publishNextButton = null;
    shareWeiboButton.setOnClickListener(null);
    shareWeiboButton = null;
    shareQqButton.setOnClickListener(null);
    shareQqButton = null;
    shareWechatButton.setOnClickListener(null);
    shareWechatButton = null;
    shareWechatCircleButton.setOnClickListener(null);
    shareWechatCircleButton = null;
    shareQzoneButton.setOnClickListener(null);
    shareQzoneButton = null;
  }
}
