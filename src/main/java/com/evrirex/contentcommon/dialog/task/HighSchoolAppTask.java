/*
 * Runs the high-school guide dialog as one step of the PopupMgr popup queue. The step has the
 * high-school priority. When run is called, it builds the dialog, fills it from the entity and
 * relays the "not a high-school student" choice to the page's HighSchoolCallBack. The queue
 * advances through executeNextTask in two cases: when the step cannot show the dialog, and when
 * the dialog is dismissed. Either way, the queue keeps moving.
 */
package com.evrirex.contentcommon.dialog.task;

import android.app.Activity;
import android.content.DialogInterface;

import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.manager.PopupPriority;
import com.evrirex.common.manager.PriorityTask;
import com.evrirex.contentcommon.dialog.HighSchoolAppGuideDialog;
import com.evrirex.contentcommon.entity.HighSchoolAppEntity;

/**
 * 弹窗队列里的高中学段引导弹窗：展示 HighSchoolAppGuideDialog，关闭后继续队列中的下一个弹窗
 */
public class HighSchoolAppTask extends PriorityTask {
    private final Activity activity;
    private final HighSchoolAppEntity entity;
    private final String oldGradeId;
    private final String newGradeId;
    private final String source;
    private final HighSchoolCallBack callBack;

    /**
     * @param source 0 登录选年级页 1 选年级省份页 2 首页
     */
    public HighSchoolAppTask(Activity activity, HighSchoolAppEntity entity, String oldGradeId, String newGradeId,
                             String source, HighSchoolCallBack callBack) {
        // The high-school priority decides where this popup runs in PopupMgr's queue relative to
        // other popups.
        super(PopupPriority.POPUP_PRIORITY_2_0_HIGH_SCHOOL);
        this.activity = activity;
        this.entity = entity;
        this.oldGradeId = oldGradeId;
        this.newGradeId = newGradeId;
        this.source = source;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // If there is no live activity or no entity, the step skips straight to the next task.
        // Without this, the queue would wait on a dialog that is never shown.
        if (activity == null || activity.isFinishing() || entity == null) {
            PopupMgr.getInstance().executeNextTask();
            return;
        }
        HighSchoolAppGuideDialog dialog = new HighSchoolAppGuideDialog(activity);
        dialog.initData(entity, oldGradeId, newGradeId, source);
        dialog.setHighSchoolClickListener(new HighSchoolAppGuideDialog.HighSchoolClickListener() {
            @Override
            public void onNotHighSchool() {
                // The callback is optional. Without it, the choice only closes the dialog.
                if (callBack != null) {
                    callBack.OnHighSchoolNotStudent();
                }
            }
        });
        // Dismissal is the point where the next queued popup may show.
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PopupMgr.getInstance().executeNextTask();
            }
        });
        dialog.showDialog();
    }

    @Override
    public void onPostRun() {
    }
}
