/*
 * Shared static state and view helpers used across screens. The public static fields act as
 * app-wide variables that any class can read or overwrite, so each holds whatever value was
 * assigned to it last. The methods change views in place: they switch whether the toolbar scrolls
 * away, apply an asset font to tab labels and tighten TextView line spacing.
 */
package com.tormevia.NA1800035.common;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevia.NA1800035.R;

/**
 * 共通クラス
 */
public class Common {
	public static Boolean displaySignUpFlag = true;
	public static int shop_id;
	public static String restartFlag = "";
	public static String online_shop_url;
	public static String pm_customer_id = "";
	public static int image_count;
	public static String Shopping_browser_flag;
	public static String new_member_banner_image;
	public static String login_page_message;
	public static String epark_app_flag;
	/**
	 * Screen density multiplier read by BetweenTheLines_vertical; until something assigns it, it
	 * is 0 and that method adds only the given padding.
	 */
	public static float density ;

	/**
	 * アクションバーを止める
	 * @param activity
	 */
	public static void stopActionBar(Activity activity) {
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		// The cast requires the toolbar to sit inside an AppBarLayout; setting the scroll flags to
		// 0 pins it so it no longer hides while content scrolls.
		lp.setScrollFlags(0);
		toolbar.setLayoutParams(lp);
	}

	/**
	 * アクションバーを戻す
	 * @param activity
	 */
	public static void stopActionBarEnd(Activity activity) {
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		// Restores scrolling: the toolbar scrolls off with the content and, with ENTER_ALWAYS,
		// comes back as soon as the user scrolls up again.
		lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
		toolbar.setLayoutParams(lp);
	}

	/**
	 * タブのフォント変更
	 * @param activity
	 */
	public static void changeTabsFont(Activity activity, int main_frame){
		              //フォントを取得
		Typeface font = Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.COMMON_SELECTED_TEXT_FONT));
		TabLayout tabs = (TabLayout)activity.findViewById(main_frame);
		// The TabLayout's first child holds one view per tab, and each TextView inside a tab gets
		// the font, so only tabs that exist at call time are changed.
		ViewGroup vg = (ViewGroup) tabs.getChildAt(0);
		int tabsCount = vg.getChildCount();
		for (int j = 0; j < tabsCount; j++) {
			ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
			int tabChildsCount = vgTab.getChildCount();
			for (int i = 0; i < tabChildsCount; i++) {
				View tabViewChild = vgTab.getChildAt(i);
				if (tabViewChild instanceof TextView) {
					TextView tv = (TextView)tabViewChild;
					tv.setTypeface(font);

					BetweenTheLines(tv);
				}
			}
		}
	}

	/**
	 * 行間調整（縦方向あり）
	 * @param textview
	 * @param padding
	 * @param textsize
	 */
	public static void BetweenTheLines_vertical(TextView textview,float padding,float textsize) {
		textview.setIncludeFontPadding(false); // 上下についたpadding(余白)を削除
		// Top and bottom padding are each 3dp plus the extra value: with density 2.0 and padding 4
		// this is (int)(6+4) = 10px.
		textview.setPadding(0,(int)(3*Common.density+padding),0,(int)(3*Common.density+padding));
		// A multiplier of 0 makes the line height equal to the added amount, which is the text
		// size times the factor: 20px text with a factor of 1.5 gives 30px lines.
		textview.setLineSpacing(textview.getTextSize()*textsize, 0); // 文字に対する行間の調整

	}

	/**
	 * 行間調整
	 * @param textview
	 */
	public static void BetweenTheLines(TextView textview) {

		textview.setIncludeFontPadding(false); // 上下についたpadding(余白)を削除
		// Fixed factor 1.2: a 20px text size gives 24px per line.
		textview.setLineSpacing(textview.getTextSize()*1.2f, 0); // 文字に対する行間の調整

	}

	/**
	 * 行間調整
	 * @param textview
	 * @param lineSpace
	 */
	public static void BetweenTheLines(TextView textview, float lineSpace) {

		textview.setIncludeFontPadding(false); // 上下についたpadding(余白)を削除
		textview.setLineSpacing(textview.getTextSize()*lineSpace, 0); // 文字に対する行間の調整

	}

}
