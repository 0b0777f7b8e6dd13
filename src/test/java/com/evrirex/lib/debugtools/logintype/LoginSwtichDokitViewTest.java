/*
 * Attaches LoginSwtichDokitView to a plain activity through DokitViewManager and checks its two
 * radio buttons against the login type stored in HomeUtils. With false stored, the release button
 * shows checked; a click on the debug button stores true, unchecks release and reaches the
 * callback registered on DebugTools. The close button then removes the panel's views from the
 * activity.
 */
package com.evrirex.lib.debugtools.logintype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.didichuxing.doraemonkit.ui.base.DokitViewManager;
import com.evrirex.lib.debugtools.DebugTools;
import com.evrirex.lib.debugtools.R;
import com.evrirex.lib.debugtools.interfaces.LoginSwtichCallBack;
import com.evrirex.parentsmeeting.module.utils.HomeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The login-environment debug panel over an activity: it shows the stored choice, stores a new
 * one where the app reads it (HomeUtils) and tells the host's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSwtichDokitViewTest {

    @Test
    public void panelShowsStoresAndReportsTheLoginEnvironment() {
        final List<Boolean> switched = new ArrayList<>();
        // The callback is registered on the DebugTools singleton before the panel exists, and
        // cleared again at the end so it does not outlive this test.
        DebugTools.getInstance().setLoginSwtichCallBack(new LoginSwtichCallBack() {
            @Override
            public void onSwtich(boolean debugLogin) {
                switched.add(debugLogin);
            }
        });
        // Stored before attaching, so the panel's initial check state must come from this false.
        HomeUtils.setLoginType(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSwtichDokitView panel = new LoginSwtichDokitView();
        // attach puts the panel's views into the activity, so the lookups below go through the
        // activity.
        DokitViewManager.getInstance().attach(activity, panel);

        RadioButton debug = activity.findViewById(R.id.radio_btn_1);
        RadioButton release = activity.findViewById(R.id.radio_btn_2);
        assertTrue(release.isChecked());
        assertFalse(debug.isChecked());

        // One click must both store true in HomeUtils and uncheck the release button.
        debug.performClick();
        assertTrue(HomeUtils.isDebugLogin());
        assertFalse(release.isChecked());
        // The last callback entry is checked, so earlier calls made while attaching do not matter.
        assertEquals(Boolean.TRUE, switched.get(switched.size() - 1));

        activity.findViewById(R.id.tv_close).performClick();
        // After close, the panel's views are no longer found in the activity.
        assertNull(activity.findViewById(R.id.radio_btn_1));
        DebugTools.getInstance().setLoginSwtichCallBack(null);
    }
}
