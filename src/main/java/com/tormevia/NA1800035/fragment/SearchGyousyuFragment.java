/*
 * Shows shop industries fetched from the server in a three-column grid. onCreateView only builds
 * the grid, and the fetch starts once the fragment transition completes. The result comes back
 * through onApiResult, which puts a new adapter holding the industry list and this fragment onto
 * the recycler view.
 */
package com.tormevia.NA1800035.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.adapter.SearchGyousyuListAdapter;
import com.tormevia.NA1800035.task.GetShopIndustriesTask;

public class SearchGyousyuFragment extends OnMainFragment {

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_gyousyu_list, container, false);
        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // Only the top padding changes: it grows by twice the left padding. For example, left 8
        // and top 4 give a top of 4 + 8 + 8 = 20.
        recyclerView.setPadding(
            recyclerView.getPaddingLeft(),
            recyclerView.getPaddingTop() + recyclerView.getPaddingLeft() + recyclerView.getPaddingLeft(),
            recyclerView.getPaddingRight(),
            recyclerView.getPaddingBottom());

        return view;
    }

    @Override
    public void onFragmentTranstionComplete() {
        // The fetch starts after the transition rather than in onCreateView. The adapter is set
        // later, in onApiResult.
        new GetShopIndustriesTask(getMainActivity()).startTask();
    }

    @Override
    public void onApiResult(ApiTask task) {
        // Results from any other task type reach this fragment but are ignored.
        if (task instanceof GetShopIndustriesTask) {
            GetShopIndustriesTask _task = ((GetShopIndustriesTask) task);
            recyclerView.setAdapter(new SearchGyousyuListAdapter(
                _task.getShopGyousyuList(),
                SearchGyousyuFragment.this));
        }
    }

}
