/*
 * A Parcelable holder of one path. writeToParcel writes the path as its only value, and the Parcel
 * constructor, called through CREATOR, reads it back in the same order.
 */
package com.pridatra.npc.makeflv.ui.multi_image_selector.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One picture that the image picker returns under "select_result": its file path. */
public class Image implements Parcelable {
    public String path;

    public Image(String path) {
        this.path = path;
    }

    protected Image(Parcel in) {
        // The read order must match writeToParcel. A null path round-trips as null through
        // writeString and readString.
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries only a string and no file descriptors.
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
