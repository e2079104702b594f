/*
 * Image view whose height is forced equal to its measured width, so it always lays out square
 * whatever height the parent offers.
 */
package com.tormevia.NA1800035.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Width is taken from the default measurement; for example, a measured width of 120 gives
        // a 120x120 view.
        setMeasuredDimension(width, width);
    }
}
