/*
 * Supplies one ChatListFragment page per chat tag, handing each page its tag in a Bundle and
 * getting the fragment through DataCache. The page count and titles read the tag list live. Titles
 * get a "#" prefix except for one fixed tag name, which is shown as it is.
 */
package com.zendalia.wzry.button3.chatreal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import com.zendalia.wzry.button3.model.ChatTagsBean;
import com.zendalia.wzry.cache.DataCache;

import java.util.ArrayList;

public class TagPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<ChatTagsBean.Data> tags;

    public TagPagerAdapter(FragmentManager fm, ArrayList<ChatTagsBean.Data> tags) {
        super(fm);
        this.tags = tags;
    }

    @Override
    public int getCount() {
        // Reads the list that ChatFragment passes in, so a reload that refills that list changes
        // the page count.
        return tags.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // The key must match what ChatListFragment.setData reads.
        bundle.putParcelable(ChatListFragment.class.getName(), tags.get(position));
        return DataCache.getInstance().getFragment(ChatListFragment.class, bundle, false);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TextUtils.equals("全部", tags.get(position).attributes.name)
                ? tags.get(position).attributes.name : "#" + tags.get(position).attributes.name;
    }
}
