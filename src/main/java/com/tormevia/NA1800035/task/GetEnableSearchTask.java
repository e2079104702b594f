/*
 * Asks services/friend/get_enable_search whether search is enabled. Both getters read response
 * fields directly, so mainProcess has nothing to parse.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class GetEnableSearchTask extends JSONTask {
    public GetEnableSearchTask(ApiListener listener) {
        super(listener);
        segment( "services" );
        segment( "friend" );
        segment( "get_enable_search" );
    }

    /**
     * Each getter is true only when its field is exactly 1.
     */
    public boolean isSuccess() { return getInt( "is_success" ) == 1; }
    public boolean isEnable() { return getInt( "is_enable" ) == 1; }


    @Override
    protected void mainProcess() throws Exception {
    }

}
