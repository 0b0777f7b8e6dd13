/*
 * Feeds message 137 straight to the H5 driver twice, published and then unpublished, and watches
 * the pager map of the driver's NewLiveCommonH5Manager, which is read by reflection. After the
 * first message the map holds one pager that is shown and open. After the second, that pager is
 * hidden and the map is empty.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static org.junit.Assert.assertEquals;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewLiveCommonH5Manager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class LiveNewCommonH5DriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The teacher's H5 interaction (message 137) opens its page in the room over the lesson, and
     * the same interaction unpublished closes it.
     */
    @Test
    public void teacherOpensAndClosesAnH5Interaction() {
        try (PluginRoom room = new PluginRoom(server)) {
            LiveNewCommonH5Driver driver = (LiveNewCommonH5Driver) room.load(LiveNewCommonH5Driver.class,
                    "{\"viewLevel\":[{\"key\":\"commonH5\",\"value\":\"30\"}]}");
            NewLiveCommonH5Manager manager = ReflectionHelpers.getField(driver, "commonH5Manager");
            // One format string serves both messages. %s becomes true or false for pub, while
            // interactId h5-1 stays the same, so the second message refers to the page the first
            // one opened. The page URL is on the test server.
            String h5 = "{\"pub\":%s,\"h5Type\":0,\"interactId\":\"h5-1\",\"h5Url\":\"" + server.server().url() + "/h5/interact.html\"}";
            driver.onMessage("137", String.format(h5, "true"));
            waitFor(() -> manager.getAllCommonH5Pager().size() == 1);
            NewCommonH5Pager pager = manager.getAllCommonH5Pager().values().iterator().next();
            // The test waits for both isShown and isOpen, so the close is sent only after the page
            // has fully opened.
            waitFor(() -> pager.isShown() && pager.isOpen);
            driver.onMessage("137", String.format(h5, "false"));
            waitFor(() -> !pager.isShown());
            // Checked after the pager is hidden, this shows that the close removes the map entry
            // as well as hiding the page.
            assertEquals(0, manager.getAllCommonH5Pager().size());
        }
    }
}
