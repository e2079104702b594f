/*
 * Pager page that lists a shop's coupons and runs the coupon-use flow. The shop id comes from the
 * fragment arguments, and the list is fetched again on every resume. Using a coupon goes through
 * useCoupon, which stores the coupon id and code in fields and shows either a numeric code entry
 * dialog or a plain confirmation. After that, UsedCoupon sends the stored values with the shop id.
 * onApiResult handles both the list result and the use result; a successful use shows a
 * confirmation and then reloads the list.
 */
package com.tormevia.NA1800035.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.fenneno.fragment.PagerChild;
import com.fenneno.task.ApiTask;
import com.fenneno.task.ChildApiListener;
import com.fenneno.view.OkDialog;
import com.fenneno.view.YesNoDialog;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.adapter.CouponListAdapter;
import com.tormevia.NA1800035.model.Coupon;
import com.tormevia.NA1800035.task.GetCouponTask;
import com.tormevia.NA1800035.task.UseCouponTask;
import com.tormevia.NA1800035.view.CheckMarkDialog;
import com.tormevia.NA1800035.view.EditTextDialog;

import java.util.List;

/**
 * 「チェックイン＆スタンプ＆クーポン＆口コミ」画面のためのフラグメントクラス
 *
 *
 */
public class CouponPagerFragment extends PagerChild implements ChildApiListener{
    /**
     * 画面アイテム群を抱えるクラス
     */
    private static class ViewHolder{

        private final View noCoupon;
        private final RecyclerView list;

        /**
         * コンストラクタ
         */
        public ViewHolder(View root) {
            noCoupon = root.findViewById(R.id.non_coupon);
            list = (RecyclerView) root.findViewById(R.id.list);
        }
    }

    /**
     * couponId and couponCode are written by useCoupon and read later by UsedCoupon when a dialog
     * button fires, so they always hold the coupon chosen most recently.
     */
    private ViewHolder holder;
    private CouponListAdapter adapter;
    private String couponCode;
    private int couponId;
    private int shopId;
    private int couponLimitNum;
    private String contentText;
    private String errorCode;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_couponpager, container, false);
        holder = new ViewHolder(ret);
        // Bundle.getInt yields 0 if the shop_id key is absent.
        this.shopId = getArguments().getInt("shop_id");
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // Fetching in onResume refreshes the coupons each time the page comes back to the front.
        LoadCoupon();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * ApiTaskがコールバックされてくる
     * @param task APIタスクオブジェクト
     */
    @Override
    public void onApiResult(ApiTask task) {
        // クーポン一覧
        if(task instanceof GetCouponTask) {
            GetCouponTask couponTask = (GetCouponTask) task;
            List<Coupon> couponList = couponTask.getCouponList();
            // A null or empty list shows the no-coupon view in place of the list.
            if(couponList == null || couponList.isEmpty()) {
                holder.noCoupon.setVisibility(View.VISIBLE);
                holder.list.setVisibility(View.GONE);
            }else{
                adapter = new CouponListAdapter(couponTask.getCouponList(), this);
                holder.list.setAdapter(adapter);
                holder.noCoupon.setVisibility(View.GONE);
                holder.list.setVisibility(View.VISIBLE);
            }
        // クーポン使用
        }else if(task instanceof UseCouponTask) {
            UseCouponTask usecouponTask = (UseCouponTask) task;
            errorCode = usecouponTask.getErrorCode();
            // ApiTask.CODE_OK means success and 301 is shown as a wrong auth code; any other code
            // opens no dialog and leaves the screen unchanged.
            if(errorCode.equals(ApiTask.CODE_OK)){
                new CheckMarkDialog(getBaseActivity()).setText(getString(R.string.coupon_used_ok)).setButton(new CheckMarkDialog.OnClickListener() {
                    // The list is reloaded only after the user taps the confirmation button.
                    @Override
                    public void onClick() {
                        // 画面更新
                        reload();
                    }
                }).show();
            }else if(errorCode.equals("301")){
                // 認証コード不一致
                new OkDialog(getBaseActivity()).setTitleVisibility(false).setContent(getString(R.string.false_code)).setButton("OK").show();
            }
        }
    }

    /**
     * クーポン情報取得
     */
    protected void LoadCoupon() {
        new GetCouponTask(getPagerChild(),shopId).startTask();
    }

    /**
     * Builds the dialog message from the coupon's limit number, then picks the dialog from its
     * code-use flag: a flag of 1 asks for a numeric code, and any other value asks only for
     * confirmation.
     */
    public void useCoupon(Coupon coupon) {
        Log.d("CouponCheck","useCoupon");
        couponId = coupon.getId();
        couponLimitNum = coupon.getLimit_num();
        Crashlytics.log("CouponPagerFragment : couponLimitNum(" + couponLimitNum + ")");
        // A limit of 0 shows the auth code text, 1 shows the single-use message, and any other
        // value, such as 3, shows the second message formatted with that number.
        if(couponLimitNum == 0){
            contentText = getString(R.string.coupon_authcode_text);
        }else if(couponLimitNum == 1){
            contentText = getString(R.string.tab_coupon_use_message_1);
        }else{
            contentText = getString(R.string.tab_coupon_use_message_2, couponLimitNum);
        }
        // 認証コード必須フラグを判定
        if(coupon.getCoupon_code_use_flag() == 1) {
            // Dialog入力欄
            new EditTextDialog(getBaseActivity())
                    .setTitle(getString(R.string.coupon_authcode_ph))
                    .setInputType(InputType.TYPE_CLASS_NUMBER)
                    .setContent(contentText)
                    .setPositiveButton(getString(R.string.coupon_authcode_button_ok), new EditTextDialog.OnClickListener(){
                        @Override
                        public void onClick(Object sender, String content) {
                            Crashlytics.log("CouponPagerFragment : " + getString(R.string.coupon_authcode_ph));
                            // Keep the typed code for UsedCoupon; it is passed exactly as entered,
                            // including an empty string.
                            couponCode = content;
                            // クーポン使用ＡＰＩ実行
                            UsedCoupon();
                        }
                    })
                    .setNegativeButton(getString(R.string.common_cancel), null)
                    .show();
        }else{
            // Coupons that need no code send an empty string as the code.
            couponCode = "";
            UseCouponLastChack();
        }
    }

    /**
     * Dialog最終チェックのみ(クーポン使用）
     */
    private void UseCouponLastChack() {
        Log.d("CouponCheck","UsedCouponLastChack");
        // Only the positive button starts the use request.
        new YesNoDialog(getBaseActivity())
        .setTitle(getString(R.string.coupon_used_check))
        .setContentVisibility(false)
        .setPositiveButton(getString(R.string.coupon_noauth_button_ok), new YesNoDialog.OnClickListener(){
             @Override
             public void onClick() {
                 // クーポン使用ＡＰＩ実行
                 UsedCoupon();
             }
        })
        .setNegativeButton(getString(R.string.common_cancel), null)
        .show();
    }

    /**
     * クーポン使用
     */
    protected void UsedCoupon() {
        // Sends the fields set in useCoupon; the result is handled in the UseCouponTask branch of
        // onApiResult.
        new UseCouponTask(getPagerChild(),couponId,couponCode,shopId).startTask();
    }

    /**
     * 画面更新
     */
    private void reload() {
        LoadCoupon();
    }
}
