/*
 * Holds one note post with up to four full images and four thumbnails, the writer's ID, icon and
 * nickname, six reaction counts with the viewer's on/off state for each, and delete and share
 * flags. The Parcel constructor and writeToParcel move the same twenty-nine values in the same
 * order. The images and thumbnails lists are not parceled; getImages and getThumbnails build them
 * on first call from the non-empty slots. getReverse1 to getReverse6 return the state each
 * reaction button would switch to.
 */
package com.tormevia.NA1800035.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 交換ノートのノートデータ
 *
 */
public class Nikki implements Parcelable {

    public int id;
    public String date;
    public  String title;
    public String text;

    private String image;
    private String image2;
    private String image3;
    private String image4;

    private String thumbnail_image;
    private String thumbnail_image2;
    private String thumbnail_image3;
    private String thumbnail_image4;

    /**
     * Null until getThumbnails first builds it; not written to the Parcel.
     */
    private ArrayList<String> thumbnails;  //複数画像の、サムネイルURL 保持しておく
    private ArrayList<String> images;

    public int app_member_id;           //書き込み者ID(ユーザ本人のIDだったら削除可能
    private int delete_display_flag;    //削除権限有無（０：なし、１：あり）
    public String profile_image;
    public String nick_name;

    public int reaction1;   //数値　リアクション1
    public int reaction2;   //数値　リアクション2
    public int reaction3;   //数値　リアクション3
    public int reaction4;   //数値　リアクション4
    public int reaction5;   //数値　リアクション5
    public int reaction6;   //数値　リアクション6

    public int reaction1_button_on; //　数値　リアクション1ボタンの状態 (1:ON 0:OFF)
    public int reaction2_button_on; //　数値　リアクション2ボタンの状態 (1:ON 0:OFF)
    public int reaction3_button_on; //　数値　リアクション3ボタンの状態 (1:ON 0:OFF)
    public int reaction4_button_on; //　数値　リアクション4ボタンの状態 (1:ON 0:OFF)
    public int reaction5_button_on; //　数値　リアクション5ボタンの状態 (1:ON 0:OFF)
    public int reaction6_button_on; //　数値　リアクション6ボタンの状態 (1:ON 0:OFF)

    /**
     * Read only through isDisplayShareButton.
     */
    private int share_button_display;

    /**
     * The two cached lists are not read here, so an unparceled Nikki rebuilds them on the first
     * getter call.
     */
    protected Nikki(Parcel in) {
        id = in.readInt();
        date = in.readString();
        title = in.readString();
        text = in.readString();

        image = in.readString();
        image2 = in.readString();
        image3 = in.readString();
        image4 = in.readString();
        thumbnail_image = in.readString();
        thumbnail_image2 = in.readString();
        thumbnail_image3 = in.readString();
        thumbnail_image4 = in.readString();

        app_member_id = in.readInt();
        delete_display_flag = in.readInt();

        profile_image = in.readString();    //アイコン
        nick_name = in.readString();        //ニックネーム

        reaction1 = in.readInt();
        reaction2 = in.readInt();
        reaction3 = in.readInt();
        reaction4 = in.readInt();
        reaction5 = in.readInt();
        reaction6 = in.readInt();

        reaction1_button_on = in.readInt();
        reaction2_button_on = in.readInt();
        reaction3_button_on = in.readInt();
        reaction4_button_on = in.readInt();
        reaction5_button_on = in.readInt();
        reaction6_button_on = in.readInt();

        share_button_display = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(id);
        dest.writeString(date);
        dest.writeString(title);
        dest.writeString(text);

        dest.writeString(image);
        dest.writeString(image2);
        dest.writeString(image3);
        dest.writeString(image4);
        dest.writeString(thumbnail_image);
        dest.writeString(thumbnail_image2);
        dest.writeString(thumbnail_image3);
        dest.writeString(thumbnail_image4);

        dest.writeInt(app_member_id);
        dest.writeInt(delete_display_flag);

        dest.writeString(profile_image);
        dest.writeString(nick_name);

        dest.writeInt(reaction1);
        dest.writeInt(reaction2);
        dest.writeInt(reaction3);
        dest.writeInt(reaction4);
        dest.writeInt(reaction5);
        dest.writeInt(reaction6);

        dest.writeInt(reaction1_button_on);
        dest.writeInt(reaction2_button_on);
        dest.writeInt(reaction3_button_on);
        dest.writeInt(reaction4_button_on);
        dest.writeInt(reaction5_button_on);
        dest.writeInt(reaction6_button_on);

        dest.writeInt(share_button_display);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Nikki> CREATOR = new Creator<Nikki>() {
        @Override
        public Nikki createFromParcel(Parcel in) {
            return new Nikki(in);
        }

        @Override
        public Nikki[] newArray(int size) {
            return new Nikki[size];
        }
    };


    public boolean isDisplayDelete()
    {
        return delete_display_flag != 0;
    }


    public  ArrayList<String> getThumbnails()
    {
        // Built once and cached, so later calls return the same list even if the slot fields
        // change. Null or empty slots are skipped: "a", "", "c", null gives ["a", "c"], so
        // positions in the list need not match slot numbers.
        if(thumbnails == null) {
            thumbnails = new ArrayList<>();

            if(thumbnail_image != null && !thumbnail_image.isEmpty())
            {
                thumbnails.add(thumbnail_image);
            }

            if(thumbnail_image2 != null && !thumbnail_image2.isEmpty())
            {
                thumbnails.add(thumbnail_image2);
            }

            if(thumbnail_image3 != null && !thumbnail_image3.isEmpty())
            {
                thumbnails.add(thumbnail_image3);
            }

            if(thumbnail_image4 != null && !thumbnail_image4.isEmpty())
            {
                thumbnails.add(thumbnail_image4);
            }
        }

        return thumbnails;
    }

    public  ArrayList<String> getImages()
    {
        // Same caching and skipping as getThumbnails, but built separately: if a thumbnail slot is
        // empty while its image slot is filled, the indexes of the two lists no longer line up.
        if(images == null) {
            images = new ArrayList<>();

            if(image != null && !image.isEmpty())
            {
                images.add(image);
            }

            if(image2 != null && !image2.isEmpty())
            {
                images.add(image2);
            }

            if(image3 != null && !image3.isEmpty())
            {
                images.add(image3);
            }

            if(image4 != null && !image4.isEmpty())
            {
                images.add(image4);
            }
        }

        return images;
    }

    /**
     * Gives 1 only when the button state is 0 and gives 0 for any other value: 0 gives 1, 1 gives
     * 0, 2 gives 0. getReverse2 to getReverse6 apply the same rule to their own buttons.
     */
    public int getReverse1()
    {
        return  reaction1_button_on == 0 ? 1 : 0;
    }

    public int getReverse2()
    {
        return  reaction2_button_on == 0 ? 1 : 0;
    }

    public int getReverse3()
    {
        return  reaction3_button_on == 0 ? 1 : 0;
    }

    public int getReverse4()
    {
        return  reaction4_button_on == 0 ? 1 : 0;
    }

    public int getReverse5()
    {
        return  reaction5_button_on == 0 ? 1 : 0;
    }

    public int getReverse6()
    {
        return  reaction6_button_on == 0 ? 1 : 0;
    }

    /**
     * Any non-zero value shows the share button.
     */
    public boolean isDisplayShareButton() {
         return share_button_display != 0;
    }

}
