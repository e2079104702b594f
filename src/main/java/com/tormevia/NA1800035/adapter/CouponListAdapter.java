/*
 * Binds each Coupon of a list into a row_coupon card and wires two actions per card.
 * onBindViewHolder fills the image, new mark, number, title, discount text, remaining count and
 * due date, and hides or defaults the fields that are absent. The use button sends users without a
 * member number to the login function. Members get a CouponStaffButtonDialog filled from the
 * coupon and from the texts already bound on the card; its button passes the coupon to the
 * fragment's useCoupon. The terms link opens a TermsOfUseDialog with the coupon's details. The
 * adapter keeps the caller's list itself, so changes to that list appear once the adapter is
 * notified.
 */
package com.tormevia.NA1800035.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneno.enums.Function;
import com.fenneno.util.ImageTransformer;
import com.squareup.picasso.Picasso;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.fragment.CouponPagerFragment;
import com.tormevia.NA1800035.model.Coupon;
import com.tormevia.NA1800035.view.CouponStaffButtonDialog;
import com.tormevia.NA1800035.view.TermsOfUseDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Coupon cards of the shop pager's coupon tab, bound like the coupon card of KoukokuSyousaiFragment.
 * The use button (logged-in members only) shows the staff dialog, whose button hands the coupon
 * to CouponPagerFragment.useCoupon (auth code / confirmation, UseCouponTask, result handling).
 */
public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ViewHolder> {

    private final List<Coupon> mValues;
    private final CouponPagerFragment mFragment;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView coupon_image;
        public final TextView coupon_new;
        public final TextView useCoupnButton;
        public final TextView coupon_no;
        public final TextView coupon_title;
        public final TextView coupon_content;
        public final TextView limit_count;
        public final TextView limit_date;
        public final TextView terms_of_use;
        public Coupon mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            coupon_image = (ImageView) view.findViewById(R.id.coupon_image);
            coupon_new = (TextView) view.findViewById(R.id.coupon_new);
            useCoupnButton = (TextView) view.findViewById(R.id.useCoupnButton);
            coupon_no = (TextView) view.findViewById(R.id.coupon_no);
            coupon_title = (TextView) view.findViewById(R.id.coupon_title);
            coupon_content = (TextView) view.findViewById(R.id.coupon_content);
            limit_count = (TextView) view.findViewById(R.id.limit_count);
            limit_date = (TextView) view.findViewById(R.id.limit_date);
            terms_of_use = (TextView) view.findViewById(R.id.terms_of_use);
        }
    }

    public CouponListAdapter(List<Coupon> items, CouponPagerFragment fragment) {
        mValues = items;
        mFragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_coupon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bound coupon is stored on the holder so the click listeners read the row's current
        // item when tapped, not an item from an earlier bind of a recycled holder.
        holder.mItem = mValues.get(position);
        Coupon c = holder.mItem;

        // Clearing the image first stops a recycled card from showing the previous coupon's
        // picture while loading, or when this coupon has no image URL.
        holder.coupon_image.setImageDrawable(null);
        if (c.getCoupon_image() != null && !c.getCoupon_image().isEmpty()) {
            ImageTransformer transformer = new ImageTransformer(mFragment.getActivity(), 0.3);
            Picasso.with(mFragment.getContext())
                    .load(c.getCoupon_image())
                    .transform(transformer)
                    .into(holder.coupon_image);
        }
        holder.coupon_new.setText(R.string.coupon_new_mark);
        // Any nonzero is_new shows the mark; only 0 hides it.
        holder.coupon_new.setVisibility((c.getIs_new() == 0) ? View.GONE : View.VISIBLE);
        // Both branches set the visibility, because a recycled holder may still carry GONE from an
        // earlier coupon without a number.
        if (c.getCoupon_no() == null || c.getCoupon_no().isEmpty()) {
            holder.coupon_no.setVisibility(View.GONE);
        } else {
            holder.coupon_no.setVisibility(View.VISIBLE);
            holder.coupon_no.setText(c.getCoupon_no());
        }
        holder.coupon_title.setText(c.getName());
        holder.coupon_content.setText(c.getDiscount_detail());
        // 0 or less is shown as unlimited.
        if (c.getRemaining_num() > 0) {
            // A remaining_num of 3, for example, is passed as the format argument of
            // coupon_remaining; 0 and negative values take the unlimited text in the else branch.
            holder.limit_count.setText(mFragment.getString(R.string.coupon_remaining, c.getRemaining_num()));
        } else {
            holder.limit_count.setText(R.string.coupon_remaining_unlimited);
        }
        // Cleared up front so that a parse failure below leaves the date empty instead of keeping
        // the previous row's date text.
        holder.limit_date.setText("");
        if (c.getIs_due_date() == 1) {
            try {
                // due_date comes as "yyyy-MM-dd HH:mm:ss" and is shown with date_format.
                Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(c.getDue_date());
                // The parsed Date is re-formatted with the pattern held in the date_format string
                // resource and then inserted into coupon_due_dete.
                String str = new SimpleDateFormat(mFragment.getString(R.string.date_format)).format(d);
                holder.limit_date.setText(mFragment.getString(R.string.coupon_due_dete, str));
            } catch (ParseException e) {
                // A malformed due date is only logged; the card still binds, with the date text
                // left empty from the reset above.
                e.printStackTrace();
            }
        } else {
            // Any is_due_date other than 1, including 0, shows the no-due-date text.
            holder.limit_date.setText(R.string.coupon_due_date_no);
        }
        holder.useCoupnButton.setText(R.string.coupon_use_button);
        holder.terms_of_use.setText(R.string.coupon_button_conditions);

        holder.useCoupnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Coupon coupon = holder.mItem;
                // A null or empty member number counts as not logged in: the tap goes to the login
                // function and no dialog opens.
                if (mFragment.getMemberNo() == null || mFragment.getMemberNo().isEmpty()) {
                    mFragment.gotoFunction(Function.LOGIN);
                    return;
                }
                DisplayMetrics dm = mFragment.getResources().getDisplayMetrics();
                CouponStaffButtonDialog dialog = new CouponStaffButtonDialog(mFragment.getBaseActivity());
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // 画面幅の90%
                lp.width = (int) (dm.widthPixels * 0.9);
                dialog.getWindow().setAttributes(lp);
                // The shop name is blanked and hidden. The limit texts are copied from the card's
                // already bound views, so the dialog shows the same remaining-count and due-date
                // wording as the card.
                dialog.setShopName("")
                        .setCouponNumber(coupon.getCoupon_no())
                        .setCouponTitle(coupon.getName())
                        .setCouponContent(coupon.getDiscount_detail())
                        .setShopNameVisibility(View.GONE)
                        .setLimit_count(holder.limit_count.getText().toString())
                        .setLimit_date(holder.limit_date.getText().toString())
                        .setTerms(coupon.getDetails())
                        .setOnClickListener(new CouponStaffButtonDialog.OnClickListener() {
                            @Override
                            public void onClick(Object obj, int which) {
                                // The obj and which arguments are ignored; any callback from the
                                // dialog leads to useCoupon for the coupon captured when the use
                                // button was tapped.
                                mFragment.useCoupon(coupon);
                            }
                        })
                        .show();
            }
        });
        holder.terms_of_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder.mItem is read at tap time, so the terms dialog shows the details of the
                // coupon currently bound to this card.
                new TermsOfUseDialog(mFragment.getBaseActivity())
                        .setTitle(mFragment.getString(R.string.coupon_button_conditions))
                        .setContent(holder.mItem.getDetails())
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
