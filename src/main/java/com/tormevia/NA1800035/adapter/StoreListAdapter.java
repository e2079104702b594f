package com.tormevia.NA1800035.adapter;

import android.view.View;

import com.tormevia.NA1800035.fragment.StoreListFragment;
import com.tormevia.NA1800035.model.ShopItem;

import java.util.List;

/**
 * Shops of one industry (services/shop/shop_list_inarea), as TenpoListAdapter rows. The list comes
 * ordered by area; the area name is shown as a header above the first shop of each area.
 */
public class StoreListAdapter extends TenpoListAdapter {

    private final List<ShopItem> mShops;

    public StoreListAdapter(List<ShopItem> items, StoreListFragment fragment) {
        super(items, fragment, fragment.getLoadType());
        mShops = items;
    }

    @Override
    protected void bindHeader(ViewHolder holder, int position) {
        String area = mShops.get(position).getShop_area_name();
        String previous = (position > 0) ? mShops.get(position - 1).getShop_area_name() : null;
        if (area != null && !area.isEmpty() && !area.equals(previous)) {
            holder.areaName.setText(area);
            holder.areaName.setVisibility(View.VISIBLE);
        } else {
            holder.areaName.setVisibility(View.GONE);
        }
    }
}
