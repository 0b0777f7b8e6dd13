/*
 * Starts BrowserModule directly for a web address. It checks that the module opens the
 * /module/Browser route, registered here to TargetActivity, with the address as the url extra and
 * the caller's bundle extras kept. The After method gives back any route that addRoute replaced.
 */
package com.evrirex.lib.xesrouter.route.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.EvriRexRouterTest;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserModuleTest {

    @After
    public void giveBackTheAppsRoutes() {
        EvriRexRouterTest.removeAddedRoutes();
    }

    @Test
    public void webModuleOpensTheBrowserRouteWithItsAddress() {
        ContextManager.initContext(RuntimeEnvironment.getApplication());
        XrsARouter.init();
        EvriRexRouterTest.addRoute("/module/Browser");
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromoutside", true);
        // Builds the ModuleData from an address, an empty string and a bundle. The test expects
        // moduleType to read 1 once the module has been started.
        ModuleData data = new ModuleData("https://h5.example/paper?paperId=3", "", bundle);

        // Both start arguments are -1, and the result is read as a plain start with
        // getNextStartedActivity.
        new BrowserModule(from, data, null).start(-1, -1);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(EvriRexRouterTest.TargetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://h5.example/paper?paperId=3", started.getStringExtra("url"));
        // The fromoutside value from the caller's bundle reaches the started intent.
        assertEquals(true, started.getBooleanExtra("fromoutside", false));
        assertEquals(1, data.getModuleType());
    }
}
