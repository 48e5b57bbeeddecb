package com.zendalia.wzry.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of a ViewPager made from fragment classes: page i is a new instance of classes[i] (no-arg
 * constructor), titled titles[i] when titles are given.
 */
public class VideoPagerAdapter extends FragmentPagerAdapter {

    private final Class<?>[] classes;
    private final String[] titles;

    public VideoPagerAdapter(FragmentManager fm, Class<?>[] classes) {
        this(fm, classes, null);
    }

    public VideoPagerAdapter(FragmentManager fm, Class<?>[] classes, String[] titles) {
        super(fm);
        this.classes = classes;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            return (Fragment) classes[position].newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create page " + classes[position].getName(), e);
        }
    }

    @Override
    public int getCount() {
        return classes.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles[position];
    }
}
