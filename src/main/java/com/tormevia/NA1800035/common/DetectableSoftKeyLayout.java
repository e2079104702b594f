/*
 * A RelativeLayout that guesses from its own measured height whether the soft keyboard is open,
 * and reports the result to a listener on every measure pass. It compares the height it is offered
 * with the display height, so it must be inflated with an Activity context.
 */
package com.tormevia.NA1800035.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.RelativeLayout;

public class DetectableSoftKeyLayout extends RelativeLayout {

    public DetectableSoftKeyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ソフトキー表示検知リスナー
     */
    private OnSoftKeyShownListener listener;

    public void setListener(OnSoftKeyShownListener listener) {
        this.listener = listener;
    }

    /**
     * ViewのonMeasure実装
     *
     * @param widthMeasureSpec  横の幅
     * @param heightMeasureSpec 縦の幅
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // hight：設定されたViewの縦のサイズ
        int newHeight = MeasureSpec.getSize(heightMeasureSpec);

        // ディスプレイの縦幅の取得
        final Display disp = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);

        // yp = 縦幅
        int yp = size.y;

        if(listener != null) {

            boolean ret = false;

            // ★ソフトキーが表示されている場合
            if(0.6 * yp > newHeight) {
                // Heights under 60% of the display count as keyboard shown: on a 2000px display,
                // anything below 1200px reports true.
                ret = true;
            }

            // コールバックリスナーにキー表示の有無の情報を渡す。
            listener.onSoftKeyShown(ret);
        }

        // The listener runs before normal measuring and may receive the same value many times.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ソフトキーの表示がされている場合に、コールバックリスナー
    public interface OnSoftKeyShownListener {
        /**
         * ソフトキーボード表示時に呼ばれるイベント
         * @param keyboardShown : ソフトキーが表示されている場合はtrueがはいる。されていない場合はfalse
         */
        void onSoftKeyShown(boolean keyboardShown);
    }
}
