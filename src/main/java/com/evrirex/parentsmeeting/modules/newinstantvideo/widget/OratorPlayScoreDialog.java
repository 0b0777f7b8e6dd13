/*
 * Shows a full-screen bottom-popup score sheet that switches between a scored panel and a no-score
 * panel. initDialogLayout inflates the layout, binds views and click listeners and styles the
 * radar chart once. showDialog(score, isShowMark) then routes on score.getAiReturn() to one state
 * setter before the dialog is shown. The scored state fills the total, a radar chart of
 * per-dimension scores, the teacher comment, the analysis and a highlighted encouragement line.
 * The other states share one tip text and one submit button. Tapping submit marks the score as in
 * progress locally and then asks the host, through OnScoreActionCallback, to start scoring.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationDimensionScore;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationScore;

import java.util.ArrayList;

/**
 * mContext, mAlertDialog, mDialogWidth and mIsFillHeight come from OratorBuryBaseDialog, whose
 * createDialog, showDialog and cancelDialog drive the actual window.
 */
public class OratorPlayScoreDialog extends OratorBuryBaseDialog {

    private View viewBlank;
    private ScrollView viewContent;
    private ImageView ivBack;
    //总的评分Layout
    private ViewGroup haveScoreView;
    private TextView tvExceed;
    private TextView tvScore;
    private TextView tvEncourage;
    private RadarChart radarChart;
    private TextView tvTeacherComment;
    private OratorCommentView ocvAnalysis;
    private OratorCommentView ocvTeacherComment;
    //无评分的Layout
    private ViewGroup noScoreView;
    private ImageView ivNoScore;
    private TextView tvNoScoreTip;
    private Button btnSubmitMark;

    /**
     * Set by the host. While it is null, both submit listeners skip the state change, so tapping
     * submit changes nothing.
     */
    private OnScoreActionCallback scoreActionCallback;
    /**
     * Kept so setEncourage can remove the previous listener before adding a new one; without this,
     * each scored show would stack another listener on tvEncourage.
     */
    private View.OnLayoutChangeListener encourageLayoutListener;


    public void setScoreActionCallback(OnScoreActionCallback callback) {
        this.scoreActionCallback = callback;
    }


    /**
     * p is passed straight to the base dialog and comes back as the flag argument of createDialog.
     */
    public OratorPlayScoreDialog(Context context, Application module, boolean p) {
        super(context, module, p);
    }

    @Override
    protected View initDialogLayout(int size) {
        View dialog = LayoutInflater.from(mContext).inflate(R.layout.orator_layout_play_score, null);
        // Binding must come first, because bindListener and initRadarChart dereference the bound
        // fields.
        bindView(dialog);
        bindListener();
        initRadarChart();
        return dialog;
    }

