/*
 * A popup-queue task with priority 100 that asks for storage permission, giving a reason text.
 * Once the permission is granted, it creates a .nomedia marker under the app folder on external
 * storage. The queue moves to its next task either at once, when the check returns true, or later,
 * when the permission dialog closes.
 */
package com.evrirex.parentsmeeting.module.manager;

import android.app.Activity;
import android.os.Environment;

import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.manager.PriorityTask;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.log.XesLog;

import java.io.File;
import java.io.IOException;

public class PermissionTsk extends PriorityTask {
    private Activity activity;

    public PermissionTsk(Activity activity) {
        super(100);
        this.activity = activity;
    }

    @Override
    public void run() {
        // A true result hands control to the next queued popup at once; otherwise the queue waits
        // for onClose, so each path advances the queue once.
        if (XesPermission.checkCustomPermission(activity, "存储：为了降低流量消耗、缓存图片需要您授权存储权限", new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {
                createNomediaFile();
            }

            @Override
            public void onClose() {
                PopupMgr.getInstance().executeNextTask();
            }
        }, 205)) {
            PopupMgr.getInstance().executeNextTask();
        }
    }

    @Override
    public void onPostRun() {

    }

    /**
     * 生成nomedia文件，目的是指示系统，不必在此目录下进行媒体库扫描，防止生成不必要的封面。封面太多影响手机速度。
     */
    private static void createNomediaFile() {
        try {
            File mediaFile = new File(Environment.getExternalStorageDirectory(), "parentsmeeting");
            if (!mediaFile.exists()) {
                mediaFile.mkdirs();
            }
            // Both the folder and the marker file are created only when absent, so repeated grants
            // do not touch existing files.
            File f = new File(mediaFile + File.separator + ".nomedia");
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException e) {
            // A failed file creation is only logged; the permission flow goes on.
            XesLog.i(e.toString());
        }
    }
}
