/*
 * One palette entry and its painting progress, parcelled between screens. It also decides whether
 * an entry stays locked behind the server's trial count, converts SVG colour text to ARGB, and
 * tells light colours from dark ones.
 */
package com.lanvarix.tinter.graphic;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import app.data.DeployConfig;
import app.export.ColourCreator;
import app.export.MarkerBase;

import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.model.deploy.Server;

import java.util.Locale;

/**
 * One palette entry of a colouring template: its ARGB colour, its 1-based number (the row id and
 * the region label), how many regions use it and how many of those are painted.
 */
public final class Colour implements Parcelable {
    public static final Parcelable.Creator<Colour> CREATOR = new ColourCreator();

    public final int color;
    public final int id;
    public final int total;
    public int progress;
    /**
     * Sort key of the palette list.
     */
    public final int order;

    public Colour(int argb, int id, int total, int progress) {
        this.color = argb;
        this.id = id;
        this.total = total;
        this.progress = progress;
        // order starts equal to id, so by default the palette sorts by number.
        this.order = id;
    }

    /**
     * Reads the five ints in the same order writeToParcel writes them.
     */
    public Colour(@NonNull Parcel source, @Nullable MarkerBase marker) {
        this.color = source.readInt();
        this.id = source.readInt();
        this.total = source.readInt();
        this.progress = source.readInt();
        this.order = source.readInt();
    }

    @NonNull
    public String getNumber() {
        return String.valueOf(id);
    }

    /**
     * Painted share of this colour's regions, 0..1.
     */
    public float getProgress() {
        // A colour with no regions gives 0 instead of dividing by zero; for example, 3 painted out
        // of 12 gives 0.25.
        return total > 0 ? progress / (float) total : 0f;
    }

    /**
     * Colours past the server's trial count stay locked while coloring locks are on and the
     * creation is not unlocked.
     */
    public boolean isLocked(@Nullable Creation creation, int colourCount) {
        // A null creation is never locked. For example, with locks on, a trial count of 5 and 8
        // colours, ids 6 to 8 are locked; with only 4 colours the minimum is 4, so none is.
        final Server server = DeployConfig.DeployHolder.instance.serverConfig;
        return server.androidColoringUnlock
                && creation != null && !creation.isUnlocked()
                && id > Math.min(server.androidTrialColorNumber, colourCount);
    }

    /**
     * SVG colour text to ARGB: "#rgb", "#rrggbb", "#aarrggbb", "rgb(r,g,b)" or a colour name.
     * Anything unreadable gives black.
     */
    public static int parse(@Nullable String svgColour) {
        if (svgColour == null) return Color.BLACK;
        String value = svgColour.trim().toLowerCase(Locale.US);
        try {
            // The short form doubles each digit, so "#f0a" becomes "#ff00aa" before it reaches
            // Color.parseColor.
            if (value.startsWith("#") && value.length() == 4) {
                final char r = value.charAt(1), g = value.charAt(2), b = value.charAt(3);
                value = new String(new char[]{'#', r, r, g, g, b, b});
            } else if (value.startsWith("rgb(") && value.endsWith(")")) {
                // Each of the first three parts is either an integer or a percentage scaled by
                // 2.55; for example, "50%" gives 127.5, which rounds to 128. Fewer than three
                // parts throws and so gives black, and any parts after the third are ignored.
                final String[] parts = value.substring(4, value.length() - 1).split(",");
                final int[] rgb = new int[3];
                for (int i = 0; i < 3; i++) {
                    final String part = parts[i].trim();
                    rgb[i] = part.endsWith("%")
                            ? Math.round(Float.parseFloat(part.substring(0, part.length() - 1)) * 2.55f)
                            : Integer.parseInt(part);
                }
                return Color.rgb(rgb[0], rgb[1], rgb[2]);
            }
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }

    public static boolean isLight(int color) {
        // Alpha is forced to full first. A relative luminance above 0.5 counts as light: white
        // gives 1.0 and black gives 0.
        return ColorUtils.calculateLuminance(color | 0xFF000000) > 0.5;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Colour)) return false;
        final Colour that = (Colour) obj;
        // Equality uses only colour and id, so a change in progress alters neither equals nor
        // hashCode.
        return color == that.color && id == that.id;
    }

    @Override
    public int hashCode() {
        return 31 * color + id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(color);
        dest.writeInt(id);
        dest.writeInt(total);
        dest.writeInt(progress);
        dest.writeInt(order);
    }
}
