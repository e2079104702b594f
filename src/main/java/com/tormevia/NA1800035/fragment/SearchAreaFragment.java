/*
 * Lists shop areas: the view sets up a vertical RecyclerView with a custom divider, the area
 * request starts once the screen transition completes, and its result is bound through
 * SearchAreaListAdapter.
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

import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.adapter.SearchAreaListAdapter;
import com.tormevia.NA1800035.task.GetShopAreaTask;

public class SearchAreaFragment extends OnMainFragment {

    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_area_list, container, false);
        // Context を取得します。
        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The orientation comes from a new LinearLayoutManager, which defaults to vertical, the
        // same as the list's own manager, so dividers are drawn between rows.
        DividerItemDecoration decoration = new DividerItemDecoration(
                recyclerView.getContext(),
                new LinearLayoutManager(getActivity()).getOrientation()
        );
        decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(decoration);
        return view;
    }

    @Override
    public void onFragmentTranstionComplete() {
        // Started only after the transition, so the list stays empty until the result arrives in
        // onApiResult.
        new GetShopAreaTask(getMainActivity()).startTask();
    }

    @Override
    public void onApiResult(ApiTask task) {
        if (task instanceof GetShopAreaTask) {
            GetShopAreaTask t = (GetShopAreaTask) task;
            // Each result replaces the adapter, which receives both the area list and this
            // fragment.
            recyclerView.setAdapter(new SearchAreaListAdapter(t.getShopAreaList(), SearchAreaFragment.this));
        }
    }
}
