/*
 * Shows the detail screen for one advertisement and the shop behind it. onCreate reads an ad id
 * and a shop id from the arguments. onResume asks GetAdDetailTask for the details, by shop id when
 * the ad id is 0 and otherwise by ad id. onApiResult fills the views cached in ViewHolder and
 * attaches their click handlers, and it also handles the results of the shop-like, coupon-use and
 * talk-room tasks by checking the task's class. shopId and adId are state shared between these
 * steps: each detail result overwrites them, and later password retries, coupon use and re-fetches
 * send those updated values.
 */
package com.tormevia.NA1800035.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneno.enums.Function;
import com.fenneno.fragment.PagerChild;
import com.fenneno.task.ApiTask;
import com.fenneno.util.ImageTransformer;
import com.fenneno.view.OkDialog;
import com.fenneno.view.YesNoDialog;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.adapter.KoukokuListAdapter;
import com.tormevia.NA1800035.model.Coupon;
import com.tormevia.NA1800035.task.AdReadOnTask;
import com.tormevia.NA1800035.task.GetAdDetailTask;
import com.tormevia.NA1800035.task.GetTalkRoomIDTask;
import com.tormevia.NA1800035.task.SetShopLikedTask;
import com.tormevia.NA1800035.task.UseCouponTask;
import com.tormevia.NA1800035.view.CheckMarkDialog;
import com.tormevia.NA1800035.view.CouponStaffButtonDialog;
import com.tormevia.NA1800035.view.EditTextDialog;
import com.tormevia.NA1800035.view.TermsOfUseDialog;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every task started here passes getPagerChild() to its builder or constructor, and the results
 * handled below arrive back in onApiResult, which routes them by task class.
 */
