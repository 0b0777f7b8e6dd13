/*
 * Draws the study-room courseware cover: a teacher-not-in panel with a status logo, or a
 * four-digit minutes and seconds countdown. setTeacherCoursewareState picks which parts are
 * visible for a state code. setCountdownTime splits a time string into single digits and feeds
 * them to four TextSwitchers. The digits and the separator hook text all paint with one shared
 * vertical gradient.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.widget.DINCondBoldTextView;

public class StudyRoomCourseWareAreaView extends CourseWareAreaView {
    private ImageView ivLogo;
    /**
     * The four switchers hold, in order, the minute tens and units digits and then the second tens
     * and units digits.
     */
    private TextSwitcher minusTs;
    private TextSwitcher minus2Ts;
    private TextSwitcher secondTs;
    private TextSwitcher second2Ts;
    private Group gCountdownTimer;
    /** 老师不在讲台时显示的布局 */
    private View rlTeacherNotInLayout;

    /**
     * Created once when the class loads and shared by every digit paint. It spans y = 0 to 34 dp,
     * matching the 34 dp text size. The first color fills the top 70%, then blends into the second
     * over the last 30%, and CLAMP repeats the edge colors outside that span.
     */
    private static final LinearGradient gradient = new LinearGradient(
            0, 0, 0, XesDensityUtils.dp2px(34),
            new int[]{Color.parseColor("#D5E7FE"), Color.parseColor("#97C6F7")},
            new float[]{0.7f, 1.0f},
            Shader.TileMode.CLAMP
    );

    public StudyRoomCourseWareAreaView(@NonNull Context context) {
        super(context);
    }

    /**
     * Builds each TextSwitcher child: a DINCondBoldTextView at 34 dp, with font padding off and
     * the shared gradient on its paint.
     */
    private TextView createTimeTextView() {
        TextView textView = new DINCondBoldTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
        textView.setIncludeFontPadding(false);
        TextPaint paint = textView.getPaint();
        paint.setShader(gradient);
        return textView;
    }

    @Override
    public void initViews() {
        // Assigns the inherited mIvCourseWareArea to the teacher-not-in image; super.initViews is
        // not called.
        mIvCourseWareArea = (ImageView) findViewById(R.id.iv_teacher_not_in);
        rlTeacherNotInLayout = findViewById(R.id.rl_teacher_not_in_layout);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        gCountdownTimer = (Group) findViewById(R.id.group_countdown_timer);
        TextView textView = (TextView) findViewById(R.id.tv_timer_hook);
        TextPaint paint = textView.getPaint();
        paint.setShader(gradient);
        minusTs = (TextSwitcher) findViewById(R.id.ts_minus);
        // setFactory makes the switcher create both of its children at once, so the factory has to
        // be set before any setText.
        minusTs.setFactory(this::createTimeTextView);
        minus2Ts = (TextSwitcher) findViewById(R.id.ts_minus2);
        minus2Ts.setFactory(this::createTimeTextView);
        secondTs = (TextSwitcher) findViewById(R.id.ts_second);
        secondTs.setFactory(this::createTimeTextView);
        second2Ts = (TextSwitcher) findViewById(R.id.ts_second2);
        second2Ts.setFactory(this::createTimeTextView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_study_room_course_ware_area_view;
    }

    /**
     * 设置讲台前，老师的状态
     *
     * @param state 0：老师离开
     *              1：连接直播中
     *              2: 老师在讲台上
     *              3: 视频关闭
     *              4: 课前倒计时
     */
    public void setTeacherCoursewareState(int state) {
        // Only the five listed codes change anything; any other value leaves the panel, logo and
        // countdown as they are.
        if (state == 0) {
            rlTeacherNotInLayout.setVisibility(View.VISIBLE);
            ivLogo.setImageResource(R.drawable.ic_live_business_video_many_people_teacher_leave);
            ivLogo.setVisibility(VISIBLE);
            gCountdownTimer.setVisibility(GONE);
        } else if (state == 1) {
            rlTeacherNotInLayout.setVisibility(View.VISIBLE);
            ivLogo.setImageResource(R.drawable.ic_live_business_video_many_people_loading);
            ivLogo.setVisibility(VISIBLE);
            gCountdownTimer.setVisibility(GONE);
        } else if (state == 2) {
            rlTeacherNotInLayout.setVisibility(GONE);
            ivLogo.setVisibility(GONE);
            gCountdownTimer.setVisibility(GONE);
        } else if (state == 3) {
            rlTeacherNotInLayout.setVisibility(View.VISIBLE);
            ivLogo.setVisibility(GONE);
            gCountdownTimer.setVisibility(GONE);
        } else if (state == 4) {
            rlTeacherNotInLayout.setVisibility(View.VISIBLE);
            ivLogo.setVisibility(GONE);
            gCountdownTimer.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置倒计时时间
     *
     * @param countdownTime 格式为 "分:秒"
     */
    public void setCountdownTime(String countdownTime) {
        // The string must contain a colon, since split[1] is read without a length check. For
        // "12:05" the switchers get 1, 2, 0 and 5. Only the first two characters of each part are
        // ever read.
        String[] split = countdownTime.split(":");
        String minus = split[0];
        if (minus.length() < 2) {
            minus = "00";
        }
        String minusStr = String.valueOf(minus.charAt(0));
        String minus2Str = String.valueOf(minus.charAt(1));
        setTimerSwitcherText(minusTs, minusStr);
        setTimerSwitcherText(minus2Ts, minus2Str);

        String second = split[1];
        if (second.length() < 2) {
            second = "00";
        }
        String secondStr = String.valueOf(second.charAt(0));
        String secondStr2 = String.valueOf(second.charAt(1));
        setTimerSwitcherText(secondTs, secondStr);
        setTimerSwitcherText(second2Ts, secondStr2);
    }

    private void setTimerSwitcherText(TextSwitcher switcher, String text) {
        if (switcher == null) {
            return;
        }
        // Compares against the text already showing so that an unchanged digit is not switched.
        // setText would flip to the other child and run any in or out animations.
        TextView currentView = (TextView) switcher.getCurrentView();
        CharSequence currentText = currentView.getText();
        if (TextUtils.equals(currentText.toString(), text)) {
            return;
        }
        switcher.setText(text);
    }
}
