/*
 * Reuses SearchAreaListAdapter's holder and click wiring for industries, overriding only the
 * layout, the binding and the tap target. bindItem casts each item to SearchGyousyuItem to get its
 * image. The constructor's List<SearchGyousyuItem> parameter is what keeps that cast valid.
 */
package com.tormevia.NA1800035.adapter;

import android.os.Bundle;

import com.fenneno.enums.Function;
import com.fenneno.fragment.BaseFragment;
import com.squareup.picasso.Picasso;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.fragment.StoreListFragment;
import com.tormevia.NA1800035.model.SearchAreaItem;
import com.tormevia.NA1800035.model.SearchGyousyuItem;

import java.util.List;

/**
 * Industries of the industry search as 3-column grid cells (square icon + name); a tap opens the
 * shop list of that industry (TORMEVIA_SEARCH_GYOUSYU_CHILD, StoreListFragment with
 * ARG_INDUSTRIES_ID / ARG_GYOSYUNAME).
 */
public class SearchGyousyuListAdapter extends SearchAreaListAdapter {

    public SearchGyousyuListAdapter(List<SearchGyousyuItem> items, BaseFragment fragment) {
        super(items, fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.row_search_gyousyu;
    }

    @Override
    protected void bindItem(ViewHolder holder, SearchAreaItem item) {
        holder.name.setText(item.getName());
        String image = ((SearchGyousyuItem) item).getImage();
        // Cleared first so that a recycled cell does not keep the previous industry's icon when
        // this item has no image.
        holder.image.setImageDrawable(null);
        if (image != null && !image.trim().isEmpty()) {
            Picasso.with(mFragment.getContext()).load(image.trim()).into(holder.image);
        }
    }

    @Override
    protected void onItemClick(SearchAreaItem item) {
        Bundle bundle = new Bundle();
        bundle.putInt(StoreListFragment.ARG_INDUSTRIES_ID, item.getId());
        // The keys are StoreListFragment's, not TenpoListFragment's, and the name is passed as it
        // is, without the null-to-empty step of the base bindItem.
        bundle.putString(StoreListFragment.ARG_GYOSYUNAME, item.getName());
        mFragment.gotoFunction(Function.TORMEVIA_SEARCH_GYOUSYU_CHILD, bundle);
    }
}
