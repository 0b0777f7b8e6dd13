/*
 * Builds the live-class media controller: a top bar with the plan name and online count, feature
 * buttons, and a bottom bar showing elapsed and total class time. After the base class wires the
 * views, the constructor stores the data storage and runs init, which fills the title, starts the
 * play-time ticker and sets the class button. Every button click is forwarded to the
 * IBusinessActionListener set through setBusinessClickListener; until one is set, clicks do
 * nothing. The elapsed-time ticker runs on the inherited mHandler and shares the mShow flag with
 * show and hide, so it only rewrites text while the controller is shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.IBusinessActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

public class LiveMediaControlView extends BaseMediaControlView {
    private IBusinessActionListener mClickListener;

    private ImageView ivAllView;
    private View vRightButtonContainer;
    private ImageView ivShare;
    private ImageView ivSwFlow;
    private TextView tvFileName;
    private TextView tvPlayTime;
    private TextView tvTotalTime;

    private TextView tvSwFlow;
    /**
     * When true, show and hide skip the base-class show and hide.
     */
    boolean interceptBtmMediaCtrHide;
    /**
     * Plan start timestamp, saved once in initPlayTime and used by every later elapsed-time
     * update.
     */
    private long mStartTime;
    /**
     * 倒计时更新时间
     */
    private Runnable tickedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable posts itself again before doing any work, so it keeps firing once a
            // second even while the controller is hidden; mShow only decides whether the text is
            // refreshed.
            mHandler.postDelayed(tickedRefreshRunnable, 1000L);

            if (mShow) {
                updateShowPlayTime();
            }


        }
    };
    private FrameLayout flMarkUnknowRight;
    private FrameLayout flScreenShotRight;
    private FrameLayout flMark;
    private FrameLayout flRank;
    private FrameLayout flScreenShot;
    private FrameLayout flClass;
    private FrameLayout flClassPk;
    /**
     * Set only by a show that is not intercepted, and cleared by every hide.
     */
    private boolean mShow;
    private DataStorage mDataStorage;
    private String name;

    /**
     * mDataStorage is assigned after super returns and before init, because init reads the plan
     * name, room mode and timestamps from it.
     */
    public LiveMediaControlView(@NonNull Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage) {
        super(context, baseLivePluginDriver);
        mDataStorage = dataStorage;
        init();
    }

    @Override
    public void initViews() {
        super.initViews();
        topRoot = findViewById(R.id.rl_media_controller_root_top);
        mBack = (ImageView) findViewById(R.id.iv_video_mediacontroller_back);
        tvFileName = (TextView) findViewById(R.id.tv_video_mediacontroller_filename);
        ivAllView = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_allview);
        vRightButtonContainer = findViewById(R.id.rl_top_right_btn);
        ivShare = (ImageView) findViewById(R.id.live_business_iv_share);
        ivSwFlow = (ImageView) findViewById(R.id.live_business_iv_sw_flow);
        tvSwFlow = (TextView) findViewById(R.id.live_business_tv_sw_flow);
        ivHelpCenter = (ImageView) findViewById(R.id.live_business_help_center);

        bottomRoot = findViewById(R.id.live_business_shape_mediactr_bg_rl);
        tvPlayTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv);
        tvTotalTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv_2);
        flMark = (FrameLayout) findViewById(R.id.live_business_fl_mark_container);
        flRank = (FrameLayout) findViewById(R.id.live_business_fl_rank_container);
        flScreenShot = (FrameLayout) findViewById(R.id.live_business_fl_screen_shot_container);
        flClass = (FrameLayout) findViewById(R.id.live_business_fl_entity_class);
        flClassPk = (FrameLayout) findViewById(R.id.live_business_fl_class_pk);
        tvSelectMsgType = (TextView) findViewById(R.id.live_business_tv_select_msg_type);
    }

    /**
     * Takes effect only when LiveBussUtil.isPrimary is false and the layout has the right-hand
     * panel. It shows that panel, hides the bottom screenshot button, and wires the right-hand
     * screenshot and mark buttons. It needs initViews to have run first so that flScreenShot is
     * already found.
     */
    public void addControllerRightView() {
        if (!LiveBussUtil.isPrimary(mDataStorage)) {
            rightRoot = findViewById(R.id.live_business_mediactr_right_rl);
            if (rightRoot != null) {
                rightRoot.setVisibility(VISIBLE);
                if (flScreenShot != null) {
                    flScreenShot.setVisibility(GONE);
                }
                flScreenShotRight = rightRoot.findViewById(R.id.live_business_right_fl_screen_shot_container);
                flMarkUnknowRight = rightRoot.findViewById(R.id.live_business_right_fl_unknow_container);
                setControllerRightListener();
            }
        }
    }

    private void setControllerRightListener() {
        if (flScreenShotRight != null) {
            flScreenShotRight.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mClickListener != null) {
                        // The right-hand container, not the bottom one, is passed to the listener
                        // as the view for the screenshot action.
                        mClickListener.screenShotOnClick(flScreenShotRight, mContext);
                    }
                }
            });
        }
        if (flMarkUnknowRight != null) {
            flMarkUnknowRight.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.markUnknowOnClick();
                    }
                }
            });
        }
    }

    /**
     * Does nothing until addControllerRightView has found the right-hand mark container.
     */
    public void setMarkUnknowVisible(boolean visible) {
        if (flMarkUnknowRight != null) {
            flMarkUnknowRight.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Relies on tvFileName, tvPlayTime, tvTotalTime and flClass already being found by initViews,
     * since none of them is null-checked here. name must be read before setStudentCount(0),
     * because the title is formatted from it.
     */
    protected void init() {
        name = mDataStorage.getPlanInfo().getName();
        setStudentCount(0);
        initPlayTime();
        initFlClass();
    }

    private void initFlClass() {
        // The class button is hidden only when the room mode is exactly "in-class"; any other
        // mode, including null, shows it.
        if (TextUtils.equals(mDataStorage.getRoomData().getMode(), "in-class")) {
            flClass.setVisibility(GONE);
        } else {
            flClass.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        ivAllView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.allViewOnClick();
                }
            }
        });
        ivShare.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.shareOnClick();
                }
            }
        });
        ivSwFlow.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.swFlowOnClick();
                }
            }
        });
        tvSwFlow.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.selectFlowOnClick();
                    // The controller hides only when a listener exists, because the hide call sits
                    // inside the null check.
                    hide();
                }
            }
        });
        flMark.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.markOnClick(flMark);
                }
            }
        });
        flRank.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.rankOnClick();
                }
            }
        });
        flScreenShot.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.screenShotOnClick(flScreenShot, mContext);
                }
            }
        });
        flClass.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.classOnClick();
                }
            }
        });
        if (flClassPk != null) {
            // Unlike the other buttons, this one uses a plain click listener, and the click is
            // reported to SensorsDataAutoTrackHelper after it is forwarded.
            flClassPk.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.classPkOnClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (tvSelectMsgType != null) {
            tvSelectMsgType.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.selectMsgTypeOnClick();
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_media_controller_live;
    }

    /**
     * 设置标题
     *
     * @param studentCount
     */
    public void setStudentCount(int studentCount) {
        // For example, a plan named "Math" with 12 students gives "Math [共12人在线]".
        tvFileName.setText(String.format("%s [共%d人在线]", name, studentCount));
    }

    /**
     * 设置业务点击事件的回调接口
     *
     * @param listener :监听者
     */
    @Override
    public void setBusinessClickListener(IBusinessActionListener listener) {
        mClickListener = listener;
    }

    /**
     * 设置全部视图按钮是否显示
     *
     * @param isShow
     */
    public void setAllViewVisible(boolean isShow) {
        if (ivAllView != null) {
            ivAllView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置“分享”是否显示
     *
     * @param isShow
     */
    public void setShareVisible(boolean isShow) {
        if (ivShare != null) {
            ivShare.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Making the mark button visible also disables and dims it, so a caller that wants it
     * clickable must call setMarkEnable(true) afterwards.
     */
    public void setMarkVisible(boolean visible) {
        if (flMark != null) {
            flMark.setVisibility(visible ? VISIBLE : GONE);
        }
        setMarkEnable(false);
    }

    public void setMarkEnable(boolean enable) {
        if (flMark != null) {
            flMark.setEnabled(enable);
            ImageView ivMark = flMark.findViewById(R.id.live_business_media_bottom_mark_iv);
            if (ivMark != null) {
                // A disabled mark button keeps its icon at 60% opacity instead of hiding it.
                ivMark.setAlpha(enable ? 1.0f : 0.6f);
            }
        }
    }

    public void setRankVisible(boolean visible) {
        if (flRank != null) {
            flRank.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setClassPkVisible(boolean visible) {
        if (flClassPk != null) {
            flClassPk.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setSwFlowVisible(boolean visible) {
        if (ivSwFlow != null) {
            ivSwFlow.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setSelectFlowVisible(boolean visible) {
        if (tvSwFlow != null) {
            tvSwFlow.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setSelectFlowMode(int smoothMode) {
        if (tvSwFlow != null) {
            // Only the fluency constant shows 流畅; any other mode value shows 标准.
            if (smoothMode == PlayerConstants.SMOOTH_MODE_FLUENCY) {
                tvSwFlow.setText("流畅");
            } else {
                tvSwFlow.setText("标准");
            }
        }
    }

    public void setScreenShotVisible(boolean visible) {
        if (flScreenShot != null) {
            flScreenShot.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setClassVisible(boolean visible) {
        if (flClass != null) {
            flClass.setVisibility(visible ? VISIBLE : GONE);
        }
    }


    /**
     * 设置播放时间
     *
     */
    private void initPlayTime() {
        // Server time and the plan timestamps are treated as seconds. That matches stringForTime
        // and the ×1000 conversion to a millisecond delay below.
        long playTime = mDataStorage.getRoomData().getServeNowTime();
        long totalTime = mDataStorage.getPlanInfo().getEndStampTime();
        mStartTime = mDataStorage.getPlanInfo().getStartStampTime();
        //已播放时长
        long start = playTime - mStartTime;
        //总时长
        long end = totalTime - mStartTime;
        String playTimeStr = stringForTime(0);
        // Before class starts (start ≤ 0), the elapsed time stays at 00:00:00 rather than showing
        // a negative value.
        if (start > 0) {
            playTimeStr = stringForTime(playTime - mStartTime);
        }
        String totalTimeStr = stringForTime(end);
        tvPlayTime.setText(playTimeStr);
        tvTotalTime.setText(totalTimeStr);
        if (start > 0) {
            mHandler.postDelayed(tickedRefreshRunnable, 1000L);
        } else {
            // Before class starts, the first tick is delayed until the start time. For example,
            // start = -90 gives a 90000 ms delay, and start = 0 gives a 0 ms delay, so it runs at
            // once.
            mHandler.postDelayed(tickedRefreshRunnable, start * -1000L);
        }

    }

    /**
     * 更新当前播放器播放时间
     *
     */
    private void updateShowPlayTime() {
        // Leaves the text as it is when the views or room data are not available yet, and again
        // below while class has not started.
        if (tvPlayTime == null || mDataStorage == null || mDataStorage.getRoomData() == null) {
            return;
        }
        long playTime = mDataStorage.getRoomData().getServeNowTime();
        long start = playTime - mStartTime;
        if (start > 0) {
            String playTimeStr = stringForTime(playTime - mStartTime);
            tvPlayTime.setText(playTimeStr);
        }
    }

    /**
     * The argument is treated as whole seconds. For example, 3725 gives 3725 % 60 = 5 seconds,
     * (3725 / 60) % 60 = 62 % 60 = 2 minutes and 3725 / 3600 = 1 hour, shown as "01:02:05".
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public void interceptHideBtmMediaCtr(boolean intercept) {
        interceptBtmMediaCtrHide = intercept;
    }

    @Override
    public void show() {
        // While intercepted, the controller neither appears nor sets mShow, but the elapsed time
        // is still refreshed once below.
        if (!interceptBtmMediaCtrHide) {
            super.show();
            mShow = true;
        }
        updateShowPlayTime();
    }

    @Override
    public void hide() {
        if (!interceptBtmMediaCtrHide) {
            super.hide();
        }
        // mShow is cleared even when the hide is intercepted, so the ticker stops updating the
        // text although the bars may still be visible.
        mShow = false;
    }
}
