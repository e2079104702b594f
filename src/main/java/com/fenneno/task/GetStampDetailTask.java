/*
 * Fetches a shop's stamp card and parses it in mainProcess into plain fields, stamp cells, coupons
 * and the shop's beacons. isIgnoreErrorCode accepts every code, so mainProcess runs and the
 * listener is called for any response code, while only a 200 is parsed and other codes leave the
 * defaults. After a 200 parse the beacon list is published in a static volatile field that
 * BeaconTouchTask reads through getLastBeaconList.
 */
package com.fenneno.task;

import com.fenneno.model.BeaconInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 店舗のスタンプカード (services/stamp/get_detail)。送信: shop_id。
 * 受信 data: {status:int, is_limit_stamp:"0"|"1", is_beacon_stamp:int, free_comment_1, free_comment_2,
 * stamp_condition, is_due_date:int, due_date:"yyyy-MM-dd", inei_image, stamp_count:int, stamp_frame:int,
 * stamp_list:[{no, is_stamped, is_coupon}], stamp_coupon:[{id, name, discount_detail, details, image, due_date}],
 * stamp_devices:[{uuid, major, minor}]}
 * 200 以外のコードもエラー表示せずにリスナーへ届ける (StampFragment が「スタンプなし」を表示する)。
 */
public class GetStampDetailTask extends JSONTask {

    /** 直近に取得した店舗のビーコン (BeaconTouchTask が照合に使う) */
    private static volatile List<BeaconInfo> lastBeaconList = Collections.emptyList();

    /**
     * Every field keeps its default until a 200 parse; on other codes the listener reads status 0
     * and empty lists.
     */
    private int status;
    private String isLimitStamp = "";
    private boolean enableBeaconStamp;
    private String freeWord1 = "";
    private String freeWord2 = "";
    private String stampCondition = "";
    private int isDueDate;
    private String dueDate = "";
    private String ineiImage = "";
    /**
     * The lists start non-null, so their getters never return null even when the JSON lacks those
     * arrays or the code is not 200.
     */
    private ArrayList<Stamp> stampList = new ArrayList<>();
    private ArrayList<StampCoupon> stampCouponList = new ArrayList<>();
    private ArrayList<BeaconInfo> beaconList = new ArrayList<>();

    public GetStampDetailTask(ApiListener listener, int shopId) {
        super(listener);
        segment("services");
        segment("stamp");
        segment("get_detail");
        param("shop_id", shopId);
    }

    @Override
    protected boolean isIgnoreErrorCode(String code) {
        // Every code counts as success, so no error dialog appears for a non-200 answer; only an
        // exception still produces one.
        return true;
    }

    @Override
    protected void mainProcess() throws Exception {
        // Non-200 codes return here, and lastBeaconList then keeps the value from the previous 200
        // parse.
        if (!CODE_OK.equals(getErrorCode())) {
            return;
        }
        status = getInt("status");
        isLimitStamp = getString("is_limit_stamp");
        // Any nonzero value turns beacon stamping on.
        enableBeaconStamp = getInt("is_beacon_stamp") != 0;
        freeWord1 = getString("free_comment_1");
        freeWord2 = getString("free_comment_2");
        stampCondition = getString("stamp_condition");
        isDueDate = getInt("is_due_date");
        dueDate = getString("due_date");
        ineiImage = getString("inei_image");

        Gson gson = new Gson();
        // optJSONArray returns null when the key is missing or is not an array, which selects the
        // fallback branch below.
        JSONArray stamps = getDataObject().optJSONArray("stamp_list");
        if (stamps != null) {
            ArrayList<Stamp> list = gson.fromJson(stamps.toString(), new TypeToken<ArrayList<Stamp>>() {
            }.getType());
            // A null result from Gson is replaced by an empty list.
            stampList = list == null ? new ArrayList<Stamp>() : list;
        } else {
            // stamp_list が無い時は stamp_frame と stamp_count からマスを作る
            int frame = getInt("stamp_frame");
            int count = getInt("stamp_count");
            // Cells are numbered from 1: frame 10 and count 3 give cells 1 to 10 with 1 to 3
            // stamped and only cell 10 marked as a coupon; a frame of 0 or less gives no cells.
            for (int i = 1; i <= frame; i++) {
                Stamp stamp = new Stamp();
                stamp.no = i;
                stamp.is_stamped = i <= count ? 1 : 0;
                stamp.is_coupon = i == frame ? 1 : 0;
                stampList.add(stamp);
            }
        }
        // A missing stamp_coupon or stamp_devices array leaves the empty default list.
        JSONArray coupons = getDataObject().optJSONArray("stamp_coupon");
        if (coupons != null) {
            ArrayList<StampCoupon> list = gson.fromJson(coupons.toString(), new TypeToken<ArrayList<StampCoupon>>() {
            }.getType());
            stampCouponList = list == null ? new ArrayList<StampCoupon>() : list;
        }
        JSONArray devices = getDataObject().optJSONArray("stamp_devices");
        if (devices != null) {
            ArrayList<BeaconInfo> list = gson.fromJson(devices.toString(), new TypeToken<ArrayList<BeaconInfo>>() {
            }.getType());
            beaconList = list == null ? new ArrayList<BeaconInfo>() : list;
        }
        // Published as an unmodifiable copy, so later changes to the list returned by
        // getBeaconList cannot reach BeaconTouchTask.
        lastBeaconList = Collections.unmodifiableList(new ArrayList<>(beaconList));
    }

