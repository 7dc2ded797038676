/*
 * Parcelable share payload holding a media Uri plus type, title, content and url strings. fromFile
 * wraps a local image or video file, and fromShare downloads a share image. Callers can check the
 * result with valid() before using it.
 */
package com.lanvarix.tinter.model.socials;

import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.data.DeployConfig;
import app.net.http.Http;
import welmerio.util.WelmeRioUtils;

import com.lanvarix.tinter.app.App;

import java.io.File;
import java.io.IOException;

public final class Data implements Parcelable {

    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "image";
    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
    /**
     * Null until a factory or the Parcel constructor sets it, and valid() returns false while it
     * is null.
     */
    public Uri mData;
    public String mType = TYPE_VIDEO;
    public String mTitle = "";
    public String mContent = "";
    public String mUrl = "";

    public Data() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: type, title, content, url, then
     * the Uri. Both methods must change together.
     */
    public Data(final Parcel in) {
        mType = in.readString();
        mTitle = in.readString();
        mContent = in.readString();
        mUrl = in.readString();
        mData = in.readParcelable(Uri.class.getClassLoader());
    }

    public static Data fromFile(@NonNull final File file, final boolean isVideo, final Platform platform) {
        final Data data = new Data();
        data.mType = isVideo ? Data.TYPE_VIDEO : Data.TYPE_IMAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (platform == Platform.SYSTEM)) {
            data.mData = FileProvider.getUriForFile(App.instance, "com.color365.sketch.fileprovider", file);
        } else {
            data.mData = Uri.fromFile(file);
        }
        return data;
    }

    public static Data fromShare(@NonNull final Share share) throws IOException {
        final Data data = new Data();
        data.mType = Data.TYPE_IMAGE;
        data.mTitle = share.shareTitle;
        data.mContent = share.shareContent;
        // The result is always an image. When dispatch is forbidden, commImage is downloaded
        // instead of shareImgUrl, and any IOException from the download reaches the caller.
        if (DeployConfig.DeployHolder.instance.isDispatchForbidden()) {
            final File result = Http.downloadFile(share.commImage, WelmeRioUtils.getDownloadDir());
            data.mData = Uri.fromFile(result);
        } else {
            final File result = Http.downloadFile(share.shareImgUrl, WelmeRioUtils.getDownloadDir());
            data.mData = Uri.fromFile(result);
        }
        return data;
    }

    public boolean isVideo() {
        return Data.TYPE_VIDEO.equals(mType);
    }

    /**
     * True only when the type is video or image and a Uri is present; for example, a new Data()
     * with no Uri is invalid.
     */
    public boolean valid() {
        return (Data.TYPE_VIDEO.equals(mType) || Data.TYPE_IMAGE.equals(mType)) && (mData != null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mType);
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mUrl);
        dest.writeParcelable(mData, flags);
    }
}
