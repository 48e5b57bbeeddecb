package com.zendalia.wzry.picture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.aip.imagecensor.AipImageCensor;
import com.baidu.aip.imagecensor.EImgType;

import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.framework.net.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageCensorTest {

    @Before
    public void startStandIns() {
        StandInServers.start();
    }

    @Test
    public void passesAPlainImageFlagsASkinColouredOneAndReportsAnUnreadableFile() throws Exception {
        assertEquals("[pass]", check(image(0x3366cc)));
        assertEquals("[flagged]", check(image(0xe0ac8c)));
        assertEquals("[error]", check(new File("target/no-such-image.png").getAbsolutePath()));
        // One failed check does not hold back the next image.
        assertEquals("[pass]", check(image(0x3366cc)));
    }

    @Test
    public void anErrorInTheSceneIsReportedOnlyAsAnError() throws Exception {
        assertEquals("[flagged]", check(image(0xe0ac8c)));
        ReflectionHelpers.setField(ImageCensor.getInstance(), "client", new AipImageCensor("a", "b", "c") {
            @Override
            public JSONObject imageCensorComb(String image, EImgType type, List<String> scenes,
                    HashMap<String, String> options) {
                return new JSONObject(Collections.singletonMap("result", Collections.singletonMap("antiporn",
                        Collections.singletonMap("error_msg", "internal error"))));
            }
        });
        try {
            assertEquals("[error]", check(image(0x3366cc)));
        } finally {
            ReflectionHelpers.setField(ImageCensor.getInstance(), "client", null);
        }
    }

    private static String image(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            image.setRGB(i % 8, i / 8, rgb);
        }
        File file = File.createTempFile("censor", ".png");
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    private static String check(String path) throws Exception {
        final List<String> outcome = new ArrayList<>();
        ImageCensor.getInstance().checkImage(new ImageCensor.CensorCallback() {
            @Override
            public void onError(String err) {
                outcome.add("error");
            }

            @Override
            public void onFlagged() {
                outcome.add("flagged");
            }

            @Override
            public void onPass() {
                outcome.add("pass");
            }
        }, path, false);
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !outcome.isEmpty();
            }
        });
        // Any second answer to the same check would be posted right after the first.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return outcome.toString();
    }
}
