/*
 * Exercises EvriRexRouter's navigation on top of ARouter, reading each result from the intent that
 * Robolectric's shadow of the source activity recorded. setUp sets the app context, initialises
 * routing through XrsARouter and registers a test route that points at TargetActivity. addRoute
 * and removeAddedRoutes are public static so the other router tests reuse them. Every route added
 * is paired with an undo action, and tearDown replays these in reverse so that ARouter's shared
 * table holds the app's own routes again.
 */
package com.evrirex.lib.xesrouter.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.AutowiredService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evrirex.lib.framework.are.ContextManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own start is not in the build yet, so a plain Application runs these.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvriRexRouterTest {

    /**
     * An empty activity that every test route points at. Tests compare its class name with the
     * component of the started intent.
     */
    public static class TargetActivity extends Activity {
    }

    /**
     * A plain fragment whose class name is handed to getSupportFragment for a path that has no
     * route.
     */
    public static class TargetFragment extends Fragment {
    }

    private Activity from;

    @Before
    public void setUp() {
        ContextManager.initContext(RuntimeEnvironment.getApplication());
        XrsARouter.init();
        addRoute("/routertest/target");
        from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * A route of the test's own activity, as the @Route processor would generate it.
     */
    public static void addRoute(String path) {
        // The group is the first path segment. "/routertest/target".split("/") gives ["",
        // "routertest", "target"], so index 1 is "routertest".
        String group = path.split("/")[1];
        // addRouteGroup hands over ARouter's route table. put returns any route already at this
        // path, so that route can be restored later.
        ARouter.getInstance().addRouteGroup(atlas -> {
            RouteMeta before = atlas.put(path,
                    RouteMeta.build(RouteType.ACTIVITY, TargetActivity.class, path, group, null, -1, Integer.MIN_VALUE));
            // Records how to undo this entry: remove a path that was new, or put back the route it
            // replaced.
            ADDED.add(() -> {
                if (before == null) {
                    atlas.remove(path);
                } else {
                    atlas.put(path, before);
                }
            });
        });
    }

    /**
     * Holds the undo actions in the order the routes were added. It is shared by every test class
     * that calls addRoute.
     */
    private static final List<Runnable> ADDED = new ArrayList<>();

    /** Gives back the app's routes that addRoute covered (ARouter's table outlives a test class). */
    public static void removeAddedRoutes() {
        // Runs the undos last-first. If one path is added twice, the first add saved the app's
        // route A and the second saved the test route, so replaying in reverse puts A back last.
        for (int i = ADDED.size() - 1; i >= 0; i--) {
            ADDED.get(i).run();
        }
        // Clearing the list keeps a later call from replaying undos that already ran.
        ADDED.clear();
    }

    @After
    public void tearDown() {
        removeAddedRoutes();
    }

    @Test
    public void generatedTablesLoadWithoutDexScan() {
        // ARouter's own @Route tables, registered by the build into LogisticsCenter.loadRouterMap.
        assertTrue(ARouter.getInstance().build("/arouter/service/autowired").navigation() instanceof AutowiredService);
    }

    @Test
    public void startModuleOpensTheRouteActivityWithBundleAndFlags() {
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://h5.example/page");
        // FLAG_ACTIVITY_CLEAR_TOP is passed through to the intent. The assert masks for it because
        // the started intent may carry other flags as well.
        EvriRexRouter.startModule(from, "/routertest/target", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://h5.example/page", started.getStringExtra("url"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void appPathReplaceServiceRewritesOldCartPath() {
        // XesPathReplaceService is found through the app's generated provider table.
        addRoute("/shoppingCart/List/xrsmodule");
        // The call uses the old cart path. The test expects it to open the route registered just
        // above under the new path.
        EvriRexRouter.startModule(from, "/mall/shoppingCartList/xrsmodule", new Bundle());

        assertEquals(TargetActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startModuleForResultPassesTheRequestCode() {
        EvriRexRouter.startModuleForResult(from, "/routertest/target", 103, new Bundle());

        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(TargetActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(103, started.requestCode);
    }

    @Test
    public void unknownOrEmptyPathOpensNothing() {
        // Neither a path with no route nor an empty path starts anything, and the single null
        // check below covers both calls.
        EvriRexRouter.startModule(from, "/routertest/none", new Bundle());
        EvriRexRouter.startModule(from, "", new Bundle());

        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void supportFragmentWithoutRouteIsMadeFromItsClassName() {
        // No route exists for this path, so the test expects a fragment built from the class name
        // given as the third argument.
        Fragment fragment = EvriRexRouter.getSupportFragment(from, "/routertest/none_fragment", TargetFragment.class.getName());

        assertTrue(fragment instanceof TargetFragment);
    }
}
