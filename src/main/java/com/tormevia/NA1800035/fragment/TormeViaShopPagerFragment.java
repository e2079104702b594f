/*
 * Hosts four tabbed child pages for one shop in a ViewPager: shop info, ad, stamp card and
 * coupons. The shop id comes from the shop_id argument, or from ad_id resolved through
 * GetAdDetailTask. With neither, the fragment goes back. When AUTO_FAVORITE is set and the user is
 * signed in, SetShopLikedTask runs first, and the pages are built when its result arrives. page
 * picks the starting tab, and isInitComple keeps later transitions from rebuilding the pager.
 */
package com.tormevia.NA1800035.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.TormeViaBundleKey;
import com.tormevia.NA1800035.adapter.TormeviaShopPagerAdapter;
import com.tormevia.NA1800035.task.GetAdDetailTask;
import com.tormevia.NA1800035.task.SetShopLikedTask;

public class TormeViaShopPagerFragment extends OnMainFragment {

	private ViewPager mViewPager;
	private int shopId;
	private int adId;
	/**
	 * -1 means no tab requested. It comes from the page argument or from swiping, and initAdapter
	 * resets it to -1 after applying it.
	 */
	private int page = -1;
	private TabLayout tabs;
	private TormeviaShopPagerAdapter adapter;
	/**
	 * Reset in onCreateView because a new view needs a new adapter; set once initAdapter has
	 * filled the pager.
	 */
	private boolean isInitComple = false;
	private boolean isAutoFavorite = false;

	public TormeViaShopPagerFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments().containsKey("page")) {
			page = getArguments().getInt("page");
		}
		isAutoFavorite = getArgBoolean(TormeViaBundleKey.AUTO_FAVORITE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_menupager, container,
				false);
		isInitComple = false;

		mViewPager = (ViewPager) view.findViewById(R.id.menupager);
		// A limit of four on each side covers all four tabs, so swiping between them keeps every
		// child page alive.
		mViewPager.setOffscreenPageLimit(4);

		tabs = (TabLayout) view.findViewById(R.id.menu_tabs);
		tabs.setupWithViewPager(mViewPager);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				page = position;
				// The adapter is assigned only in initAdapter, and pages exist only after that, so
				// it is set by the time this runs.
				setEnableTitleText(adapter.getPageTitle(position).toString());
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

		return view;
	}

	@Override
	public void onFragmentTranstionComplete() {
		// Checks run in order: a built pager only refreshes the title; a shopId kept from an
		// earlier view rebuilds at once; otherwise shop_id, then ad_id, is read from the
		// arguments.
		if (isInitComple) {
			setEnableTitleText(adapter.getPageTitle(mViewPager.getCurrentItem()).toString());

		} else if (shopId != 0) {
			initAdapter();

		} else if (getArguments().containsKey("shop_id")) {
			shopId = getArguments().getInt("shop_id");
			initAdapter();

		} else if (getArguments().containsKey("ad_id")) {
			adId = getArguments().getInt("ad_id");
			// Pages are built later, when onApiResult receives the ad detail and takes its shopId.
			new GetAdDetailTask.Builder(getBaseActivity()).setAdId(adId).build().startTask();

		} else {
			doBack();

		}
	}

	@Override
	public void onApiResult(ApiTask task) {

		if (task instanceof GetAdDetailTask) {
			GetAdDetailTask adTask = (GetAdDetailTask) task;
			shopId = adTask.getShopId();
			initAdapter();

		} else if (task instanceof SetShopLikedTask) {
			// initAdapter runs again whatever the like result was; isAutoFavorite is already
			// false, so this time it builds the pages.
			initAdapter();
		}
	}

	public void initAdapter() {

		// Cleared before the login check, so the like is sent at most once; logged-out users skip
		// it and get the pages at once.
		if (isAutoFavorite) {
			isAutoFavorite = false;
			if (isLogin()) {
				new SetShopLikedTask(getBaseActivity(), shopId).startTask();
				return;
			}
		}

		FragmentManager fragmentManager = getChildFragmentManager();
		TenpoSyousaiFragment tenpoFragment = new TenpoSyousaiFragment();
		KoukokuSyousaiFragment koukokuFragment = new KoukokuSyousaiFragment();
		StampFragment stampFragment = new StampFragment();
		CouponPagerFragment couponFragment = new CouponPagerFragment();

		Bundle bundle = new Bundle();
		// All four children share one Bundle. adId stays 0 when the shop came straight from
		// shop_id.
		bundle.putInt("shop_id", shopId);
		bundle.putInt("ad_id", adId);

		tenpoFragment.setArguments(bundle);
		koukokuFragment.setArguments(bundle);
		stampFragment.setArguments(bundle);
		couponFragment.setArguments(bundle);

		adapter = new TormeviaShopPagerAdapter(fragmentManager, getContext());

		adapter.addFragment("店舗情報", tenpoFragment);
		adapter.addFragment("広告", koukokuFragment);
		adapter.addFragment("スタンプカード", stampFragment);
		adapter.addFragment("クーポン", couponFragment);

		mViewPager.setAdapter(adapter);
		if (page != -1) {
			// For example, page 3 opens the coupon tab; page then returns to -1 until the next
			// swipe sets it.
			mViewPager.setCurrentItem(page);
			page = -1;
		}

		setEnableTitleText(adapter.getPageTitle(mViewPager.getCurrentItem()).toString());

		// Custom tab views are applied after setAdapter, because setupWithViewPager rebuilds the
		// tabs from the adapter's titles whenever the adapter changes.
		for (int i = 0; i < tabs.getTabCount(); i++) {
			tabs.getTabAt(i).setCustomView(adapter.getTabView(i));
		}
		isInitComple = true;

	}

}
