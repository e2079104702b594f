package com.fenneno.viewholder;

import android.view.View;

import com.fenneno.fragment.HomeFragment;
import com.fenneno.m.M;

/**
 * Common views of the home screen, looked up after the home sections were inflated. A view that
 * the chosen top layout does not contain stays null.
 */
public class HomeFragmentViewHolder {

    public final HomeFragment fragment;
    public final View rootView;
    /** the layout the home sections are inflated into (id "home_pattern_layout") */
    public final View homePatternLayout;
    /** the function icon area (id "function_layout") */
    public final View functionLayout;

    public HomeFragmentViewHolder(HomeFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
        homePatternLayout = find(rootView, M.id.home_pattern_layout);
        functionLayout = find(rootView, M.id.function_layout);
    }

    private static View find(View root, int id) {
        return root == null || id == 0 ? null : root.findViewById(id);
    }
}
