package com.evrirex.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrirex.common.business.sharebusiness.http.downloadAppfile.AppDownloadFileBill;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/**
 * The start chain's download file list (AppDownloadFileBill) fetched from the stand-in server and
 * kept by RemoteConfigCenter, where the screens look files up by name or id.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigCenterTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Test
    public void theServersFileListIsKeptAndLookedUpByNameAndId() throws Exception {
        JsonObject file = new JsonObject();
        file.addProperty("fileId", "7");
        file.addProperty("fileName", "area_data.json");
        file.addProperty("fileUrl", "/files/area_data.json");
        file.addProperty("fileMD5", "0f");
        server.server().data().list("download-files").add(file);

        new AppDownloadFileBill(RuntimeEnvironment.getApplication()).init();
        // The app's start fetched the list once already (no files then): wait for this answer.
        long end = System.currentTimeMillis() + 30000;
        while (RemoteConfigCenter.getDownLoadFileByFileName("area_data.json") == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        DownLoadFileInfo byName = RemoteConfigCenter.getDownLoadFileByFileName("area_data.json");
        assertEquals(server.server().url() + "/files/area_data.json", byName.fileUrl);
        assertEquals("0f", byName.fileMD5);
        assertEquals(byName, RemoteConfigCenter.getDownLoadFileByFileID("7"));
        assertNull(RemoteConfigCenter.getDownLoadFileByFileName("other.zip"));
    }
}
