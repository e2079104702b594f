/*
 * Draws one dot per real gallery image, sized from screen density at construction; the dot count
 * is read from Common.image_count on every measure and draw. setViewPager copies the pager's
 * current page and registers a listener that updates the position and redraws, so it must be
 * called for the dots to follow the pager; before that the first dot is lit.
 */
package com.tormevia.NA1800035.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.Common;

/**
 * Row of dots under the home gallery. The gallery adapter reports a large virtual page count, so
 * the number of dots is the real image count Common.image_count, and the highlighted dot is the
 * current page modulo that count.
 */
public class PageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private final int activeColor;
    private final int inactiveColor;
    private int currentPosition;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 3.5 dp radius and 8 dp gap between dot edges, converted to pixels; with density 2 that
        // is 7 px and 16 px.
        radius = 3.5f * density;
        spacing = 8f * density;
        activeColor = ContextCompat.getColor(context, R.color.colorPrimary);
        inactiveColor = Color.LTGRAY;
    }

    /**
     * Follows the given pager: the highlighted dot moves with the selected page.
     */
    public void setViewPager(ViewPager viewPager) {
        currentPosition = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                invalidate();
            }
        });
        // Relayout as well as redraw, since the dot count and so the width may have changed since
        // the last measure.
        requestLayout();
        invalidate();
    }

    private int getDotCount() {
        // A negative count is clamped to 0, which measures a view of padding only and draws
        // nothing.
        return Math.max(Common.image_count, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getDotCount();
        // Dots plus the gaps between them: 3 dots with radius 7 and spacing 16 give 3 × 14 + 2 ×
        // 16 = 74 px, plus padding.
        int width = (int) (count * radius * 2 + Math.max(count - 1, 0) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getDotCount();
        if (count <= 0) {
            return;
        }
        // The pager's virtual position is folded onto the real images: page 1001 with 3 images
        // lights dot 2.
        int selected = currentPosition % count;
        float total = count * radius * 2 + (count - 1) * spacing;
        // Centres the row in the full view width, padding not subtracted: width 100 and total 74
        // start the first centre at 13 + 7 = 20.
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? activeColor : inactiveColor);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + spacing;
        }
    }
}
