/*
 * Robolectric test of ImageUploader. upload() passes paths to the shared instance and blocks on
 * LocalServer.await until the callback has added an answer, either the list of URLs or "failed".
 * Two temporary files must come back as two URLs in order, while a batch that holds a path that
 * does not exist fails as a whole.
 */
package com.zendalia.wzry.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.framework.net.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {

    private final List<Object> answers = new ArrayList<>();

    private void upload(String... paths) throws Exception {
        // The list is cleared first, so each call's answer is checked on its own and await waits
        // for a new one.
        answers.clear();
        ImageUploader.getInstance(RuntimeEnvironment.getApplication()).upload(Arrays.asList(paths),
                new ImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess(ArrayList<String> urls) {
                        answers.add(urls);
                    }

                    @Override
                    public void onFailure() {
                        answers.add("failed");
                    }
                });
        LocalServer.await(() -> !answers.isEmpty());
    }

    @Test
    public void imagesComeBackAsTheirUrlsInOrderAndOneMissingFailsAll() throws Exception {
        StandInServers.start();
        File a = File.createTempFile("img", ".png");
        File b = File.createTempFile("img", ".png");
        Files.write(a.toPath(), new byte[]{1, 2, 3});
        Files.write(b.toPath(), new byte[]{4, 5});
        upload(a.getPath(), b.getPath());
        String urls = answers.toString();
        // The pattern allows exactly one answer: a list of two .png URLs, the first with a
        // numbered upload name.
        assertTrue(urls, urls.matches("\\[\\[http://content-api.example/img/upload_\\d+\\.png, http.*\\.png]]"));

        upload(a.getPath(), new File(a.getParent(), "gone.png").getPath());
        assertEquals("[failed]", answers.toString());
    }
}
