/*
 * Signs a student in against the test server and opens the materials page with a lesson's JSON
 * parameter. It then walks from the lesson's list into a folder, and from the folder to a file's
 * download page. At each step a row is found by its shown text, clicked through its nearest
 * ancestor with a click listener, and the next activity is built from the intent the previous one
 * recorded. waitFor drives the main looper until a condition holds or 30 s pass. layout forces a
 * measure and layout pass so that rows created on layout exist before find searches.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The older materials page (MaterialsFileActivity) with a lesson's jsonparam: the lesson's files
 * from the server; a folder opens the page again on its files, and a file not yet on the device
 * opens the download page with it.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialsFileActivityTest {

    /**
     * One server shared by every test in the class, since a class rule wraps the whole class.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    @Test
    public void aFolderOpensItsFilesAndAFileItsDownload() {
        signIn();
        // Both storage permissions are granted on the application before the page starts, so any
        // permission check the page makes finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The plan id p1 given here reappears in the file path checked at the end of the test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialsFileActivity.class)
                .putExtra("extrakey_jsonparam", "{\"courseType\":\"1\",\"stuCouId\":\"8101\",\"planId\":\"p1\"}");
        MaterialsFileActivity lesson = Robolectric.buildActivity(MaterialsFileActivity.class, intent).setup().get();
        View root = lesson.getWindow().getDecorView();
        // Each check lays the whole window out again, so rows that came from the server in the
        // meantime become views; the next lookup uses the tree already laid out.
        waitFor(() -> find(layout(root), "第1讲 课堂讲义") != null);
        assertNotNull(find(root, "第1讲 课后练习.doc"));

        clickRow(find(root, "第1讲 课堂讲义"));
        // getNextStartedActivity removes and returns the recorded intent; building it into a
        // second activity is what runs the folder page.
        Intent folderIntent = shadowOf(lesson).getNextStartedActivity();
        assertEquals(MaterialsFileActivity.class.getName(), folderIntent.getComponent().getClassName());
        MaterialsFileActivity folder = Robolectric.buildActivity(MaterialsFileActivity.class, folderIntent).setup().get();
        View folderRoot = folder.getWindow().getDecorView();
        waitFor(() -> find(layout(folderRoot), "第1讲 讲义.pdf") != null);
        assertNotNull(find(folderRoot, "第1讲 例题讲解.mp4"));

        clickRow(find(folderRoot, "第1讲 讲义.pdf"));
        Intent download = shadowOf(folder).getNextStartedActivity();
        assertEquals(MaterialsDownloadActivity.class.getName(), download.getComponent().getClassName());
        // The message argument prints the whole data extra when the path is missing from it.
        assertTrue(download.getStringExtra("data"), download.getStringExtra("data").contains("materials/p1-handout.pdf"));
    }

    /**
     * Measures and lays out the window at an exact 1080 by 1920 pixels, and returns the decor so
     * that the call can sit inside find.
     */
    private static View layout(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return decor;
    }

    /**
     * Climbs from the text view to its first ancestor with a click listener, the row that reacts
     * to taps.
     */
    private static void clickRow(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Initialises the account SDK for the application and signs in by password. The callback
     * stores either the token response or the error message, so the assertion prints the server's
     * message when sign-in fails.
     */
    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        AtomicReference<Object> login = new AtomicReference<>();
        TalAccApiFactory.getTalAccRequestApi().loginByPwd(null, new TalAccReq.LoginByPwdReq("13800000001", "abc123"),
                new TalAccApiCallBack<TalAccResp.TokenResp>() {
                    @Override
                    public void onSuccess(TalAccResp.TokenResp resp) {
                        login.set(resp);
                    }

                    @Override
                    public void onError(TalAccErrorMsg error) {
                        login.set(error.getMsg());
                    }
                });
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Alternates idling the main looper with 5 ms sleeps for up to 30 s. On time-out it returns
     * without failing, leaving the assertion that follows each call to report it.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Depth-first search for a shown text view whose text equals the given text exactly; the first
     * match in child order wins, and views inside hidden parents fail isShown.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
