/*
 * Downloads an image with a plain HttpURLConnection GET inside mainProcess and decodes it into a
 * Bitmap. request keeps its default 200 result, so mainProcess runs, and every problem here is
 * thrown so ApiTask shows the generic error and the listener is not called with a null bitmap.
 */
package com.fenneno.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenneno.activity.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 画像URLを GET して Bitmap にする (APIの封筒なし)。
 */
public class CreateBitmapTask extends ApiTask {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final String imageUrl;
    private Bitmap bitmap;

    public CreateBitmapTask(BaseActivity activity, String imageUrl) {
        super(activity);
        this.imageUrl = imageUrl;
    }

    @Override
    protected void mainProcess() throws Exception {
        if (imageUrl == null || imageUrl.isEmpty()) {
            throw new IOException("no image url");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // getResponseCode performs the request; any status other than 200, for example 404,
            // becomes an IOException.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " " + imageUrl);
            }
            InputStream in = connection.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed before disconnect, and the finally blocks release both even
                // when decoding throws.
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        // decodeStream returns null for data it cannot decode, such as an HTML page.
        if (bitmap == null) {
            throw new IOException("not an image: " + imageUrl);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
