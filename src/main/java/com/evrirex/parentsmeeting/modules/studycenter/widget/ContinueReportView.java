/*
 * Renewal card that shows a title, optional tips, a styled time text and a button whose state
 * depends on the seconds left before renewal opens. fillData picks one of three button states; in
 * the countdown state a CountDownTimer rewrites the button each second and enables it on finish.
 * The deadline is kept as an elapsedRealtime value so that detaching cancels the timer and
 * reattaching resumes it from the true remaining time. Clicking the enabled button either opens
 * the renewal screen directly or, when a stored delay is positive, opens it after a delay dialog.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.dialog.DelayRequestDialog;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ContinueReportInfoEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

public class ContinueReportView extends LinearLayout {

    private TextView timeView;
    private TextView nameView;
    private TextView tipsView;
    private Button reportBtnView;

    /**
     * Only one timer runs at a time; every start path cancels the previous one first.
     */
    private CountDownTimer countDownTimer;
    /**
     * Deadline on the elapsedRealtime clock in ms; 0 means no countdown is pending, so reattaching
     * restarts nothing.
     */
    private long countDownEndTime;

    public ContinueReportView(Context context) {
        this(context, null);
    }

    public ContinueReportView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContinueReportView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ContinueReportView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sc_continue_report, this);
        setOrientation(VERTICAL);
        timeView = findViewById(R.id.tv_continue_report_remind_time);
        nameView = findViewById(R.id.tv_continue_report_remind_name);
        tipsView = findViewById(R.id.tv_continue_report_remind_discount_tips);
        reportBtnView = findViewById(R.id.bt_continue_report);
        reportBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click is tracked before the delay check, so it is counted on both paths.
                XrsBury.clickBury(BaseApplication.getContext().getString(R.string.study_click_03_01_016));
                if (interceptRequestForDelay()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                startActivity();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void startActivity() {
        //友盟统计
        UmsAgentManager.umsAgentCustomerBusiness(getContext(), getContext().getString(
                R.string.studycenter_1101008));
        // Implicit intent whose action string is built from the application id; courseId is passed
        // as an empty string.
        Intent intent = new Intent(AppConfig.APPLICATION_ID + ".CourseContinueReportActivity");
        intent.putExtra("courseId", "");
        getContext().startActivity(intent);
    }

    private boolean interceptRequestForDelay() {
        // A value of 0 (the default when nothing is stored) means open immediately.
        int delayTime = ShareDataManager.getInstance().getInt(StudyCenterConfig.SC_COURSE_CONTINUE_REPORT_DELAY_TIME, 0, 1);
        if (delayTime > 0) {
            DelayRequestDialog dialog = new DelayRequestDialog(getContext(), BaseApplication.getInstance(), false, delayTime);
            dialog.showDialog();
            dialog.scheduleDealyForCallBack(new DelayRequestDialog.DelayCallBackListener() {
                @Override
                public void onDelayEndListener() {
                    startActivity();
                }
            });
            // True tells the click handler not to open the screen itself; the dialog callback does
            // it when the delay ends.
            return true;
        }
        return false;
    }
    public void fillData(ContinueReportInfoEntity data) {
        nameView.setText(data.title);
        if (TextUtils.isEmpty(data.tips)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(data.tips);
        }
        setCountDownText(data.timeStr);

        // Cancelling and zeroing the deadline first stops an earlier card's countdown from
        // overwriting the new state or being resumed on reattach.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownEndTime = 0;
        // leftTime is in seconds: up to 0 means open now, 1..7200 (two hours) means live
        // countdown, anything larger shows a fixed disabled label.
        final long leftTime = data.leftTime;
        //立即续报
        if (leftTime <= 0) {
            reportBtnView.setEnabled(true);
            reportBtnView.setText("立即续报");
            reportBtnView.setBackgroundResource(R.drawable.shape_gradient_corners_f13232_to_f0773c);
            reportBtnView.setTextColor(UIUtil.getColor(R.color.white));
        }
        //倒计时
        else if (leftTime > 0 && leftTime <= 7200) {
            setCountDownTime(leftTime);
            reportBtnView.setBackgroundResource(R.drawable.shape_gradient_corners_dcdcdc);
            reportBtnView.setTextColor(UIUtil.getColor(R.color.COLOR_999999));
            reportBtnView.setEnabled(false);
            // E.g. leftTime=90 sets the deadline 90000 ms ahead and starts a 90000 ms timer.
            countDownEndTime = SystemClock.elapsedRealtime() + 1000 * leftTime;
            startCountDown(1000 * leftTime);
        }
        //禁用
        else {
            String btnStr;
            if (!TextUtils.isEmpty(data.btnStr)) {
                btnStr = data.btnStr;
            } else {
                btnStr = "20:00 开启续报";
            }
            reportBtnView.setText(btnStr);
            reportBtnView.setBackgroundResource(R.drawable.shape_gradient_corners_dcdcdc);
            reportBtnView.setTextColor(UIUtil.getColor(R.color.COLOR_999999));
            reportBtnView.setEnabled(false);
        }
    }

    /**
     * Ticks every 1000 ms; each tick rewrites the button label and finish switches it to the
     * enabled renewal state.
     */
    private void startCountDown(long millisInFuture) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long m) {
                // Milliseconds are truncated to whole seconds, e.g. 89500 becomes 89.
                long s = m / 1000;
                setCountDownTime(s);
            }

            @Override
            public void onFinish() {
                // Clearing the deadline stops a later reattach from restarting a finished
                // countdown.
                countDownEndTime = 0;
                reportBtnView.setEnabled(true);
                reportBtnView.setText("立即续报");
                reportBtnView.setBackgroundResource(R.drawable.shape_gradient_corners_f13232_to_f0773c);
                reportBtnView.setTextColor(UIUtil.getColor(R.color.white));
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (countDownEndTime > 0) {
            // Clamped to 0 so a deadline that passed while detached gives a zero-length timer that
            // finishes and enables the button.
            startCountDown(Math.max(countDownEndTime - SystemClock.elapsedRealtime(), 0));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the timer is cancelled; countDownEndTime is kept so onAttachedToWindow can resume
        // it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void setCountDownText(String time) {
        if (!TextUtils.isEmpty(time)) {
            // Text without any digit is shown whole in red; text with digits gets its non-digit
            // runs greyed and shrunk so the numbers stand out.
            if(isContainsNumber(time)){
                timeView.setVisibility(View.VISIBLE);
                //剩余时间特殊处理
                SpannableString spannableString = new SpannableString(time);
                // Splitting on single digits leaves the non-digit runs in order, with an empty
                // entry for each extra consecutive digit, so run positions can be rebuilt.
                String[] dotArr = time.split("[\\d]");
                int textColorGray = UIUtil.getColor(R.color.COLOR_999999);
                int start = 0;
                for (int i = 0; i < dotArr.length; i++) {
                    String str = dotArr[i];
                    if (!TextUtils.isEmpty(str)) {
                        spannableString.setSpan(new ForegroundColorSpan(textColorGray), start, start + str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan(XesDensityUtils.sp2px(14)), start, start + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Each entry is followed by exactly one digit, so skipping length+1 lands on
                    // the next run: "12天" splits to "", "", "天", start goes 0, 1, 2 and "天" is
                    // styled over 2..3.
                    start += str.length() + 1;
                }
                timeView.setText(spannableString);
            }else {
                timeView.setText(time);
                timeView.setTextColor(Color.RED);
            }
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * 检测字符串中是否包含数字
     *
     * @param content 入参
     * @return true 包含  false 不包含
     */
    private boolean isContainsNumber(String content) {
        // Only ASCII '0'..'9' count as digits.
        for (int i = 0; i<content.length();i++) {
            char c = content.charAt(i);
            if (c>='0'&&c<='9') {
                return true;
            }
        }
        return false;
    }

    private void setCountDownTime(long time){
        // Whole days are discarded; only the remainder within one day is formatted.
        final int timeSecond = 24 * 60 * 60;
        // 不足一天的剩余秒数
        long dayRemainder = time % timeSecond;
        long hour = (long) Math.floor(dayRemainder / 3600);
        long minute = (long) Math.floor(dayRemainder % 3600 / 60);
        long second = (long) Math.floor(dayRemainder % 3660 % 60);
        StringBuilder sb = new StringBuilder();
        // E.g. 3725 s becomes "01:02:05" followed by the label suffix.
        sb.append(String.format("%02d", hour)).append(":").append(String.format("%02d", minute)).append(":").append(String.format("%02d", second)).append(" 后开启续报");
        reportBtnView.setText(sb);
    }
}
