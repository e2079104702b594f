package com.fenneno.fragment;

import com.fenneno.viewholder.HomeFragmentViewHolder;

/**
 * Base of the home screen (Function.HOME). The subclass inflates its sections and then hands the
 * common views over with setViewHolder.
 */
public abstract class HomeFragment extends OnMainFragment {

    private HomeFragmentViewHolder homeViewHolder;

    protected void setViewHolder(HomeFragmentViewHolder holder) {
        homeViewHolder = holder;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        homeViewHolder = null;
    }
}
