/*
 * Adapts a list of RecommendMenu entries to row_recommend_menu views for a ListView, reusing
 * recycled rows through a ViewHolder kept as the view tag. getView inflates and looks up the views
 * only for a new row, then binds the image, new mark, title, price and description on every call.
 * Item ids come from each menu's getId. An empty price or description collapses its view through
 * setTextOrHide.
 */
package com.tormevia.NA1800035.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneno.model.RecommendMenu;
import com.squareup.picasso.Picasso;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.Common;

import java.util.List;

/**
 * おすすめメニュー of the home page (ListView rows: image, new mark, title, price, description),
 * in the BaseAdapter style of ListRankAdapter / MyShopAdapter.
 */
public class RecommendMenuAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final List<RecommendMenu> menuList;
    /** List variant given by the caller ("0" = the top page list); the rows do not depend on it. */
    private final String mode;
    private final LayoutInflater mInflater;

    public RecommendMenuAdapter(Activity activity, List<RecommendMenu> menuList, String mode) {
        this.mActivity = activity;
        this.menuList = menuList;
        this.mode = mode;
        // The inflater comes from the activity's system service, so rows are inflated with the
        // activity's context.
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return menuList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation, lookups and the spacing call run only for new rows; a recycled convertView
        // already carries its holder in the tag, so findViewById is skipped for it.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_recommend_menu, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.menu_image);
            holder.newMark = (TextView) convertView.findViewById(R.id.menu_new);
            holder.title = (TextView) convertView.findViewById(R.id.menu_title);
            holder.price = (TextView) convertView.findViewById(R.id.menu_price);
            holder.description = (TextView) convertView.findViewById(R.id.menu_description);
            // Only the resource string "1" enables the line-spacing call. Because it runs only
            // when a row is created, recycled rows keep the spacing set here.
            if (mActivity.getResources().getString(R.string.BetweenTheLines).equals("1")) {
                Common.BetweenTheLines_vertical(holder.description, 0.0f, 1.2f);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecommendMenu menu = menuList.get(position);
        // A whitespace-only URL counts as absent, and the URL is trimmed before loading;
        // menu_noimage covers both the loading time and a failed load.
        if (menu.getImage() != null && !menu.getImage().trim().isEmpty()) {
            Picasso.with(mActivity).load(menu.getImage().trim())
                    .placeholder(R.drawable.menu_noimage).error(R.drawable.menu_noimage)
                    .into(holder.image);
        } else {
            // Loading the no-image drawable through Picasso, rather than setting it directly, also
            // replaces any request Picasso still has pending for this recycled ImageView.
            Picasso.with(mActivity).load(R.drawable.menu_noimage).into(holder.image);
        }
        holder.newMark.setText(R.string.coupon_new_mark);
        // Any nonzero is_new shows the mark; only 0 hides it.
        holder.newMark.setVisibility(menu.getIs_new() == 0 ? View.GONE : View.VISIBLE);
        holder.title.setText(menu.getTitle());
        setTextOrHide(holder.price, menu.getPrice());
        setTextOrHide(holder.description, menu.getDescription());
        return convertView;
    }

    private static void setTextOrHide(TextView view, String text) {
        // Both branches set the visibility, so a view hidden for one item shows again when a
        // recycled row binds an item that has text.
        if (text == null || text.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    private static class ViewHolder {
        ImageView image;
        TextView newMark;
        TextView title;
        TextView price;
        TextView description;
    }
}
