/*
 * Holds one coupon's display data as plain fields with getters and setters, and flattens it to a
 * Parcel so it can be passed between Android components. The Parcel constructor reads the sixteen
 * values in exactly the order writeToParcel writes them, using readInt for ints and readString for
 * strings. Adding, removing or reordering a field needs the same change in both methods, or every
 * later value lands in the wrong field. CREATOR is the hook Android uses to rebuild single
 * instances and arrays from a Parcel.
 */
package com.tormevia.NA1800035.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * クーポンの表示データ
 */
public class Coupon implements Parcelable {
    private int id; //クーポンID
    private String name; //クーポン(商品名）名称
    private int is_due_date; //利用期限あり/なし（0:利用期限なし、1:利用期限あり）
    private String due_date; //有効期限(YYYY年M月D日)
    private int limit_num; //使用制限回数
    private int remaining_num; //本日の残り使用数
    private String discount_detail; //割引内容（割引ラベル）
    private String coupon_image; //クーポン画像
    private int is_new; //UPバッチ装備_NEWマーク(0:表示しない 1:表示する)
    private String coupon_no; //クーポン番号
    private String details; //詳細説明文
    private int coupon_code_use_flag; //店頭、決済共通クーポン番号フラグ（0:利用しない、1:利用する）
    private String shop_display_flag; //店頭、決済共通クーポン表示設定（「所属する」、「すべての店舗」）
    private int default_shop_id; //共通クーポンのデフォルト店舗ID（右記以外の表示店舗は所属先の店舗idが入る）
    private String default_shop_name; //共通クーポンのデフォルト店舗の店舗名（右記以外は所属先の店舗名が入る）
    private String shop_categorize_flag; //店舗の種類/通常/予約（NORMAL/RESERVE）

    /**
     * Leaves every int at 0 and every String at null until the setters fill them.
     */
    public Coupon(){

    }


    /**
     * writeString and readString carry null through, so a coupon with a null name or date comes
     * back with the same null.
     */
    protected Coupon(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.is_due_date = in.readInt();
        this.due_date = in.readString();
        this.limit_num = in.readInt();
        this.remaining_num = in.readInt();
        this.discount_detail = in.readString();
        this.coupon_image = in.readString();
        this.is_new = in.readInt();
        this.coupon_no = in.readString();
        this.details = in.readString();
        this.coupon_code_use_flag = in.readInt();
        this.shop_display_flag = in.readString();
        this.default_shop_id = in.readInt();
        this.default_shop_name = in.readString();
        this.shop_categorize_flag = in.readString();
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the raw flag rather than a boolean: 0 means no due date and 1 means one is set, as
     * the field comment gives.
     */
    public int getIs_due_date() {
        return is_due_date;
    }

    public void setIs_due_date(int is_due_date) {
        this.is_due_date = is_due_date;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public int getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(int limit_num) {
        this.limit_num = limit_num;
    }

    public String getDiscount_detail() {
        return discount_detail;
    }

    public void setDiscount_detail(String discount_detail) {
        this.discount_detail = discount_detail;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getCoupon_image() {
        return coupon_image;
    }

    public void setCoupon_image(String coupon_image) {
        this.coupon_image = coupon_image;
    }

    public String getCoupon_no() {
        return coupon_no;
    }

    public void setCoupon_no(String coupon_no) {
        this.coupon_no = coupon_no;
    }

    public int getRemaining_num() {
        return remaining_num;
    }

    public void setRemaining_num(int remaining_num) {
        this.remaining_num = remaining_num;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getCoupon_code_use_flag() {
        return coupon_code_use_flag;
    }

    public void setCoupon_code_use_flag(int coupon_code_use_flag) {
        this.coupon_code_use_flag = coupon_code_use_flag;
    }

    /**
     * From here the accessor names switch to camel case while the fields keep their snake case
     * names.
     */
    public String getShopDisplayFlag() {
        return shop_display_flag;
    }

    public void setShopDisplayFlag(String shop_display_flag) {
        this.shop_display_flag = shop_display_flag;
    }

    public int getDefaultShopId() {
        return default_shop_id;
    }

    public void setDefaultShopId(int default_shop_id) {
        this.default_shop_id = default_shop_id;
    }

    public String getDefaultShopName() {
        return default_shop_name;
    }

    public void setDefaultShopName(String default_shop_name) {
        this.default_shop_name = default_shop_name;
    }

    public String getShopCategorizeFlag() {
        return shop_categorize_flag;
    }

    public void setShopCategorizeFlag(String shop_categorize_flag) {
        this.shop_categorize_flag = shop_categorize_flag;
    }




    /**
     * The write order here is the layout the Parcel constructor reads back, from id through
     * shop_categorize_flag, so the two methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.is_due_date);
        dest.writeString(this.due_date);
        dest.writeInt(this.limit_num);
        dest.writeInt(this.remaining_num);
        dest.writeString(this.discount_detail);
        dest.writeString(this.coupon_image);
        dest.writeInt(this.is_new);
        dest.writeString(this.coupon_no);
        dest.writeString(this.details);
        dest.writeInt(this.coupon_code_use_flag);
        dest.writeString(this.shop_display_flag);
        dest.writeInt(this.default_shop_id);
        dest.writeString(this.default_shop_name);
        dest.writeString(this.shop_categorize_flag);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name when unparceling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
