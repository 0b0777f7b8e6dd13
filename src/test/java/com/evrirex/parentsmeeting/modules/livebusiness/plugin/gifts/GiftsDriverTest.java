package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.driver.GiftsDriver;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class GiftsDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * In a living lesson the room loads the gift plugin; the teacher's openGift topic shows the gift
     * button, the list comes from the stand-in for the lesson's subject and grade, and sending the
     * chosen gift takes its value from the student's gold on the stand-in, which the panel then shows.
     */
    @Test
    public void teacherOpensGiftsAndTheStudentSendsOne() {
        try (PluginRoom room = new PluginRoom(server)) {
            String className = GiftsDriver.class.getName();
            room.install(className, "gifts", "giftview", new String[0],
                    "getGiftList", "/v1/student/gift/list", "sendGift", "/v1/student/gift/send");
            BaseLivePluginDriver driver = room.room.loadPlugin(className);
            assertNotNull(driver);

            driver.onMessage("openGift", "{\"openGift\":{\"open\":true,\"interactId\":\"gift-1\"}}");
            PluginRoom.waitFor(() -> room.view(R.id.iv_live_business_bottom_gift_show_icon) != null);
            room.view(R.id.iv_live_business_bottom_gift_show_icon).performClick();
            RecyclerView list = room.view(R.id.rv_live_business_gifts_list_info);
            PluginRoom.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
            // 三年级数学: the two flowers and the maths cup, not the upper grades' bookmark
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 1000);
            TextView gold = room.view(R.id.tv_live_business_gifts_gold_total);
            assertEquals("120", gold.getText().toString());

            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            PluginRoom.idle();
            room.view(R.id.tv_live_business_gifts_send).performClick();
            PluginRoom.waitFor(() -> server.server().data().list("pluginb-gift-sends").size() == 1);
            JsonObject sent = server.server().data().list("pluginb-gift-sends").get(0).getAsJsonObject();
            assertEquals(2, sent.get("giftId").getAsInt());
            assertEquals("gift-1", sent.get("interactionId").getAsString());
            PluginRoom.waitFor(() -> room.room.getDataStorage().getRoomData().getGoldCount() == 70);
        }
    }
}
