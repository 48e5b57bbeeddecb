package com.zendalia.wzry.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageModeTest {

    @Test
    public void articleSurvivesTheIntentToTheDetailPage() {
        MessageMode message = new MessageMode();
        message.detail_id = "42";
        message.title = "标题";
        message.outerUrl = "http://board.example/d/42";
        message.isOuterUrl = true;
        message.ctime = 1500000000L;
        message.source_type = 1;
        Intent intent = new Intent().putExtra("article_info", message);

        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        received.setExtrasClassLoader(MessageMode.class.getClassLoader());
        MessageMode read = received.getParcelableExtra("article_info");

        assertEquals("42", read.detail_id);
        assertEquals("标题", read.title);
        assertEquals("http://board.example/d/42", read.outerUrl);
        assertTrue(read.isOuterUrl);
        assertEquals(1500000000L, read.ctime);
        assertEquals(1, read.source_type);
    }
}
