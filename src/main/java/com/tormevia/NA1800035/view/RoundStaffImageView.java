/*
 * Draws an ImageView's picture clipped to the shape of a drawable resource, and makes the view
 * taller than it is wide. onSizeChanged stores the bounds that onDraw uses, so drawing depends on
 * a size having been set first. onDraw paints the mask into an offscreen layer, then paints the
 * image into a nested layer that is merged with SRC_ATOP, so only pixels covered by the mask
 * remain.
 */
package com.tormevia.NA1800035.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tormevia.NA1800035.R;

public class RoundStaffImageView extends ImageView {

    Paint mMaskedPaint;
    Paint mCopyPaint;

    Drawable mMaskDrawable;

    Rect mBounds;
    RectF mBoundsF;

    public RoundStaffImageView(Context context) {
        this(context, null);
    }

    public RoundStaffImageView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        mMaskedPaint = new Paint();
        // SRC_ATOP keeps source pixels only where the destination (the mask drawn beforehand) has
        // alpha, which is what produces the clipping.
        mMaskedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        mCopyPaint = new Paint();

        mMaskDrawable = getResources().getDrawable(R.drawable.shape_rounded_corners);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mBounds = new Rect(0,0,w,h);
        mBoundsF = new RectF(mBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount;

        saveCount = canvas.saveLayer(mBoundsF, mCopyPaint, Canvas.ALL_SAVE_FLAG);
        mMaskDrawable.setBounds(mBounds);
        mMaskDrawable.draw(canvas);
        // This layer's paint applies SRC_ATOP when the layer is merged back onto the mask layer at
        // restore time.
        canvas.saveLayer(mBoundsF, mMaskedPaint, 0);
        super.onDraw(canvas);
        // Restoring to the first save count pops both layers at once: the image is composited onto
        // the mask, then the result onto the canvas.
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // Height is 1.1 times the measured width, truncated, and the height spec is ignored; for
        // example, width 300 gives height 330.
        int height = (int)(width * 1.1);

        setMeasuredDimension( width, height );
    }

}
