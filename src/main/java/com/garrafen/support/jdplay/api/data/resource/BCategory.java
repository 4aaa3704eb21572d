package com.garrafen.support.jdplay.api.data.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A node of the music resource tree (music, radio, the speaker's local songs ...). It travels
 * between screens as a Parcelable; its id names it in the next resource request. imagePath is null
 * when the speaker has no picture for it.
 */
public class BCategory implements Parcelable {
    private String id;
    private String name;
    private String imagePath;

    public BCategory() {
    }

    protected BCategory(Parcel in) {
        id = in.readString();
        name = in.readString();
        imagePath = in.readString();
    }

    public static final Creator<BCategory> CREATOR = new Creator<BCategory>() {
        @Override
        public BCategory createFromParcel(Parcel in) {
            return new BCategory(in);
        }

        @Override
        public BCategory[] newArray(int size) {
            return new BCategory[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imagePath);
    }
}
