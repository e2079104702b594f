package com.fenneno.task;

import android.graphics.Bitmap;

/**
 * ギャラリーから選んだ画像 (ActivityLauncher が作り、現在のフラグメントの onApiResult へ届ける)。
 */
public class OpenImageTask extends ImageResultTask {

    /**
     * @param width この幅より大きい画像は縮小する
     */
    public OpenImageTask(ApiListener listener, Bitmap bitmap, int width) {
        super(listener, bitmap, width);
    }
}
