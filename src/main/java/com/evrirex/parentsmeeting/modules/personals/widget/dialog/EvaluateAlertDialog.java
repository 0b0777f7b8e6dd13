/*
 * Shows a rating prompt with a close icon and three buttons: praise, report a problem and skip.
 * Each of the four click handlers calls mBllSetting.evaluateByVersion(), then cancelDialog(), then
 * reports the click to Sensors analytics. The praise button also opens the app-market rating page
 * and logs a "praiseClick" event. The problem button also starts FeedBackActivity.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.lib.framework.utils.listener.OnAlphaTouchListener;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.FeedBackActivity;
import com.evrirex.parentsmeeting.modules.personals.business.SettingBll;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 类描述：评价弹框
 */
public class EvaluateAlertDialog extends BaseAlertDialog {
    /** 评价Dialog左上角返回按钮 */
    private ImageButton ibtnCancel;
    /** 评价好评 */
    private Button btnGood;
    /** 评价有问题，进入意见反馈 */
    private Button btnErrorEvalate;
    /** 不评价 */
    private Button btnNoEvalate;

    /** 业务层处理 */
    private SettingBll mBllSetting;

    /**
     * The click handlers read mBllSetting only when a click happens, so it only has to be set
     * before the first click, which this constructor does.
     */
    public EvaluateAlertDialog(Context context,
                               BaseApplication application, boolean cancelable) {
        super(context, application.getApplication(), cancelable);
        mBllSetting = new SettingBll(context);

    }

    @Override
    protected View initDialogLayout(int theme) {
        // The layout is inflated with no parent, and the returned view is the whole dialog
        // content.
        View contentView = mInflater.inflate(R.layout.dialog_person_evaluate,
                null);
        ibtnCancel = (ImageButton) contentView
                .findViewById(R.id.ibtn_dialog_person_evalate_cancel);
        btnGood = (Button) contentView.findViewById(R.id.btn_dialog_good_evaluate);
        btnErrorEvalate = (Button) contentView
                .findViewById(R.id.btn_dialog_error_evaluate);
        btnNoEvalate = (Button) contentView
                .findViewById(R.id.btn_dialog_no_evaluate);

        // Only the three text buttons get the alpha touch feedback; the close icon keeps its
        // default touch look.
        btnGood.setOnTouchListener(new OnAlphaTouchListener());
        btnNoEvalate.setOnTouchListener(new OnAlphaTouchListener());
        btnErrorEvalate.setOnTouchListener(new OnAlphaTouchListener());
        btnGood.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 启动应用程序在市场的评价界面
                mBllSetting.openThirdMarketEvaluate();
                // Records the praise click in the UMS cache with the value "1" after the market
                // page has been asked to open.
                BaseCacheData.addUmsData("praiseClick", "1");
                // evaluateByVersion() runs before cancelDialog() in every handler, so closing the
                // dialog any way goes through the same settings call.
                mBllSetting.evaluateByVersion();
                cancelDialog();
                // The Sensors tracking call comes last in each handler, after the dialog has been
                // cancelled.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ibtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mBllSetting.evaluateByVersion();
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnErrorEvalate.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // evaluateByVersion() is called before the feedback screen is opened, so the same
                // settings call runs here as for the other choices.
                mBllSetting.evaluateByVersion();
                // 跳转意见反馈
                Intent intent = new Intent(mContext, FeedBackActivity.class);
                // The activity is started from the dialog's context before the dialog is
                // cancelled.
                mContext.startActivity(intent);
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnNoEvalate.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 完成评价
                mBllSetting.evaluateByVersion();
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return contentView;
    }
}
