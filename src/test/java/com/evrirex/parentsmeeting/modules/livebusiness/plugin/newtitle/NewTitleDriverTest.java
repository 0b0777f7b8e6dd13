/*
 * Checks the title plugin against the server's honour data. The title singleton is cleared, the
 * driver is installed with its get-title path, and the singleton is polled until title id 2
 * arrives.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.bll.NewTitleBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.driver.NewTitleDriver;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class NewTitleDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /** The room's title plugin asks the stand-in for the student's honour: 12 flowers in class 501 give title 2. */
    @Test
    public void theStudentsFlowersGiveTheTitle() {
        // getInstance returns a singleton shared across tests, and a title left from earlier would
        // end the wait at once.
        NewTitleBll.clearInstance();
        try (PluginRoom room = new PluginRoom(server)) {
            // No message types are given, and the title1 config is an empty array.
            room.install(NewTitleDriver.class.getName(), NewTitleBll.MODULE_HONOUR, "title", new String[0],
                    NewTitleBll.LIVE_BUSINESS_TITLE_GET, "/v1/student/honour/get", "title1", "[]");
            assertNotNull(room.room.loadPlugin(NewTitleDriver.class.getName()));
            PluginRoom.waitFor(() -> NewTitleBll.getInstance().getTitleId() == 2);
            assertEquals(2, NewTitleBll.getInstance().getTitleId());
        }
    }
}
