package com.tormevia.NA1800035.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenneno.model.Image_Top;
import com.tormevia.NA1800035.fragment.PhotoSlideFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home gallery. With two or more images the count is the virtual MAX_NUM, so the
 * gallery can slide on endlessly (page p shows image p % size); a single image gives one page.
 */
public class HomeFragmentAdapter extends FragmentStatePagerAdapter {

    /** Virtual page count of the endless gallery; the auto slide wraps back to 0 at its end. */
    public static final int MAX_NUM = 1000;

    private final List<Image_Top> items = new ArrayList<Image_Top>();

    public HomeFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces the images shown. Call notifyDataSetChanged() afterwards if the pager is already
     * attached.
     */
    public void initItem(List<Image_Top> images) {
        items.clear();
        if (images != null) {
            items.addAll(images);
        }
    }

    @Override
    public Fragment getItem(int position) {
        int size = items.size();
        return PhotoSlideFragment.newInstance(position, size, items.get(position % size));
    }

    @Override
    public int getCount() {
        int size = items.size();
        if (size <= 1) {
            return size;
        }
        return MAX_NUM;
    }
}
