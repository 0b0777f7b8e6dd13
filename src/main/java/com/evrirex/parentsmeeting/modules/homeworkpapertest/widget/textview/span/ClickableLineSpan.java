/*
 * Span for one fill-in blank of a question. MTextView calls drawLine to paint the underline, then
 * either a brush icon for an empty blank or the stored answer coloured by SHOW_COLOR. Answers live
 * in the question entity's fill-blank map, keyed by this blank's position as a string, and this
 * span writes to that same map. A tap routed by ClickableMovementMethod calls onClick. When the
 * span is editable, this opens an input popup, and its OK stores the trimmed text, redraws and
 * notifies the QuestionPager.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.QuestionPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.MTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 画一条线，点可以击事件
 *
 */
public class ClickableLineSpan extends ClickableSpan {
    private final QuestionEntity mEntity;
    private final int position;
    private final QuestionPager questionPager;
    /**
     * Answers wider than 100 dp, in pixels, are cut and end in "...".
     */
    private final int TEXT_MAX_LENGTH;
    private Canvas mCanvas;
    /**
     * Baseline of the answer text: 5 dp right of the line start and 5 dp above it.
     */
    private float startLineX;
    private float startLineY;

    private float startText;
    private float endText;
    private Context mContext;
    private boolean isEditable;
    private Map<String, String> fillAnswerMap;

    /** 当前文本的x坐标 */
    public int x;
    /** 当前文本的y坐标 */
    public int y;

    /** 线段长度 */
    public int lineWidth;
    /** 线段高度 */
    public int lineHeight;

    private QuestionPager.OnQuestionPageEvent questionPageEvent;


    /**
     * mEntity must be non-null. If its fill-blank map is missing, a new one is created and stored
     * back, so later reads and the writes in fillAnswer share one map.
     */
    public ClickableLineSpan(Context context, MTextView mTextView, String text, SHOW_COLOR showColor,
                             int position, boolean _isEditable, QuestionPager.OnQuestionPageEvent questionPageEvent, QuestionEntity mEntity, QuestionPager questionPager) {
        this.mContext = context;
        this.mMTextView = mTextView;
        this.position = position;
        this.questionPageEvent = questionPageEvent;
        this.questionPager = questionPager;
        this.mEntity = mEntity;
        TEXT_MAX_LENGTH = XesDensityUtils.dp2px(100.0F);

        if (!TextUtils.isEmpty(text)) {
            textToDraw = text;
        }

        this.showColor = showColor;
        isEditable = _isEditable;
        fillAnswerMap = mEntity.getUserFillBlankAnswer();
        if (fillAnswerMap == null) {
            fillAnswerMap = new HashMap<>();
            mEntity.setUserFillBlankAnswer(fillAnswerMap);
        }

    }

    private MTextView mMTextView;
    private SHOW_COLOR showColor = SHOW_COLOR.NOMAL;

