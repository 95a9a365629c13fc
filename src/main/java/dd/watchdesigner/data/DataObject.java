/*
 * A Parcelable holder for one watch face listing: designer, title, price, free flag, round and
 * square preview links, tags, project name, URL and like count. Fields are read-only through
 * getters, and values enter only through the Parcel constructor. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order and with the same types.
 */
package dd.watchdesigner.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DataObject implements Parcelable{
    private String designer;
    /**
     * Written to the Parcel as one byte (1 or 0) because it is a boolean.
     */
    private boolean isFree;
    private String preview_round;
    private String preview_square;
    private String price;
    private String projectName;
    private ArrayList<String> tags;
    private String title;
    private String url;
    private int likes;

    /**
     * Leaves every field at its default (null, false or 0); used when the object is filled in by
     * other means than a Parcel.
     */
    public DataObject() {
    }

    public String getDesigner() {
        return designer;
    }

    public boolean isFree() {
        return isFree;
    }

    public String getPreview_round() {
        return preview_round;
    }

    public String getPreview_square() {
        return preview_square;
    }

    public String getPrice() {
        return price;
    }

    public String getProjectName() {
        return projectName;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getLikes() {
        return likes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.designer);
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
        dest.writeString(this.preview_round);
        dest.writeString(this.preview_square);
        dest.writeString(this.price);
        dest.writeString(this.projectName);
        dest.writeStringList(this.tags);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeInt(this.likes);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; any nonzero byte is read back as true.
     */
    protected DataObject(Parcel in) {
        this.designer = in.readString();
        this.isFree = in.readByte() != 0;
        this.preview_round = in.readString();
        this.preview_square = in.readString();
        this.price = in.readString();
        this.projectName = in.readString();
        // A list written as null comes back as null.
        this.tags = in.createStringArrayList();
        this.title = in.readString();
        this.url = in.readString();
        this.likes = in.readInt();
    }

    /**
     * Android uses this static field, found by name, to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<DataObject> CREATOR = new Parcelable.Creator<DataObject>() {
        @Override
        public DataObject createFromParcel(Parcel source) {
            return new DataObject(source);
        }

        @Override
        public DataObject[] newArray(int size) {
            return new DataObject[size];
        }
    };
}