public class KoukokuSyousaiFragment extends PagerChild {
    /**
     * Stays 0 until the arguments or a detail result set it; password retries and coupon use send
     * this value.
     */
    private int shopId; //店舗ID
    /**
     * 0 means no specific ad is known, which makes every detail fetch look the ad up by shop id
     * instead of ad id.
     */
    private int adId; //広告ID
    /**
     * Created in onCreateView and used by every result branch without a null check, so results
     * must not arrive before the view exists.
     */
    ViewHolder holder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, because it is dereferenced directly. Each key is
        // copied only when present, so a missing "ad_id" leaves adId at 0 and switches onResume to
        // the shop-id lookup.
        if (getArguments().containsKey("ad_id")) {
            adId = getArguments().getInt("ad_id");
        }
        if (getArguments().containsKey("shop_id")) {
            shopId = getArguments().getInt("shop_id");
        }
    }

    /**
     * Puts nothing into outState; after recreation onCreate reads the ids again from the arguments
     * bundle, which the framework keeps with the fragment.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds both an enabled and a disabled content area; onApiResult shows exactly
        // one of them.
        View view = inflater.inflate(R.layout.fragment_koukoku_syousai, container, false);
        holder = new ViewHolder(view);
        Context context = view.getContext();
        // The RecyclerView needs a layout manager before onApiResult gives it an adapter, or it
        // lays out no rows.
        holder.list.setLayoutManager(new LinearLayoutManager(context));

        //お気に入り
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like task starts only when checkAndGotoLogin returns true. Its result comes
                // back as a SetShopLikedTask in onApiResult, which redraws the star and label.
                if (checkAndGotoLogin()) {
                    new SetShopLikedTask(getPagerChild(), shopId).startTask();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen always reloads the details and
        // rebuilds every handler from fresh data.
        GetAdDetailTask.Builder adDetailBuilder = new GetAdDetailTask.Builder(getPagerChild());
        // The ad id takes precedence: the shop id is sent only when no ad id is known. The same
        // choice is repeated after a coupon is used.
        if (adId == 0) {
            adDetailBuilder.setShopId(shopId);
            adDetailBuilder.build().startTask();
        } else {
            adDetailBuilder.setAdId(adId);
            adDetailBuilder.build().startTask();
        }
    }

    @Override
    public void onApiResult(final ApiTask task) {
        if (task instanceof GetAdDetailTask) {
            final GetAdDetailTask p = (GetAdDetailTask) task;
            // An error code of "205" hides the content area and shows the disabled area; no other
            // field of the result is read on that path.
            if(p.getErrorCode().equals("205")){
                holder.enable.setVisibility(View.GONE);
                holder.disable.setVisibility(View.VISIBLE);
            } else {
                holder.disable.setVisibility(View.GONE);
                holder.enable.setVisibility(View.VISIBLE);
                // Taking both ids from the response means later password retries, coupon use and
                // the view log all use the server's ids rather than the ones from the arguments.
                shopId = p.getShopId();
                adId = p.getAdId();

                // One transformer instance is shared by all five Picasso loads below, the four ad
                // images and the coupon image.
                ImageTransformer transformer = new ImageTransformer(getActivity(), 0.3);

                holder.shop_name.setText(p.getShopName());
                holder.date.setText(p.getDispDate());
                holder.name.setText(p.getTitle());

                //広告画像
                if (p.getImage().isEmpty()) {
                    holder.koukokuimage.setImageResource(R.drawable.menu_noimage);
                    holder.koukokuimage.setVisibility(View.VISIBLE);
                } else {
                    Picasso.with(getContext())
                            .load(p.getImage())
                            .transform(transformer)
                            .into(holder.koukokuimage);
                    holder.koukokuimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showImageDialog(p.getImageBitmap());
                        }
                    });
                    holder.koukokuimage.setVisibility(View.VISIBLE);
                }
                // Images 2 to 4 follow the same pattern as the first, except that an empty URL
                // hides the view instead of showing a placeholder.
                if (p.getImage2().isEmpty()) {
                    holder.koukokuimage2.setVisibility(View.GONE);
                } else {
                    Picasso.with(getContext())
                            .load(p.getImage2())
                            .transform(transformer)
                            .into(holder.koukokuimage2);
                    holder.koukokuimage2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showImageDialog(p.getImageBitmap2());
                        }
                    });
                    holder.koukokuimage2.setVisibility(View.VISIBLE);
                }
                if (p.getImage3().isEmpty()) {
                    holder.koukokuimage3.setVisibility(View.GONE);
                } else {
                    Picasso.with(getContext())
                            .load(p.getImage3())
                            .transform(transformer)
                            .into(holder.koukokuimage3);
                    holder.koukokuimage3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showImageDialog(p.getImageBitmap3());
                        }
                    });
                    holder.koukokuimage3.setVisibility(View.VISIBLE);
                }
                if (p.getImage4().isEmpty()) {
                    holder.koukokuimage4.setVisibility(View.GONE);
                } else {
                    Picasso.with(getContext())
                            .load(p.getImage4())
                            .transform(transformer)
                            .into(holder.koukokuimage4);
                    holder.koukokuimage4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showImageDialog(p.getImageBitmap4());
                        }
                    });
                    holder.koukokuimage4.setVisibility(View.VISIBLE);
                }


                // Same star and label pair as the SetShopLikedTask branch below, so the first load
                // and a later toggle look identical.
                if (p.isLiked()) {
                    holder.favoritetext.setText("お気に入り登録済");
                    holder.favoriteimage.setImageResource(R.drawable.common_star_big_on);
                } else {
                    holder.favoritetext.setText("お店をお気に入りに登録");
                    holder.favoriteimage.setImageResource(R.drawable.common_star_big_off);
                }
                holder.maintext.setText(p.getContent());

                // Only the first coupon in the list is shown. An empty list hides the whole coupon
                // block, and then neither coupon button gets a handler from this result.
                if (p.getCouponList().size() > 0) {
                    final Coupon c = p.getCouponList().get(0);
                    // With an empty coupon image URL no load is started, so coupon_image keeps
                    // whatever it showed before.
                    if (!c.getCoupon_image().isEmpty()) {
                        Picasso.with(getContext())
                                .load(c.getCoupon_image())
                                .transform(transformer)
                                .into(holder.coupon_image);
                    }
                    // Any is_new value other than 0 shows the badge.
                    holder.coupon_new.setVisibility((c.getIs_new() == 0) ? View.GONE : View.VISIBLE);
                    // A null or empty coupon number hides its field, so the block never shows an
                    // empty number.
                    if (c.getCoupon_no() == null || c.getCoupon_no().isEmpty()) {
                        holder.coupon_no.setVisibility(View.GONE);
                    } else {
                        holder.coupon_no.setVisibility(View.VISIBLE);
                        holder.coupon_no.setText(c.getCoupon_no());
                    }
                    holder.coupon_title.setText(c.getName());
                    holder.coupon_content.setText(c.getDiscount_detail());
                    int remaining_num = c.getRemaining_num();
                    // Example: a remaining count of 5 formats coupon_remaining with 5, while 0 or
                    // any negative count shows the unlimited text instead.
                    if (remaining_num > 0) {
                        holder.limit_count.setText(getString(R.string.coupon_remaining, remaining_num));
                    } else {
                        holder.limit_count.setText(R.string.coupon_remaining_unlimited);
                    }
                    // Only a flag of exactly 1 parses the due date. The parse expects "yyyy-MM-dd
                    // HH:mm:ss" and reformats it with the pattern in R.string.date_format. If
                    // parsing throws, the trace is printed and limit_date keeps its previous text.
                    if (c.getIs_due_date() == 1) {
                        try {
                            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(c.getDue_date());
                            SimpleDateFormat style = new SimpleDateFormat(getString(R.string.date_format));
                            holder.limit_date.setText(getString(R.string.coupon_due_dete, style.format(d)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        holder.limit_date.setText(R.string.coupon_due_date_no);
                    }
                    // Both texts are read back from the views after they are set, so the staff
                    // dialog shows the same remaining-count and due-date wording as the card.
                    final String limitCountText = holder.limit_count.getText().toString();
                    final String limitDateText = holder.limit_date.getText().toString();
                    holder.useCoupnButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Users without a member number are sent to login instead of seeing
                            // the coupon dialog.
                            if (getMemberNo() == null || getMemberNo().isEmpty()) {
                                gotoFunction(Function.LOGIN);
                            }else {
                                // The dialog is made 90% of the screen width; on a display 1080 px
                                // wide that gives (int)(1080 × 0.9) = 972 px.
                                DisplayMetrics dm = getResources().getDisplayMetrics();
                                CouponStaffButtonDialog dialog = new CouponStaffButtonDialog(getBaseActivity());
                                WindowManager.LayoutParams lpCustom = dialog.getWindow().getAttributes();
                                lpCustom.width = (int) (dm.widthPixels * 0.9);
                                dialog.getWindow().setAttributes(lpCustom);
                                // The shop name is blanked and hidden in the dialog, because the
                                // screen already shows it above the coupon.
                                dialog
                                        .setShopName("")
                                        .setCouponNumber(c.getCoupon_no())
                                        .setCouponTitle(c.getName())
                                        .setCouponContent(c.getDiscount_detail())
                                        .setShopNameVisibility(View.GONE)
                                        .setLimit_count(limitCountText)
                                        .setLimit_date(limitDateText)
                                        .setTerms(c.getDetails())
                                        .setOnClickListener(new CouponStaffButtonDialog.OnClickListener() {
                                            @Override
                                            public void onClick(Object obj, int which) {
                                                // A coupon_code_use_flag of 1 makes useCoupon ask
                                                // for a code; any other value gives a plain
                                                // confirmation instead.
                                                useCoupon(c.getLimit_num(), c.getId(), c.getCoupon_code_use_flag() == 1);
                                            }
                                        })
                                        .show();
                            }
                        }
                    });
                    // Shows the coupon's details text, the same text the staff dialog receives
                    // through setTerms.
                    holder.terms_of_use.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new TermsOfUseDialog(getBaseActivity())
                                    .setTitle(getString(R.string.coupon_button_conditions))
                                    .setContent(c.getDetails())
                                    .show();
                        }
                    });

                    holder.coupon_base.setVisibility(View.VISIBLE);
                } else {
                    holder.coupon_base.setVisibility(View.GONE);
                }

                // A new adapter is built on each detail result from the ad list in the response,
                // and this fragment is handed to it.
                holder.list.setAdapter(new KoukokuListAdapter(p.getAdList(), KoukokuSyousaiFragment.this));
                // The number is copied into a final local so the click handler and nested dialog
                // can read it after this method returns.
                final String tel = p.getTel();
                holder.tel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new YesNoDialog(KoukokuSyousaiFragment.this.getContext())
                                .setTitleVisibility(false)
                                .setContent(tel)
                                .setPositiveButton(getString(R.string.common_tel_call), new YesNoDialog.OnClickListener() {
                                    @Override
                                    public void onClick() {
                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in and does not place the call, so the user still has to
                                        // confirm it there.
                                        Uri uri = Uri.parse("tel:" + tel);
                                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton(getString(R.string.common_cancel), null)
                                .show();
                    }
                });

                holder.talk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A talk member id of 0 shows the fixed OkDialog message; any other id
                        // needs a login before a room is looked up.
                        int shop_talk_member_id = p.getShopTalkMemberId();
                        if (shop_talk_member_id == 0) {
                            showOkDialog("トーク利用不可の店舗です");
                        } else {
                            if (isLogin()) {
                                // The looked-up room comes back as a GetTalkRoomIDTask result,
                                // which opens the talk room screen.
                                new GetTalkRoomIDTask.Builder(getPagerChild())
                                        .setMemberID(shop_talk_member_id)
                                        .build()
                                        .startTask();
                            } else {
                                gotoFunction(Function.LOGIN);
                            }
                        }
                    }
                });
                // Two share texts are kept: the Twitter option sends its own text, and every other
                // option sends share_text.
                final String share_text = p.getShareText();
                final String share_text_twitter = p.getShareTextTwitter();
                holder.tomodati.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index of each item decides its case below: 0 LINE, 1 Twitter, 2
                        // mail, 3 any app, 4 clipboard. Reordering this array changes which action
                        // each case handles.
                        String[] items = {"LINEでシェア", "Twitterでシェア", "メールでシェア", "その他のアプリ", "クリップボードにコピー"};
                        // The second setTitle replaces the first, so the list dialog shows an
                        // empty title.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setTitle("Selector").setTitle("");
                        dialog.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {//which はタップされた項目のインデックス
                                switch (which) {
                                    case 0:
                                        // getPackageInfo throws when the LINE package is absent.
                                        // That exception, like a failed encode or URI parse, lands
                                        // in the catch and shows the not-installed message.
                                        PackageManager pm = getContext().getPackageManager();
                                        try {
                                            pm.getPackageInfo("jp.naver.line.android", PackageManager.GET_ACTIVITIES);
                                            Intent intent = Intent.parseUri("line://msg/text/" + URLEncoder.encode(share_text, "UTF-8"), Intent.URI_INTENT_SCHEME);
                                            getContext().startActivity(intent);
                                        } catch (Exception e) {
                                            new OkDialog(getContext())
                                                    .setTitleVisibility(false)
                                                    .setContent(getString(R.string.no_install_line))
                                                    .setButton("OK")
                                                    .show();
                                        }
                                        break;
                                    case 1:
                                        PackageManager packageManager = getContext().getPackageManager();
                                        try {
                                            // Same installed check as LINE. setPackage limits
                                            // ACTION_SEND to the Twitter app, so no chooser
                                            // appears, and the Twitter-specific text is used.
                                            packageManager.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_SEND);
                                            intent.setPackage("com.twitter.android");
                                            intent.putExtra(Intent.EXTRA_TEXT, share_text_twitter);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            new OkDialog(getContext())
                                                    .setTitleVisibility(false)
                                                    .setContent("Twitterアプリがインストールされていません")
                                                    .setButton("OK")
                                                    .show();
                                        }
                                        break;
                                    // Index 3 sends plain text with ACTION_SEND through a chooser,
                                    // so any app that accepts shared text can be picked.
                                    case 3:
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("text/plain");
                                        shareIntent.putExtra(Intent.EXTRA_EMAIL, "mailto:");
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, share_text);
                                        startActivity(Intent.createChooser(shareIntent, null));
                                        break;
                                    // Index 2 uses ACTION_SENDTO with mailto: data, so the chooser
                                    // lists only apps that handle mailto: links.
                                    case 2:
                                        Intent mailIntent = new Intent();
                                        mailIntent.setAction(Intent.ACTION_SENDTO);
                                        mailIntent.setType("text/plain");
                                        mailIntent.setData(Uri.parse("mailto:"));
                                        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                                        mailIntent.putExtra(Intent.EXTRA_TEXT, share_text);
                                        startActivity(Intent.createChooser(mailIntent, null));
                                        break;
                                    // Copies share_text as plain text under the label
                                    // "share_text", then reports the outcome in an OkDialog.
                                    case 4:
                                        //クリップボードにコピー
                                        ClipboardManager clipboard =
                                                (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clip = ClipData.newPlainText("share_text", share_text);
                                        clipboard.setPrimaryClip(clip);
                                        if (clip != null) {
                                            new OkDialog(getContext())
                                                    .setTitleVisibility(false)
                                                    .setContent(getString(R.string.message_copy))
                                                    .setButton("OK")
                                                    .show();
                                        } else {
                                            new OkDialog(getContext())
                                                    .setTitleVisibility(false)
                                                    .setContent(getString(R.string.message_copy_failed))
                                                    .setButton("OK")
                                                    .show();
                                        }
                                        break;
                                }
                            }
                        }).show();
                    }
                });

                // The password button appears only when the response says the ad has one;
                // otherwise it is hidden and keeps no role.
                if (p.hasPassword()) {
                    holder.password.setVisibility(View.VISIBLE);
                    holder.password.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new EditTextDialog(getBaseActivity())
                                    .setTitle(getString(R.string.coupon_authcode_ph))
                                    .setInputType(InputType.TYPE_CLASS_NUMBER)
                                    .setContent("広告の認証番号を入力してください")
                                    .setPositiveButton(getString(R.string.coupon_authcode_button_ok), new EditTextDialog.OnClickListener() {
                                        @Override
                                        public void onClick(Object dialog, String inputText) {
                                            // Re-fetches with shop id, ad id and the entered
                                            // number. The result returns through this same branch,
                                            // which rebuilds the screen and checks
                                            // isPasswordError.
                                            new GetAdDetailTask.Builder(getPagerChild())
                                                    .setShopId(shopId)
                                                    .setAdId(adId)
                                                    .setPassword(inputText)
                                                    .build().startTask();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.common_cancel), null)
                                    .show();
                        }
                    });
                } else {
                    holder.password.setVisibility(View.GONE);
                }
                // The toast is shown on top of the rebuilt screen, so a wrong number still leaves
                // the fetched content visible.
                if (p.isPasswordError()) {
                    Toast.makeText(getBaseActivity(), "認証番号が間違っています", Toast.LENGTH_SHORT).show();
                }

                // 広告読み込み時広告閲覧ログ
                new AdReadOnTask(getPagerChild(), adId).startTask();
            }

        } else if (task instanceof SetShopLikedTask) {
            // The task reports the like state after the toggle, and the star and label are redrawn
            // from that value alone.
            if (((SetShopLikedTask) task).isLiked()) {
                holder.favoritetext.setText("お気に入り登録済");
                holder.favoriteimage.setImageResource(R.drawable.common_star_big_on);
            } else {
                holder.favoritetext.setText("お店をお気に入りに登録");
                holder.favoriteimage.setImageResource(R.drawable.common_star_big_off);
            }

        } else if (task instanceof UseCouponTask) {
            // Only CODE_OK and "301" produce feedback; any other error code leaves the screen as
            // it is.
            String code = ((UseCouponTask) task).getErrorCode();
            if (code.equals(ApiTask.CODE_OK)) {
                new CheckMarkDialog(getBaseActivity())
                        .setText(getString(R.string.coupon_used_ok))
                        .setButton(new CheckMarkDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                // Confirming the success dialog reloads the details with the same
                                // ad-id-first rule as onResume, which refreshes figures such as
                                // the remaining count.
                                GetAdDetailTask.Builder adDetailBuilder = new GetAdDetailTask.Builder(getPagerChild());
                                if (adId == 0) {
                                    adDetailBuilder.setShopId(shopId);
                                } else {
                                    adDetailBuilder.setAdId(adId);
                                }
                                adDetailBuilder.build().startTask();
                            }
                        })
                        .show();
            } else if (code.equals("301")) {
                // "301" shows the false_code message and leaves the coupon dialog flow closed.
                new OkDialog(getBaseActivity())
                        .setTitleVisibility(false)
                        .setContent(getString(R.string.false_code))
                        .setButton("OK")
                        .show();
            }

        } else if (task instanceof GetTalkRoomIDTask) {
            // The room id, member id and member name from the lookup are packed under the keys
            // "member_id", "room_id" and "title" for the talk room screen.
            final GetTalkRoomIDTask talkRoomTask = ((GetTalkRoomIDTask) task);

            Bundle bundleRoom = new Bundle();
            bundleRoom.putInt("member_id", talkRoomTask.getTalkMemberID());
            bundleRoom.putInt("room_id", talkRoomTask.getRoomId());
            bundleRoom.putString("title", talkRoomTask.getTalkMemberName());
            gotoFunction(Function.TORMEVIA_TALK_ROOM, bundleRoom);
        }
    }

    /**
     * クーポン使用の選択肢表示
     * @param limitNum 制限回数
     * @param couponId クーポンid
     * @param isCode 認証番号フラグ
     */
    public void useCoupon(final int limitNum, final int couponId, boolean isCode) {

        // Example: limitNum 0 picks coupon_authcode_text, 1 picks tab_coupon_use_message_1, and 3
        // formats tab_coupon_use_message_2 with 3. Negative values also take the formatted branch.
        String auth_message;
        if (limitNum == 0) {
            auth_message = getString(R.string.coupon_authcode_text);
        } else if (limitNum == 1) {
            auth_message = getString(R.string.tab_coupon_use_message_1);
        } else {
            auth_message = getString(R.string.tab_coupon_use_message_2, limitNum);
        }

        // With a code required, the message appears in a number-only input dialog. Without one, a
        // yes/no dialog asks for confirmation and hides its content, so auth_message is not
        // displayed on that path.
        if(isCode){
            new EditTextDialog(getBaseActivity())
                    .setTitle(getString(R.string.coupon_authcode_ph))
                    .setInputType(InputType.TYPE_CLASS_NUMBER)
                    .setContent(auth_message)
                    .setPositiveButton(getString(R.string.coupon_authcode_button_ok), new EditTextDialog.OnClickListener() {
                        @Override
                        public void onClick(Object dialog, String inputText) {
                            // The entered code, the coupon id and the current shopId go to
                            // UseCouponTask, and its result is handled in the UseCouponTask branch
                            // of onApiResult.
                            new UseCouponTask(getPagerChild(), couponId, inputText, shopId).startTask();
                        }
                    })
                    .setNegativeButton(getString(R.string.common_cancel), null)
                    .show();
        } else {
            new YesNoDialog(getBaseActivity())
                    .setTitle(getString(R.string.coupon_used_check))
                    .setContentVisibility(false)
                    .setPositiveButton(getString(R.string.coupon_noauth_button_ok), new YesNoDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            // An empty string stands in the code position when no code is
                            // required.
                            new UseCouponTask(getPagerChild(), couponId, "", shopId).startTask();
                        }
                    })
                    .setNegativeButton(getString(R.string.common_cancel), null)
                    .show();
        }
    }

    /**
     * Looks up every view of fragment_koukoku_syousai once in onCreateView, so result handlers can
     * update views without repeating findViewById.
     */
    private static class ViewHolder {
        public final View view;
        public final TextView shop_name;
        public final TextView date;
        public final TextView name;
        public final ImageView tel;
        public final ImageView talk;
        public final ImageView tomodati;
        public final ImageView koukokuimage;
        public final ImageView koukokuimage2;
        public final ImageView koukokuimage3;
        public final ImageView koukokuimage4;

        public final View favorite;
        public final TextView favoritetext;
        public final ImageView favoriteimage;
        public final TextView maintext;

        public final View coupon_base;
        public final ImageView coupon_image;
        public final ImageView coupon_new;
        public final TextView useCoupnButton;
        public final TextView coupon_no;
        public final TextView coupon_title;
        public final TextView coupon_content;
        public final TextView limit_count;
        public final TextView limit_date;
        public final TextView terms_of_use;

        public final RecyclerView list;

        /**
         * Two alternative content areas; the detail result makes exactly one of them visible
         * depending on the error code.
         */
        public final View enable;
        public final View disable;

        /**
         * Kept as a plain View because only its visibility and click handler are used.
         */
        public final View password;

        /**
         * The casts assume each id names a view of that type in the layout; a mismatch throws
         * ClassCastException here, when the view is created.
         */
        public ViewHolder(View view) {
            this.view = view;

            shop_name = (TextView) view.findViewById(R.id.shop_name);
            date = (TextView) view.findViewById(R.id.date);
            name = (TextView) view.findViewById(R.id.name);
            tel = (ImageView) view.findViewById(R.id.tel);
            talk = (ImageView) view.findViewById(R.id.talk);
            tomodati = (ImageView) view.findViewById(R.id.tomodati);
            koukokuimage = (ImageView) view.findViewById(R.id.koukokuimage);
            koukokuimage2 = (ImageView) view.findViewById(R.id.koukokuimage2);
            koukokuimage3 = (ImageView) view.findViewById(R.id.koukokuimage3);
            koukokuimage4 = (ImageView) view.findViewById(R.id.koukokuimage4);

            favorite = view.findViewById(R.id.favorite);
            favoritetext = (TextView) view.findViewById(R.id.favoritetext);
            favoriteimage = (ImageView) view.findViewById(R.id.favoriteimage);
            maintext = (TextView) view.findViewById(R.id.maintext);

            coupon_base = view.findViewById(R.id.coupon_base);
            coupon_image = (ImageView) view.findViewById(R.id.coupon_image);
            coupon_new = (ImageView) view.findViewById(R.id.coupon_new);
            useCoupnButton = (TextView) view.findViewById(R.id.useCoupnButton);
            coupon_title = (TextView) view.findViewById(R.id.coupon_title);
            coupon_no = (TextView) view.findViewById(R.id.coupon_no);
            coupon_content = (TextView) view.findViewById(R.id.coupon_content);
            limit_count = (TextView) view.findViewById(R.id.limit_count);
            limit_date = (TextView) view.findViewById(R.id.limit_date);
            terms_of_use = (TextView) view.findViewById(R.id.terms_of_use);

            list = (RecyclerView) view.findViewById(R.id.list);

            enable = view.findViewById(R.id.enable);
            disable = view.findViewById(R.id.disable);

            password = view.findViewById(R.id.password);
        }
    }

}
