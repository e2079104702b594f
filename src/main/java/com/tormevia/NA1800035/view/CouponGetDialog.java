/*
 * Shows a borderless coupon dialog with a slowly spinning background image and two buttons. OK
 * runs the positive callback and Close runs the negative one, each only if set, and either button
 * then dismisses the dialog. The setters return the dialog for chaining and only need to run
 * before a button is tapped.
 */
package com.tormevia.NA1800035.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormevia.NA1800035.R;

public class CouponGetDialog extends Dialog {

    // コールバック
    public interface OnClickListener {
        void onClick();
    }

    // ウィジットたち
    private FrameLayout close_button;
    private FrameLayout ok_button;
    private ImageView back;
    private ImageView main;

    // タップしたときに実行するもの
    private OnClickListener positiveListener = null;
    private OnClickListener negativeListener = null;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     */
    public CouponGetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_coupon_get);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        back = (ImageView) findViewById(R.id.back);
        main = (ImageView) findViewById(R.id.main);
        close_button = (FrameLayout) findViewById(R.id.stamp_getcoupon_button_close);
        ok_button = (FrameLayout) findViewById(R.id.stamp_getcoupon_button_ok);

        // The image spins about its own center: 3600 degrees over 50000 ms is ten turns in 50
        // seconds, and a repeat count of 5 runs it six times, about five minutes in all.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 3600f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(50000);
        rotateAnimation.setRepeatCount(5);
        // Keeps the final angle instead of snapping back when the animation ends.
        rotateAnimation.setFillAfter(true);
        back.startAnimation(rotateAnimation);

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
                // Dismisses even when no listener is set, so the button always closes the dialog.
                dismiss();
            }
        });

        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
                dismiss();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null leaves OK closing the dialog without a callback.
     */
    public CouponGetDialog setOkButton(OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public CouponGetDialog setCloseButton(OnClickListener listener) {
        negativeListener = listener;
        return this;
    }
}
