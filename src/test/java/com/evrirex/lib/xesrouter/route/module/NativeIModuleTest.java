/*
 * Starts NativeIModule for ModuleData built from a module name and an optional subName, each
 * carrying {"id":5} as extrakey_jsonparam. The callback records found, lost and arrival events in
 * order. The tests cover four ways a module is reached: a module with a known activity, a router
 * path given as the name, a plain module sent to its /xrsmodule route, and a module with a
 * dispatcher. setUp sets the context and routing before each test, and routes a test adds are
 * given back after it.
 */
package com.evrirex.lib.xesrouter.route.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.EvriRexRouterTest;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.lib.xesrouter.route.module.entity.Module;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.IModuleNavigationCallback;
import com.evrirex.lib.xesrouter.route.module.utils.DispatcherManager;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeIModuleTest {

    @After
    public void giveBackTheAppsRoutes() {
        EvriRexRouterTest.removeAddedRoutes();
    }
    private Activity from;
    /**
     * Filled by the callback below. Each test gets a fresh list because JUnit makes a new instance
     * for each test method.
     */
    private final List<String> events = new ArrayList<>();
    private final IModuleNavigationCallback callback = new IModuleNavigationCallback() {
        @Override
        public void onFound(ModuleData moduleData) {
            events.add("found " + moduleData.getModuleName());
        }

        @Override
        public void onLost(ModuleData moduleData) {
            events.add("lost " + moduleData.getModuleName());
        }

        @Override
        public void onArrival(ModuleData moduleData) {
            events.add("arrival " + moduleData.getModuleName());
        }
    };

    @Before
    public void setUp() {
        ContextManager.initContext(RuntimeEnvironment.getApplication());
        XrsARouter.init();
        from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Every module gets the same JSON parameter, so each test can check that it arrives unchanged.
     */
    private static ModuleData module(String name, String subName) {
        Module module = new Module();
        module.moduleName = name;
        module.subName = subName;
        Bundle bundle = new Bundle();
        bundle.putString("extrakey_jsonparam", "{\"id\":5}");
        return new ModuleData(module, bundle);
    }

    @Test
    public void moduleWithActivityStartsItExplicitlyWithItsParameters() {
        // 7 comes back as the request code of a start for result. Calls elsewhere that pass -1 are
        // read as plain starts.
        new NativeIModule(from, module("browser", null), callback).start(7, -1);

        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals("com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity", started.intent.getComponent().getClassName());
        assertEquals("{\"id\":5}", started.intent.getStringExtra("extrakey_jsonparam"));
        assertEquals(7, started.requestCode);
        assertEquals("arrival browser", events.get(0));
    }

    @Test
    public void routerPathModuleStartsTheActivityOfItsRoute() {
        // StartPath passes a router path on as the module name.
        EvriRexRouterTest.addRoute("/routertest/target");
        new NativeIModule(from, module("/routertest/target", null), callback).start(-1, -1);
        // The second path has no route, so only one activity is recorded. The null check below
        // shows that nothing else started.
        new NativeIModule(from, module("/routertest/none", null), callback).start(-1, -1);

        assertEquals(EvriRexRouterTest.TargetActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(from).getNextStartedActivity() == null);
    }

    @Test
    public void moduleWithoutActivityOrDispatcherGoesToItsXrsmoduleRoute() {
        EvriRexRouterTest.addRoute("/routertest/xrsmodule");
        EvriRexRouterTest.addRoute("/fusionlogin/changerole");

        // routertest has no activity and no dispatcher, so it goes to /routertest/xrsmodule. The
        // second start argument holds intent flags and is passed through, here as SINGLE_TOP.
        new NativeIModule(from, module("routertest", null), callback).start(-1, Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent first = shadowOf(from).getNextStartedActivity();
        assertEquals(EvriRexRouterTest.TargetActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, first.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        assertEquals("{\"id\":5}", first.getStringExtra("extrakey_jsonparam"));

        // A path listed in NoXrsModule gets no /xrsmodule suffix.
        new NativeIModule(from, module("changerole", "fusionlogin"), callback).start(-1, -1);
        assertEquals(EvriRexRouterTest.TargetActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        // Each successful route start reports found and then arrival, in the order of the calls.
        assertEquals("[found routertest, arrival routertest, found changerole, arrival changerole]", events.toString());
    }

    @Test
    public void moduleWithADispatcherGoesToItsDispatcher() {
        // listenread has a dispatcher: it is run (opening the main page, or reported lost when it
        // fails without a signed-in student), never the module's /xrsmodule route.
        EvriRexRouterTest.addRoute("/listenread/xrsmodule");
        ModuleData data = module("listenread", null);
        // On the dispatcher path the module name is stored in the parameter bundle under
        // EXTRAKEYMODULENAME, which is checked next.
        new NativeIModule(from, data, callback).start(-1, -1);

        assertEquals("listenread", data.getParameter().getString("EXTRAKEYMODULENAME"));
        Intent started = shadowOf(from).getNextStartedActivity();
        // The two branches match the dispatcher's two outcomes. Neither one reports found or
        // arrival.
        if (started == null) {
            assertEquals("[lost listenread]", events.toString());
        } else {
            assertEquals("com.evrirex.parentsmeeting.modules.listenread.ui.LisReadMainActivity", started.getComponent().getClassName());
            assertEquals("[]", events.toString());
        }
        // A page of that module reached by its router path opens without the dispatcher.
        assertNull(DispatcherManager.getDispatcherByActivityClass(from, "com.evrirex.parentsmeeting.modules.listenread.ui.LisReadMainActivity"));
    }
}
