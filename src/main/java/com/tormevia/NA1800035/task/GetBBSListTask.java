/*
 * Builds a request to services/bbs/get_list with optional limit and page, and parses the response
 * data array into the Keiziban list that getKeizibanList returns.
 */
package com.tormevia.NA1800035.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;
import com.tormevia.NA1800035.model.Keiziban;

import java.util.ArrayList;

public class GetBBSListTask extends JSONTask {
    private ArrayList<Keiziban>keizibanList;

    private GetBBSListTask(ApiListener listener ) {
        super(listener);
    }

    public static class Builder {
        private ApiListener listener;
        /**
         * Both fields start at the int default 0, which build treats as unset.
         */
        private int limit;
        private int page;

        public Builder( ApiListener listener ) {
            this.listener = listener;
        }

        public Builder setLimit( int limit ) {
            this.limit = limit;
            return this;
        }

        public Builder setPage( int page ) {
            this.page = page;
            return this;
        }

        public GetBBSListTask build() {
            GetBBSListTask task = new GetBBSListTask( listener );
            task.segment( "services" );
            task.segment( "bbs" );
            task.segment( "get_list" );
            // Only positive values are sent. Zero or a negative limit or page leaves the parameter
            // out.
            if( limit > 0 ) task.param( "limit", String.valueOf(limit) );
            if( page > 0 ) task.param( "page", String.valueOf(page) );
            return task;
        }
    }

    @Override
    protected void mainProcess() throws Exception {
        // keizibanList is null until this has run. An empty data array yields an empty list.
        keizibanList = new Gson().fromJson( getDataArray().toString(), new TypeToken<ArrayList<Keiziban>>(){}.getType() );
    }

    public ArrayList<Keiziban> getKeizibanList() {
        return keizibanList;
    }

}
