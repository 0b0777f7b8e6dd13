/*
 * Activity that adds nothing to PermissionActivity: both overrides only forward to super, so
 * creation and permission-result handling are wholly inherited.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.common.permission.PermissionActivity;

public class LivePermissionActivity extends PermissionActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dropping the super call would keep PermissionActivity from seeing the permission result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
