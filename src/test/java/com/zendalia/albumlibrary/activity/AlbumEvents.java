package com.zendalia.albumlibrary.activity;

import com.zendalia.albumlibrary.bean.PhotoBean;
import com.zendalia.albumlibrary.manager.AlbumManager;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Records what the album screens hand to AlbumManager's callback, one line per call. */
class AlbumEvents implements AlbumManager.AlbumCallback {

    private static Path externalStorage;

    final List<String> events = new ArrayList<>();

    /**
     * FileProvider keeps the roots it first read for the rest of the JVM, so every test gets the
     * same external storage folder.
     */
    AlbumEvents() throws IOException {
        if (externalStorage == null) {
            externalStorage = Files.createDirectories(Paths.get("target", "album-external").toAbsolutePath());
        }
        ShadowEnvironment.setExternalStorageDirectory(externalStorage);
    }

    @Override
    public void onChooseFailed(String error) {
        events.add("failed " + error);
    }

    @Override
    public void onPhotosChosen(ArrayList<PhotoBean> photoList) {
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
