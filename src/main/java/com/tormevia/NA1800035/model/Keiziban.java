/*
 * Holds one post's id, date, title, text, image and thumbnail URLs, writer ID and delete flag,
 * read from and written to a Parcel in that field order.
 */
package com.tormevia.NA1800035.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交換ノートのノートデータ
 *
 */
public class Keiziban implements Parcelable {

    public int id;
    public String date;
    public  String title;
    public String text;
    public String image;
    public String thumbnail_image;
    public int app_member_id;           //書き込み者ID(ユーザ本人のIDだったら削除可能
    /**
     * Kept private and read only through isDisplayDelete.
     */
    private int delete_display_flag;    //削除権限有無（０：なし、１：あり）

    protected Keiziban(Parcel in) {
        id = in.readInt();
        date = in.readString();
        title = in.readString();
        text = in.readString();
        image = in.readString();
        thumbnail_image = in.readString();
        app_member_id = in.readInt();
        delete_display_flag = in.readInt();
    }

    public static final Creator<Keiziban> CREATOR = new Creator<Keiziban>() {
        @Override
        public Keiziban createFromParcel(Parcel in) {
            return new Keiziban(in);
        }

        @Override
        public Keiziban[] newArray(int size) {
            return new Keiziban[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(date);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(image);
        dest.writeString(thumbnail_image);
        dest.writeInt(app_member_id);
        dest.writeInt(delete_display_flag);
    }

    public boolean isDisplayDelete()
    {
        // Any non-zero value grants deletion, so a flag of 2 shows the delete option just as 1
        // does.
        return delete_display_flag != 0;
    }
}
