/*
 * Lists the shops of one industry. onCreate reads the industry id from the arguments, and
 * onCreateView sets up a vertical list with a custom divider. When the fragment transition
 * completes, GetShopInfoTask is started with that id, and its result in onApiResult becomes the
 * list's adapter. The public constants are argument keys and load-type values for callers; of the
 * keys, only ARG_INDUSTRIES_ID is read here.
 */
package com.tormevia.NA1800035.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.tormevia.NA1800035.adapter.StoreListAdapter;
import com.tormevia.NA1800035.task.GetShopInfoTask;

/**
 * 店舗一覧画面
 */

public class StoreListFragment extends OnMainFragment {
    /**
     * Nothing in this class assigns loadType, so getLoadType returns 0 here.
     */
    public static final int LOADTYPE_AREA = 1;
    public static final int LOADTYPE_GYOUSYU = 2;
    public static final int LOADTYPE_FAVORITE = 4;
    public static final String ARG_LOADTYPE = "ARG_LOADTYPE";
    public static final String ARG_AREA_ID = "ARG_AREA_ID";
    public static final String ARG_GYOSYUNAME = "ARG_GYOSYUNAME";
    public static final String ARG_AREANAME = "ARG_AREANAME";
    public static final String ARG_INDUSTRIES_ID = "ARG_INDUSTRIES_ID";
    public static final int LOADTYPE_STAMP = 5;

    private ViewHolder holder;
    private int loadType;

    private int industriesId;

    private int areaId;



    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the argument is absent, getInt yields 0, and GetShopInfoTask is then built with
        // industry id 0.
        industriesId = getArguments().getInt(ARG_INDUSTRIES_ID);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_store_list, container, false);
        holder = new ViewHolder(view);
        // Setup RecyclerView
        final Context context = view.getContext();
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A fresh LinearLayoutManager defaults to vertical, so the divider orientation matches the
        // list's own manager.
        final RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(holder.recyclerView.getContext(), new LinearLayoutManager(getActivity()).getOrientation());
        ((DividerItemDecoration) itemDecoration).setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        holder.recyclerView.addItemDecoration(itemDecoration);

        holder.disable_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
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
        // Loading waits for the transition to finish, not for onCreateView; the result arrives in
        // onApiResult.
        final GetShopInfoTask.Builder builder = new GetShopInfoTask.Builder(getMainActivity());

        // 業種から一覧
        builder.setShopIndustriesId(industriesId);

        builder.build().startTask();
    }

    @Override
    public void onApiResult(final ApiTask task) {
        if (task instanceof GetShopInfoTask) {
            final GetShopInfoTask shopInfoTask = (GetShopInfoTask) task;

            // Each result replaces the adapter, and the fragment itself is handed to it.
            holder.recyclerView.setAdapter(new StoreListAdapter(shopInfoTask.getShopItem(), this));
        }
    }

    @Override
    public boolean isEnableMypageButton() {
        return false;
    }

    /**
     * The disable views are looked up, but only disable_login gets a listener in this class.
     */
    private static class ViewHolder {
        public final ImageView disable_image;
        public final TextView disable_text;
        public final View disable_login;
        private RecyclerView recyclerView;
        public final View disable;

        public ViewHolder(final View view) {
            recyclerView = (RecyclerView) view.findViewById(R.id.list_store);
            disable = view.findViewById(R.id.disable);
            disable_image = (ImageView) view.findViewById(R.id.disable_image);
            disable_text = (TextView) view.findViewById(R.id.disable_text);
            disable_login = view.findViewById(R.id.disable_login);
        }
    }

}
