package com.fenneno.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.squareup.picasso.Transformation;

/**
 * Picasso 用の変換。画像の幅を「画面幅 × ratio」にし、縦横比を保って拡大縮小する。
 */
public class ImageTransformer implements Transformation {

    private final Context context;
    private final double ratio;

    public ImageTransformer(Context context, double ratio) {
        this.context = context;
        this.ratio = ratio;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = (int) Math.round(metrics.widthPixels * ratio);
        if (width <= 0 || source.getWidth() <= 0 || width == source.getWidth()) {
            return source;
        }
        int height = (int) Math.round((double) source.getHeight() * width / source.getWidth());
        if (height <= 0) {
            height = 1;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // 別の Bitmap を返すときは元を解放する (Picasso の決まり)
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    @Override
    public String key() {
        return "ImageTransformer(" + ratio + ")";
    }
}
