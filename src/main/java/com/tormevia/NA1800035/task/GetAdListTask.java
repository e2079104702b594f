/*
 * Requests a page of ads from services/ad/get_list, filtered by a free word and two flags set
 * through Builder. It parses the top-level data array of the response into News items for
 * getAdList.
 */
package com.tormevia.NA1800035.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenneno.activity.BaseActivity;
import com.fenneno.model.News;
import com.fenneno.task.JSONTask;

import java.util.ArrayList;

public class GetAdListTask extends JSONTask {
    /**
     * Wire values for the two boolean flags, sent as the strings "1" and "0".
     */
    private static final String FLGON = "1", FLGOFF = "0";
    private ArrayList<News> adList;

    private GetAdListTask(BaseActivity activity ) {
        super(activity);
    }

    public static class Builder {
        private BaseActivity activity;
        private String freeWord;
        private boolean rewardFlag, freeServiceFlag;

        private int limit, page;

        /**
         * With these defaults, build always sends free_word as an empty string and both flags as
         * "0", and it leaves limit and page out.
         */
        public Builder( BaseActivity activity ) {
            this.activity = activity;
            freeWord = "";
            rewardFlag = false;
            freeServiceFlag = false;
            limit = page = 0;
        }

        public Builder setFreeWord( String freeWord ) {
            this.freeWord = freeWord;
            return this;
        }

        public Builder setRewardFlag( boolean rewardFlag  ) {
            this.rewardFlag = rewardFlag;
            return this;
        }

        public Builder setFreeServiceFlag( boolean freeServiceFlag  ) {
            this.freeServiceFlag = freeServiceFlag;
            return this;
        }

        public Builder setLimit( int limit ) {
            this.limit = limit;
            return this;
        }

        public Builder setPage( int page ) {
            this.page = page;
            return this;
        }

        public GetAdListTask build() {
            GetAdListTask task = new GetAdListTask( activity );
            task.segment( "services" );
            task.segment( "ad" );
            task.segment( "get_list" );
            task.param( "free_word", freeWord );
            task.param( "reward_flag", rewardFlag ? FLGON : FLGOFF );
            task.param( "free_service_flag", freeServiceFlag ? FLGON : FLGOFF );
            // Only zero is treated as unset here, so a negative limit or page such as -1 is still
            // sent as "-1".
            if( limit != 0) task.param( "limit", String.valueOf(limit) );
            if( page != 0) task.param( "page", String.valueOf(page) );
            return task;
        }
    }

    @Override
    protected void mainProcess() throws Exception {
        // No key lookup is done: the whole data array is parsed. adList stays null until this has
        // run.
        adList = new Gson().fromJson( getDataArray().toString(), new TypeToken<ArrayList<News>>(){}.getType() );
    }

    public ArrayList<News> getAdList() {
        return adList;
    }
}
