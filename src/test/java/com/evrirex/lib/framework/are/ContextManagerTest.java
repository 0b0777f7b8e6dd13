/*
 * Initialises ContextManager with the application and checks it is readable through ContextManager
 * and RunningEnvironment.sAppContext. Two activities are then run through their lifecycles:
 * ActivityUtils.getTopActivity must follow the one created or resumed last and return null once
 * both are destroyed.
 */
package com.evrirex.lib.framework.are;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.evrirex.lib.framework.utils.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * BaseApplication hands the Application to ContextManager first thing; from then on code without
 * a context of its own reaches it, and ActivityUtils knows the activity in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContextManagerTest {

    @Test
    public void theActivityInFrontIsKnownUntilItIsDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.initContext(app);
        assertSame(app, ContextManager.getContext());
        // The same initContext call must also fill RunningEnvironment's static field.
        assertSame(app, RunningEnvironment.sAppContext);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertSame(first.get(), ActivityUtils.getTopActivity());
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), ActivityUtils.getTopActivity());
        // Destroying the second and then resuming the first must hand the front back to the first.
        second.pause().stop().destroy();
        first.resume();
        assertSame(first.get(), ActivityUtils.getTopActivity());
        first.pause().stop().destroy();
        // With both activities destroyed, no activity is in front.
        assertNull(ActivityUtils.getTopActivity());
    }
}
