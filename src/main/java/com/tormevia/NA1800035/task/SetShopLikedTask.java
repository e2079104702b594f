/*
 * Sends a shop id to services/shop/set_liked and reads an error flag, the shop id and the liked
 * state from the response.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class SetShopLikedTask extends JSONTask {
    /**
     * @param listener
     * @param shopId
     * ここでLike処理を行います。
     */
    public SetShopLikedTask(ApiListener listener, int shopId) {
        super(listener);
        segment("services");
        segment("shop");
        segment("set_liked");

        param("shop_id", String.valueOf(shopId));
    }

    public int getErrorFlag() {
        return getInt("error_flag");
    }

    public int getShopId() {
        return getInt("shop_id");
    }

    /**
     * Only exactly 1 counts as liked; any other value, such as 2, gives false.
     */
    public boolean isLiked() {
        return getInt("liked") == 1;
    }

    @Override
    protected void mainProcess() throws Exception {}
}
