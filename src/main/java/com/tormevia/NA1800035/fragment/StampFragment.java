/*
 * Shows one shop's stamp card and lets a logged-in user add stamps, either by typing an
 * authentication code or, when the card has beacon stamping enabled, through nearby beacons. Each
 * resume starts a GetStampDetailTask. Every API result comes back through onApiResult, which
 * branches on the task type: detail results redraw the card, SetStampTask results refetch it and
 * may offer a coupon, BeaconMatchTask results stamp with the matched beacon, and BeaconTimeOutTask
 * results fall back to code entry. A tapped stamp enters through onTouchStamp, and beacon ranging
 * callbacks are handed to BeaconCatchTask. The touch and permission logic reads isLimitStamp and
 * isEnableBeaconStamp, which keep their defaults until the first successful detail result.
 */
package com.tormevia.NA1800035.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneno.adapter.StampCouponListAdapter;
import com.fenneno.adapter.StampListAdapter;
import com.fenneno.enums.Function;
import com.fenneno.fragment.PagerChild;
import com.fenneno.interfaces.OnTouchStampListener;
import com.fenneno.model.BeaconInfo;
import com.fenneno.model.StampTouchInfo;
import com.fenneno.task.ApiTask;
import com.fenneno.task.BeaconCatchTask;
import com.fenneno.task.BeaconMatchTask;
import com.fenneno.task.BeaconTimeOutTask;
import com.fenneno.task.BeaconTouchTask;
import com.fenneno.task.GetStampDetailTask;
import com.fenneno.task.SetStampTask;
import com.fenneno.view.OkDialog;
import com.fenneno.view.YesNoDialog;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.Common;
import com.tormevia.NA1800035.view.CouponGetDialog;
import com.tormevia.NA1800035.view.EditTextDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

/**
 * スタンプ
 */
public class StampFragment extends PagerChild implements RangeNotifier, OnTouchStampListener {
    /**
     * Created in onCreateView; every view update in this class goes through it.
     */
    private ViewHolder holder;
    private StampListAdapter stampListAdapter;

    /**
     * Copied from each successful detail result; the value "1" makes onTouchStamp refuse any touch
     * that asks for more than one stamp.
     */
    private String isLimitStamp;
    /**
     * Read from the "shop_id" argument in onCreate and passed to every detail and stamp task, and
     * to the bundle that opens the coupon page.
     */
    private int shopId;
    private Activity mActivity;

    /**
     * Chooses between code entry and beacon stamping in onTouchStamp, and gates the Bluetooth and
     * location checks and the beacon bind and unbind.
     */
    private boolean isEnableBeaconStamp;
    /**
     * Cleared after the first successful detail result, so the banner redraw and beacon binding
     * run once per resume and not on the refetches that follow a stamp.
     */
    private boolean isOnResume = false; // 再表示しているかのフラグ

    /**
     * ビーコンを発見したした時のコールバック
     *
     * @param beacons 発見したBeaconたち
     * @param region  一致した検索対象
     */
    @Override
    public void didRangeBeaconsInRegion(final Collection<Beacon> beacons, final Region region) {

        // The whole ranging batch is passed to BeaconCatchTask as is; no filtering happens here.
        new BeaconCatchTask(getPagerChild(), beacons).startTask();

    }

