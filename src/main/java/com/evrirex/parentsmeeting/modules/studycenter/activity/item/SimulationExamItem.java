/*
 * Shows a mock-exam entry card. setSimulationExam binds an exam entity to the inflated views,
 * hides the whole card when the entity is null, and can start a once-per-second countdown. The
 * countdown runs on a Handler owned by the view, which re-posts the shared runnable while
 * countDownTime stays positive. cancel removes the runnable, and every rebind calls cancel first,
 * so only one tick chain runs at a time. getDatePoor renders the remaining seconds as day, hour,
 * minute and second text with red numbers and a suffix taken from the entity's tips. A click on
 * the entrance row either toasts a pop-up message or opens the exam page in the browser module,
 * depending on the bound entity.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudySimulationExamEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

/**
 * @description 模拟考试入口
 */
public class SimulationExamItem extends LinearLayout implements View.OnClickListener {
    /**
     * item_view
     */
    private View view;
    /**
     * context
     */
    private Context context;
    /**
     * activity
     */
    private Activity activity;
    /**
     * 时间倒计时
     */
    private int countDownTime;
    /**
     * 倒计时文案
     */
    private String countDownTips;
    /**
     * 倒计时字段
     */
    private TextView tvCountDownTips;
    /**
     * title
     */
    private TextView tvTitle;
    /**
     * 考试时间
     */
    private TextView tvExamTime;
    /**
     * Label beside the status text; it is greyed together with the status when entrance status is
     * 4.
     */
    private TextView tvExamCheckText;
    /**
     * 状态文字
     */
    private TextView tvEntranceStatus;
    /**
     * 入口
     */
    private View llEntranceView;
    /**
     * Entity from the latest setSimulationExam call; onClick reads it, so while it is null a click
     * only records tracking.
     */
    private StudySimulationExamEntity simulationExam;
    /**
     * Four separate span objects are kept because setting one span object twice on the same
     * builder moves its range instead of adding a second one; each colours one number in
     * getDatePoor.
     */
    private ForegroundColorSpan colorSpan0;
    private ForegroundColorSpan colorSpan1;
    private ForegroundColorSpan colorSpan2;
    private ForegroundColorSpan colorSpan3;
    /**
     * Handler() binds to the looper of the thread that constructs the view, so countdown ticks run
     * on that thread.
     */
    private Handler handler = new Handler();
    /**
     * 倒计时 runnable
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before drawing, so the first tick, one second after binding, shows
            // countDownTime minus one; at zero or below the tips view is hidden and the chain ends
            // because nothing re-posts.
            countDownTime--;
            if (countDownTime > 0) {
                tvCountDownTips.setText(getDatePoor(countDownTime));
                handler.postDelayed(this, 1000);
            } else {
                tvCountDownTips.setVisibility(View.GONE);
            }
        }
    };

    public SimulationExamItem(Context context) {
        this(context, null);
    }

    public SimulationExamItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so colours and views are set up once per instance
     * whether the view is built from code or XML.
     */
    public SimulationExamItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        colorSpan0 = new ForegroundColorSpan(Color.parseColor("#F13232"));
        colorSpan1 = new ForegroundColorSpan(Color.parseColor("#F13232"));
        colorSpan2 = new ForegroundColorSpan(Color.parseColor("#F13232"));
        colorSpan3 = new ForegroundColorSpan(Color.parseColor("#F13232"));
        initViews();
    }

    private void initViews() {
        // Inflates into this layout with attachToRoot true, so view is this SimulationExamItem
        // itself and hiding it hides the whole card.
        view = LayoutInflater.from(context).inflate(R.layout.item_sc_live_simulation_xam, this, true);
        tvCountDownTips = view.findViewById(R.id.exam_countDownTips);
        tvTitle = view.findViewById(R.id.exam_title);
        tvExamTime = view.findViewById(R.id.exam_examTime);
        tvExamCheckText = view.findViewById(R.id.exam_check_text);
        tvEntranceStatus = view.findViewById(R.id.exam_entranceStatus);
        llEntranceView = view.findViewById(R.id.exam_entranceLinear);
        llEntranceView.setOnClickListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSimulationExam(StudySimulationExamEntity simulationExam) {
        // Stops any countdown from a previous bind so two runnables never tick the same counter.
        cancel();
        this.simulationExam = simulationExam;
        if (simulationExam == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (simulationExam.getIsHasCountDownTips() == 1) {
            tvCountDownTips.setVisibility(View.VISIBLE);
            countDownTime = simulationExam.getCountDownTime();
            String countDownTips = simulationExam.getCountDownTips();
            // Cleared first so that a suffix from a previous entity is not kept when the new tips
            // are empty or lack the marker.
            this.countDownTips = null;
            if (!TextUtils.isEmpty(countDownTips)) {
                // Keeps only the text after the first 秒: "abc秒xyz" gives "xyz". If 秒 is the last
                // character the suffix is empty, and if 秒 is absent no suffix is shown.
                int index = countDownTips.indexOf("秒");
                if (index >= 0 && index < countDownTips.length()) {
                    this.countDownTips = countDownTips.substring(index + 1);
                }
            }
            // Draws the starting value at once; the first runnable tick follows one second later.
            tvCountDownTips.setText(getDatePoor(countDownTime));
            handler.postDelayed(runnable, 1000);
        } else {
            tvCountDownTips.setVisibility(View.GONE);
        }
        tvTitle.setText(simulationExam.getTitle());
        String examTime = simulationExam.getExamTime();
        tvExamTime.setText(TextUtils.isEmpty(examTime) ? "" : "考试时间: " + examTime);
        tvEntranceStatus.setText(getEntranceStatusStr(simulationExam.getEntranceStatus()));
        // Status 4 disables the entrance row and greys its texts. Any other value enables the row
        // again, which matters when the view is rebound after a status-4 entity.
        if (simulationExam.getEntranceStatus() == 4) {
            tvExamCheckText.setTextColor(UIUtil.getColor(R.color.sc_major_not_click_color));
            tvEntranceStatus.setTextColor(UIUtil.getColor(R.color.sc_major_not_click_color));
            llEntranceView.setEnabled(false);
        } else {
            tvExamCheckText.setTextColor(UIUtil.getColor(R.color.COLOR_333333));
            tvEntranceStatus.setTextColor(UIUtil.getColor(R.color.COLOR_F13232));
            llEntranceView.setEnabled(true);
        }
    }

    /**
     * Splits seconds into days, hours, minutes and seconds and appends the stored tips suffix. For
     * example, 90061 gives 1天1时1分1秒: 90061/86400 = 1 day, remainder 3661/3600 = 1 hour, 61/60 = 1
     * minute, 1 second. Each span colours the digits between one unit character and the next.
     */
    public SpannableStringBuilder getDatePoor(int time) {
        long day = time / (24 * 60 * 60);
        long hour = time % (24 * 60 * 60) / (60 * 60);
        long minute = time % (60 * 60) / 60;
        long second = time % 60;
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(day + "天").append(hour + "时").append(minute + "分").append(second + "秒").append(TextUtils.isEmpty(countDownTips) ? "" : countDownTips);
        String str = spannableString.toString();
        // indexOf finds each unit inside the number part, because that part comes before the
        // suffix and digits never match these characters.
        int day_i = str.indexOf("天");
        int hour_i = str.indexOf("时");
        int minute_i = str.indexOf("分");
        int second_i = str.indexOf("秒");

        spannableString.setSpan(colorSpan0, 0, day_i, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan1, day_i + 1, hour_i, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan2, hour_i + 1, minute_i, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan3, minute_i + 1, second_i, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A pop-up flag of 1 takes priority over navigation. It only toasts the message, or does
        // nothing when the message is empty, even when the status would allow entry.
        if (view.getId() == R.id.exam_entranceLinear) {
            if (simulationExam != null) {
                if (simulationExam.getHasPopUp() == 1) {
                    if (!TextUtils.isEmpty(simulationExam.getPopUpMessage())) {
                        XesToastUtils.showToast(simulationExam.getPopUpMessage());
                    }
                } else if (simulationExam.getEntranceStatus() != 4) {
                    // Status 4 is blocked here as well as by the disabled row.
                    String simulationExamH5UrlForApp = simulationExam.getSimulationExamH5UrlForApp();
                    if (!TextUtils.isEmpty(simulationExamH5UrlForApp)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", simulationExamH5UrlForApp);
                        // With an activity set, the browser opens for a result with request code
                        // 103; otherwise it starts from the context without a result.
                        if (activity != null) {
                            EvriRexRouter.startModuleForResult(activity, "/module/Browser", 103, bundle);
                        } else {
                            EvriRexRouter.startModule(context, "/module/Browser", bundle);
                        }
                    }
                }
            }
        }
        // Runs on every click, whichever branch was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Removes any pending countdown tick; once it is removed the chain stops, because only the
     * runnable itself re-posts.
     */
    public void cancel() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {

        }
    }

    /**
     * 入口状态码->文案
     */
    private String getEntranceStatusStr(int entranceStatus) {
        String status;
        // Unknown codes map to an empty label rather than failing.
        switch (entranceStatus) {
            case 1:
                status = "查看报名";
                break;
            case 2:
                status = "开始检测";
                break;
            case 3:
                status = "继续检测";
                break;
            case 4:
                status = "未报名";
                break;
            case 5:
                status = "查看报告";
                break;
            case 0:
                status = "立即报名";
                break;
            default:
                status = "";
                break;
        }
        return status;
    }
}
