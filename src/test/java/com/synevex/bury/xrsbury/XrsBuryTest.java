/*
 * Tests event logging. Each test initialises Bury with a temporary folder and a 16-byte AES key
 * used as both key and IV, fires events through XrsBury, and decrypts the log to check the
 * records. records() reads the first file in the log directory, Base64-decodes each line and
 * decrypts it with AES/CBC/PKCS5Padding into one JSON object, so record order is line order.
 * tearDown restores the static permission flag and public-param supplier, which would otherwise
 * carry into later tests.
 */
package com.synevex.bury.xrsbury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;

import com.synevex.bury.Bury;
import com.synevex.bury.BuryConfig;
import com.synevex.bury.BuryManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XrsBuryTest {
    /**
     * Serves as both the AES key and the IV, in setUp and in records().
     */
    private static final byte[] KEY = "0123456789012345".getBytes();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File logDir;

    @Before
    public void setUp() {
        logDir = new File(folder.getRoot(), "bury");
        // The log directory is a child of the cache path, and both sit under the temporary folder.
        Bury.init(RuntimeEnvironment.getApplication(), new BuryConfig.Builder().setCachePath(folder.getRoot().getPath())
                .setPath(logDir.getPath()).setEncryptKey16(KEY).setEncryptIV16(KEY).setMinSDCard(0L).build(), false);
    }

    @After
    public void tearDown() {
        BuryManager.permission = true;
        BuryManager.setUpParamInterface(null);
    }

    @Test
    public void clickBuryWritesEncryptedRecordWithParamsPublicParamsAndPreviousEvent() throws Exception {
        BuryPublicParam publicParam = new BuryPublicParam();
        publicParam.userType = "parent";
        // The supplier's fields are added to records; the user_type set here is checked on the
        // first record.
        BuryManager.setUpParamInterface(() -> publicParam);

        // The extra arguments become a JSON array of strings in "p", so 2 is written as "2".
        XrsBury.clickBury("click_03_01_001", "全部", 2);
        // A map parameter becomes a JSON object in "p" instead of an array.
        XrsBury.showBury4id("show_05_125_031", Collections.singletonMap("course_id", "c1"));
        XrsBury.clickBury("click_03_01_002");

        List<JSONObject> records = records();
        assertEquals(3, records.size());
        assertEquals("click_03_01_001", records.get(0).getString("i"));
        assertEquals("[\"全部\",\"2\"]", records.get(0).getJSONArray("p").toString());
        assertEquals("parent", records.get(0).getString("user_type"));
        assertEquals("c1", records.get(1).getJSONObject("p").getString("course_id"));
        // A show event is never the previous event.
        assertEquals("click_03_01_001", records.get(2).getString("pi"));
    }

    @Test
    public void pageEndCarriesDurationAndPageLogId() throws Exception {
        // The start and end records share the tag; the end record must carry a duration d of at
        // least the sleep and the same lid as the start.
        XrsBury.pvStrByTag("recorder_main_page");
        // Sleeping 5 ms makes the measured duration at least 5.
        Thread.sleep(5);
        XrsBury.pvEndByTag("recorder_main_page", "{\"from\":\"home\"}");
        // An end without a matching start is still written, but without d.
        XrsBury.pageEndBury("never_started_page");

        List<JSONObject> records = records();
        assertTrue(records.get(1).getLong("d") >= 5);
        assertEquals("home", records.get(1).getJSONObject("p").getString("from"));
        assertEquals(records.get(0).getString("lid"), records.get(1).getString("lid"));
        assertFalse(records.get(2).has("d"));
    }

    public static class LessonActivity extends Activity {
    }

    @Test
    public void onPvStartAndEndNameTheResumedActivity() throws Exception {
        // setup() resumes LessonActivity, so onPvStart and onPvEnd must name it by its simple
        // class name.
        Robolectric.buildActivity(LessonActivity.class).setup();
        XrsBury.onPvStart();
        XrsBury.onPvEnd(Collections.singletonMap("course_id", "c1"));

        List<JSONObject> records = records();
        assertEquals("LessonActivity", records.get(0).getString("i"));
        assertEquals("LessonActivity", records.get(1).getString("i"));
        assertEquals("c1", records.get(1).getJSONObject("p").getString("course_id"));
    }

    @Test
    public void nothingIsWrittenWithoutPermissionOrEventId() throws Exception {
        // An empty event id is dropped, and with permission false a valid id is dropped too, so
        // records() must come back empty.
        XrsBury.clickBury("");
        BuryManager.permission = false;
        XrsBury.clickBury("click_03_01_001");

        assertTrue(records().isEmpty());
    }

    private List<JSONObject> records() throws Exception {
        List<JSONObject> records = new ArrayList<>();
        File[] files = logDir.listFiles();
        // listFiles returns null when the log directory does not exist, and that case yields no
        // records.
        if (files == null) {
            return records;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Uses the same cipher settings as setUp: AES-CBC with PKCS5 padding, with KEY as both key
        // and IV.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY));
        // doFinal resets the cipher to its initialised state, so each line decrypts on its own
        // with the same IV.
        for (String line : Files.readAllLines(files[0].toPath())) {
            records.add(new JSONObject(new String(cipher.doFinal(Base64.decode(line, Base64.NO_WRAP)), StandardCharsets.UTF_8)));
        }
        return records;
    }
}