    /**
     * ライフサイクル:生成時
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null identifiers make the region match any beacon; it must exist before onApiResult
        // passes it to bindBeacon.
        region = new Region(REGION_UNIQUE_ID, null, null, null);
        // Bundle.getInt returns 0 when "shop_id" is absent, and that 0 would then be sent as the
        // shop id.
        shopId = getArguments().getInt("shop_id");
    }

    /**
     * ライフサイクル：View生成時
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_stamp, container, false);
        // ハンドラ作成
        holder = new ViewHolder(view);
        // Kept for the click listeners, which need an Activity for the permission request and the
        // package name.
        mActivity = getActivity();

        TextView Conditions = (TextView) view.findViewById(R.id.stampCondition);
        final View gpsPermission = view.findViewById(R.id.gps_permission);
        final View gpsIsOff = view.findViewById(R.id.gps_is_off);
        final View bluetoothIsOff = view.findViewById(R.id.bluetooth_off);
        final View nonLogin = view.findViewById(R.id.non_login);

        // 行間を入れる
        if (mActivity.getString(R.string.BetweenTheLines).equals("1")) {
            Common.BetweenTheLines_vertical(Conditions, 0.0f, 1.2f);
        }

        // Bluetoothの設定画面を表示する
        bluetoothIsOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // 端末のBluetooth機能のON/OFF状態を変更するActivityを起動する
                final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Nothing is redrawn here; the banner updates after the next onResume, whose
                // detail result rechecks the Bluetooth state.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });


        nonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                gotoFunction(Function.LOGIN);
            }
        });

        // 位置情報の権限を要求する、またはアプリの設定画面を表示する
        gpsPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The system dialog is requested only when a rationale should be shown; in every
                // other case the app's details screen opens so the permission can be granted
                // there.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);

                } else {
                    // アプリ情報の画面を表示するIntent
                    final Intent intent = new Intent(
                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package" URI with this app's package name points the details screen at
                    // this app.
                    intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                    startActivity(intent);
                }
            }
        });

        // 位置情報設定を表示する
        gpsIsOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The location state is rechecked after the next resume, in the same way as the
                // Bluetooth banner.
                final Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });


        return view;
    }

    /**
     * ライフサイクル：表示時
     */
    @Override
    public void onResume() {
        super.onResume();
        // Marks the next detail result as the first one after this resume.
        isOnResume = true;
        // The card is refetched on every resume; the result handler then redraws the banners and
        // binds beacons.
        new GetStampDetailTask(getPagerChild(), shopId).startTask();
    }

    /**
     * ライフサイクル：一時停止時
     */
    @Override
    public void onPause() {
        super.onPause();
        // Unbinding uses the same two conditions that binding uses in onApiResult.
        if (isEnableBeaconStamp) {
            if (getBeaconManager() != null) {
                getBaseActivity().unbindBeacon();
            }
        }
    }

