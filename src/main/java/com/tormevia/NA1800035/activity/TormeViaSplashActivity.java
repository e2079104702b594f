/*
 * Adds this app's push, custom-URI, not-push-list and menu settings to the shared splash start-up.
 * Push extras and custom URIs become a target function code and a serialized bundle, which are
 * stored in the "last_function" and "last_bundle" preferences. When the user is logged in, the
 * not-push list is fetched, put in M.constant.notPushSet, and checkComplete stays false until it
 * arrives. onGetAllTask writes the tab menu, side menu and function icon lists to the config as
 * comma-joined function codes.
 */
package com.tormevia.NA1800035.activity;

import android.net.Uri;
import android.os.Bundle;

import com.fenneno.activity.SplashActivity;
import com.fenneno.enums.Function;
import com.fenneno.m.M;
import com.fenneno.task.ApiTask;
import com.fenneno.task.GetAllTask;
import com.fenneno.util.Util;
import com.tormevia.NA1800035.common.TormeViaBundleKey;
import com.tormevia.NA1800035.task.GetNotPushListTask;

public class TormeViaSplashActivity extends SplashActivity {

	// 通知不要リスト取得APIタスク
	private GetNotPushListTask getNotPushListTask;

	// プッシュ分岐： type
	private static final int PUSH_TYPE_AD = 1;			// ad_idをIDとして受け取った場合
	private static final int PUSH_TYPE_TALK_ROOM = 2;	// room_idをIDとして受け取った場合
	private static final int PUSH_TYPE_OSIRASE = 3;		// お知らせのIDとして受け取った場合

	@Override
	protected void onReceivePush(Bundle bundle) {//フレームワーク呼び出し元の共通処理
		// Missing extras read as 0, and 0 matches no case.
		int pushId = bundle.getInt("id", 0);
		int pushType = bundle.getInt("type", 0);
		int pMemberId = bundle.getInt("member_id", 0);
		final Bundle nextBundle = new Bundle();
		// Only types 1 to 3 pick a function. Any other type leaves last_function as it was, but
		// last_bundle is still overwritten below with an empty bundle.
		switch (pushType) {
			case PUSH_TYPE_AD:
				putPreferenceString("last_function", Function.TORMEVIA_PAGER.getCode());
				nextBundle.putInt("ad_id", pushId);
				nextBundle.putInt("page", 1);
				break;

			case PUSH_TYPE_TALK_ROOM:
				putPreferenceString("last_function", Function.TORMEVIA_TALK_ROOM.getCode());
				// A talk-room push carries the sender's member_id through and sets an empty title.
				nextBundle.putInt("member_id", pMemberId);
				nextBundle.putInt("room_id", pushId);
				nextBundle.putString("title", "");
				break;

			case PUSH_TYPE_OSIRASE:
				putPreferenceString("last_function", Function.TORMEVIA_OSIRASE_SYOSAI.getCode());
				nextBundle.putInt("id", pushId);
				break;
		}
		// Written for every push, including unknown types, so an earlier stored bundle is always
		// replaced.
		putPreferenceString("last_bundle", Util.bundleToString(nextBundle));
	}


	@Override
	protected void onCustumUri(Uri uri) {//フレームワーク呼び出し元の共通処理
		// Only the host picks the target. The scheme and path are not checked, so any URI with
		// host store or ad is handled.
		String host = uri.getHost();
		if(host == null)return;

		Bundle bundle = new Bundle();
		switch (host){
			case "store":
				int shop_id;

				// A missing or non-numeric id makes Integer.valueOf throw, and the URI is then
				// dropped without touching any preference. Example: id=12 stores shop_id 12, while
				// id=abc stores nothing.
				try{
					shop_id = Integer.valueOf(uri.getQueryParameter("id"));
				}catch(Exception e){
					return;
				}

				putPreferenceString("last_function", Function.TORMEVIA_PAGER.getCode());
				bundle.putInt("shop_id", shop_id);
				// A store URI opens pager page 0 with a shop ID, and an ad URI opens page 1 with
				// an ad ID; both set AUTO_FAVORITE.
				bundle.putInt("page", 0);
				bundle.putBoolean(TormeViaBundleKey.AUTO_FAVORITE, true);
				putPreferenceString("last_bundle", Util.bundleToString(bundle));
				// Unlike the push path, custom URIs also set isRestoreFunction, and they do so
				// only after both preferences are written.
				getState().isRestoreFunction = true;
				break;

			case "ad":
				int ad_id;

				try{
					ad_id = Integer.valueOf(uri.getQueryParameter("id"));
				}catch(Exception e){
					return;
				}

				putPreferenceString("last_function", Function.TORMEVIA_PAGER.getCode());
				bundle.putInt("ad_id", ad_id);
				bundle.putInt("page", 1);
				bundle.putBoolean(TormeViaBundleKey.AUTO_FAVORITE, true);
				putPreferenceString("last_bundle", Util.bundleToString(bundle));
				getState().isRestoreFunction = true;
				break;
		}
	}

