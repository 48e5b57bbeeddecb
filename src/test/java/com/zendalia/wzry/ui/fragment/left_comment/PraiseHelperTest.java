/*
 * Calls PraiseHelper.praise three times with a listener that records each callback as position,
 * flag and count. As a guest it is refused with 请先登录 and no callback. Signed in, it calls back
 * once with "3 0 5". On id 99999 it shows 操作失败 and adds no row.
 */
package com.zendalia.wzry.ui.fragment.left_comment;

import com.zendalia.wzry.SignIn;
import static org.junit.Assert.assertEquals;

import com.zendalia.wzry.MainActivityTest;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.net.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PraiseHelperTest {

    @Test
    public void aSignedInUserLikesAPostAndAGuestOrAMissingPostIsRefused() throws Exception {
        final List<String> rows = new ArrayList<>();
        PraiseHelper.OnPraiseListener listener = (position, isThumbsUp, count) -> rows.add(position + " " + isThumbsUp + " " + count);
        // Logging out first makes the guest case independent of any account an earlier test left
        // signed in.
        UserManager.getInstance().logout();
        PraiseHelper.praise("0", 2, "posts", 3, 5, listener);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        SignIn.as("13800000001");
        PraiseHelper.praise("0", 2, "posts", 3, 5, listener);
        LocalServer.await(() -> !rows.isEmpty());
        assertEquals("[3 0 5]", rows.toString());

        PraiseHelper.praise("1", 99999, "posts", 4, 1, listener);
        LocalServer.await(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows.size());
        UserManager.getInstance().logout();
    }
}
