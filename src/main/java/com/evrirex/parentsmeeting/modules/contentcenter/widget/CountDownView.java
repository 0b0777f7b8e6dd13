/*
 * Inflates a countdown layout into this LinearLayout and switches it between two display modes: a
 * day count followed by a trailing label, and an hours:minutes:seconds readout worked out from an
 * end timestamp. Every setter sets the visibility of the same child views before writing text, so
 * the setter called last decides the mode. The view does not tick on its own; a caller must call
 * setCountDownEndTime again to refresh the digits.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.contentcenter.R;

public class CountDownView extends LinearLayout {
    private TextView dayOrHourTV = null;
    private TextView minuseTV = null;
    private TextView secondsTV = null;
    private View firstDivider = null;
    private View secondDivider = null;
    private TextView dayTail = null;
    private TextView tvTitle;

    public CountDownView(Context context) {
        super(context);
        init(context);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor because all setters use these looked-up child views without null
     * checks.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.contentcenter_widget_countdown, this);
        dayOrHourTV = findViewById(R.id.tv_day_or_hour);
        minuseTV = findViewById(R.id.tv_minutes);
        secondsTV = findViewById(R.id.tv_seconds);
        firstDivider = findViewById(R.id.first_divider);
        secondDivider = findViewById(R.id.second_divider);
        dayTail = findViewById(R.id.tv_countdown_header_day);
        tvTitle = findViewById(R.id.tv_title);
    }

    /**
     * Day mode shows only the number field and the trailing label; the label text and the title
     * keep whatever they last held.
     */
    public void setCountDownDay(String dayCount) {
        dayOrHourTV.setVisibility(VISIBLE);
        minuseTV.setVisibility(GONE);
        secondsTV.setVisibility(GONE);
        firstDivider.setVisibility(GONE);
        secondDivider.setVisibility(GONE);
        dayTail.setVisibility(VISIBLE);
        dayOrHourTV.setText(dayCount);
    }

    /**
     * Same day-mode layout as setCountDownDay, but it also replaces the trailing label and the
     * title, and a null or empty title falls back to the built-in default label.
     */
    public void setSubjectCountDay(String dayText, String tail, String title) {
        dayOrHourTV.setVisibility(VISIBLE);
        minuseTV.setVisibility(GONE);
        secondsTV.setVisibility(GONE);
        firstDivider.setVisibility(GONE);
        secondDivider.setVisibility(GONE);
        dayTail.setVisibility(VISIBLE);
        dayTail.setText(tail);
        dayOrHourTV.setText(dayText);
        tvTitle.setText(TextUtils.isEmpty(title) ? "距结束" : title);
    }

    public void setCountDownEndTime(long endTime) {
        dayOrHourTV.setVisibility(VISIBLE);
        minuseTV.setVisibility(VISIBLE);
        secondsTV.setVisibility(VISIBLE);
        firstDivider.setVisibility(VISIBLE);
        secondDivider.setVisibility(VISIBLE);
        dayTail.setVisibility(GONE);
        // Clamped at zero, so an end time already in the past shows 00, 00, 00 rather than
        // negative numbers.
        long time = Math.max(0L, endTime - System.currentTimeMillis());
        // Hours do not wrap at 24, so the first field can grow past two digits: 90061000 ms left
        // gives 25 hours, then 1501 % 60 = 1 minute and 90061 % 60 = 1 second, shown as "25",
        // "01", "01".
        int hour = (int) (time / (1000 * 60 * 60));
        int minute = (int) (time / (1000 * 60)) % 60;
        int seconds = (int) (time / 1000) % 60;
        dayOrHourTV.setText(String.format("%02d", hour));
        minuseTV.setText(String.format("%02d", minute));
        secondsTV.setText(String.format("%02d", seconds));
    }
}
