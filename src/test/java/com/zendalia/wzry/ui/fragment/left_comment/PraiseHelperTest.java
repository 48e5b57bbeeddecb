package com.zendalia.wzry.ui.fragment.left_comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendalia.wzry.MainActivityTest;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.net.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PraiseHelperTest {

    @Test
    public void aSignedInUserLikesAPostAndAGuestOrAMissingPostIsRefused() throws Exception {
        final List<String> rows = new ArrayList<>();
        PraiseHelper.OnPraiseListener listener = new PraiseHelper.OnPraiseListener() {
            @Override
            public void updateThumbs(int position, String isThumbsUp, int thumbsUpCount) {
                rows.add(position + " " + isThumbsUp + " " + thumbsUpCount);
            }
        };
        UserManager.getInstance().logout();
        PraiseHelper.praise("0", 2, "posts", 3, 5, listener);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        MainActivityTest.signIn("13800000001");
        PraiseHelper.praise("0", 2, "posts", 3, 5, listener);
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rows.isEmpty();
            }
        });
        assertEquals("[3 0 5]", rows.toString());

        PraiseHelper.praise("1", 99999, "posts", 4, 1, listener);
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "操作失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(rows.size() == 1);
    }
}
