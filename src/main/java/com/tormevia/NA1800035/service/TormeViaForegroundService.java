/*
 * Runs as a service whose start action calls the base class's showForeground with fixed Japanese
 * texts, an id string and the number 1; any other action does nothing.
 */
package com.tormevia.NA1800035.service;

import android.content.Intent;

import com.fenneno.service.BaseService;

public class TormeViaForegroundService extends BaseService {
	
	@Override
	public void onActionStart(Intent intent, int flags, int startId) {
		showForeground(
				"TormeVia",
				"リアルタイムトーク機能が有効です",
				"tormevia_talk_wait",
				"リアルタイムトーク通知",
				"NiNowトーク機能をリアルタイムで処理するための通知です。",
				1);
	}

	@Override
	public void onActionOther(Intent intent, int flags, int startId, String action) {
		
	}
}
