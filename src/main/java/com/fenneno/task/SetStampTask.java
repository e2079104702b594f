package com.fenneno.task;

import com.fenneno.model.BeaconInfo;

/**
 * スタンプを押す (services/stamp/set_stamp)。
 * 送信: shop_id, amount と stamp_code (コード入力) または uuid / major / minor (ビーコン)。
 * 受信: error_code "200" 成功 / "302" コード違い / "303" 本日押印済み (この2つはリスナーへ届ける)、
 * data: {coupon_count:int}
 */
public class SetStampTask extends JSONTask {

    private boolean beacon;
    private int couponCount;

    private SetStampTask(ApiListener listener) {
        super(listener);
        segment("services");
        segment("stamp");
        segment("set_stamp");
        addIgnoreErrorCode("302");
        addIgnoreErrorCode("303");
    }

    @Override
    protected void mainProcess() throws Exception {
        couponCount = getInt("coupon_count");
    }

    /**
     * @return 今回の押印で獲得したクーポンの数
     */
    public int getCouponCount() {
        return couponCount;
    }

    /**
     * @return ビーコンで押したか (false はコード入力)
     */
    public boolean isBeacon() {
        return beacon;
    }

    public static class Builder {
        private final ApiListener listener;
        private int amount = 1;
        private int shopId;
        private BeaconInfo beaconInfo;
        private String stampCode;

        public Builder(ApiListener listener) {
            this.listener = listener;
        }

        public Builder setAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public Builder setShopId(int shopId) {
            this.shopId = shopId;
            return this;
        }

        public Builder setBeacon(BeaconInfo beaconInfo) {
            this.beaconInfo = beaconInfo;
            return this;
        }

        public Builder setStampCode(String stampCode) {
            this.stampCode = stampCode;
            return this;
        }

        public SetStampTask build() {
            SetStampTask task = new SetStampTask(listener);
            task.param("shop_id", shopId);
            task.param("amount", amount);
            if (beaconInfo != null) {
                task.beacon = true;
                task.param("uuid", beaconInfo.uuid);
                task.param("major", beaconInfo.major);
                task.param("minor", beaconInfo.minor);
            } else {
                task.param("stamp_code", stampCode);
            }
            return task;
        }
    }
}
