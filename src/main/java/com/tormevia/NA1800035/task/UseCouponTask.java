/*
 * Sends coupon id, code and shop id to services/coupon/set_use, with both ids converted to
 * strings, and registers error code 301 with addIgnoreErrorCode; no response is read.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class UseCouponTask extends JSONTask {
	private static final String SET_USE = "set_use";

	public UseCouponTask(ApiListener listener, int couponId, String couponCode, int shopId) {
		super(listener);
		segment("services");
		segment("coupon");
		segment(SET_USE);

		param("coupon_id", String.valueOf(couponId));
		param("coupon_code", couponCode);
		param("shop_id", String.valueOf(shopId));

		addIgnoreErrorCode("301");
	}

	@Override
	protected void mainProcess() throws Exception {}
}
