/*
 * Serves tab pages to a ViewPager from two parallel lists. addFragment appends a title and a
 * fragment together, so index i in each list describes the same page. getItem, getPageTitle and
 * getTabView all read by that index, and getCount follows the size of the fragment list.
 */
package com.tormevia.NA1800035.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenneno.fragment.BaseFragment;
import com.tormevia.NA1800035.R;

import java.util.ArrayList;

public class TormeviaShopPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<BaseFragment> fragmentList;
	private ArrayList<String> titleList;
	private Context context;

	public TormeviaShopPagerAdapter(FragmentManager fm, Context tabContext) {
		super(fm);
		fragmentList = new ArrayList<BaseFragment>();
		titleList = new ArrayList<String>();
		this.context = tabContext;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

    @Override
    public CharSequence getPageTitle(int position) {
    	 return titleList.get(position);
    }

    //ViewPagerへFragmentを追加するメソッド
    public void addFragment(String title, BaseFragment fragment) {
    	titleList.add(title);
    	fragmentList.add(fragment);
    }
    
    //タブ
    public View getTabView(int position) {
        // Inflates custom_tab with no parent and writes the page title into custom_text; position
        // 1, for example, shows the second title added.
        View tab = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        TextView textView = (TextView) tab.findViewById(R.id.custom_text);
        textView.setText(titleList.get(position));
        return tab;
    }
}
