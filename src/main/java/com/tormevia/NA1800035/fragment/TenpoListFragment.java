/*
 * Shows a list of shops fetched by GetShopListTask, filtered by one of four load types: area id,
 * industry id, bookmark flag or stamp flag. onCreate fixes the load type and the matching id, and
 * onCreateView builds the view holder. The request is only sent from onFragmentTranstionComplete,
 * which uses that holder, so the view must exist by then. onApiResult either puts the shops into a
 * TenpoListAdapter or handles an empty result per mode, with a dialog that goes back or a
 * placeholder panel. The bookmark and stamp modes need a login; without one they show that panel
 * with a login button instead of sending the request.
 */
package com.tormevia.NA1800035.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneno.enums.Function;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.adapter.TenpoListAdapter;
import com.tormevia.NA1800035.task.GetShopListTask;

public class TenpoListFragment extends OnMainFragment {

    /**
     * Load-type codes read from ARG_LOADTYPE. Any other value sends the request with no filter
     * set, and an empty result for it is then silently ignored by onApiResult.
     */
    public static final int LOADTYPE_AREA = 1;
    public static final int LOADTYPE_GYOUSYU = 2;
    public static final int LOADTYPE_FAVORITE = 4;
    public static final int LOADTYPE_STAMP = 5;

    /**
     * Argument keys; ARG_LOADTYPE is the only one also written to the saved-instance bundle.
     */
    public static final String ARG_LOADTYPE = "ARG_LOADTYPE";
    public static final String ARG_AREA_ID = "ARG_AREA_ID";
    public static final String ARG_INDUSTRIES_ID = "ARG_INDUSTRIES_ID";
    public static final String ARG_GYOSYUNAME = "ARG_GYOSYUNAME";
    public static final String ARG_AREANAME = "ARG_AREANAME";



    /**
     * Set in onCreate. areaId is filled only for LOADTYPE_AREA and industriesId only for
     * LOADTYPE_GYOUSYU; otherwise they stay 0.
     */
    private int loadType;
    private int areaId;
    private int industriesId;
    /**
     * Assigned in onCreateView and used unguarded by the transition and result callbacks.
     */
    private ViewHolder holder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start takes the type from the arguments; after recreation it comes from the
        // bundle that onSaveInstanceState filled.
        if (savedInstanceState == null) {
            loadType = getArguments().getInt(ARG_LOADTYPE);
        } else {
            loadType = savedInstanceState.getInt(ARG_LOADTYPE);
        }
        // The ids are reread from the arguments every time, even after recreation, because only
        // the type is saved; getArguments() must not be null here.
        switch (loadType) {
            case LOADTYPE_AREA:
                areaId = getArguments().getInt(ARG_AREA_ID);
                break;
            case LOADTYPE_GYOUSYU:
                industriesId = getArguments().getInt(ARG_INDUSTRIES_ID);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_LOADTYPE, loadType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tenpo_list, container, false);
        holder = new ViewHolder(view);
        Context context = view.getContext();
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // A new LinearLayoutManager defaults to vertical, so the divider runs between the rows of
        // the vertical list above; its default drawable is then replaced.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                holder.recyclerView.getContext(),
                new LinearLayoutManager(getActivity()).getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        holder.recyclerView.addItemDecoration(dividerItemDecoration);

        // This button lives in the placeholder panel and is made visible only when a login-only
        // mode opens without a login.
        holder.disable_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoFunction(Function.LOGIN);
            }
        });
        return view;
    }

    public int getLoadType() {
        return loadType;
    }

    @Override
    public void onFragmentTranstionComplete() {

        // Turns the mode into one request filter; for example loadType 1 with areaId 12 asks for
        // shops in area 12.
        GetShopListTask.Builder builder = new GetShopListTask.Builder(getMainActivity());

        switch (loadType) {
            case LOADTYPE_AREA:
                builder.setShopAreaId(areaId);
                break;
            case LOADTYPE_GYOUSYU:
                builder.setShopIndustriesId(industriesId);
                break;
            case LOADTYPE_FAVORITE:
                // Without a login no request is sent: the list is hidden and the panel shows an
                // icon, a login-required message and the login button.
                if (!isLogin()) {
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.disable.setVisibility(View.VISIBLE);
                    holder.disable_image.setImageResource(R.drawable.tab_icon_18_off);
                    holder.disable_text.setText("ログインが必要な機能です。");
                    holder.disable_login.setVisibility(View.VISIBLE);
                    return;
                }
                builder.setBookmarkFlag(true);
                break;
            case LOADTYPE_STAMP:
                if (!isLogin()) {
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.disable.setVisibility(View.VISIBLE);
                    holder.disable_image.setImageResource(R.drawable.tab_icon_10_off);
                    holder.disable_text.setText("ログインが必要な機能です。");
                    holder.disable_login.setVisibility(View.VISIBLE);
                    return;
                }
                builder.setStampFlag(true);
                break;
        }
        // The response comes back later through onApiResult.
        builder.build().startTask();
    }

    @Override
    public void onApiResult(ApiTask apiTask) {
        if (apiTask instanceof GetShopListTask) {
            GetShopListTask task = (GetShopListTask) apiTask;

            // An empty list is handled before any adapter is set, so an adapter set by an earlier
            // result stays attached.
            if (task.getShopList().size() == 0) {
                // 空データなら

                switch (loadType) {
                    case LOADTYPE_AREA:
                    case LOADTYPE_GYOUSYU:
                        // For the area and industry filters an empty result ends the screen:
                        // dismissing the dialog goes back.
                        showOkDialog("対象の店舗がありません", new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                doBack();
                            }
                        });
                        break;
                    case LOADTYPE_FAVORITE:
                        // For bookmarks and stamps the placeholder is reused with an empty-state
                        // message, and the login button is hidden.
                        holder.recyclerView.setVisibility(View.GONE);
                        holder.disable.setVisibility(View.VISIBLE);
                        holder.disable_image.setImageResource(R.drawable.tab_icon_18_off);
                        holder.disable_text.setText("お気に入りの店舗はありません");
                        holder.disable_login.setVisibility(View.GONE);
                        break;
                    case LOADTYPE_STAMP:
                        holder.recyclerView.setVisibility(View.GONE);
                        holder.disable.setVisibility(View.VISIBLE);
                        holder.disable_image.setImageResource(R.drawable.tab_icon_10_off);
                        holder.disable_text.setText("スタンプを保持している店舗はありません");
                        holder.disable_login.setVisibility(View.GONE);
                        break;
                }
                return;
            }

            // A non-empty result replaces the adapter, shows the list and hides the panel again,
            // so a list that was empty earlier can reappear.
            TenpoListAdapter adapter = new TenpoListAdapter(task.getShopList(), this);
            holder.recyclerView.setAdapter(adapter);
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.disable.setVisibility(View.GONE);
            holder.disable_text.setText("");
            holder.disable_login.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isEnableMypageButton() {
        return false;
    }

    /**
     * Holds the list and the placeholder views, looked up once per inflated view.
     */
    private static class ViewHolder {
        private RecyclerView recyclerView;
        public final View disable;
        public final ImageView disable_image;
        public final TextView disable_text;
        public final View disable_login;


        public ViewHolder(View view) {
            recyclerView = (RecyclerView) view.findViewById(R.id.list);
            disable = view.findViewById(R.id.disable);
            disable_image = (ImageView) view.findViewById(R.id.disable_image);
            disable_text = (TextView) view.findViewById(R.id.disable_text);
            disable_login = view.findViewById(R.id.disable_login);
        }
    }
}
