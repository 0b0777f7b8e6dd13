/*
 * The page is opened with an intent carrying two PermissionItems and the callback action. The
 * looper is then idled so the fragment is in place before a test reaches it. Results are read back
 * from the broadcasts Robolectric records, keeping only those with ACTION and listing their "type"
 * extras in send order.
 */
package com.evrirex.common.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The translucent permission page: PermissionFragment runs the request and the page relays each
 * result as a broadcast to the caller's action.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionFragmentActivityTest {
    /**
     * Used both as the page's callaction extra and as the filter on recorded broadcasts.
     */
    private static final String ACTION = "test.permission.result";

    private ActivityController<PermissionFragmentActivity> open() {
        ArrayList<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(Manifest.permission.CAMERA, "相机", android.R.drawable.ic_menu_camera, ""));
        items.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风", android.R.drawable.ic_btn_speak_now, ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionFragmentActivity.class);
        intent.putExtra("data_permissions", items);
        intent.putExtra("callaction", ACTION);
        ActivityController<PermissionFragmentActivity> controller = Robolectric.buildActivity(PermissionFragmentActivity.class, intent).setup();
        // Runs the work posted during setup, so the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Lists the type extras in send order, reading 0 when an intent has none.
     */
    private List<Integer> sentTypes() {
        List<Integer> types = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (ACTION.equals(sent.getAction())) {
                types.add(sent.getIntExtra("type", 0));
            }
        }
        return types;
    }

    @Test
    public void grantingEveryPermissionReportsTheEndOnceAfterTheGrants() {
        ActivityController<PermissionFragmentActivity> controller = open();
        // The result is handed straight to the fragment under the tag "xes_permission", so no
        // system dialog is involved.
        PermissionFragment fragment = (PermissionFragment) controller.get().getFragmentManager().findFragmentByTag("xes_permission");
        fragment.onRequestPermissionsResult(10002, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Expects one type-3 broadcast for each of the two grants, then exactly one type 1.
        assertEquals("[3, 3, 1]", sentTypes().toString());
    }

    @Test
    public void rotatingThePageDoesNotReportAnEarlyEnd() {
        // Recreating the activity delivers no result, so nothing may be broadcast.
        open().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", sentTypes().toString());
    }
}
