/*
 * Builds and runs a filtered, paged shop list request against services/shop/get_list. Callers
 * configure a Builder, and build turns its fields into request parameters. It leaves out any
 * numeric filter still at the -1 sentinel. mainProcess maps the response data array onto TenpoItem
 * objects with Gson, and getShopList returns them.
 */
package com.tormevia.NA1800035.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;
import com.tormevia.NA1800035.model.TenpoItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetShopListTask extends JSONTask {
    private static final String FLGON = "1";
    private static final String FLGOFF = "0";
    /**
     * Marks a numeric filter as not set; passing -1 to a setter therefore has the same effect as
     * never calling it.
     */
    private static final int UNDEFINE = -1;

    private ArrayList<TenpoItem> shopList;

    public static class Builder {
        private BaseActivity activity;
        private int shopAreaId = UNDEFINE;
        private int shopIndustriesId = UNDEFINE;
        /**
         * The two flags default to false and, unlike the numeric filters, are always sent.
         */
        private boolean stampFlag;
        private boolean bookmarkFlag;
        private int limit = UNDEFINE;
        private int page = UNDEFINE;

        public Builder(BaseActivity activity) {
            this.activity = activity;
        }

        public Builder setShopAreaId(int shopAreaId) {
            this.shopAreaId = shopAreaId;
            return this;
        }

        public Builder setShopIndustriesId(int shopIndustriesId) {
            this.shopIndustriesId = shopIndustriesId;
            return this;
        }

        public Builder setStampFlag(boolean stampFlag) {
            this.stampFlag = stampFlag;
            return this;
        }

        public Builder setBookmarkFlag(boolean bookmarkFlag) {
            this.bookmarkFlag = bookmarkFlag;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setPage(int page) {
            this.page = page;
            return this;
        }

        /**
         * Example: setShopAreaId(3).setLimit(20) gives shop_area_id=3, stamp_flag=0,
         * bookmark_flag=0 and limit=20, with no shop_industries_id or page parameter.
         */
        public GetShopListTask build() {
            GetShopListTask task = new GetShopListTask(activity);
            task.segment("services");
            task.segment("shop");
            task.segment("get_list");
            if (this.shopAreaId != UNDEFINE) {
                task.param("shop_area_id", String.valueOf(this.shopAreaId));
            }
            if (this.shopIndustriesId != UNDEFINE) {
                task.param("shop_industries_id", String.valueOf(this.shopIndustriesId));
            }
            task.param("stamp_flag", (stampFlag) ? FLGON : FLGOFF);
            // Written with the condition inverted, but the result matches stamp_flag: "1" when the
            // flag is true, "0" otherwise.
            task.param("bookmark_flag", (!bookmarkFlag) ? FLGOFF : FLGON);
            if (this.limit != UNDEFINE) {
                task.param("limit", String.valueOf(this.limit));
            }
            if (this.page != UNDEFINE) {
                task.param("page", String.valueOf(this.page));
            }
            return task;
        }
    }

    private GetShopListTask(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void mainProcess() throws Exception {
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<TenpoItem>>(){}.getType();
        shopList = gson.fromJson(getDataArray().toString(), listType);
    }

    public ArrayList<TenpoItem> getShopList() {
        return shopList;
    }
}