    /**
     * 権限のリクエストが戻ってきた時の処理
     *
     * @param requestCode  Code
     * @param permissions  権限一覧
     * @param grantResults 権限の結果
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code and the results are ignored; all banners are recomputed from the
        // current device state, so any answer updates the screen.
        redrawPermissionInfo();
    }

    /**
     * Apiの通信結果
     *
     * @param task 通信タスク
     */
    @Override
    public void onApiResult(final ApiTask task) {

        changeOtherKey();
        if (task instanceof GetStampDetailTask) {
            final GetStampDetailTask stampTask = (GetStampDetailTask) task;

            // On an error code or status 0 the method returns before the fields are updated.
            // isLimitStamp and isEnableBeaconStamp therefore keep their earlier values, and
            // isOnResume stays true, so a later successful result still does the redraw and the
            // binding.
            if (!ApiTask.CODE_OK.equals(stampTask.getErrorCode()) || stampTask.getStatus() == 0) {
                // ステータスが0の場合、スタンプはない
                holder.stampDisable.setVisibility(View.VISIBLE);
                holder.stampEnable.setVisibility(View.GONE);
                holder.limitBase.setVisibility(View.GONE);
                holder.warning_statement.setVisibility(View.GONE);
                return;
            }


            // 有効スタンプの描画
            isLimitStamp = stampTask.getIsLimitStamp(); //当日有効フラグ
            isEnableBeaconStamp = stampTask.isEnableBeaconStamp(); // ビーコン有効

            final String freeWord1 = stampTask.getFreeWord1();
            final String freeWord2 = stampTask.getFreeWord2();
            final String stampCondition = stampTask.getStampCondition();
            final int isDueDate = stampTask.getIsDueDate();
            final String dueDate = stampTask.getDueDate();

            holder.stampDisable.setVisibility(View.GONE);
            holder.stampEnable.setVisibility(View.VISIBLE);
            // フリーワード1
            if (freeWord1.isEmpty()) {
                holder.mFreeWord1.setVisibility(View.GONE);
            } else {
                holder.mFreeWord1.setVisibility(View.VISIBLE);
                holder.mFreeWord1.setText(freeWord1);
            }
            // フリーワード2
            if (freeWord2.isEmpty()) {
                holder.mFreeWord2.setVisibility(View.GONE);
            } else {
                holder.mFreeWord2.setVisibility(View.VISIBLE);
                holder.mFreeWord2.setText(freeWord2);
            }
            // 取得条件
            if (stampCondition.isEmpty()) {
                holder.stampConditionBase.setVisibility(View.GONE);
            } else {
                holder.stampConditionBase.setVisibility(View.VISIBLE);
                holder.mCondition.setText(stampCondition);
            }

            // 有効期限
            if (isDueDate == 0) {
                holder.limitBase.setVisibility(View.GONE);
            } else {
                if (dueDate == null || dueDate.isEmpty()) {
                    //スタンプ有効期限がない(戻り値「1」なのに無い場合)
                    holder.limitBase.setVisibility(View.GONE);
                } else {
                    holder.limitBase.setVisibility(View.VISIBLE);
                    try {
                        //有効期限変換処理
                        SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);
                        // The date is reformatted from yyyy-MM-dd to yyyy/MM/dd; if parsing fails,
                        // the raw string is shown unchanged.
                        holder.mStampLimit.setText(dateFormat.format(dbDateFormat.parse(dueDate)));
                    } catch (ParseException e) {
                        //データ読み込み失敗時
                        holder.mStampLimit.setText(dueDate);
                    }
                }
            }

            // スタンプ内容
            if (stampTask.getStampList() != null) {
                // A null list leaves the previous adapter in place. kariStamp uses
                // stampListAdapter, and this is the only place it is assigned.
                stampListAdapter = new StampListAdapter(stampTask.getStampList(), getContext(), stampTask.getIneiImage());
                // Taps on a stamp cell go to onTouchStamp.
                stampListAdapter.setOnTouchStampListener(this);
                holder.stampContent.setAdapter(stampListAdapter);
            }

            // スタンプクーポンが設定されているかの判定
            if (stampTask.getStampCouponList() != null) {
                final StampCouponListAdapter stampCouponListAdapter = new StampCouponListAdapter(getBaseActivity(), stampTask.getStampCouponList());
                holder.mCouponlistView.setAdapter(stampCouponListAdapter);
            }

            // The banners and the beacon binding depend on isEnableBeaconStamp, so they must wait
            // until the result has set it.
            if (isOnResume) {
                // 再表示時、権限を再チェック
                redrawPermissionInfo();
                if (isEnableBeaconStamp) {
                    if (getBeaconManager() != null) {
                        // The result's beacon list and this fragment, as RangeNotifier, are bound
                        // to the any-beacon region.
                        getBaseActivity().bindBeacon(stampTask.getBeaconList(), this, region);
                    }
                }
                isOnResume = false;
            }
        } else if (task instanceof SetStampTask) {
            final SetStampTask setStamptask = (SetStampTask) task;
            final String errorCode = setStamptask.getErrorCode();
            if (errorCode.equals(ApiTask.CODE_OK)) {
                // When coupons were granted, the card is refetched with skipStartEnd and a dialog
                // appears; its OK button opens TORMEVIA_PAGER for this shop with page 3.
                if (setStamptask.getCouponCount() > 0) {
                    // 再取得
                    new GetStampDetailTask(getPagerChild(), shopId).skipStartEnd().startTask();
                    // クーポンが取得された
                    new CouponGetDialog(getContext()).setOkButton(new CouponGetDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            final Bundle bundle = new Bundle();
                            bundle.putInt("shop_id", shopId);
                            bundle.putInt("page", 3);
                            gotoFunction(Function.TORMEVIA_PAGER, bundle);
                        }
                    }).show();
                } else {
                    // Beacon stamps refetch with skipStartEnd, as their SetStampTask was started;
                    // code stamps refetch without it.
                    if (setStamptask.isBeacon()) {
                        // 再取得
                        new GetStampDetailTask(getPagerChild(), shopId).skipStartEnd().startTask();
                    } else {
                        // 再取得
                        new GetStampDetailTask(getPagerChild(), shopId).startTask();
                    }
                }
            } else if ("302".equals(errorCode)) {
                // エラーで戻ってきた場合の処理(302) 認証エラー
                final OkDialog okStampNotDialog = new OkDialog(getContext()).setTitleVisibility(false).setContent(getString(R.string.stamp_autherror_text)).setButton("OK");
                okStampNotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        new GetStampDetailTask(getPagerChild(), shopId).startTask();
                    }
                });
                okStampNotDialog.show();
            } else if ("303".equals(errorCode)) {
                // エラーで戻ってきた場合の処理(303) 本日1回だけ使えるスタンプが本日既に使われていた場合
                final OkDialog okStampNotDialog = new OkDialog(getContext()).setTitleVisibility(false).setContent(getString(R.string.stamp_getcoupon_1day_once)).setButton("OK");
                okStampNotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        new GetStampDetailTask(getPagerChild(), shopId).startTask();
                    }
                });
                okStampNotDialog.show();
            } else {
                // 再取得
                new GetStampDetailTask(getPagerChild(), shopId).startTask();
            }
        } else if (task instanceof BeaconMatchTask) {
            final BeaconMatchTask beaconMatchTask = (BeaconMatchTask) task;
            final StampTouchInfo touchInfo = beaconMatchTask.getMatchedTouchInfo();
            final BeaconInfo beaconInfo = beaconMatchTask.getMatchedBeaconInfo();

            // A single stamp is applied at once. A larger count first asks for confirmation,
            // showing the count; cancel sends nothing. kariStamp marks the stamp and flashes
            // before the server replies, and the SetStampTask result then refetches the real card.
            if (touchInfo.getKosuu() == 1) {
                kariStamp(touchInfo.getIndex());
                // The matched beacon stands in for an authentication code.
                new SetStampTask.Builder(getPagerChild()).setAmount(touchInfo.getKosuu()).setBeacon(beaconInfo).setShopId(shopId).build().skipStartEnd().startTask();
            } else {
                final YesNoDialog stampNumDialog = new YesNoDialog(getContext())
                        .setTitleVisibility(false).setContent(getString(R.string.stamp_press, touchInfo.getKosuu()))
                        .setNegativeButton(getString(R.string.common_cancel), null)
                        .setPositiveButton("OK", new YesNoDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                kariStamp(touchInfo.getIndex());
                                new SetStampTask.Builder(getPagerChild()).setAmount(touchInfo.getKosuu()).setBeacon(beaconInfo).setShopId(shopId).build().skipStartEnd().startTask();
                            }
                        });
                stampNumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {

                    }
                });
                stampNumDialog.show();
            }
        } else if (task instanceof BeaconTimeOutTask) {
            // When beacon matching times out, the same numeric code dialog as in onTouchStamp is
            // shown, with the count from the touch info carried back by the task. No kariStamp
            // runs on this path.
            final BeaconTimeOutTask beaconTimeOutTask = (BeaconTimeOutTask) task;
            final StampTouchInfo touchInfo = beaconTimeOutTask.getTouchInfo();
            final EditTextDialog authCodeDialog = new EditTextDialog(getContext()).setTitle(getString(R.string.stamp_authcode_title)).setContent(getString(R.string.stamp_authcode_text, touchInfo.getKosuu())).setInputType(InputType.TYPE_CLASS_NUMBER).setPositiveButton(getString(R.string.stamp_authcode_auth), new EditTextDialog.OnClickListener() {
                @Override
                public void onClick(final Object param, final String code) {
                    // 認証コードでスタンプを押す
                    new SetStampTask.Builder(getPagerChild()).setAmount(touchInfo.getKosuu()).setStampCode(code).setShopId(shopId).build().startTask();
                }
            }).setNegativeButton(getString(R.string.common_cancel), null);
            authCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {

                }
            });
            authCodeDialog.show();
        }
    }

    /**
     * スタンプが押された時の処理
     *
     * @param touchInfo
     */
    @Override
    public void onTouchStamp(final StampTouchInfo touchInfo) {

        changeOtherKey();
        // スタンプ押された時の処理認証処理- *スタンプ獲得確認*
        // ログイン済みか確認
        final String memberNo = getMemberNo();
        // A missing or empty member number sends the user to login, and no stamp dialog opens.
        if (memberNo == null || memberNo.isEmpty()) {
            gotoFunction(Function.LOGIN);
        } else {
            // For example, on a same-day card a touch asking for 3 stamps only shows a message,
            // while a touch asking for 1 goes on.
            if (isLimitStamp.equals("1") && touchInfo.getKosuu() > 1) {
                // 当日有効フラグが立っているのに複数のスタンプを押そうとした場合
                new OkDialog(getContext()).setTitleVisibility(false).setContent(getString(R.string.stamp_getcoupon_1day_one)).setButton("OK").show();
            } else {
                // ログイン済みであった
                if (!isEnableBeaconStamp) {
                    // With beacon stamping off, the user types a numeric code. With it on,
                    // BeaconTouchTask gets the touch info, and the BeaconMatchTask or
                    // BeaconTimeOutTask results handled above carry touch info back.
                    final EditTextDialog authCodeDialog = new EditTextDialog(getContext()).setTitle(getString(R.string.stamp_authcode_title)).setContent(getString(R.string.stamp_authcode_text, touchInfo.getKosuu())).setInputType(InputType.TYPE_CLASS_NUMBER).setPositiveButton(getString(R.string.stamp_authcode_auth), new EditTextDialog.OnClickListener() {
                        @Override
                        public void onClick(final Object param, final String code) {
                            // 認証コードでスタンプを押す
                            new SetStampTask.Builder(getPagerChild()).setAmount(touchInfo.getKosuu()).setStampCode(code).setShopId(shopId).build().startTask();
                        }
                    }).setNegativeButton(getString(R.string.common_cancel), null);
                    authCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialog) {

                        }
                    });
                    authCodeDialog.show();
                } else {
                    // タッチ情報からビーコンでの押印処理を開始
                    new BeaconTouchTask(getPagerChild(), touchInfo).startTask();
                }
            }
        }

    }

    /**
     * 端末のBluetooth・位置情報・ログインの状態を再描画する。
     */
    private void redrawPermissionInfo() {
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isBluetoothNotFound = false;
        boolean isGPSIsOff = false;
        boolean isBluetoothIsOff = false;
        boolean isPermissionIsOFF = false;

        // With beacon stamping off, all device flags stay false and only the login banner can
        // show.
        if (isEnableBeaconStamp) {
            if (mBluetoothAdapter != null) {
                isBluetoothIsOff = !mBluetoothAdapter.isEnabled();
                // Location permission and the GPS provider are checked only from Android 6.0 (M)
                // on. A missing permission takes precedence, so the GPS-off banner shows only once
                // the permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final LocationManager locationManager = (LocationManager) getBaseActivity().getSystemService(Context.LOCATION_SERVICE);
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        isPermissionIsOFF = true;
                    } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        isGPSIsOff = true;
                    }
                }
            } else {
                // With no Bluetooth adapter, the Bluetooth-off and location checks are skipped.
                isBluetoothNotFound = true;
            }
        }

        // ログイン状態
        final String memberNo = getMemberNo();
        int non_login_flag = 0;
        if (memberNo == null || memberNo.isEmpty()) {
            //ログインしていない場合
            non_login_flag = 1;
        }

        // 未サポート
        if (isBluetoothNotFound) {
            holder.bluetooth_notfound_Layout.setVisibility(View.VISIBLE);
        } else {
            holder.bluetooth_notfound_Layout.setVisibility(View.GONE);
        }

        if (isBluetoothIsOff) {
            holder.bluetooth_off_layout.setVisibility(View.VISIBLE);
        } else {
            holder.bluetooth_off_layout.setVisibility(View.GONE);
        }


        if (isPermissionIsOFF) {
            holder.gps_permission_layout.setVisibility(View.VISIBLE);
        } else {
            holder.gps_permission_layout.setVisibility(View.GONE);
        }

        if (isGPSIsOff) {
            holder.gps_is_off_layout.setVisibility(View.VISIBLE);
        } else {
            holder.gps_is_off_layout.setVisibility(View.GONE);
        }


        if (non_login_flag == 1) {
            holder.non_login_layout.setVisibility(View.VISIBLE);
        } else {
            holder.non_login_layout.setVisibility(View.GONE);
        }


        // The shared warning shows whenever any banner shows. For example, with Bluetooth on, the
        // permission missing and the user logged in, only the permission banner and this warning
        // are visible.
        if (isBluetoothNotFound || isBluetoothIsOff || isPermissionIsOFF || isGPSIsOff || non_login_flag == 1) {
            holder.warning_statement.setVisibility(View.VISIBLE);
        } else {
            holder.warning_statement.setVisibility(View.GONE);
        }


    }


    /**
     * 仮スタンプ処理
     *
     * @param index
     */
    private void kariStamp(final int index) {
        // After the adapter marks the cell, the flash overlay fades from opaque to transparent
        // over 300 ms. Because of setFillAfter it stays VISIBLE but transparent, and each call
        // restarts the fade at full opacity.
        stampListAdapter.kariStamp(index);
        if (holder.stamp_flush.getVisibility() != View.VISIBLE) {
            holder.stamp_flush.setVisibility(View.VISIBLE);
        }
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        holder.stamp_flush.startAnimation(alphaAnimation);
    }

    /**
     * ビュー保持オブジェクト
     */
    private static class ViewHolder {
        public final RecyclerView stampContent;
        public final View stampEnable;
        public final View stampDisable;
        public final LinearLayout stampConditionBase;
        public final LinearLayout warning_statement;

        public final LinearLayout gps_permission_layout;
        public final LinearLayout gps_is_off_layout;
        public final LinearLayout bluetooth_off_layout;
        public final LinearLayout non_login_layout;
        public final LinearLayout bluetooth_notfound_Layout;
        public final RecyclerView mCouponlistView;
        public final View coupon_list_border;
        public final TextView mCondition;
        public final TextView mStampLimit;
        public final LinearLayout limitBase;
        public final TextView mFreeWord1;
        public final TextView mFreeWord2;
        public final FrameLayout stamp_flush;

        public ViewHolder(final View view) {
            stampContent = (RecyclerView) view.findViewById(R.id.stampContents);
            stampEnable = view.findViewById(R.id.stampEnable);
            stampDisable = view.findViewById(R.id.stampDisable);
            stampConditionBase = (LinearLayout) view.findViewById(R.id.stampConditionBase);
            warning_statement = (LinearLayout) view.findViewById(R.id.warning_statement);

            gps_permission_layout = (LinearLayout) view.findViewById(R.id.gps_permission_Layout);
            gps_is_off_layout = (LinearLayout) view.findViewById(R.id.gps_is_off_Layout);
            bluetooth_off_layout = (LinearLayout) view.findViewById(R.id.bluetooth_off_Layout);
            non_login_layout = (LinearLayout) view.findViewById(R.id.non_login_Layout);
            bluetooth_notfound_Layout = (LinearLayout) view.findViewById(R.id.bluetooth_notfound_Layout);


            mCouponlistView = (RecyclerView) view.findViewById(R.id.coupon_list);
            coupon_list_border = view.findViewById(R.id.coupon_list_border);
            mCondition = (TextView) view.findViewById(R.id.stampCondition);
            mStampLimit = (TextView) view.findViewById(R.id.stampLimit);
            mFreeWord1=(TextView)view.findViewById(R.id.stamp_freeword1);
            mFreeWord2=(TextView)view.findViewById(R.id.stamp_freeword2);
            limitBase = (LinearLayout) view.findViewById(R.id.limitBase);
            stamp_flush = (FrameLayout) view.findViewById(R.id.stamp_flush);
        }
    }

    /**
     * Built in onCreate and used only for binding beacons.
     */
    private Region region;
    private static final String REGION_UNIQUE_ID = "misepuri_stamp_region";
    /**
     * String.hashCode is fixed by the Java spec, so this value is the same on every run, and the
     * remainder keeps it between -9999 and 9999. It is shared by the Bluetooth-enable intent and
     * the permission request.
     */
    private static final int REQUEST_CODE = ("misepuri_stamp_perm".hashCode() % 10000);
}
