package com.fenneno.task;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * CameraResultTask / OpenImageTask の共通部分 (通信なし)。
 * 画像を指定の幅まで縮小し、JPEG の Base64 (Base64.DEFAULT) を作る。
 */
abstract class ImageResultTask extends ApiTask {

    private static final int JPEG_QUALITY = 100;

    private Bitmap bitmap;
    private final int width;
    private String base64 = "";

    ImageResultTask(ApiListener listener, Bitmap bitmap, int width) {
        super(listener);
        this.bitmap = bitmap;
        this.width = width;
    }

    @Override
    protected void mainProcess() throws Exception {
        if (bitmap == null) {
            throw new IllegalStateException("no image");
        }
        if (width > 0 && bitmap.getWidth() > width) {
            int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        base64 = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * @return 縮小後の画像
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * @return 縮小後の画像の JPEG を Base64 にした文字列
     */
    public String getBase64() {
        return base64;
    }
}
