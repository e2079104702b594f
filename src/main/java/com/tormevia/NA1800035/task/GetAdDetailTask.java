/*
 * Fetches one ad's detail from services/ad/get_detail, with optional ad, shop and password
 * parameters chosen through Builder. mainProcess turns the ad_list and coupon arrays into model
 * lists and downloads up to four images as Bitmaps with Picasso. The other getters read single
 * fields straight from the response. The Bitmap and list getters return null until mainProcess has
 * run.
 */
package com.tormevia.NA1800035.task;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenneno.model.News;
import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;
import com.tormevia.NA1800035.model.Coupon;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GetAdDetailTask extends JSONTask {

    private Bitmap imageBitmap, imageBitmap2, imageBitmap3, imageBitmap4;
    private ArrayList<News> adList;
    private List<Coupon> couponList;
    /**
     * Kept separately so mainProcess can reach the application through getBaseApplication for
     * Picasso.
     */
    private ApiListener listener;
    /**
     * Private so that tasks are made only through Builder.build, which adds the path and
     * parameters.
     */
    private GetAdDetailTask( ApiListener listener ) {
        super(listener);
        this.listener = listener;
    }

    public static class Builder {
        /**
         * Marks an id that was never set. build omits a parameter whose value equals it, so
         * setAdId(-1) also leaves ad_id out.
         */
        private static final int UNDEFINED = -1;
        private ApiListener listener;
        private int adId = UNDEFINED, shopId = UNDEFINED;
        private String password;

        public Builder( ApiListener listener ) {
            this.listener = listener;
        }

        public Builder setAdId( int adId ) {
            this.adId = adId;
            return this;
        }

        public Builder setShopId( int shopId ) {
            this.shopId = shopId;
            return this;
        }

        public Builder setPassword( String password ) {
            this.password = password;
            return this;
        }

        public GetAdDetailTask build() {
            GetAdDetailTask task = new GetAdDetailTask( listener );
            task.segment( "services" );
            task.segment( "ad" );
            task.segment( "get_detail" );
            if( adId != UNDEFINED ) task.param( "ad_id", String.valueOf(adId) );
            if( shopId != UNDEFINED ) task.param( "shop_id", String.valueOf(shopId) );
            // A password is sent only when it is non-null and has at least one character.
            if( password != null && !password.isEmpty() ) task.param( "password", this.password );
            // Response code 205 is registered through addIgnoreErrorCode on every task that build
            // returns.
            task.addIgnoreErrorCode("205");
            return task;
        }
    }

    @Override
    protected void mainProcess() throws Exception {
        Gson gson = new Gson();
        adList = gson.fromJson( getDataObject().getJSONArray( "ad_list" ).toString(), new TypeToken<ArrayList<News>>(){}.getType() );
        couponList = gson.fromJson( getDataObject().getJSONArray( "coupon" ).toString(), new TypeToken<ArrayList<Coupon>>(){}.getType() );
        // Each image is loaded only when its URL field is non-empty, since Picasso rejects an
        // empty path with IllegalArgumentException. get() loads synchronously and blocks the
        // calling thread, and an IOException from it propagates out of mainProcess.
        if(!getImage().isEmpty()) imageBitmap = Picasso.with(listener.getBaseApplication()).load( getImage() ).get();
        if(!getImage2().isEmpty()) imageBitmap2 = Picasso.with(listener.getBaseApplication()).load( getImage2() ).get();
        if(!getImage3().isEmpty()) imageBitmap3 = Picasso.with(listener.getBaseApplication()).load( getImage3() ).get();
        if(!getImage4().isEmpty()) imageBitmap4 = Picasso.with(listener.getBaseApplication()).load( getImage4() ).get();

    }

    public int getAdId() {
        return getInt( "id" );
    }

    public String getTitle() {
        return getString( "title" );
    }

    public String getImage() {
        return getString( "image" );
    }
    public String getImage2() {
        return getString( "image2" );
    }
    public String getImage3() {
        return getString( "image3" );
    }
    public String getImage4() {
        return getString( "image4" );
    }



    public Bitmap getImageBitmap() {
        return imageBitmap;
    }
    public Bitmap getImageBitmap2() {
        return imageBitmap2;
    }
    public Bitmap getImageBitmap3() {
        return imageBitmap3;
    }
    public Bitmap getImageBitmap4() {
        return imageBitmap4;
    }

    public String getContent() {
        return getString( "content" );
    }

    public int getShopId() {
        return getInt( "shop_id" );
    }

    public String getTel() {
        return getString( "tel" );
    }
    public int getShopTalkMemberId() {
        return getInt( "shop_talk_member_id" );
    }
    public String getShareText() {
        return getString( "share_text" );
    }
    public String getShareTextTwitter() {
        return getString( "share_text_twitter" );
    }
    /**
     * True only for the exact value 1, whereas hasPassword and isPasswordError treat any non-zero
     * value as true. A shop_liked of 2 gives false here.
     */
    public boolean isLiked() {
        return getInt( "shop_liked" ) == 1;
    }
    public ArrayList<News> getAdList() {
        return adList;
    }
    public List<Coupon> getCouponList() {
        return couponList;
    }
    public String getDispDate(){ return getString("disp_date"); }
    public String getShopName() {return  getString("shop_name");}
    public boolean hasPassword() { return getInt("has_password") != 0; }
    public boolean isPasswordError() { return getInt("is_password_error") != 0; }
}
