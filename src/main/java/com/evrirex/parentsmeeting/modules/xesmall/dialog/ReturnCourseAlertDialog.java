/*
 * Runs a two-step course refund dialog. showReturnCourseInfoDialog shows the dialog, then after
 * 300 ms stores the course id and business object and asks that object for refund data.
 * showDataInfo fills the first step with the refund amount, the notice text and a tappable
 * customer-service phrase; its OK button switches to secondLayout, where checkboxes collect
 * reasons into mapReason. The reason OK button sends the course id, the selected reasons and the
 * refund amount through the stored business object. initInfo wires only the close and cancel
 * buttons, and the dialog itself is the listener behind the customer-service phrase.
 */
package com.evrirex.parentsmeeting.modules.xesmall.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ReturnCourseOldEntity;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReturnCourseAlertDialog extends BaseAlertDialog implements View.OnClickListener {

    /**
     * Stored by the delayed task in showReturnCourseInfoDialog and read by the reason OK button,
     * so the request uses the course id passed in last.
     */
    private String mStuCourseId;
    private OrderDetailBll mCourseInfoBll;
    private ImageView ivClose;
    private LinearLayout llDataInfoMain;
    private TextView tvReturnMoney, tvDetailMoney;
    private LinearLayout llDataInfoDetail;
    private Button btnCancel, btnOK;
    private TextView tvTitle;
    private LinearLayout llReturnSecondInfo;
    private LinearLayout llReturnSeasonList;
    private Button btnReasonOK;
    private TextView tvCustomerService;
    private TextView tvAttention;


    /**
     * mClickKey occurs inside mCustomerTip, so indexOf in showDataInfo finds it and can colour and
     * link just that phrase. If either string changes, the key must stay a substring; otherwise
     * indexOf returns -1 and setSpan gets a negative start.
     */
    private final String mCustomerTip = "该课程如调换过场次，退课扣费按原场次结算，如有疑问请联系 在线客服";
    private final String mClickKey = "在线客服";
    private final String mAttention = "提示：\n退课后将无法查看课程回放和学习记录~";


    public ReturnCourseAlertDialog(Context context, BaseApplication aIBaseApplication, boolean isCanceleable) {
        super(context, aIBaseApplication.getApplication(), isCanceleable);
    }

    @Override
    protected void createDialog(View dialogView, boolean isCanceleable) {
        mDialogWidth = 1f;
        super.createDialog(dialogView, isCanceleable);
    }

    @Override
    protected View initDialogLayout(int layout) {
        View view = mInflater.inflate(R.layout.dialog_mall_return_course, null);
        ivClose =  view.findViewById(R.id.iv_dialog_alert_study_center_return_close);
        llDataInfoMain =  view.findViewById(R.id.ll_study_center_dialog_return_main);
        tvReturnMoney =  view.findViewById(R.id.tv_study_center_dialog_return_tip_main);
        llDataInfoDetail =  view.findViewById(R.id.ll_study_center_dialog_return_notice_main);
        tvDetailMoney =  view.findViewById(R.id.tv_study_center_dialog_return_money_detail);
        btnCancel =  view.findViewById(R.id.btn_study_center_dialog_return_cancel);
        btnOK =  view.findViewById(R.id.btn_study_center_dialog_return_ok);
        tvTitle =  view.findViewById(R.id.tv_study_center_dialog_return_title);
        llReturnSecondInfo =  view.findViewById(R.id.ll_study_center_dialog_return_second_info);
        llReturnSeasonList =  view.findViewById(R.id.ll_study_center_dialog_return_second_reason_list);
        btnReasonOK =  view.findViewById(R.id.btn_study_center_dialog_return_reason_ok);
        tvCustomerService =  view.findViewById(R.id.tv_study_center_dialog_return_customer_service);
        tvAttention =  view.findViewById(R.id.tv_study_center_dialog_attention);
        return view;
    }


    /**
     * Must run after initDialogLayout has assigned the views, and attaches dismiss-only handlers
     * to the close icon and the cancel button. The OK buttons get their handlers later, in
     * showDataInfo and secondLayout.
     */
    public ReturnCourseAlertDialog initInfo() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return this;


    }

    /**
     * Reached through ClickSpannable when the coloured customer-service phrase in
     * tvCustomerService is tapped. It dismisses the dialog and opens customer service with a
     * single fixed code.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        cancelDialog();
        CustomServiceProvider.openCustomService(mContext,"17");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * The dialog is shown at once, and the data request is posted 300 ms later on a Handler bound
     * to the calling thread's looper, so the caller needs a looper (normally the main thread). The
     * fields are assigned inside the task, so until it runs mStuCourseId and mCourseInfoBll still
     * hold their earlier values.
     */
    public void showReturnCourseInfoDialog(final String stuCourseId, final OrderDetailBll bllInfo) {
        showDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mStuCourseId = stuCourseId;
                mCourseInfoBll = bllInfo;
                bllInfo.returnCourseDataInfo(ReturnCourseAlertDialog.this, stuCourseId);
            }
        }, 300);
    }

    public void showDataInfo(final ReturnCourseOldEntity returnEntity) {
        llDataInfoMain.setVisibility(View.VISIBLE);
            tvAttention.setText(mAttention);
        // The span covers exactly the key phrase, from indexKey to indexKey plus the key length.
        // LinkMovementMethod is required for the TextView to deliver taps to the ClickableSpan.
        int indexKey = mCustomerTip.indexOf(mClickKey);
        SpannableStringBuilder builder = new SpannableStringBuilder(mCustomerTip);
        ClickableSpan clickSpan = new ClickSpannable(this);
        builder.setSpan(clickSpan, indexKey, indexKey + mClickKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foreColorSpan = new ForegroundColorSpan(Color.parseColor("#f13232"));
        builder.setSpan(foreColorSpan, indexKey, indexKey + mClickKey.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvCustomerService.setMovementMethod(LinkMovementMethod.getInstance());
        tvCustomerService.setText(builder);



        // returnPrice stays 0 when getReturnMoney is null or not a whole number. For example,
        // "120" shows 120, while "12.5" makes Integer.valueOf throw, the exception is printed and
        // 0 is shown.
        int returnPrice = 0;
        try {
            if (returnEntity.getReturnMoney() != null) {
                returnPrice = Integer.valueOf(returnEntity.getReturnMoney());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvReturnMoney.setText(Html.fromHtml("课程将退 <font style=\"font-size:28px\" color=\"COLOR_FF0000\" >"
                + returnPrice + "元</font> 到您的账户余额中"));
        // Checks the raw string, not the parsed price. Only exactly "0" greys out and disables the
        // OK button; "0.00" or an unparsable value leaves it enabled even though 0 is displayed.
        if ("0".equals(returnEntity.getReturnMoney())) {
            btnOK.setBackgroundResource(R.drawable.shape_grey_corners);
            btnOK.setEnabled(false);
        }
        if (returnEntity.isShowRefExpNotice()) {
            llDataInfoDetail.setVisibility(View.VISIBLE);
            String sourcesStr = returnEntity.getRefundExplainNotice();
            SpannableStringBuilder style = new SpannableStringBuilder(sourcesStr);
            // The pattern needs at least two digits, with an optional dot between them. In a
            // notice reading "fee 5, refund 120.50", "120.50" turns red but the single digit "5"
            // does not.
            Pattern p = Pattern.compile("(\\d+[.]?\\d+)"); //\d匹配一个数字字符，连续"+"
            Matcher m = p.matcher(sourcesStr);
            while (m.find()) {
                style.setSpan(
                        new ForegroundColorSpan(Color.RED),
                        m.start(),
                        m.end(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tvDetailMoney.setText(style);
        }
        // The listener closes over returnEntity, so the second step uses the same entity that
        // filled this step.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getResources().getString(R.string.personal_1310005));
                secondLayout(returnEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Selected reasons keyed by the parsed reason id. Checking the same id twice keeps one entry,
     * and unchecking removes it; the reason OK button sends this map as it stands.
     */
    private Map<Integer, String> mapReason = new HashMap<>();

    /**
     * Swaps the first-step panel for the reason panel and adds one checkbox row per reason in
     * returnEntity. With an empty list no rows are added, so the reason OK button can only show
     * its toast.
     */
    private void secondLayout(final ReturnCourseOldEntity returnEntity) {
        tvTitle.setText("请选择您的退课原因：");
        llDataInfoMain.setVisibility(View.GONE);
        llReturnSecondInfo.setVisibility(View.VISIBLE);

        if (returnEntity.getLstRefundReason().size() > 0) {
            for (final ReturnCourseOldEntity.RefundReason reason :
                    returnEntity.getLstRefundReason()) {
                View item = View.inflate(mContext, R.layout.dialog_mall_return_course_reason_item, null);
                TextView tvTitle =  item.findViewById(R.id.tv_study_center_return_reason_title);
                CheckBox checkBox =  item.findViewById(R.id.cb_study_center_return_reason_select);
                tvTitle.setText(reason.getReasonName());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Reason ids must be integer strings, because the key is parsed with
                            // Integer.parseInt on every toggle.
                            mapReason.put(Integer.parseInt(reason.getReasonId()), reason.getReasonName());
                        } else {
                            mapReason.remove(Integer.parseInt(reason.getReasonId()));
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    }
                });
                llReturnSeasonList.addView(item);

            }
        }
        btnReasonOK.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // An empty map only shows a toast and leaves the dialog open. Otherwise the
                // request goes through the business object stored in showReturnCourseInfoDialog,
                // together with the unparsed refund amount string.
                if (mapReason.size() == 0) {
                    XesToastUtils.showToast(BaseApplication.getContext(), "请选择退课原因");
                } else {
                    mCourseInfoBll.requestReturnCourse(ReturnCourseAlertDialog.this, mStuCourseId, mapReason, returnEntity.getReturnMoney());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    //=====================点击跳链接的代码=======================

    // ===========文字颜色点击事件
    private class ClickSpannable extends ClickableSpan implements View.OnClickListener {
        /**
         * Holds the dialog itself (see showDataInfo), so a tap on the span runs the dialog's
         * onClick, which dismisses it and opens customer service.
         */
        private View.OnClickListener onClickListener;

        public ClickSpannable(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            onClickListener.onClick(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the underline is turned off here and no link colour is applied, so the red
            // comes from the ForegroundColorSpan added in showDataInfo.
            ds.setUnderlineText(false); // 去掉下划线
        }
    }
}