    private void bindListener() {
        // Tapping the blank area closes the sheet through the overridden cancelDialog, so the
        // teacher comment view is released on this path as well.
        viewBlank.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The back icon closes the sheet the same way as the blank area.
        ivBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                OratorPlayScoreDialog.this.cancelDialog();
            }
        });
    }

    private void bindView(View dialog) {
        viewBlank = dialog.findViewById(R.id.orator_layout_dialog_blank);
        viewContent = dialog.findViewById(R.id.orator_layout_play_score);
        ivBack = dialog.findViewById(R.id.orator_layout_play_score_back_iv);
        haveScoreView = dialog.findViewById(R.id.orator_layout_play_have_score_ll);
        tvExceed = dialog.findViewById(R.id.orator_layout_play_score_tv_exceed);
        tvScore = dialog.findViewById(R.id.orator_layout_play_score_tv);
        tvEncourage = dialog.findViewById(R.id.orator_layout_play_score_tv_encourage);
        radarChart = dialog.findViewById(R.id.orator_layout_play_score_radar);
        tvTeacherComment = dialog.findViewById(R.id.orator_layout_play_score_teacher_comment);
        noScoreView = dialog.findViewById(R.id.orator_layout_play_no_score_ll);
        tvNoScoreTip = dialog.findViewById(R.id.orator_layout_play_no_score_tip_tv);
        ivNoScore = dialog.findViewById(R.id.orator_layout_play_no_score_img);
        btnSubmitMark = dialog.findViewById(R.id.orator_layout_play_no_score_btn);
        ocvAnalysis = dialog.findViewById(R.id.orator_layout_play_score_analysis);
        ocvTeacherComment = dialog.findViewById(R.id.orator_layout_play_score_comment);
    }


    /**
     * Applies fixed styling once at inflate time; the data is supplied later by initRadarData on
     * each scored show.
     */
    private void initRadarChart() {
        radarChart.setBackgroundColor(Color.TRANSPARENT);

        radarChart.getDescription().setEnabled(false);

        radarChart.setWebLineWidth(0.5f);
        radarChart.setWebColor(Color.parseColor("#FFCFB497"));
        radarChart.setWebLineWidthInner(1f);
        radarChart.setWebColorInner(Color.rgb(207, 180, 151));
        radarChart.setWebAlpha(255);
        // Rotation is off so the dimension axes keep a fixed position when the chart is touched.
        radarChart.setRotationEnabled(false);

        XAxis xAxis = radarChart.getXAxis();
        xAxis.setTextSize(14);
        xAxis.setTextColor(Color.parseColor("#FF5B606B"));
        xAxis.setAxisMinimum(4);
        xAxis.setAxisMaximum(4);
        xAxis.setDrawLabels(true);
        xAxis.setAxisLineWidth(1f);

        YAxis yAxis = radarChart.getYAxis();
        // The radial range is pinned to 0..100 so every dimension uses the same scale. With 5
        // forced labels the rings fall at 0, 25, 50, 75 and 100.
        yAxis.setAxisMaximum(100);
        yAxis.setAxisMinimum(0);
        yAxis.setAxisLineWidth(0.5f);
        yAxis.setLabelCount(5, true);
        // Ring values are hidden; only the web and the dimension names are drawn.
        yAxis.setDrawLabels(false);
        yAxis.setSpaceTop(0);

        Legend legend = radarChart.getLegend();
        // The legend is off because the chart has a single dataset with an empty label.
        legend.setEnabled(false);
    }


    /**
     * Builds one entry per dimension in the order of getScores(), attaching the dimension object
     * as entry data. The dimension names go into labels at the same index, so entry i and label i
     * always match.
     */
    public void initRadarData(OrationScore score) {
        ArrayList<RadarEntry> entries = new ArrayList<>();
        final ArrayList<String> labels = new ArrayList<>();
        for (OrationDimensionScore s : score.getScores()) {
            RadarEntry entry = new RadarEntry(s.getScore(), s);
            labels.add(s.getDimension());
            entries.add(entry);
        }

        radarChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The chart asks for a label by axis index, and the modulo wraps it into range;
                // with 5 dimensions, index 5 maps back to labels[0].
                return labels.get((int) value % labels.size());
            }
        });
        //创建属性集
        RadarDataSet radarDataSet = new RadarDataSet(entries, "");
        // Stroke and fill use the same orange at alpha 179 of 255, about 70% opacity.
        radarDataSet.setColor(Color.rgb(255, 90, 0), 179);
        radarDataSet.setFillColor(Color.rgb(0xFF, 0x5A, 0x00));
        radarDataSet.setFillAlpha(179);
        radarDataSet.setDrawFilled(true);
        // Highlighting is off, so tapping the chart does not mark any vertex.
        radarDataSet.setHighlightEnabled(false);
        radarDataSet.setDrawHighlightCircleEnabled(true);
        radarDataSet.setDrawHighlightIndicators(false);
        RadarData data = new RadarData(radarDataSet);
        // The per-dimension numbers are not drawn on the web.
        data.setDrawValues(false);
        // setData replaces the previous data, so repeated shows do not stack datasets.
        radarChart.setData(data);
    }


    @Override
    protected void createDialog(View dialog, boolean p) {
        // These fields are set before the base call so that the dialog it builds uses full width
        // and fills the height.
        mDialogWidth = 1.0f;
        mIsFillHeight = true;
        super.createDialog(dialog, p);
        // mAlertDialog exists only after super.createDialog, so the window is adjusted here: it is
        // forced to MATCH_PARENT both ways and given the bottom popup animation.
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.OratorBottomPopupStyle);
    }


    /**
     * A null score only shows a toast, and the dialog stays closed. Otherwise the panel state is
     * applied before showDialog, so the first frame already shows the right panel.
     */
    public void showDialog(OrationScore score, boolean isShowMark) {
        if (score == null) {
            XesToastUtils.showToast("没有评分数据");
            return;
        }
        setAiStatus(score, isShowMark);
        showDialog();
    }

    /**
     * Routes on getAiReturn: 0 in progress, 1 scored, 2 failed, 3 not scored, 4 cannot be scored.
     * Any other value changes no views and leaves the panel from the last call. isShowMark decides
     * whether the button and the extra score lines appear.
     */
    public void setAiStatus(OrationScore score, boolean isShowMark) {
        switch (score.getAiReturn()) {
            case 0:
                setMarking(score, isShowMark);
                break;
            case 1:
                setHaveScore(score, isShowMark);
                break;
            case 2:
                setMarkFailure(score, isShowMark);
                break;
            case 3:
                setNoScore(score, isShowMark);
                break;
            case 4:
                //不可评分
                setCantMark();
                break;
            default:
        }
    }

    @Override
    public void cancelDialog() {
        // Only ocvTeacherComment is released, and this happens before the base dialog closes.
        ocvTeacherComment.release();
        super.cancelDialog();
    }


    /**
     * Shows the no-score panel with a fixed tip and no button, whatever isShowMark is.
     */
    private void setCantMark() {
        noScoreView.setVisibility(View.VISIBLE);
        haveScoreView.setVisibility(View.GONE);
        tvNoScoreTip.setText("本地视频与老版本视频暂不支持评分");
        btnSubmitMark.setVisibility(View.GONE);
    }

    /**
     * With isShowMark, shows an enabled submit button. A tap sets aiReturn to 0 on this same score
     * object and switches to the in-progress panel before notifying the host, so a later
     * setAiStatus with that object also shows in progress.
     */
    private void setNoScore(OrationScore score, boolean isShowMark) {
        noScoreView.setVisibility(View.VISIBLE);
        haveScoreView.setVisibility(View.GONE);
        tvNoScoreTip.setText("当前视频暂无评分");
        if (isShowMark) {
            btnSubmitMark.setVisibility(View.VISIBLE);
            btnSubmitMark.setText("提交进行AI评分");
            btnSubmitMark.setClickable(true);
            btnSubmitMark.setVisibility(View.VISIBLE);
            // Each call replaces any earlier listener on the shared button.
            btnSubmitMark.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (scoreActionCallback != null) {
                        score.setAiReturn(0);
                        setMarking(score, true);
                        scoreActionCallback.onSubmitMark();
                    }
                }
            });
        } else {
            btnSubmitMark.setVisibility(View.GONE);
        }
    }

    /**
     * With isShowMark, the button becomes INVISIBLE rather than GONE, so it keeps its space in the
     * layout and cannot be clicked. Without isShowMark it is GONE.
     */
    private void setMarking(OrationScore score, boolean isShowMark) {
        noScoreView.setVisibility(View.VISIBLE);
        haveScoreView.setVisibility(View.GONE);
        tvNoScoreTip.setText("AI评分中，请稍候...");
        if (isShowMark) {
            btnSubmitMark.setVisibility(View.INVISIBLE);
            btnSubmitMark.setClickable(false);
            btnSubmitMark.setText("AI评分中...");
        } else {
            btnSubmitMark.setVisibility(View.GONE);
        }
    }

    /**
     * Without isShowMark, the failure is not shown: the tip reads as not scored and there is no
     * button. With it, the retry button follows the same flow as in setNoScore.
     */
    private void setMarkFailure(OrationScore score, boolean isShowMark) {
        noScoreView.setVisibility(View.VISIBLE);
        haveScoreView.setVisibility(View.GONE);
        if (isShowMark) {
            tvNoScoreTip.setText("AI评分失败，请重试");
            btnSubmitMark.setVisibility(View.VISIBLE);
            btnSubmitMark.setClickable(true);
            btnSubmitMark.setText("提交进行AI评分");
            btnSubmitMark.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (scoreActionCallback != null) {
                        score.setAiReturn(0);
                        setMarking(score, true);
                        scoreActionCallback.onSubmitMark();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            btnSubmitMark.setVisibility(View.GONE);
            tvNoScoreTip.setText("当前视频暂无评分");
        }
    }

    /**
     * The total and the radar chart are filled in every case. When isShowMark is false, it hides
     * the exceed and encourage lines and returns early, leaving the comment and analysis views as
     * the layout or an earlier show left them.
     */
    private void setHaveScore(OrationScore score, boolean isShowMark) {
        noScoreView.setVisibility(View.GONE);
        haveScoreView.setVisibility(View.VISIBLE);
        // Concatenating with "" turns the total into text; for example, 86 becomes "86".
        tvScore.setText(score.getTotalScore() + "");
        initRadarData(score);
        if (!isShowMark) {
            tvEncourage.setVisibility(View.GONE);
            tvExceed.setVisibility(View.GONE);
            return;
        } else {
            tvExceed.setVisibility(View.VISIBLE);
            tvEncourage.setVisibility(View.VISIBLE);
        }
        // A null or empty teacher comment hides both comment views. Otherwise the text is shown in
        // ocvTeacherComment, and the plain TextView stays hidden.
        if (!TextUtils.isEmpty(score.getTeacherComment())) {
            tvTeacherComment.setText(score.getTeacherComment());
            tvTeacherComment.setVisibility(View.GONE);
            ocvTeacherComment.setTitle("老师评语");
            ocvTeacherComment.setComment(score.getTeacherComment());
            ocvTeacherComment.setVisibility(View.VISIBLE);
        } else {
            tvTeacherComment.setVisibility(View.GONE);
            ocvTeacherComment.setVisibility(View.GONE);
        }

        // On this path the analysis view is always shown, even when the explanation data is empty.
        ocvAnalysis.setTitle("题目解析");
        ocvAnalysis.setComment(score.getExplanationConvertData());
        ocvAnalysis.setVisibility(View.VISIBLE);

        // setEncourage may hide tvEncourage again when there is no text, overriding the VISIBLE
        // set above.
        setEncourage(score);
    }


    /**
     * Builds a sentence in which the percentage is enlarged to 22dp and coloured. The span starts
     * at index 2, after the two-character prefix, and covers the digits plus '%'; for example, 85
     * gives "85%" at indices 2 to 5.
     */
    private void setExceed(int percentage) {
        String percent = percentage + "%";
        String content = "超过" + percent + "的小朋友";
        SpannableString span = new SpannableString(content);
        // 放大百分比并设置高亮颜色

        AbsoluteSizeSpan absoluteSpan = new AbsoluteSizeSpan(XesDensityUtils.dp2px(22));
        span.setSpan(absoluteSpan, 2, 2 + percent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.orator_score_focus));
        span.setSpan(colorSpan, 2, 2 + percent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // After layout, if either line wraps to more than one line, both are left-aligned;
        // otherwise both are centred. Returning early when the gravity already matches keeps
        // setLayoutParams from starting another layout pass on every callback.
        tvExceed.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvEncourage.getLayoutParams();
                LinearLayout.LayoutParams exceedLp = (LinearLayout.LayoutParams) tvExceed.getLayoutParams();
                if (lp != null && exceedLp != null) {
                    if (tvEncourage.getLineCount() > 1 || tvExceed.getLineCount() > 1) {
                        if (lp.gravity == Gravity.LEFT) {
                            return;
                        }
                        lp.gravity = Gravity.LEFT;
                        exceedLp.gravity = Gravity.LEFT;
                    } else {
                        if (lp.gravity == Gravity.CENTER_HORIZONTAL) {
                            return;
                        }
                        lp.gravity = Gravity.CENTER_HORIZONTAL;
                        exceedLp.gravity = Gravity.CENTER_HORIZONTAL;
                    }
                    tvExceed.setLayoutParams(exceedLp);
                    tvEncourage.setLayoutParams(lp);
                }
            }
        });
        tvExceed.setText(span);
    }


    /**
     * Null or empty text hides the line. Each highlight entry enlarges and colours the characters
     * from start up to start+len; for example, start 3 and len 2 styles indices 3 and 4.
     * getEnCourageHLight must be non-null, and every range must lie inside the text, because
     * setSpan rejects out-of-bounds ranges.
     */
    private void setEncourage(OrationScore score) {
        String encourageText = score.getEncourageText();
        if (TextUtils.isEmpty(encourageText)) {
            tvEncourage.setVisibility(View.GONE);
            return;
        }
        tvEncourage.setVisibility(View.VISIBLE);
        SpannableString span = new SpannableString(encourageText);
        // 放大高亮片段并设置文字颜色
        for (int i = 0; i < score.getEnCourageHLight().size(); i++) {
            AbsoluteSizeSpan absoluteSpan =
                    new AbsoluteSizeSpan(XesDensityUtils.sp2px(22));
            span.setSpan(absoluteSpan, score.getEnCourageHLight().get(i).getStart(),
                    score.getEnCourageHLight().get(i).getStart() + score.getEnCourageHLight().get(i).getLen(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.orator_score_focus));
            span.setSpan(colorSpan, score.getEnCourageHLight().get(i).getStart(),
                    score.getEnCourageHLight().get(i).getStart() + score.getEnCourageHLight().get(i).getLen(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // Removes the listener from the previous show before a new one is created.
        if (encourageLayoutListener != null) {
            tvEncourage.removeOnLayoutChangeListener(encourageLayoutListener);
        }
        // Same alignment rule as the exceed line, run when tvEncourage lays out. If either view
        // spans several lines, both are left-aligned; otherwise both are centred. The early
        // returns stop repeated relayouts.
        encourageLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvEncourage.getLayoutParams();
                LinearLayout.LayoutParams exceedLp = (LinearLayout.LayoutParams) tvExceed.getLayoutParams();
                if (lp != null && exceedLp != null) {
                    if (tvEncourage.getLineCount() > 1 || tvExceed.getLineCount() > 1) {
                        if (lp.gravity == Gravity.LEFT || lp.gravity == Gravity.LEFT) {
                            return;
                        }
                        lp.gravity = Gravity.LEFT;
                        exceedLp.gravity = Gravity.LEFT;
                    } else {
                        if (lp.gravity == Gravity.CENTER_HORIZONTAL || lp.gravity == Gravity.CENTER_HORIZONTAL) {
                            return;
                        }
                        lp.gravity = Gravity.CENTER_HORIZONTAL;
                        exceedLp.gravity = Gravity.CENTER_HORIZONTAL;
                    }
                    tvExceed.setLayoutParams(exceedLp);
                    tvEncourage.setLayoutParams(lp);
                }
            }
        };
        // The listener is added before setText, so the layout caused by the new text is observed.
        tvEncourage.addOnLayoutChangeListener(encourageLayoutListener);
        tvEncourage.setText(span);
    }


    /**
     * Implemented by the host to start scoring. It is called only after the dialog has already
     * switched itself to the in-progress panel.
     */
    public interface OnScoreActionCallback {
        void onSubmitMark();

    }


}
