/*
 * Feeds a list with shop rows. getView inflates row_shop only when no view is passed in to reuse,
 * keeps its image and text views in a ViewHolder stored as the view's tag, and fills them from the
 * Shop at that position. The picture is loaded through Picasso with an ImageTransformer built on
 * 0.3. The label joins the shop name and the branch name.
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

import com.fenneno.util.ImageTransformer;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.Common;
import com.tormevia.NA1800035.model.Shop;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyShopAdapter extends BaseAdapter{

	// アクティビティ
	private Activity mActivity;
	// 表示リスト
	private List<Shop> shopList;
	// レイアウトの解析に使用
	private LayoutInflater mInflater;
	
	// コンストラクタ
	public MyShopAdapter(Activity activity, List<Shop> shopList) {
		this.mActivity = activity;
		this.shopList = shopList;
		mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	// アイテム数
	@Override
	public int getCount() {
		return shopList.size();
	}
	// アイテム取得
	@Override
	public Object getItem(int position) {
		return shopList.get(position);
	}
	// アイテムID取得
	@Override
	public long getItemId(int position) {
		return 0;
	}
	// View作成
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Viewを再利用しない場合
		// 新しくViewを作成
		if(convertView == null) { 
			convertView = mInflater.inflate(R.layout.row_shop, null);
		// holderパターン
			holder = new ViewHolder();
			holder.thumbnail = (ImageView)convertView.findViewById(R.id.shop_image);
			holder.name = (TextView) convertView.findViewById(R.id.shop_name);		
			// The tag carries the holder, so a recycled convertView skips the findViewById lookups
			// in the else branch.
			convertView.setTag(holder);
		} else {
		// Viewを再利用する場合
			holder = (ViewHolder) convertView.getTag();
		}
		Shop shop = shopList.get(position);
		// A null or empty image string takes the else branch; otherwise spaces at either end are
		// trimmed before Picasso loads it.
		if (shop.getImage() != null && !shop.getImage().isEmpty()){
			ImageTransformer transformer = new ImageTransformer(mActivity, 0.3);
			Picasso.with(mActivity)
					.load(shop.getImage().trim())
					.transform(transformer)
					.into(holder.thumbnail);
		} else {
			// A recycled row drops the last shop's picture, and its load if still running.
			Picasso.with(mActivity).cancelRequest(holder.thumbnail);
			holder.thumbnail.setImageDrawable(null);
		}

		String displayShopName = shop.getShop_name();
		// Only a null branch is left off: shop "Cafe" with branch "East" reads "Cafe East", and an
		// empty branch still adds the trailing space.
		if (shop.getBranch_name() != null) {
			displayShopName += " " + shop.getBranch_name();
		}

		holder.name.setText(displayShopName);// 店舗名
		if(mActivity.getResources().getString(R.string.BetweenTheLines).equals("1")) {
			Common.BetweenTheLines(holder.name, 1.1f);
		}
		return convertView;
	}
	private class ViewHolder {
		ImageView thumbnail;
		TextView name;
	}
	
	public List<Shop> getData() {
		return shopList;
	}
	/**
	 * Empties the list object the adapter held, then keeps list itself rather than a copy; nothing
	 * here tells the view to redraw.
	 */
	public void refleshList(List<Shop> list) {
		this.shopList.clear();
		shopList = list;
	}
}
