/*
 * Once posted by start, looks up the cached target Uri for its unique key in RoleWarningBll, drops
 * that cache entry, and opens the Uri through JumpBll when one was found.
 */
package com.evrirex.common.business.role;

import android.net.Uri;

import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;

/**
 * 首页打开后跳转到缓存的目标页，并移除该缓存
 */
public class RoleWarningJumpTask implements Runnable {
    private final String unique;

    public RoleWarningJumpTask(String unique) {
        this.unique = unique;
    }

    /**
     * Runs on the main thread after the home jump already queued.
     */
    public void start() {
        AppMainHandler.post(this);
    }

    @Override
    public void run() {
        Uri targetUri = RoleWarningBll.getInstance().getTargetUri(unique);
        // The entry is removed whether or not a Uri was found.
        RoleWarningBll.getInstance().removeCache(unique);
        if (targetUri != null) {
            JumpBll.getInstance(ContextManager.getApplication()).startMoudle(targetUri);
        }
    }
}
