/*
 * At launch, installs a static permission hook on the share module. Its checkAndRequestPermission
 * passes the request code to XesPermission with the application context and returns
 * XesPermission's result. It maps the finish, deny and grant outcomes onto the share callback's
 * onFinished, onDenied and onGranted.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.lib.share.business.XesSharePermission;

public class InitShareTask extends Task {

    @Override
    public void run() {
        XesShareBll.sharePermission = new XesSharePermission() {
            @Override
            public boolean checkAndRequestPermission(int requestCode, final XesSharePermission.PermissionCallback callback) {
                // The single request code is wrapped in a one-element array for XesPermission.
                return XesPermission.checkPermission(ContextManager.getApplication(), new com.evrirex.common.permission.PermissionCallback() {
                    @Override
                    public void onFinish() {
                        // Each outcome checks for null, so a caller passing no callback still gets
                        // the returned check result.
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }
                }, new int[]{requestCode});
            }
        };
    }
}
