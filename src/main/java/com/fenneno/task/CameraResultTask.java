package com.fenneno.task;

import android.graphics.Bitmap;

/**
 * カメラで撮影した画像 (ActivityLauncher が作り、現在のフラグメントの onApiResult へ届ける)。
 */
public class CameraResultTask extends ImageResultTask {

    /**
     * @param width この幅より大きい画像は縮小する
     */
    public CameraResultTask(ApiListener listener, Bitmap bitmap, int width) {
        super(listener, bitmap, width);
    }
}
