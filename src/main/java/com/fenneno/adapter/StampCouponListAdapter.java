/*
 * Binds a list of stamp-card coupons to RecyclerView rows, one row per coupon in list order. Each
 * row shows the coupon name and, only when they have content, a detail text, a formatted expiry
 * line and a Picasso-loaded image.
 */
package com.fenneno.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneno.activity.BaseActivity;
import com.fenneno.m.M;
import com.fenneno.task.GetStampDetailTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons a stamp card gives: image, name, discount and expiry.
 */
public class StampCouponListAdapter extends RecyclerView.Adapter<StampCouponListAdapter.ViewHolder> {

    private final BaseActivity activity;
    private final List<GetStampDetailTask.StampCoupon> coupons;

    public StampCouponListAdapter(BaseActivity activity, List<GetStampDetailTask.StampCoupon> coupons) {
        this.activity = activity;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder need no null
        // checks. A non-null list is kept by reference, so the caller must notify the adapter
        // after changing it.
        this.coupons = coupons != null ? coupons : new ArrayList<GetStampDetailTask.StampCoupon>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(M.layout.fenneno_row_stamp_coupon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GetStampDetailTask.StampCoupon coupon = coupons.get(position);
        holder.title.setText(coupon.name);
        // A non-empty discount_detail is shown; otherwise details is used, and if that is null or
        // empty too the row is hidden. For example, discount_detail "" with details "Free drink"
        // shows "Free drink".
        setTextOrHide(holder.detail, coupon.discount_detail != null && !coupon.discount_detail.isEmpty() ? coupon.discount_detail : coupon.details);
        // A missing or empty due date passes null, which hides the row instead of formatting the
        // string resource with a blank date.
        setTextOrHide(holder.due, coupon.due_date == null || coupon.due_date.isEmpty() ? null
                : activity.getString(M.string.fenneno_stamp_coupon_due_date, coupon.due_date));
        // Rows are recycled, so visibility is set in both branches; without the GONE branch a
        // reused row could keep showing a previous coupon's image.
        if (coupon.image != null && !coupon.image.isEmpty()) {
            holder.image.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(coupon.image).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    /**
     * Sets visibility as well as text every time, because the holder may come from a row where
     * this view was hidden.
     */
    private static void setTextOrHide(TextView view, String text) {
        if (text == null || text.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView detail;
        final TextView due;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(M.id.fenneno_stamp_coupon_image);
            title = (TextView) view.findViewById(M.id.fenneno_stamp_coupon_title);
            detail = (TextView) view.findViewById(M.id.fenneno_stamp_coupon_detail);
            due = (TextView) view.findViewById(M.id.fenneno_stamp_coupon_due);
        }
    }
}
