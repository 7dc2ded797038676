/*
 * Runs one QQ or Qzone share through the Tencent SDK and reports the outcome to the QQShare
 * singleton. onCreate reads a Data extra and the extra_type flag, fills the SDK's parameter
 * Bundle, and starts the share with this activity as listener. The SDK's reply comes back through
 * onActivityResult into onComplete, onCancel or onError. Each listener method and the invalid-data
 * path end with finish, so the activity exists only for the one share.
 */
package com.lanvarix.tinter.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.share.QQShare;
import com.lanvarix.tinter.model.socials.Data;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Collections;

public class QQShareActivity extends Activity implements IUiListener {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result not handled by the SDK counts as a cancel
        if (!Tencent.onActivityResultData(requestCode, resultCode, data, this)) {
            onCancel();
        }
    }

    @Override
    public void onCancel() {
        // Cancellation reports code 1, while invalid data and SDK errors report code 0.
        QQShare.SingletonHolder.instance.dispatchFailure(1, "User cancel.");
        finish();
    }

    @Override
    public void onComplete(Object response) {
        final QQShare manager = QQShare.SingletonHolder.instance;
        // Every queued callback is polled off and told of success, so the queue ends empty and
        // each waiting caller is notified once.
        while (!manager.callbacks.isEmpty()) {
            manager.callbacks.poll().onSuccess();
        }
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Data data = getIntent().getParcelableExtra("extra_data");
        // Missing or invalid data fails at once, before any SDK call.
        if (data == null || !data.valid()) {
            QQShare.SingletonHolder.instance.dispatchFailure(0, "Parameter [data] not valid");
            finish();
            return;
        }

        // true: publish to Qzone, false: share to QQ
        if (getIntent().getBooleanExtra("extra_type", false)) {
            final Bundle params = new Bundle();
            params.putString("summary", data.mContent);
            // Qzone gets the summary plus either the video path with req_type 4 or a one-item
            // image list with req_type 3.
            if (data.isVideo()) {
                params.putInt("req_type", 4);
                //noinspection ConstantConditions
                params.putString("videoPath", data.mData.getPath());
            } else {
                params.putInt("req_type", 3);
                //noinspection ConstantConditions
                params.putStringArrayList("imageUrl", new ArrayList<>(Collections.singleton(data.mData.getPath())));
            }
            QQShare.SingletonHolder.instance.getTencent().publishToQzone(this, params, this);
        } else {
            // QQ always gets title, summary and the local file path with req_type 5; this branch
            // has no video case.
            final Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("title", data.mTitle);
            params.putString("summary", data.mContent);
            //noinspection ConstantConditions
            params.putString("imageLocalUrl", data.mData.getPath());
            QQShare.SingletonHolder.instance.getTencent().shareToQQ(this, params, this);
        }
    }

    @Override
    public void onError(UiError uiError) {
        QQShare.SingletonHolder.instance.dispatchFailure(0, uiError.errorMessage);
        finish();
    }
}
