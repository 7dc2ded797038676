/*
 * A creation row that is also passed between components as a Parcelable. fromTemplate prefers the
 * copy held in CreationCache; otherwise it builds a new type-0 record whose preview and source are
 * image and SVG URIs made from the template. Whether a creation is unlocked depends on its unlock
 * type and on the id set kept in Prefs, which setUnlocked writes to.
 */
package com.lanvarix.tinter.database.entities;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.lanvarix.tinter.model.material.Template;
import com.lanvarix.tinter.model.material.Unlockable;

import java.util.ArrayList;
import java.util.List;

import app.data.CreationCache;
import app.data.Prefs;
import app.util.ImageUris;

/**
 * One work of the user's: a template being coloured (type 0) or a drawing (type 2). A row of table `creation`.
 */
@Entity(tableName = "creation", indices = {@Index("type")})
public class Creation implements Unlockable, Parcelable {
    @PrimaryKey
    @NonNull
    public String id = "";
    public int type;
    public String name;
    public String category;
    @NonNull
    public Uri preview = Uri.EMPTY;
    @NonNull
    public Uri source = Uri.EMPTY;
    @ColumnInfo(name = "unlock_type")
    public String unlockType;
    /** How many regions there are to colour; 0 until the template has been opened. */
    public int count;
    /** How many regions are coloured. */
    public int progress;
    @ColumnInfo(name = "vectors_ids")
    public List<String> vectorIds = new ArrayList<>();
    @ColumnInfo(name = "modify_time")
    public long modifyTime;

    public Creation() {
    }

    /** The stored creation of the template, or a new one that points at its preview and geometry. */
    @NonNull
    public static Creation fromTemplate(@NonNull Template template) {
        // A creation already cached for this template id is returned as it is, keeping its
        // progress; the template's fields are not copied over it.
        Creation creation = CreationCache.CreationCacheHolder.instance.getCreation(template.id);
        if (creation != null) return creation;
        creation = new Creation();
        creation.id = template.id;
        creation.type = 0;
        creation.name = template.name;
        creation.category = template.category;
        creation.unlockType = template.unlockType;
        creation.preview = ImageUris.imageUri(template.previewImg);
        creation.source = ImageUris.svgUri(template.imgSign);
        return creation;
    }

    public boolean hasCount() {
        return count > 0;
    }

    @Override
    public boolean isUnlocked() {
        // Always unlocked when no unlock type is set or it equals UNLOCK_FREE; for example, a null
        // unlockType gives true without reading Prefs. Otherwise it is unlocked only if the id is
        // in the unlocked set.
        return TextUtils.isEmpty(unlockType) || UNLOCK_FREE.equals(unlockType)
                || Prefs.getInstance().getUnlockedIds().contains(id);
    }

    @Override
    public void setUnlocked(boolean unlock) {
        Prefs prefs = Prefs.getInstance();
        prefs.getUnlockedIds();
        if (unlock) {
            prefs.unlockId(id);
        } else {
            prefs.lockId(id);
        }
    }

    // Reads the fields in exactly the order writeToParcel writes them, so adding or moving a field
    // means changing both methods together.
    protected Creation(Parcel in) {
        id = in.readString();
        type = in.readInt();
        name = in.readString();
        category = in.readString();
        // Both URIs travel as strings and are parsed back through ImageUris.
        preview = ImageUris.parseUri(in.readString());
        source = ImageUris.parseUri(in.readString());
        unlockType = in.readString();
        count = in.readInt();
        progress = in.readInt();
        vectorIds = in.createStringArrayList();
        modifyTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeString(preview.toString());
        dest.writeString(source.toString());
        dest.writeString(unlockType);
        dest.writeInt(count);
        dest.writeInt(progress);
        dest.writeStringList(vectorIds);
        dest.writeLong(modifyTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Creation> CREATOR = new Creator<Creation>() {
        @Override
        public Creation createFromParcel(Parcel in) {
            return new Creation(in);
        }

        @Override
        public Creation[] newArray(int size) {
            return new Creation[size];
        }
    };
}
