/*
 * A test callback that records every AlbumManager result as one text line in events. The tests
 * then compare that list with the expected outcome. Photos become "photos" followed by their
 * display names in the order given, a path becomes "path" plus the path, and a failure becomes
 * "failed" plus the message.
 */
package com.zendalia.albumlibrary.activity;

import com.zendalia.albumlibrary.bean.PhotoBean;
import com.zendalia.albumlibrary.manager.AlbumManager;
import com.zendalia.wzry.MainActivityTest;

import java.util.ArrayList;
import java.util.List;

/** Records what the album screens hand to AlbumManager's callback, one line per call. */
class AlbumEvents implements AlbumManager.AlbumCallback {

    final List<String> events = new ArrayList<>();

    AlbumEvents() {
        // Building it also clears MainActivityTest's file-provider roots, so each test that makes
        // one in setUp starts from that reset.
        MainActivityTest.forgetFileProviderRoots();
    }

    @Override
    public void onChooseFailed(String error) {
        events.add("failed " + error);
    }

    @Override
    public void onPhotosChosen(ArrayList<PhotoBean> photoList) {
        // For example, b.jpg then a.jpg gives "photos b.jpg a.jpg"; an empty list gives just
        // "photos".
        StringBuilder names = new StringBuilder("photos");
        for (PhotoBean photo : photoList) {
            names.append(' ').append(photo.displayName);
        }
        events.add(names.toString());
    }

    @Override
    public void onPathChosen(String photoPath) {
        events.add("path " + photoPath);
    }
}
