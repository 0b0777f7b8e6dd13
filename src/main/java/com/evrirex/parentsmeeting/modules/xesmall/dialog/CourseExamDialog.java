/*
 * Shows an exam prompt dialog built from an ExamDialogEntity, with a title, a subtitle and a
 * button that opens the entity's URL. initDialogLayout finds the views and attaches the click
 * handlers. The constructor then calls initData to fill in the texts and report a show event. Show
 * and click events go to XrsBury only when the matching id is non-empty and a tracking map was
 * supplied.
 */
package com.evrirex.parentsmeeting.modules.xesmall.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SchemeUtils;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.util.Map;

public class CourseExamDialog extends BaseAlertDialog {

    private CourseListEntity.ExamDialogEntity dialogEntity;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvGoExam;
    private View ivClose;
    private Map<String, String> buryObj;

    public CourseExamDialog(Context context, CourseListEntity.ExamDialogEntity entity, Map<String, String> map, BaseApplication baseApplication, boolean isCancel) {
        super(context, baseApplication.getApplication(), isCancel);
        this.dialogEntity = entity;
        this.buryObj = map;
        // initData uses the views found in initDialogLayout, so it expects that method to have run
        // during super(...). dialogEntity must be non-null here.
        initData();
    }

    @Override
    protected void createDialog(View view, boolean isCancel) {
        // Adds nothing to the base behaviour.
        super.createDialog(view, isCancel);
    }

    @Override
    protected View initDialogLayout(int layoutResID) {
        View view = mInflater.inflate(R.layout.dialog_course_filter_exam, null);
        tvTitle = view.findViewById(R.id.tv_course_filter_dialog_title);
        tvSubTitle = view.findViewById(R.id.tv_course_filter_dialog_sub_title);
        ivClose = view.findViewById(R.id.iv_course_filter_dialog_close);
        tvGoExam = view.findViewById(R.id.tv_course_filter_dialog_go_exam);
        initListener();
        return view;
    }

    private void initListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        tvGoExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before navigating, so the dialog closes whether or not a URL is
                // present.
                cancelDialog();
                if (!TextUtils.isEmpty(dialogEntity.getUrl())) {
                    // The cast requires mContext to be an Activity; any other Context throws
                    // ClassCastException.
                    SchemeUtils.openScheme((Activity) mContext, dialogEntity.getUrl());
                } else {
                    // An empty or null URL shows a toast instead of navigating, and the click is
                    // still tracked below.
                    XesToastUtils.showToast("连接为空，无法跳转！");
                }
                String clickId = dialogEntity.getClickId();
                // Uses the same map as the show event, so both events carry one set of parameters.
                if (!TextUtils.isEmpty(clickId) && buryObj != null) {
                    XrsBury.clickBury4id(clickId, buryObj);
                }

            }
        });

    }

    private void initData() {
        tvTitle.setText(dialogEntity.getTitle());
        tvSubTitle.setText(dialogEntity.getSubTitle());
        tvGoExam.setText(dialogEntity.getButtonText());

        // Reported once per dialog instance, at construction, since initData is called only from
        // the constructor.
        if (!TextUtils.isEmpty(dialogEntity.getShowId()) && buryObj != null) {
            XrsBury.showBury4id(dialogEntity.getShowId(), buryObj);
        }
    }
}
