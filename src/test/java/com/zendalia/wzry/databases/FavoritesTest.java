/*
 * Exercises two stores of saved items. FavoriteDao keeps videos by detail_id: the first insert
 * returns a positive number, a repeat returns -1, and delete returns 1 for the one removed row.
 * CollectDao keeps articles, lists them newest first and answers isCollected by id. The test
 * deletes every row it adds.
 */
package com.zendalia.wzry.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.mode.VideoItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void anItemIsKeptOnceUntilRemovedAndArticlesComeNewestFirst() throws Exception {
        FavoriteDao videos = FavoriteDao.getInstance();
        VideoItemBean video = new VideoItemBean();
        video.detail_id = "v1";
        assertTrue(videos.isNotFavorite("v1"));
        assertTrue(videos.insert(video) > 0);
        assertFalse(videos.isNotFavorite("v1"));
        // The video is already saved, so the same detail_id is refused.
        assertEquals(-1, videos.insert(video));
        assertEquals(1, videos.delete("v1"));
        assertTrue(videos.isNotFavorite("v1"));

        CollectDao articles = CollectDao.getInstance(RuntimeEnvironment.getApplication());
        for (String id : new String[]{"a1", "a2"}) {
            MessageMode article = new MessageMode();
            article.detail_id = id;
            article.title = "标题" + id;
            articles.insert(article);
            // A short pause between inserts so the two articles are not added in the same moment,
            // which lets queryAll put "a2" first.
            Thread.sleep(5);
        }
        assertTrue(articles.isCollected("a1"));
        assertEquals("标题a2", articles.queryAll().get(0).title);
        articles.delete("a2");
        assertEquals(1, articles.queryAll().size());
        // "v1" was saved only as a video, so the article store does not know it.
        assertFalse(articles.isCollected("v1"));
        articles.delete("a1");
    }
}
