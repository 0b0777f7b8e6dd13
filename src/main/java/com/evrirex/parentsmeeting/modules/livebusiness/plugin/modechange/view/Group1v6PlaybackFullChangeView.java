/*
 * Runs the full-screen playback controls for showing and hiding the teacher video. A tap on the
 * monkey icon logs a click and asks FullChangeEventBridge to show the teacher, with the driver
 * class as source. showTeacherView swaps the audio wave and icon for a teacher anchor. Tapping the
 * anchor reveals a retract button, which the shared retractCancel runnable hides after 3 s. The
 * retract button logs, hides the controls and asks the bridge to hide the teacher. onDestroy
 * removes any pending runnable.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange.Group1v6PlaybackFullChangeDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.AudioWaveView;

public class Group1v6PlaybackFullChangeView extends BaseLivePluginView {

    private ImageView ivMonkey;


    private View vTeacherView;

    private AudioWaveView awView;


    private FrameLayout flRetract;

    private TextView tvRetract;

    private View vRetract;
    /**
     * Event name passed to every log2SnoClick call in this class.
     */
    private String EVENT_TYPE = "playback_fullscreen";

    /**
     * Only the constructor that takes an ILiveLogger assigns this; the other constructors leave it
     * null, and both logging clicks dereference it.
     */
    private ILiveLogger liveLogger;

    public Group1v6PlaybackFullChangeView(@NonNull Context context, int style) {
        super(context, style);
    }

    public Group1v6PlaybackFullChangeView(@NonNull Context context, ILiveLogger iLiveLogger) {
        super(context);
        this.liveLogger = iLiveLogger;
    }

    public Group1v6PlaybackFullChangeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.group1v6_playback_full_change_view;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivMonkey = (ImageView) findViewById(R.id.iv_live_business_full_change_show_teacher);

        vTeacherView = findViewById(R.id.v_live_business_full_change_teacher_anchor);

        awView = (AudioWaveView) findViewById(R.id.awv_live_business_full_change_view);

        flRetract = (FrameLayout) findViewById(R.id.fl_live_business_full_change_teacher_retract);
        tvRetract = (TextView) findViewById(R.id.tv__live_business_full_change_teacher_retract);
        vRetract = findViewById(R.id.v_live_business_full_change_top);
        setClickListener();
    }


    public void setClickListener() {
        if (ivMonkey != null) {
            //显示老师
            ivMonkey.setOnClickListener(new OnUnDoubleClickListener() {

                @Override
                public void onUnDoubleClick(View view) {
                    // The show click logs addEx(true), while the retract click logs addEx(false),
                    // with the same stable and sno values.
                    StableLogHashMap stableLogHashMap = new StableLogHashMap("video_click");
                    stableLogHashMap.addEx(true).addStable("1").addSno("102");
                    liveLogger.log2SnoClick(EVENT_TYPE, stableLogHashMap.getData());
                    FullChangeEventBridge.showTeacherView(Group1v6PlaybackFullChangeDriver.class, true);
                }
            });
        }
        // Removing the runnable before posting restarts the 3 s countdown, so repeated taps keep
        // the retract button up 3 s past the last tap.
        vTeacherView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                //展示收起按钮
                showRetractTeacher(true);
                //3s后收起按钮
                removeCallbacks(retractCancel);
                postDelayed(retractCancel, 1000 * 3);
            }
        });
        tvRetract.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                //收起老师 显示右侧面板
                showRetractTeacher(false);
                // The controls are already hidden, so the pending auto-hide is dropped.
                removeCallbacks(retractCancel);
                // This request passes the view's own class as source, unlike the show request,
                // which passes the driver class.
                FullChangeEventBridge.showTeacherView(Group1v6PlaybackFullChangeView.class, false);
                StableLogHashMap stableLogHashMap = new StableLogHashMap("video_click");
                stableLogHashMap.addEx(false).addStable("1").addSno("102");
                liveLogger.log2SnoClick(EVENT_TYPE, stableLogHashMap.getData());
            }
        });
        // A tap on the top area closes the retract controls without changing the teacher view or
        // logging.
        vRetract.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                showRetractTeacher(false);
                removeCallbacks(retractCancel);
            }
        });
    }

    /**
     * true hides the wave and icon and shows the anchor. false reverses that and also hides
     * flRetract, but leaves vRetract as it was.
     */
    public void showTeacherView(boolean isShow) {
        if (isShow) {
            awView.setVisibility(GONE);
            ivMonkey.setVisibility(GONE);
            vTeacherView.setVisibility(VISIBLE);
        } else {
            awView.setVisibility(VISIBLE);
            vTeacherView.setVisibility(GONE);
            ivMonkey.setVisibility(VISIBLE);
            flRetract.setVisibility(GONE);
        }
    }

    /**
     * isShow = true ；展示收起按钮和顶部区域
     * isShow = false; 隐藏收起按钮和顶部区域
     */
    public void showRetractTeacher(boolean isShow) {
        // Skipped if either view is unbound, for example before initViews.
        if (flRetract != null && vRetract != null) {
            if (isShow) {
                flRetract.setVisibility(VISIBLE);
                vRetract.setVisibility(VISIBLE);
            } else {
                flRetract.setVisibility(GONE);
                vRetract.setVisibility(GONE);
            }
        }
    }

    /**
     * A single shared instance, so removeCallbacks in each handler and in onDestroy cancels
     * whichever post is pending.
     */
    Runnable retractCancel = new Runnable() {
        @Override
        public void run() {
            showRetractTeacher(false);
        }
    };

    /**
     * Keeps a queued auto-hide from running after the view is torn down.
     */
    public void onDestroy() {
        if (retractCancel != null) {
            removeCallbacks(retractCancel);
        }
    }

    /**
     * Adds a button 120dp from the top. A tap on it stores false under the full-change guide tip
     * key through ShareDataManager.
     */
    private void addTestButton() {
        Button testButton = new Button(mContext);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = XesDensityUtils.dp2px(120);
        lp.endToEnd = XesDensityUtils.dp2px(20);
        testButton.setText("清除全屏引导记录");
        testButton.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                ShareDataManager.getInstance().put("sp_live_back_1v6_full_change_guide_tip", false, 2);
            }
        });
        addView(testButton, lp);
    }
}
