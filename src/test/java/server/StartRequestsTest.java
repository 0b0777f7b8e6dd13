package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrirex.common.business.UserPrivacyBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.manager.HomeTabHttpManager;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own HttpManagers, through BaseHttpBusiness and BaseHttp's OkHttp, answered by the
 * stand-in server on this machine (xes.server.url) and parsed into a ResponseEntity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRequestsTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Test
    public void homeTabsComeBackFromTheServerParsedIntoAResponseEntity() throws Exception {
        final List<ResponseEntity> answers = new ArrayList<>();
        new HomeTabHttpManager(RuntimeEnvironment.getApplication()).getTabsInfo(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                answers.add(responseEntity);
            }
        });
        await(answers);
        assertTrue(answers.get(0).isStatus());
        // the tabs for all grades and those of the grade the app sends (an earlier test's grade may still be chosen)
        String grade = XesGradeUtils.getSelectGradeId();
        int forGrade = 0;
        for (JsonElement tab : server.server().data().list("tabs")) {
            JsonArray grades = tab.getAsJsonObject().getAsJsonArray("grades");
            forGrade += grades.size() == 0 || grades.contains(new JsonPrimitive(grade)) ? 1 : 0;
        }
        assertEquals(forGrade, ((JSONObject) answers.get(0).getJsonObject()).getJSONArray("list").length());
    }

    /** Signed out: the server keeps the switch by device (the app keeps no local copy without a user). */
    @Test
    public void thePrivacySwitchWrittenIsReadBack() throws Exception {
        UserPrivacyBll bll = new UserPrivacyBll(RuntimeEnvironment.getApplication());
        final List<String> answers = new ArrayList<>();
        UserPrivacyBll.PrivacyStatusCallback callback = new UserPrivacyBll.PrivacyStatusCallback() {
            @Override
            public void onSuccess(String status) {
                answers.add(status);
            }

            @Override
            public void onFailure() {
                answers.add("failure");
            }
        };
        bll.updatePrivacyStatusOnline(UserPrivacyBll.USER_PRIVACY_DISABLED, callback);
        await(answers);
        assertEquals(UserPrivacyBll.USER_PRIVACY_DISABLED, answers.get(0));
        answers.clear();
        bll.getPrivacyStatusOnline(callback);
        await(answers);
        assertEquals(UserPrivacyBll.USER_PRIVACY_DISABLED, answers.get(0));
    }

    /** The answer is handed to the main looper: run it until it comes, for up to 10 s. */
    private static void await(List<?> answers) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the server", answers.isEmpty() ? null : answers.get(0));
    }
}
