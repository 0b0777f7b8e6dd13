/*
 * Feeds app-scheme links through JumpBll the way an external jump would. createJumpEntity parses
 * the Uri, addJumpTask queues the entity, and jump2TargetActivity starts it from the activity
 * registered with BaseApplication. setUp registers a FragmentActivity there and adds a test
 * /xrsmodule route, and the After method gives back the routes that were added. jump returns the
 * next intent Robolectric recorded, or null when nothing was started.
 */
package com.evrirex.lib.xesrouter.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.entity.ActivityJumpEntity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A deep link as JumpActivity hands it on: JumpBll builds the jump, queues it and runs it from the
 * page on top of the app's activity list (HomeV2Activity adds itself there). Runs under the app's
 * own Application.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpBllDeepLinkTest {

    @After
    public void giveBackTheAppsRoutes() {
        EvriRexRouterTest.removeAddedRoutes();
    }

    private Activity home;

    @Before
    public void setUp() {
        XrsARouter.init();
        // A link with m=routertest/target is expected to open this route, which carries the
        // /xrsmodule suffix.
        EvriRexRouterTest.addRoute("/routertest/target/xrsmodule");
        home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseApplication.getInstance().addActivty(home);
    }

    private static Uri link(String query) {
        return Uri.parse("xeswangxiao://xrsApp?" + query).buildUpon().appendQueryParameter("isExternalJump", "1").build();
    }

    private Intent jump(Uri uri) {
        JumpBll jumpBll = JumpBll.getInstance(home);
        ActivityJumpEntity entity = jumpBll.createJumpEntity(uri);
        jumpBll.addJumpTask(entity);
        jumpBll.jump2TargetActivity();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void appLinkOpensTheModuleRouteWithItsParameters() {
        // The d parameter is URL-encoded JSON. The test expects only the inner p object to arrive
        // as the extrakey_jsonparam extra.
        Intent started = jump(link("m=routertest%2Ftarget&d=" + Uri.encode("{\"p\":{\"id\":5}}")));

        assertEquals(EvriRexRouterTest.TargetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"id\":5}", started.getStringExtra("extrakey_jsonparam"));
    }

    @Test
    public void unknownModuleOpensNothing() {
        assertNull(jump(link("m=routertest%2Fnone&d=" + Uri.encode("{\"p\":{\"id\":5}}"))));
    }

    @Test
    public void webPageOutsideTheAppsDomainsMakesNoJump() {
        JumpBll jumpBll = JumpBll.getInstance(home);
        // A web link to an address outside the app's domains yields no entity at all, so there is
        // nothing to queue.
        assertNull(jumpBll.createJumpEntity(Uri.parse("xeswangxiao://page/common/web?url=" + Uri.encode("https://example.com/x"))));
    }
}
