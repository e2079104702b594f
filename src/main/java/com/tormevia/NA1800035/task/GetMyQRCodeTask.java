/*
 * Requests services/talk/get_my_qrcode, then in mainProcess downloads the image at qr_code_image
 * as a Bitmap. The message field is exposed for sharing.
 */
package com.tormevia.NA1800035.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;
import com.squareup.picasso.Picasso;

public class GetMyQRCodeTask extends JSONTask {
    private Bitmap bitmap;
    private Context context;
    public GetMyQRCodeTask(ApiListener listener) {
        super(listener);
        // The application context is taken once here so that mainProcess can pass it to Picasso.
        context = listener.getBaseApplication();
        segment("services");
        segment("talk");
        segment("get_my_qrcode");
    }

    @Override
    protected void mainProcess() throws Exception {
        // get() loads synchronously on the calling thread. A failure throws out of mainProcess and
        // leaves bitmap null.
        bitmap = Picasso.with(context).load(getQRCodeURL()).get();
    }

    public String getQRCodeURL() {
        return getString( "qr_code_image" );
    }
    public String getShareMessage() {
        return getString( "message" );
    }

    public Bitmap getQRCodeBitmap() {
        return bitmap;
    }
}
