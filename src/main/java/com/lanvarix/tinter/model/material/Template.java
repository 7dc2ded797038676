/*
 * Material template identified by its inherited id: equality compares only the id, and Parcelable
 * support writes fields and reads them back in one fixed order.
 */
package com.lanvarix.tinter.model.material;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import com.lanvarix.tinter.model.base.BaseData;

public class Template extends BaseData implements Parcelable {

    public String category;
    public String name;
    public String imgSign;
    @SerializedName("priviewImg")
    public String previewImg;
    public int isNew;
    public int isHot;
    public String unlockType;
    public long time;

    /**
     * Builds a template that holds only an id, which is enough for equals lookups because equals
     * compares nothing else.
     */
    public static Template fromId(String id) {
        Template template = new Template();
        template.id = id;
        return template;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        // Exact class check, so a subclass instance never equals a Template; TextUtils.equals also
        // treats two null ids as equal.
        if (obj == null || obj.getClass() != Template.class) return false;
        return TextUtils.equals(((Template) obj).id, id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the read order in the Parcel constructor; moving one line on
        // either side shifts every later field.
        dest.writeString(id);
        dest.writeString(category);
        dest.writeString(name);
        dest.writeString(imgSign);
        dest.writeString(unlockType);
        dest.writeInt(isNew);
        dest.writeInt(isHot);
        dest.writeLong(time);
    }

    /**
     * Android uses this to rebuild Templates from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<Template> CREATOR = new Parcelable.Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel source) {
            return new Template(source);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    public Template() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    private Template(Parcel source) {
        id = source.readString();
        category = source.readString();
        name = source.readString();
        imgSign = source.readString();
        unlockType = source.readString();
        isNew = source.readInt();
        isHot = source.readInt();
        time = source.readLong();
    }
}