    /**
     * Called while the host view draws, with the underline end points. A null canvas returns
     * before anything is stored; otherwise lineWidth and a fixed 25 dp lineHeight are kept in the
     * public fields.
     */
    public void drawLine(Canvas canvas, float startX, float startY, float stopX, float stopY, Paint paint) {
        this.mCanvas = canvas;
        if (mCanvas == null) {
            return;
        }

        //------绘制下划线--------
        startLineX = startX + XesDensityUtils.dp2px(5.0F);
        startLineY = startY - XesDensityUtils.dp2px(5.0F);
        mCanvas.drawLine(startX, startY, stopX, stopY, paint);

        lineWidth = (int) (stopX - startX);
        lineHeight = XesDensityUtils.dp2px(25.0F);

        //------绘制 填空位置的文本--------
        if (fillAnswerMap == null || TextUtils.isEmpty(fillAnswerMap.get(String.valueOf(position)))) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_homework_papertest_fill_paintbrush);
            // The brush icon's left edge sits at the line's midpoint, 20 dp above its y.
            mCanvas.drawBitmap(bitmap, (startX + stopX) / 2, stopY - XesDensityUtils.dp2px(20.0F), paint);
        } else {
            if (mCanvas == null) {
                return;
            }
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(XesDensityUtils.dp2px(16.0F));
            // Each SHOW_COLOR value picks its own colour resource for the answer text.
            switch (showColor) {
                case NOMAL:
                    textPaint.setColor(mContext.getResources().getColor(R.color.COLOR_151515));
                    break;
                case RIGHT:
                    textPaint.setColor(mContext.getResources().getColor(R.color.COLOR_6CBF4C));
                    break;
                case WRONG:
                    textPaint.setColor(mContext.getResources().getColor(R.color.COLOR_F13232));
                    break;
            }

            // The text grows one character at a time from the first. When its measured width
            // passes TEXT_MAX_LENGTH, the character just added is kept, "..." is appended and the
            // loop stops. E.g. with a 300 px limit and 20 px glyphs, the 16th character gives 320
            // px, so 16 characters plus "..." are drawn. The answer is non-empty here, so
            // substring(0, 1) can't fail.
            String result = fillAnswerMap.get(String.valueOf(position));
            String temp = result.substring(0, 1);
            for (int i = 1; i < result.length(); i++) {
                temp += result.charAt(i);
                if (textPaint.measureText(temp) > TEXT_MAX_LENGTH) {
                    temp = temp + "...";
                    break;
                }
            }

            mCanvas.drawText(temp, startLineX, startLineY, textPaint);
        }
    }

    /** 绘制文本数据 */
    public void drawText(String text) {
        textToDraw = text;
        mMTextView.invalidate();
    }

    private String textToDraw;

    /**
     * When isEditable is false, the tap is only tracked for analytics. Otherwise a full-width, 40
     * dp high popup opens at the bottom of the host view, filled with the current answer, and the
     * soft keyboard is toggled.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (mContext == null) {
            mContext = v.getContext();
        }
        if (isEditable) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.homework_papertest_fill_popupwindow_edit, null);
            final EditText etInput = (EditText) rootView.findViewById(R.id.et_homework_papertest_fill_popupwindow_edit);
            Button ctvOk = (Button) rootView.findViewById(R.id.btn_homeworkpapertest_fill_popupwindow_edit);

            // Read from the entity on each tap, so an answer put into the entity's map elsewhere
            // shows up in the editor.
            textToDraw = mEntity.getUserFillBlankAnswer().get(String.valueOf(position));
            if (!TextUtils.isEmpty(textToDraw)) {
                etInput.setText(textToDraw);
            }

            final PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                    XesDensityUtils.dp2px(40.0F));
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new PaintDrawable());
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.showAtLocation(mMTextView, Gravity.BOTTOM, 0, 0);
            ctvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String input = etInput.getText().toString().trim();
                    // The trimmed input is stored even when empty, which brings the brush icon
                    // back on the next draw.
                    fillAnswer(input);
                    popupWindow.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * invalidate only schedules a redraw, so the map is updated before drawLine next reads it; the
     * pager is notified last.
     */
    private void fillAnswer(String input) {
        ClickableLineSpan.this.drawText(input);
        if (fillAnswerMap != null) {
            fillAnswerMap.put(String.valueOf(position), input);
            mEntity.setUserFillBlankAnswer(fillAnswerMap);
        }
        if (questionPager != null) {
            questionPager.onQuestionAnswer();
        }

    }

    public void setmTextView(MTextView mTextView) {
        this.mMTextView = mTextView;
    }

    public void setStartText(float startText) {
        this.startText = startText;
    }

    public void setEndText(float endText) {
        this.endText = endText;
    }

    public enum SHOW_COLOR {
        NOMAL,
        RIGHT,
        WRONG
    }

    /**
     * These setters invalidate the host MTextView, so mMTextView must be set first.
     */
    public void setShowColor(SHOW_COLOR show_color) {
        showColor = show_color;
        mMTextView.invalidate();
    }

    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
        mMTextView.invalidate();
    }

    public void setShowText(String text) {
        textToDraw = text;
        mMTextView.invalidate();
    }
    public void setIsShowText(boolean isShowText){
        mMTextView.invalidate();
    }
}
