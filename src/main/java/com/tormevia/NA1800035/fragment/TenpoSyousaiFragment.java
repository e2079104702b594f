/*
 * Shows one shop's detail page inside a pager, keyed by the "shop_id" argument, and starts
 * GetShopDetailTask on every onResume. onApiResult is the single callback for three tasks. The
 * detail result fills the name, image, favorite state, description, access text and ad list, and
 * attaches the phone, talk, share and map click handlers. The liked result updates only the
 * favorite label and star, and the talk-room result opens the talk room. The phone, talk, share
 * and map buttons get no handler from this class until the first detail result has arrived.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneno.enums.Function;
import com.fenneno.fragment.PagerChild;
import com.fenneno.task.ApiTask;
import com.fenneno.task.ChildApiListener;
import com.fenneno.util.ImageTransformer;
import com.fenneno.view.OkDialog;
import com.fenneno.view.YesNoDialog;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.adapter.KoukokuListAdapter;
import com.tormevia.NA1800035.task.GetShopDetailTask;
import com.tormevia.NA1800035.task.GetTalkRoomIDTask;
import com.tormevia.NA1800035.task.SetShopLikedTask;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

public class TenpoSyousaiFragment extends PagerChild implements ChildApiListener {

    /**
     * Read from the arguments in onCreate and sent with both the detail and the liked requests; it
     * is never put in the saved state.
     */
    private int shopId;

    private ViewHolder holder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null; if "shop_id" is absent, getInt returns 0.
        shopId = getArguments().getInt("shop_id");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tenpo_syousai, container, false);
        holder = new ViewHolder(view);
        Context context = view.getContext();
        holder.list.setLayoutManager(new LinearLayoutManager(context));

        // The favorite button is wired before any details load; the toggle request is sent only
        // when checkAndGotoLogin returns true, and its result is handled by the SetShopLikedTask
        // branch.
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkAndGotoLogin()) {
                    new SetShopLikedTask(getPagerChild(), shopId).startTask();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // The detail request runs on every resume, so returning to the page refetches the data and
        // rebinds all handlers.
        super.onResume();

        // 詳細通信
        new GetShopDetailTask(getPagerChild(), shopId).startTask();
    }

    @Override
    public void onApiResult(ApiTask apiTask) {


        // Results are told apart by instanceof; results of any other type are ignored.
        if (apiTask instanceof GetShopDetailTask) {
            // 詳細取得
            final GetShopDetailTask task = (GetShopDetailTask) apiTask;

            holder.name.setText(task.getShopName());
            holder.namekana.setText(task.getShopNameFuri());

            // The transformer, built with a factor of 0.3, is applied to the shop image; an empty
            // image URL hides the view instead of loading it.
            ImageTransformer imageTransformer = new ImageTransformer(getActivity(), 0.3);
            if (task.getImage().isEmpty()) {
                holder.tenpoimage.setVisibility(View.GONE);
            } else {
                holder.tenpoimage.setVisibility(View.VISIBLE);
                Picasso.with(getContext())
                        .load(task.getImage())
                        .transform(imageTransformer)
                        .into(holder.tenpoimage);
            }


            // The SetShopLikedTask branch below sets the same label and star pair, so both places
            // must stay in step.
            if (task.isLiked()) {
                holder.favoritetext.setText("お気に入り登録済");
                holder.favoriteimage.setImageResource(R.drawable.common_star_big_on);
            } else {
                holder.favoritetext.setText("お店をお気に入りに登録");
                holder.favoriteimage.setImageResource(R.drawable.common_star_big_off);
            }

            holder.maintext.setText(task.getShopDetail());
            // The access block always starts with the postal code and first address line. Each
            // optional field gets its own line only when it is non-empty, so a shop with only a
            // phone number shows the address line and then one phone line. Each getter must return
            // non-null, or isEmpty throws.
            String accessText = "住所／〒" + task.getPostCode1() + "-" + task.getPostCode2() + "　" + task.getAddress1();
            if (!task.getAddress2().isEmpty())
                accessText = accessText + "\n" + task.getAddress2();
            if (!task.getBusinessHour().isEmpty())
                accessText = accessText + "\n営業時間／" + task.getBusinessHour();
            if (!task.getTel().isEmpty())
                accessText = accessText + "\n電話番号／" + task.getTel();
            if (!task.getHomepageUrl().isEmpty())
                accessText = accessText + "\nURL／" + task.getHomepageUrl();

            holder.accesstext.setText(accessText);

            // The ad list adapter is rebuilt on every detail result, with this fragment passed to
            // it.
            KoukokuListAdapter adapter = new KoukokuListAdapter(task.getAdList(), this);
            holder.list.setAdapter(adapter);


            // アクションバー
            final String tel = task.getTel();
            // The handler shows the phone number captured from this result; on confirm,
            // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
            holder.tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new YesNoDialog(getContext())
                            .setTitleVisibility(false)
                            .setContent(tel)
                            .setPositiveButton(getString(R.string.common_tel_call), new YesNoDialog.OnClickListener() {
                                @Override
                                public void onClick() {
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
                public void onClick(View view) {
                    // The member id is read from the captured task at click time. 0 means the shop
                    // offers no talk, so an alert is shown. Otherwise a logged-out user goes to
                    // login, and a logged-in one asks for the room id, which the GetTalkRoomIDTask
                    // branch answers.
                    int memberID = task.getShopTalkMemberId();
                    if (memberID == 0) {
                        showOkDialog("トーク利用不可の店舗です");
                    } else {

                        if (!isLogin()) {
                            gotoFunction(Function.LOGIN);
                        } else {
                            new GetTalkRoomIDTask.Builder(getPagerChild())
                                    .setMemberID(memberID)
                                    .build()
                                    .startTask();
                        }
                    }
                }
            });
            // share_text feeds LINE, mail, other apps and the clipboard; only the Twitter option
            // uses share_text_twitter.
            final String share_text = task.getShareText();
            final String share_text_twitter = task.getShareTextTwitter();
            holder.tomodati.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order matters: the index the dialog passes to onClick picks the switch
                    // case below, so 0 is LINE and 4 is the clipboard.
                    String[] items = {
                            "LINEでシェア",
                            "Twitterでシェア",
                            "メールでシェア",
                            "その他のアプリ",
                            "クリップボードにコピー"
                    };

                    new AlertDialog.Builder(getActivity())
                            .setTitle("Selector")
                            .setTitle("")
                            .setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            PackageManager packageManager = getContext().getPackageManager();
                                            try {
                                                packageManager.getPackageInfo("jp.naver.line.android",
                                                        PackageManager.GET_ACTIVITIES);
                                                Intent intent = Intent.parseUri("line://msg/text/" +
                                                        URLEncoder.encode(share_text, "UTF-8"), Intent.URI_INTENT_SCHEME);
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
                                            PackageManager packageManager2 = getContext().getPackageManager();
                                            String title = "Twitter";
                                            try {
                                                // The same install check for the Twitter app; the
                                                // send intent is pinned to that package, so it opens
                                                // there directly with no chooser.
                                                packageManager2.getPackageInfo("com.twitter.android",
                                                        PackageManager.GET_ACTIVITIES);
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_SEND);
                                                intent.setPackage("com.twitter.android");
                                                intent.putExtra(Intent.EXTRA_TEXT, share_text_twitter);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                new OkDialog(getContext())
                                                        .setTitleVisibility(false)
                                                        .setContent(title + "アプリがインストールされていません")
                                                        .setButton("OK")
                                                        .show();
                                            }
                                            break;
                                        case 2:
                                            // The subject is empty and the body is share_text,
                                            // sent through a chooser with no title.
                                            Intent intent2 = new Intent();
                                            intent2.setAction(Intent.ACTION_SENDTO);
                                            intent2.setType("text/plain");
                                            //mailtoで対象を絞込み
                                            intent2.setData(Uri.parse("mailto:"));
                                            intent2.putExtra(Intent.EXTRA_SUBJECT, "");
                                            intent2.putExtra(Intent.EXTRA_TEXT, share_text);
                                            startActivity(Intent.createChooser(intent2, null));
                                            break;
                                        case 3:
                                            // A plain text/plain ACTION_SEND lets any app that
                                            // accepts text receive share_text through the chooser.
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.setType("text/plain");
                                            intent.putExtra(Intent.EXTRA_EMAIL, "mailto:");
                                            intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                            intent.putExtra(Intent.EXTRA_TEXT, share_text);
                                            startActivity(Intent.createChooser(intent, null));
                                            break;
                                        case 4:
                                            // Copies share_text as a plain-text clip labelled
                                            // "share_text", then confirms with a dialog.
                                            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                            ClipData clipData = ClipData.newPlainText("share_text", share_text);
                                            clipboardManager.setPrimaryClip(clipData);
                                            if (clipData != null) {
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
                            })
                            .show();
                }
            });

            // 座標指定
            final String lat = task.getLatitude();
            // Both coordinates stay strings from the detail result and are inserted into the map
            // URIs unchanged.
            final String lon = task.getLongitude();
            holder.accessIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the map app's geo URI at zoom 15. For example, lat "35.0" and lon
                    // "135.0" give "geo:35.0,135.0?q=35.0,135.0&zoom=15".
                    Uri uri = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "&zoom=15");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The view intent is pinned to the maps app package. resolveActivity returns
                    // null when nothing can handle it, and then the same coordinates open as a web
                    // map URL at zoom 15z in whatever app handles it.
                    intent.setPackage("com.google.android.apps.maps");
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        uri = Uri.parse("https://www.google.co.jp/maps/@" + lat + "," + lon + ",15z");
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }


                }
            });


        } else if (apiTask instanceof SetShopLikedTask) {
            // お気に入り設定完了
            SetShopLikedTask task = (SetShopLikedTask) apiTask;
            // The label and star follow isLiked() on the toggle result, just as the detail branch
            // does.
            if (task.isLiked()) {
                holder.favoritetext.setText("お気に入り登録済");
                holder.favoriteimage.setImageResource(R.drawable.common_star_big_on);
            } else {
                holder.favoritetext.setText("お店をお気に入りに登録");
                holder.favoriteimage.setImageResource(R.drawable.common_star_big_off);
            }
        } else if (apiTask instanceof GetTalkRoomIDTask) {
            // トークルームへ遷移
            GetTalkRoomIDTask task = (GetTalkRoomIDTask) apiTask;
            // The talk room gets the member id, the room id and the member name as its title under
            // these keys.
            Bundle bundle = new Bundle();
            bundle.putInt("member_id", task.getTalkMemberID());
            bundle.putInt("room_id", task.getRoomId());
            bundle.putString("title",  task.getTalkMemberName());
            gotoFunction(Function.TORMEVIA_TALK_ROOM, bundle);
        }
    }

    /**
     * Caches the detail page's views once per inflation; each cast assumes the layout uses that
     * widget type, otherwise construction throws ClassCastException.
     */
    private static class ViewHolder {
        public final View view;
        public final TextView name;
        public final TextView namekana;
        public final ImageView tel;
        public final ImageView talk;
        public final ImageView tomodati;
        public final ImageView tenpoimage;
        public final View favorite;
        public final TextView favoritetext;
        public final ImageView favoriteimage;
        public final TextView maintext;
        public final View accessArea;
        public final TextView accesstext;
        public final View accessIcon;
        public final RecyclerView list;

        public ViewHolder(View view) {
            this.view = view;
            name = (TextView) view.findViewById(R.id.name);
            namekana = (TextView) view.findViewById(R.id.namekana);
            tel = (ImageView) view.findViewById(R.id.tel);
            talk = (ImageView) view.findViewById(R.id.talk);
            tomodati = (ImageView) view.findViewById(R.id.tomodati);
            tenpoimage = (ImageView) view.findViewById(R.id.tenpoimage);
            favorite = view.findViewById(R.id.favorite);
            favoritetext = (TextView) view.findViewById(R.id.favoritetext);
            favoriteimage = (ImageView) view.findViewById(R.id.favoriteimage);
            maintext = (TextView) view.findViewById(R.id.maintext);
            accessArea = view.findViewById(R.id.accessarea);
            accesstext = (TextView) view.findViewById(R.id.accesstext);
            accessIcon = view.findViewById(R.id.accessicon);
            list = (RecyclerView) view.findViewById(R.id.list);
        }
    }
}
