/*
 * Each bind loads the item's image into the thumbnail through Picasso with an ImageTransformer
 * built with 0.3, or clears the thumbnail when there is no image. It then sets the text fields and
 * the new and unread badges. The row click listener reads holder.mItem when tapped and puts its id
 * under ad_id, together with page 1, in a Bundle passed to the fragment's gotoFunction.
 */
package com.tormevia.NA1800035.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneno.enums.Function;
import com.fenneno.fragment.BaseFragment;
import com.fenneno.model.News;
import com.fenneno.util.ImageTransformer;
import com.tormevia.NA1800035.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * RecyclerView adapter showing News items in the row_news layout. Tapping a row opens TORMEVIA_PAGER
 * for that item.
 */
public class KoukokuListAdapter extends RecyclerView.Adapter<KoukokuListAdapter.ViewHolder> {

    /**
     * Held by reference; the size and the items are read live from it.
     */
    private final List<News> mValues;
    private final BaseFragment mFragment;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView thumbnail;
        public final ImageView notification;
        public final ImageView is_read;
        public final TextView title;
        public final TextView date;
        /**
         * Set on each bind and read by the row click listener, so a recycled row opens the item it
         * now shows.
         */
        public News mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            thumbnail = (ImageView) view.findViewById(R.id.newsThumbnail);
            notification = (ImageView) view.findViewById(R.id.notification);
            is_read = (ImageView) view.findViewById(R.id.is_read_news);
            title = (TextView) view.findViewById(R.id.newsTitle);
            date = (TextView) view.findViewById(R.id.newsDate);
        }
    }

    public KoukokuListAdapter(List<News> items, BaseFragment fragment) {
        mValues = items;
        mFragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_news, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        // The same element as holder.mItem, kept in a local for the binding below.
        News item = mValues.get(position);
        // Both null and the empty string count as no image and take the clearing branch.
        if (item.getImage() != null && !item.getImage().equals("")) {
            Log.d("news", "Imageload:" + item.getImage());
            ImageTransformer transformer = new ImageTransformer(mFragment.getActivity(), 0.3);
            Picasso.with(mFragment.getContext()).load(item.getImage()).
                    transform(transformer).into(holder.thumbnail);
        } else {
            // A recycled row drops the last item's picture, and its load if still running.
            Picasso.with(mFragment.getContext()).cancelRequest(holder.thumbnail);
            holder.thumbnail.setImageDrawable(null);
        }

        holder.date.setText(item.getTitle());
        holder.title.setText(item.getContent());
        // Only 0 hides the new badge; any other value shows it.
        if (item.getIs_new() == 0) {
            holder.notification.setVisibility(View.GONE);
        } else {
            holder.notification.setVisibility(View.VISIBLE);
        }
        // Only 1 hides the unread marker, and 0 or any other value shows it, so the two flags work
        // in opposite senses.
        if (item.getIs_read() == 1) {
            holder.is_read.setVisibility(View.GONE);
        } else {
            holder.is_read.setVisibility(View.VISIBLE);
        }

        // The listener is set again on every bind, and page is always 1 whatever the row.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("ad_id", holder.mItem.getId());
                bundle.putInt("page", 1);
                mFragment.gotoFunction(Function.TORMEVIA_PAGER, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

}