	@Override
	protected void startAllTask(){// フレームワーク呼び出し元の共通処理
		super.startAllTask();
		//ログイン中の場合は通知不要リストを取得
		if(isLogin()){
			// This runs only when logged in, the same case in which checkComplete waits for the
			// result.
			new GetNotPushListTask(getBaseActivity()).skipStartEnd().startTask();
		}
	}

	@Override
	protected void onApiResultMain(ApiTask task) {
		super.onApiResultMain(task);

		if(task instanceof GetNotPushListTask){
			// Keeping the task is what checkComplete reads as the list having arrived.
			getNotPushListTask = (GetNotPushListTask)task;
			// 通知不要リストを格納
			M.constant.notPushSet = getNotPushListTask.getNotPushList();
		}
	}

	@Override
	protected boolean checkComplete(){// フレームワーク呼び出し元の共通処理
		// The parent's conditions come first; the not-push list is only an extra condition on top
		// of them.
		if(!super.checkComplete())return false;

		// ログイン中
		if(isLogin()){
			// 通知リスト取得済の場合のみTRUE扱い
			return getNotPushListTask != null;
		}


		return true;
	}

	/**
	 * The tab and side lists end without a trailing comma, while the function icon list ends with
	 * a comma after SETTING. top_layout and function_column are stored as strings.
	 */
	@Override
	protected void onGetAllTask(GetAllTask task) {
		// ------------------------
		// メニュー＞タップされる要素(タブメニュー)
		// ------------------------
		String tabMenuList = "";
		//共通
		tabMenuList += Function.HOME.getCode() + ",";
		tabMenuList += Function.TORMEVIA_TALK.getCode() + ",";
		tabMenuList += Function.TORMEVIA_KEIZIBAN.getCode() + ",";
		tabMenuList += Function.TORMEVIA_BOOKMARK.getCode() + ",";
		tabMenuList += Function.TORMEVIA_STAMP.getCode();



		// 上記をのせる・設定ファイル
		getConfig().tabmenu_list = tabMenuList;

		// ------------------------
		// サイドメニューどのメニューが使用できるか？
		// ------------------------
		String sideMenuList = "";
		//共通
		sideMenuList += Function.HOME.getCode() + ",";

		sideMenuList += Function.TORMEVIA_TALK.getCode() + ",";
		sideMenuList += Function.TORMEVIA_KEIZIBAN.getCode() + ",";
		sideMenuList += Function.TORMEVIA_SEARCH_AREA.getCode() + ",";
		sideMenuList += Function.TORMEVIA_SEARCH_GYOUSYU.getCode() + ",";
		sideMenuList += Function.TORMEVIA_SEARCH_HOUSYU.getCode() + ",";
		sideMenuList += Function.TORMEVIA_SEARCH_MURYOU.getCode() + ",";

		sideMenuList += Function.TORMEVIA_BOOKMARK.getCode() + ",";
		sideMenuList += Function.TORMEVIA_STAMP.getCode() + ",";
		sideMenuList += Function.TORMEVIA_OSIRASE.getCode() + ",";
		sideMenuList += Function.SETTING.getCode();

		// 上記をのせる・設定ファイル
		getConfig().sidemenu_list = sideMenuList;

		// ------------------------
		// トップレイアウト
		// ------------------------
		getConfig().top_layout = "1";

		//機能アイコンの列数を設定
		getConfig().function_column = "3";

		// ------------------------
		// 機能アイコンリスト＞どの機能を表示するか？
		// ------------------------
		String functionList = "";
		//共通
		functionList += Function.TORMEVIA_NIKKI.getCode() + ",";
		functionList += Function.TORMEVIA_TALK.getCode() + ",";
		functionList += Function.TORMEVIA_TOMODATI.getCode() + ",";

		functionList += Function.TORMEVIA_SEARCH_AREA.getCode() + ",";
		functionList += Function.TORMEVIA_SEARCH_GYOUSYU.getCode() + ",";
		functionList += Function.TORMEVIA_SEARCH_HOUSYU.getCode() + ",";
		functionList += Function.TORMEVIA_SEARCH_MURYOU.getCode() + ",";

		functionList += Function.TORMEVIA_KEIZIBAN.getCode() + ",";
		functionList = functionList + Function.SETTING.getCode() + ",";

		// 上記をのせる・設定ファイル
		getConfig().function_list = functionList;
	}
}
