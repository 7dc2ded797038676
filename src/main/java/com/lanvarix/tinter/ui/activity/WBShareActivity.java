/*
 * Shares an image through the Weibo SDK. The intent's Data supplies the image path, and a message
 * with a title and link goes to WeiboShareHandler. The result comes back through onActivityResult
 * to the Callback methods, and each outcome is relayed to the WeiboShare singleton before this
 * screen closes.
 */
package com.lanvarix.tinter.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.social.weibo.WeiboShareHandler;
import app.share.WeiboShare;

import com.color365.sketch.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.lanvarix.tinter.model.socials.Data;

public class WBShareActivity extends Activity implements WeiboShareHandler.Callback {

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Data data = getIntent().getParcelableExtra("extra_data");
    // Missing or invalid data is reported as an error before any share starts.
    if (data == null || !data.valid()) {
      onError("Parameter [data] not valid");
      finish();
      return;
    }

    WeiboMultiMessage multiMessage = new WeiboMultiMessage();
    ImageObject imageObject = new ImageObject();
    imageObject.imagePath = data.mData.getPath();
    multiMessage.mediaObject = imageObject;
    multiMessage.mediaObject.title = getString(R.string.watermark_name);
    multiMessage.mediaObject.actionUrl = "https://www.paint-studio.example/html/draw/index.html";

    // A false return means nothing was started, so there is no result to wait for.
    if (!WeiboShareHandler.getInstance().share(this, multiMessage, this)) {
      finish();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    WeiboShareHandler.getInstance().doResultIntent(data, this);
  }

  @Override public void onSuccess() {
    WeiboShare share = WeiboShare.SingletonHolder.instance;
    // Each queued callback is polled off and notified once, which leaves the queue empty for the
    // next share.
    while (!share.callbacks.isEmpty()) {
      share.callbacks.poll().onSuccess();
    }
    finish();
  }

  @Override public void onError(@Nullable String resp) {
    WeiboShare share = WeiboShare.SingletonHolder.instance;
    // Failures use code 0, and a null response becomes an empty message.
    share.dispatchFailure(0, resp == null ? "" : resp);
    finish();
  }

  @Override public void onCancel() {
    WeiboShare share = WeiboShare.SingletonHolder.instance;
    share.dispatchFailure(0, "User cancel");
    finish();
  }
}
