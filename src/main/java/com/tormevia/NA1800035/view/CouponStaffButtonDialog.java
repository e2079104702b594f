/*
 * Shows one coupon in a no-title dialog with a button to use the coupon and a close icon. The
 * constructor inflates the layout and looks up every view, so the chained setters can fill in text
 * and visibility before or after show(). A caller sets a tag and a listener. Pressing the use
 * button hands that tag back through the listener and then dismisses, while the close icon only
 * dismisses, with no callback.
 */
package com.tormevia.NA1800035.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.Common;

public class CouponStaffButtonDialog extends Dialog {
    private TextView shopName, couponNumber, couponTitle, couponContent, limit_count, limit_date, terms;
    private LinearLayout coupon_staff_shopNameLayout;
    private Button useCoupnButton;
    private View couponNoBase;
    private ImageView close;
    private Object mTag;
    private OnClickListener mListener;

    public CouponStaffButtonDialog(Context context) {
        super(context);

        // The title feature has to be requested before setContentView; Android rejects the request
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_coupon_staff_button);
        // A transparent window background leaves only what the layout itself draws, without the
        // default dialog frame behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        shopName = (TextView) findViewById(R.id.coupon_staff_shopName);
        coupon_staff_shopNameLayout = (LinearLayout) findViewById(R.id.coupon_staff_shopNameLayout);
        couponNumber = (TextView) findViewById(R.id.coupon_staff_number);
        couponTitle = (TextView) findViewById(R.id.coupon_staff_title);
        couponContent = (TextView) findViewById(R.id.coupon_staff_content);
        useCoupnButton = (Button) findViewById(R.id.useCoupnButton);
        limit_count = (TextView) findViewById(R.id.coupon_staff_limit_count);
        limit_date = (TextView) findViewById(R.id.coupon_staff_limit_date);
        terms = (TextView) findViewById(R.id.coupon_staff_terms);
        close = (ImageView) findViewById(R.id.dialog_close_button);
        couponNoBase = findViewById(R.id.coupon_no_base);

        // Only when this string resource reads exactly "1" are the shop name and terms views
        // passed to the Common helpers; any other value leaves both as laid out.
        if (context.getString(R.string.BetweenTheLines).equals("1")) {
            Common.BetweenTheLines(shopName);
            Common.BetweenTheLines_vertical(terms, 0, 1.2f);
        }

        useCoupnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener is optional, so with none set the button still dismisses. 1 is the
                // only which value this dialog ever sends.
                if (mListener != null) mListener.onClick(mTag, 1);
                dismiss();
            }
        });

        // Close dismisses without calling the listener, so a caller can tell closing from using by
        // whether the callback arrived.
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

    }

    public CouponStaffButtonDialog setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public CouponStaffButtonDialog setShopName(String text) {
        shopName.setText(text);

        return this;
    }

    public CouponStaffButtonDialog setCouponNumber(String text) {
        // Null or empty text hides the whole number row. A later non-empty call sets the text but
        // does not make that row visible again.
        if (text != null && !text.isEmpty()) {
            couponNumber.setText(text);
        } else {
            couponNoBase.setVisibility(View.GONE);
        }
        return this;
    }

    public CouponStaffButtonDialog setCouponTitle(String text) {
        couponTitle.setText(text);
        return this;
    }

    public CouponStaffButtonDialog setCouponContent(String text) {
        couponContent.setText(text);
        return this;
    }

    public CouponStaffButtonDialog setLimit_count(String text) {
        limit_count.setText(text);
        return this;
    }

    public CouponStaffButtonDialog setLimit_date(String text) {
        limit_date.setText(text);
        return this;
    }

    public CouponStaffButtonDialog setTerms(String str) {
        terms.setText(str);
        return this;
    }

    /**
     * Takes a View visibility constant such as View.GONE and applies it to the whole shop name
     * row, not only to its text.
     */
    public CouponStaffButtonDialog setShopNameVisibility(int visibility) {
        coupon_staff_shopNameLayout.setVisibility(visibility);

        return this;
    }

    /**
     * The first argument is the tag passed to setTag.
     */
    public interface OnClickListener {
        /**
         * which is 1 for the use button, the only caller in this class.
         */
        void onClick(Object tag, int which);
    }

    /**
     * Replaces any earlier listener, and passing null turns the callback off.
     */
    public CouponStaffButtonDialog setOnClickListener(OnClickListener listener) {
        mListener = listener;
        return this;
    }
}