    /**
     * Package-private, so only classes in this package read it; it is an empty list until the
     * first 200 parse.
     */
    static List<BeaconInfo> getLastBeaconList() {
        return lastBeaconList;
    }

    /**
     * @return 0 はスタンプカードなし
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return "1" は1日1回だけ押せる
     */
    public String getIsLimitStamp() {
        return isLimitStamp;
    }

    /**
     * @return true はビーコンで押す、false はコード入力
     */
    public boolean isEnableBeaconStamp() {
        return enableBeaconStamp;
    }

    public String getFreeWord1() {
        return freeWord1;
    }

    public String getFreeWord2() {
        return freeWord2;
    }

    public String getStampCondition() {
        return stampCondition;
    }

    /**
     * @return 0 は有効期限なし
     */
    public int getIsDueDate() {
        return isDueDate;
    }

    /**
     * @return 有効期限 "yyyy-MM-dd"
     */
    public String getDueDate() {
        return dueDate;
    }

    /**
     * @return 印影画像のURL
     */
    public String getIneiImage() {
        return ineiImage;
    }

    /**
     * @return スタンプのマス (StampListAdapter 用)
     */
    public ArrayList<Stamp> getStampList() {
        return stampList;
    }

    /**
     * @return スタンプで獲得したクーポン (StampCouponListAdapter 用)
     */
    public ArrayList<StampCoupon> getStampCouponList() {
        return stampCouponList;
    }

    /**
     * @return 店舗のビーコン (BaseActivity.bindBeacon 用)
     */
    public ArrayList<BeaconInfo> getBeaconList() {
        return beaconList;
    }

    /**
     * スタンプのマス 1 つ (Gson でマッピング。フィールド名 = JSON のキー)
     */
    public static class Stamp {
        /** マスの番号 (1 始まり) */
        public int no;
        /** 1 = 押印済み */
        public int is_stamped;
        /** 1 = このマスでクーポン獲得 */
        public int is_coupon;

        /**
         * Any nonzero value counts as stamped, not only 1.
         */
        public boolean isStamped() {
            return is_stamped != 0;
        }

        /**
         * Any nonzero value counts as a coupon cell, not only 1.
         */
        public boolean isCoupon() {
            return is_coupon != 0;
        }
    }

    /**
     * スタンプで獲得したクーポン 1 つ (Gson でマッピング。フィールド名 = JSON のキー)
     */
    public static class StampCoupon {
        public int id;
        /**
         * Gson builds the object with its no-argument constructor, so these "" defaults survive a
         * missing key, while an explicit JSON null still overwrites them with null.
         */
        public String name = "";
        public String discount_detail = "";
        public String details = "";
        /** 画像URL */
        public String image = "";
        /** 有効期限 (無い時は "") */
        public String due_date = "";
    }
}
