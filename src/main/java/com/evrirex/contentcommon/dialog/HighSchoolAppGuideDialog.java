/*
 * Shows a guide that points high-school users to another app, with two buttons. initDialogLayout
 * builds the view and wires both buttons. initData then fills in the texts from a
 * HighSchoolAppEntity and keeps that entity for the "go" button. "Go" closes the dialog and opens
 * the entity's jumpUrl with ACTION_VIEW. The other button closes the dialog and tells the
 * HighSchoolClickListener, if one is set. Both buttons close the dialog before acting, so a second
 * tap cannot fire anything again.
 */
package com.evrirex.contentcommon.dialog;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.entity.HighSchoolAppEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 高中学段引导弹窗：选了高中年级时引导去高中app，"我不是高中生"则交给调用方重新选年级
 */
public class HighSchoolAppGuideDialog extends BaseAlertDialog {
    /**
     * Logs the opening's grades and source, and any failure to open the URL.
     */
    private Logger logger = LoggerFactory.getLogger("HighSchoolAppGuideDialog");
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvGo;
    private TextView tvNotHighSchool;
    /**
     * Set by initData and read when "go" is tapped. If it is still null, "go" only closes the
     * dialog.
     */
    private HighSchoolAppEntity mEntity;
    /**
     * Optional. When it is null, "not a high-school student" just closes the dialog.
     */
    private HighSchoolClickListener mClickListener;

    public HighSchoolAppGuideDialog(Context context) {
        super(context, (Application) context.getApplicationContext(), false);
    }

    @Override
    protected View initDialogLayout(int isFillParent) {
        // Inflated with no parent. The four text views found below are the fields that initData
        // later writes to.
        View view = mInflater.inflate(R.layout.dialog_high_school_app_guide, null);
        tvTitle = view.findViewById(R.id.tv_high_school_guide_title);
        tvContent = view.findViewById(R.id.tv_high_school_guide_content);
        tvGo = view.findViewById(R.id.tv_high_school_guide_go);
        tvNotHighSchool = view.findViewById(R.id.tv_high_school_guide_not);
        // OnUnDoubleClickListener is used for both buttons, so onUnDoubleClick rather than onClick
        // carries the action.
        tvGo.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelDialog();
                openHighSchoolApp();
            }
        });
        tvNotHighSchool.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelDialog();
                if (mClickListener != null) {
                    mClickListener.onNotHighSchool();
                }
            }
        });
        return view;
    }

    /**
     * @param oldGradeId 当前保存的年级
     * @param newGrade   选中的高中年级
     * @param source     0 登录选年级页 1 选年级省份页 2 首页
     */
    public void initData(HighSchoolAppEntity entity, String oldGradeId, String newGrade, String source) {
        // tvTitle, tvContent and tvGo are assigned in initDialogLayout, so this must run after the
        // layout is built. HighSchoolAppTask calls it right after construction. Any empty field
        // keeps the text from the layout.
        mEntity = entity;
        if (!TextUtils.isEmpty(entity.getTitle())) {
            tvTitle.setText(entity.getTitle());
        }
        if (!TextUtils.isEmpty(entity.getContent())) {
            tvContent.setText(entity.getContent());
        }
        if (!TextUtils.isEmpty(entity.getButtonText())) {
            tvGo.setText(entity.getButtonText());
        }
        // The grades and source are only logged. Nothing else in the dialog depends on them.
        logger.i("source=" + source + " oldGrade=" + oldGradeId + " newGrade=" + newGrade);
    }

    public void setHighSchoolClickListener(HighSchoolClickListener clickListener) {
        mClickListener = clickListener;
    }

    private void openHighSchoolApp() {
        // Without an entity or a jumpUrl there is nothing to open, so the tap has only closed the
        // dialog.
        if (mEntity == null || TextUtils.isEmpty(mEntity.getJumpUrl())) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEntity.getJumpUrl()));
            // NEW_TASK lets mContext start the activity even when mContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Invoked only after the dialog has already been cancelled.
     */
    public interface HighSchoolClickListener {
        void onNotHighSchool();
    }
}
