/*
 * Lists SearchAreaItem entries in a RecyclerView through methods that subclasses override:
 * getLayoutId picks the row layout, bindItem fills the holder, and onItemClick handles a tap.
 * onBindViewHolder stores the item on the holder, calls bindItem, and sets a row click listener
 * that passes the holder's current item to onItemClick. The base version writes the name and shop
 * count into a CountTextView. A tap opens the area's shop list with a Bundle holding the area id
 * and name.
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
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.fragment.TenpoListFragment;
import com.tormevia.NA1800035.model.SearchAreaItem;
import com.tormevia.NA1800035.view.CountTextView;

import java.util.List;

/**
 * Areas of the area search: "name　(shop count)" per row; a tap opens the shop list of that area
 * (TORMEVIA_SEARCH_AREA_CHILD, TenpoListFragment with ARG_AREA_ID / ARG_AREANAME).
 * SearchGyousyuListAdapter is the same id+name list as grid cells and extends this class.
 */
public class SearchAreaListAdapter extends RecyclerView.Adapter<SearchAreaListAdapter.ViewHolder> {

    /**
     * The wildcard type lets a subclass pass a list of a SearchAreaItem subtype, such as
     * SearchGyousyuItem, without copying it.
     */
    protected final List<? extends SearchAreaItem> mValues;
    protected final BaseFragment mFragment;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        /** Only in the grid cell (null in the area row). */
        public final ImageView image;
        public final TextView name;
        public SearchAreaItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // findViewById returns null when the inflated layout has no such id, which is how
            // image ends up null in the area row.
            image = (ImageView) view.findViewById(R.id.search_image);
            name = (TextView) view.findViewById(R.id.search_name);
        }
    }

    public SearchAreaListAdapter(List<? extends SearchAreaItem> items, BaseFragment fragment) {
        mValues = items;
        mFragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getLayoutId(), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        bindItem(holder, holder.mItem);
        // The listener reads holder.mItem when tapped, so a recycled row always acts on the item
        // it currently shows.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(holder.mItem);
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.row_search_area;
    }

    protected void bindItem(ViewHolder holder, SearchAreaItem item) {
        // A null name becomes "" before it is passed to setTextWithCount; the cast requires that
        // search_name in row_search_area is a CountTextView.
        String name = (item.getName() == null) ? "" : item.getName();
        ((CountTextView) holder.name).setTextWithCount(name, item.getShop_num());
    }

    protected void onItemClick(SearchAreaItem item) {
        Bundle bundle = new Bundle();
        bundle.putInt(TenpoListFragment.ARG_AREA_ID, item.getId());
        bundle.putString(TenpoListFragment.ARG_AREANAME, item.getName());
        // The area id goes in as an int and the name as a string, under the keys defined by
        // TenpoListFragment.
        mFragment.gotoFunction(Function.TORMEVIA_SEARCH_AREA_CHILD, bundle);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
