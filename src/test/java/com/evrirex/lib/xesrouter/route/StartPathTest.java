/*
 * Passes links to StartPath, CustomServiceProvider and ModuleHandler from a FragmentActivity and
 * reads the intent Robolectric recorded. setUp adds two test routes, one module route with the
 * /xrsmodule suffix and one plain router path, and the After method gives back the app's routes.
 * The cases are app-scheme links with m, en and d parameters, and router paths with a JSON string
 * and an optional request code. They also cover the customer-service browser page, a type-4 module
 * that opens another app's schema, and links that open nothing.
 */
package com.evrirex.lib.xesrouter.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.Module;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Links as the app hands them to StartPath (CustomServiceProvider, the pages' own links), under
 * the app's own Application.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @After
    public void giveBackTheAppsRoutes() {
        EvriRexRouterTest.removeAddedRoutes();
    }

    private Activity from;

    @Before
    public void setUp() {
        XrsARouter.init();
        // A module named in a link opens the route /<module>/xrsmodule.
        EvriRexRouterTest.addRoute("/routertest/target/xrsmodule");
        EvriRexRouterTest.addRoute("/routertest/page");
        from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static String appLink(String module, String en, String d) {
        return "xeswangxiao://xrsApp?m=" + module + (en == null ? "" : "&en=" + en) + "&d=" + Uri.encode(d);
    }

    @Test
    public void appSchemeLinkOpensTheModuleRouteWithItsParameters() {
        // d holds navigate 0 and a p object. The test expects only p to arrive as
        // extrakey_jsonparam.
        StartPath.start(from, appLink("routertest/target", null, "{\"navigate\":0,\"p\":{\"id\":5}}"));

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(EvriRexRouterTest.TargetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"id\":5}", started.getStringExtra("extrakey_jsonparam"));
    }

    @Test
    public void routerPathOpensItsActivityWithTheJsonParameter() {
        // A router path takes its JSON as a separate argument, and the test expects that string
        // unchanged in extrakey_jsonparam.
        StartPath.start(from, "/routertest/page", "{\"a\":1}");

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(EvriRexRouterTest.TargetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"a\":1}", started.getStringExtra("extrakey_jsonparam"));
    }

    @Test
    public void routerPathWithARequestCodeOpensForItsResult() {
        StartPath.start(from, "/routertest/page", "{\"a\":1}", 16);

        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(EvriRexRouterTest.TargetActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(16, started.requestCode);
    }

    @Test
    public void linkParametersAreDroppedUnlessEnIsZero() {
        // With en=1 the target still opens, but the p object is not passed on, so the extra is
        // null.
        StartPath.start(from, appLink("routertest/target", "1", "{\"p\":{\"id\":5}}"));

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(EvriRexRouterTest.TargetActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getStringExtra("extrakey_jsonparam"));
    }

    @Test
    public void customServiceOpensTheChatPageInTheBrowserWithItsChannel() throws Exception {
        // The test expects BrowserActivity with a JSON extra whose url is the chat page on the
        // AppHostInfo host, ending with channelId=29 for the channel given here.
        CustomServiceProvider.openCustomService(from, CustomServiceProvider.CUSTOM_SERVICE_FROM_12, CustomServiceProvider.CHANNEL_ID_29);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity", started.getComponent().getClassName());
        String url = new JSONObject(started.getStringExtra("extrakey_jsonparam")).getString("url");
        assertTrue(url, url.startsWith(AppHostInfo.getHostAppCommentXue() + "/polymerh5/app/#/chat?key="));
        assertTrue(url, url.endsWith("&channelId=29"));
    }

    @Test
    public void otherAppModuleOpensItsDecodedSchema() {
        Module module = new Module();
        module.moduleName = "qualitycourse";
        module.moduleType = 4;
        Bundle param = new Bundle();
        // The schema value is URL-encoded inside the JSON. The test expects ModuleHandler to
        // decode it and fire ACTION_VIEW on the plain otherapp link.
        param.putString("extrakey_jsonparam", "{\"msg\":\"open\",\"store\":\"https://store.example/app\",\"schema\":\""
                + Uri.encode("otherapp://course?id=1") + "\"}");
        ModuleHandler.start(from, new ModuleData(module, param));

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("otherapp://course?id=1", started.getDataString());
    }

    @Test
    public void unknownModuleOrBadParametersOpenNothing() {
        // One link names a module with no route, and the other has a d value that is not valid
        // JSON. Neither starts an activity.
        StartPath.start(from, appLink("routertest/none", null, "{\"p\":{}}"));
        StartPath.start(from, appLink("routertest/target", null, "{not json"));

        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
