/*
 * Binds a list of TenpoItem (or a subclass) to row_tenpo rows: each bind clears and reloads the
 * shop image through Picasso, sets the name and badge, lets bindHeader decide the section header,
 * and sets a tap listener that builds the pager Bundle. The load type is fixed when the adapter is
 * built and read only when a row is tapped. Subclasses pass their own item list through the
 * protected constructor and override bindHeader; row count, click handling and image loading stay
 * here.
 */
package com.tormevia.NA1800035.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneno.enums.Function;
import com.fenneno.fragment.BaseFragment;
import com.fenneno.util.ImageTransformer;
import com.squareup.picasso.Picasso;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.Common;
import com.tormevia.NA1800035.fragment.TenpoListFragment;
import com.tormevia.NA1800035.model.TenpoItem;

import java.util.List;

/**
 * Shop rows (row_tenpo: image, shop name, badge) with the binding of MyShopAdapter. A tap opens
 * the shop pager with "shop_id"; in the stamp list (TenpoListFragment.LOADTYPE_STAMP) it opens
 * the stamp card tab ("page" 2). StoreListAdapter extends this with area section headers.
 */
public class TenpoListAdapter extends RecyclerView.Adapter<TenpoListAdapter.ViewHolder> {

    /** Shop pager tab of the stamp card (0 店舗情報, 1 広告, 2 スタンプカード, 3 クーポン). */
    private static final int PAGE_STAMP = 2;

    /**
     * Stored as given, not copied, so the fragment and the adapter share one list; after changing
     * it the owner must notify the adapter before the next bind.
     */
    protected final List<? extends TenpoItem> mValues;
    protected final BaseFragment mFragment;
    /**
     * Fixed at construction; only the tap handler reads it, to decide whether the stamp tab is
     * requested.
     */
    private final int loadType;

    /**
     * Not static, so each holder keeps a reference to its adapter; areaName is touched only by
     * bindHeader.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView areaName;
        public final View shopRow;
        public final ImageView image;
        public final TextView name;
        public final TextView badge;
        public TenpoItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            areaName = (TextView) view.findViewById(R.id.area_name);
            shopRow = view.findViewById(R.id.shop_row);
            image = (ImageView) view.findViewById(R.id.shop_image);
            name = (TextView) view.findViewById(R.id.shop_name);
            badge = (TextView) view.findViewById(R.id.shop_badge);
        }
    }

    /**
     * Reads the load type once from the fragment, so a later change of the fragment's load type
     * does not reach this adapter.
     */
    public TenpoListAdapter(List<TenpoItem> items, TenpoListFragment fragment) {
        this(items, fragment, fragment.getLoadType());
    }

    /**
     * Wildcard list type so subclasses can pass lists of TenpoItem subtypes such as ShopItem.
     */
    protected TenpoListAdapter(List<? extends TenpoItem> items, BaseFragment fragment, int loadType) {
        mValues = items;
        mFragment = fragment;
        this.loadType = loadType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_tenpo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        TenpoItem item = holder.mItem;

        // Cleared first: a recycled row must not keep the previous shop's image.
        holder.image.setImageDrawable(null);
        // A null, empty or whitespace-only URL loads nothing, so the row keeps the cleared, empty
        // image; otherwise the trimmed URL is loaded.
        if (item.getImage() != null && !item.getImage().trim().isEmpty()) {
            // A new transformer is built for every bound row that has an image.
            ImageTransformer transformer = new ImageTransformer(mFragment.getActivity(), 0.3);
            Picasso.with(mFragment.getContext())
                    .load(item.getImage().trim())
                    .transform(transformer)
                    .into(holder.image);
        }
        holder.name.setText(item.getShop_name());
        // The extra line spacing of 1.1 is applied only when this string resource is exactly "1";
        // any other value leaves the name's spacing as the layout sets it.
        if (mFragment.getResources().getString(R.string.BetweenTheLines).equals("1")) {
            Common.BetweenTheLines(holder.name, 1.1f);
        }
        // Zero or negative counts hide the badge; the else branch is needed because a recycled row
        // may still show the previous shop's badge.
        if (item.getBadge() > 0) {
            holder.badge.setText(String.valueOf(item.getBadge()));
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }
        // Runs after the row is filled so a subclass sees the bound item and its position when
        // choosing a header.
        bindHeader(holder, position);

        // The handler reads holder.mItem at tap time, so it uses whichever item the recycled
        // holder shows then, not the one bound when the listener was set.
        holder.shopRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("shop_id", holder.mItem.getId());
                // Other load types send only "shop_id", and the pager opens on its default tab.
                if (loadType == TenpoListFragment.LOADTYPE_STAMP) {
                    bundle.putInt("page", PAGE_STAMP);
                }
                mFragment.gotoFunction(Function.TORMEVIA_PAGER, bundle);
            }
        });
    }

    /**
     * Section header above the row; the plain shop list has none.
     */
    protected void bindHeader(ViewHolder holder, int position) {
        // Hidden explicitly on every bind, because a holder recycled from a subclass row may have
        // had it shown.
        holder.areaName.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // One row per item: a header is part of its row, not a row of its own, so positions and
        // list indexes stay the same.
        return mValues.size();
    }
}
