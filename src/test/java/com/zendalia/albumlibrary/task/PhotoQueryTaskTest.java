/*
 * Checks that PhotoQueryTask closes the cursor it gets from the media provider. Provider keeps the
 * cursor from its last query in a static field, so the test can inspect it after doInBackground
 * returns.
 */
package com.zendalia.albumlibrary.task;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zendalia.albumlibrary.activity.FolderActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoQueryTaskTest {

    /** Keeps the cursor it hands out. */
    public static class Provider extends FolderActivityTest.MediaProvider {
        /**
         * This field is static so the test can reach it without the provider instance. It holds
         * only the cursor of the most recent query.
         */
        static Cursor cursor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return cursor = super.query(uri, projection, selection, args, sortOrder);
        }
    }

    @Test
    public void queryClosesItsCursor() {
        // The inherited provider gets an empty rows table, so the cursor must be closed even when
        // there is nothing to read.
        FolderActivityTest.MediaProvider.rows = new Object[0][];
        Robolectric.buildContentProvider(Provider.class).create(MediaStore.AUTHORITY);
        // doInBackground is called directly on the test thread, so the query has finished before
        // the assertion runs.
        new PhotoQueryTask(RuntimeEnvironment.getApplication()).doInBackground();
        assertTrue(Provider.cursor.isClosed());
    }
}
