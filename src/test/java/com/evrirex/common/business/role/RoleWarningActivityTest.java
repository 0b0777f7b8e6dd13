/*
 * Opens RoleWarningActivity with the parameters a role warning uri carries and checks its title
 * text, the cached target role while it shows, and that the negative button finishes it and clears
 * that cache. setUp must run before the test: the running application is a plain Application, so
 * it builds a BaseApplication, puts it into the static instance field by reflection and calls its
 * onCreate.
 */
package com.evrirex.common.business.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.FrameUtilsContext;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.base.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import server.ServerRule;

/**
 * The role warning shown to a student account before a parents' page: it asks to switch, and
 * cancelling drops the pending target and closes. Plain Application (the app's start is not run):
 * the test gives BaseApplication its instance and runs its onCreate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoleWarningActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.initContext(app);
        FrameUtilsContext.init(app);
        // BaseApplication is not the running application here, so its static instance is filled by
        // hand; this must happen before base.onCreate.
        Field instance = BaseApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        BaseApplication base = new BaseApplication(app, 0, false, 0, 0, new Intent());
        instance.set(null, base);
        base.onCreate();
    }

    @Test
    public void studentIsAskedToSwitchAndCancelDropsThePendingTarget() throws Exception {
        // Target role "2" and tab "1" are cached under a new key; the warning uri's "d" param
        // carries that key.
        Uri warning = RoleWarningBll.getInstance().getRoleWarningUri(Uri.parse("xeswangxiao://xrsApp?m=live&id=7"), "2", "1", false);
        JSONObject p = new JSONObject(warning.getQueryParameter("d")).getJSONObject("p");
        String unique = p.optString(RoleWarningBll.KEY_UNIQUE);
        // The activity reads its parameters from this extra as the JSON text of the "p" object.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleWarningActivity.class)
                .putExtra("extrakey_jsonparam", p.toString());

        RoleWarningActivity activity = Robolectric.buildActivity(RoleWarningActivity.class, intent).setup().get();
        assertEquals("检测到当前账号为学生身份，是否需要切换至家长身份", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The cached role "2" is read back as the number 2 under the same key.
        assertEquals(2, RoleWarningBll.getInstance().getTargetRole(unique));

        activity.findViewById(R.id.btn_negative).performClick();
        assertTrue(activity.isFinishing());
        // 0 is what getTargetRole gives for a key with no cache, so this shows cancel removed it.
        assertEquals(0, RoleWarningBll.getInstance().getTargetRole(unique));
    }
}
