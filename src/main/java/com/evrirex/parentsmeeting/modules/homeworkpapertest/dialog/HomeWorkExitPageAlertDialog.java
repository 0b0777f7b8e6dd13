/*
 * Confirmation dialog shown before leaving a homework or test page. initInfo chooses its wording
 * by comparing isTest with HomeworkConfig.TYPE_TEST[0], fills the two text views located in
 * initDialogLayout, and wires the buttons. Exit finishes the given activity; continue closes the
 * dialog. initInfo dereferences those views directly, so it must run after initDialogLayout has
 * set them.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.constant.HomeworkConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.event.QuestionEvent;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeWorkExitPageAlertDialog extends BaseAlertDialog {

    private TextView tv_noticeTitle;
    private TextView tv_noticeContent;
    private TextView tvExit;
    private TextView tvContinueTopic;
    /**
     * Mode code compared with HomeworkConfig.TYPE_TEST[0]; any other value selects the examination
     * strings.
     */
    private int isTest;

    /**
     * 选择是否离开页面的提示框
     *
     * @param context
     * @param baseApplication
     * @param isBack
     */
    public HomeWorkExitPageAlertDialog(Context context, BaseApplication baseApplication, boolean isBack, int isTest) {
        super(context, null, isBack);
        this.isTest = isTest;
    }

    @Override
    protected View initDialogLayout(int layoutId) {
        View view = mInflater.inflate(R.layout.dialog_homework_exitpage_alert, null);
        tv_noticeTitle = view.findViewById(R.id.tv_dialog_homework_exitpage_alert);
        tvExit = view.findViewById(R.id.tv_dialog_homework_exitpage_alert_exit);
        tvContinueTopic = view.findViewById(R.id.tv_dialog_homework_exitpage_alert_continue_topic);
        tv_noticeContent = view.findViewById(R.id.tv_dialog_notice_exit_homeworkpapertest);
        return view;
    }

    public HomeWorkExitPageAlertDialog initInfo(final Activity context, final int currentQuestionId, final List<QuestionEntity> questionEntityList) {

        String str;
        // The title and content strings are chosen by the same condition, so both always describe
        // the same mode.
        if (isTest == HomeworkConfig.TYPE_TEST[0]) {
            str = mContext.getResources().getString(R.string.practice_homeworkpapertest);
        } else {
            str = mContext.getResources().getString(R.string.examination_homeworkpapertest);
        }

        String errStr;
        if (isTest == HomeworkConfig.TYPE_TEST[0]) {
            errStr = mContext.getResources().getString(R.string.test_homeworkpapertest);
        } else {
            errStr = mContext.getResources().getString(R.string.exam_homeworkpapertest);
        }

        // The content reads "unsubmitted %s will be kept for you automatically" and the title
        // reads "are you sure you want to exit %s?". Each is filled with a string chosen above.
        tv_noticeContent.setText(String.format("未提交的%s会自动为你保留", str));
        tv_noticeTitle.setText(String.format("确定要退出%s吗？",errStr));

        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative currentQuestionId only finishes the activity. For 0 or more, the
                // activity is finished first and then OnCloseQuestionRefreshMyAnswerEvent is
                // posted carrying questionEntityList.
                if (currentQuestionId >= 0) {
                    context.finish();
                    EventBus.getDefault().post(new QuestionEvent.OnCloseQuestionRefreshMyAnswerEvent(questionEntityList));
                } else {
                    context.finish();
                }
            }
        });
        tvContinueTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        return this;
    }
}
