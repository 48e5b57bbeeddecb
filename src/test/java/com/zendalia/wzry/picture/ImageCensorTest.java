package com.zendalia.wzry.picture;

import static org.junit.Assert.assertEquals;

import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.framework.net.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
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
        assertEquals("pass", check(image(0x3366cc)));
        assertEquals("flagged", check(image(0xe0ac8c)));
        assertEquals("error", check(new File("target/no-such-image.png").getAbsolutePath()));
        // One failed check does not hold back the next image.
        assertEquals("pass", check(image(0x3366cc)));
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
        final String[] outcome = new String[1];
        ImageCensor.getInstance().checkImage(new ImageCensor.CensorCallback() {
            @Override
            public void onError(String err) {
                outcome[0] = "error";
            }

            @Override
            public void onFlagged() {
                outcome[0] = "flagged";
            }

            @Override
            public void onPass() {
                outcome[0] = "pass";
            }
        }, path, false);
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return outcome[0] != null;
            }
        });
        return outcome[0];
    }
}
