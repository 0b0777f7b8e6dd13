/*
 * Control-bar overlay for a live group class: it binds the top, bottom and right button areas from
 * its layout, sends each button tap to an IBusinessActionListener, and shows a class title with an
 * online count plus elapsed and total class time. Room and plan data come from the DataStorage
 * passed to the constructor, and the mode read from it ("in-class" or not) decides which buttons
 * appear. A self-reposting runnable on mHandler refreshes the elapsed time once a second, but it
 * writes the label only while the bar is marked as shown. The flags clickEnable and
 * interceptBtmMediaCtrHide change how the full-screen button and show/hide behave.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.IBusinessActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

/**
 * 直播 的 播放控制器 View
 *
 */
public class LiveGroup1v6MediaControlView extends BaseMediaControlView {

    private FrameLayout flScreenShot, flRank, flMarkUnknow, flClass, flMark;
    private ImageView ivAllView, fullView, ivShare, ivSwFlow;
    private TextView tvFileName, tvPlayTime, tvTotalTime, tvSwFlow,tvGold;
    private View vRightButtonContainer;
    private long mStartTime;
    private String name;
    private RelativeLayout rlGlodContainer;
    private boolean mShow;
    private IBusinessActionListener mClickListener;
    /**
     * Reposts itself before doing any work, so it keeps ticking every 1000 ms even while the bar
     * is hidden; the label is written only when mShow is true.
     */
    private Runnable tickedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(tickedRefreshRunnable, 1000);
            if (mShow) {
                updateShowPlayTime();
            }
        }
    };

    /**
     * Read by the full-screen click handler and the posted icon update; false makes a tap show a
     * toast instead of switching.
     */
    private boolean clickEnable = true;
    private BaseLivePluginDriver baseLivePluginDriver;
    private DataStorage mDataStorage;

    public LiveGroup1v6MediaControlView(@NonNull Context context, BaseLivePluginDriver baseLivePluginDriver,
            DataStorage dataStorage) {
        super(context, baseLivePluginDriver);
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.mDataStorage = dataStorage;
        setDataStorage(dataStorage);
        // Runs last because it reads mDataStorage, set just above, and writes to view fields such
        // as tvFileName, which must already be bound.
        init();
    }

    @Override
    public void initViews() {
        super.initViews();
        topRoot = findViewById(R.id.rl_media_controller_root_top);
        mBack = (ImageView) findViewById(R.id.iv_video_mediacontroller_back);//返回键
        tvFileName = (TextView) findViewById(R.id.tv_video_mediacontroller_filename);//标题
        ivAllView = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_allview);//全局列表
        fullView = (ImageView) findViewById(R.id.live_business_iv_full);//全屏
        vRightButtonContainer = findViewById(R.id.rl_top_right_btn);//右侧按钮区
        ivShare = (ImageView) findViewById(R.id.live_business_iv_share);//分享
        ivSwFlow = (ImageView) findViewById(R.id.live_business_iv_sw_flow);//流畅模式/标准模式
        tvSwFlow = (TextView) findViewById(R.id.live_business_tv_sw_flow);//流畅模式/标准模式
        ivHelpCenter = (ImageView) findViewById(R.id.live_business_help_center);//帮助中心
        bottomRoot = findViewById(R.id.live_business_shape_mediactr_bg_rl);//底部背景
        tvPlayTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv);//起始时间
        tvTotalTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv_2);//总时间
        flMark = (FrameLayout) findViewById(R.id.live_business_fl_mark_container);//做题
        flRank = (FrameLayout) findViewById(R.id.live_business_fl_rank_container);//排行
        // The bottom screenshot container is always hidden; the right-side flScreenShot below is
        // the one that gets wired and toggled.
        findViewById(R.id.live_business_fl_screen_shot_container).setVisibility(View.GONE);//截屏
        flClass = (FrameLayout) findViewById(R.id.live_business_fl_entity_class);//本班消息
        tvGold =(TextView) findViewById(R.id.live_business_tv_media_glod);//金币
        tvSelectMsgType = (TextView) findViewById(R.id.live_business_tv_select_msg_type);//选择消息（大班模式）
        rlGlodContainer = (RelativeLayout) findViewById(R.id.live_business_rl_glod_container);//金币container
        rightRoot = findViewById(R.id.live_business_mediactr_right_rl);//右侧区
        flMarkUnknow = (FrameLayout) findViewById(R.id.live_business_right_fl_unknow_container);//右侧做题
        flScreenShot=(FrameLayout) findViewById(R.id.live_business_right_fl_screen_shot_container);//截屏
    }

    private void init() {
        // The plan name is cached here so that setStudentCount can rebuild the title on each count
        // update without reading storage again.
        name = mDataStorage.getPlanInfo().getName();
        setStudentCount(0);
        initPlayTime();
        initFlClass();
        setMainClassUIVisibility();
    }

    private void initFlClass() {
        // The class-message button is hidden in "in-class" mode and shown for any other mode
        // value, including null.
        if (TextUtils.equals(mDataStorage.getRoomData().getMode(), "in-class")) {
            flClass.setVisibility(View.GONE);
        } else {
            flClass.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        // Every handler below checks mClickListener for null, so taps before
        // setBusinessClickListener is called are silently ignored.
        super.initListener();
        ivAllView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.allViewOnClick();
                }
            }
        });
        fullView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (clickEnable) {
                    if (mClickListener != null) {
                        mClickListener.fullVideoOnClick(fullView);
                    }
                } else {
                    BigLiveToast.showToast("互动中暂不可切换哦~");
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
                    // The bar hides only when a listener exists, so the flow picker that the
                    // listener opens is not covered by the bar.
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
                // Hides before notifying the listener, so the bar is gone when the screenshot is
                // taken; unlike the other buttons, it hides even with no listener.
                hide();
                if (mClickListener != null) {
                    mClickListener.screenShotOnClick(flScreenShot,mContext);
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
        flMarkUnknow.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.markUnknowOnClick();
                }
            }
        });
        tvSelectMsgType.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.selectMsgTypeOnClick();
                }
            }
        });


    }


    public void setTvGold(String gold){
        if(tvGold!=null){
            tvGold.setText(gold);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_group1v6_media_controller_live;
    }

    /**
     * 设置班级人数
     */
    public void setStudentCount(int count) {
        // Example: name "Math" and count 12 gives "Math [共12人在线]"; init calls this with 0 so the
        // title is filled before any count arrives.
        String title = String.format("%s [共%d人在线]", name, count);
        tvFileName.setText(title);
    }

    @Override
    public void setBusinessClickListener(IBusinessActionListener listener) {
        this.mClickListener = listener;
    }

    public void setShareVisible(boolean visible) {
        if (ivShare != null) {
            ivShare.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setAllViewVisible(boolean visible) {
        if (ivAllView != null) {
            ivAllView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMarkVisible(boolean visible) {
        if (flMark != null) {
            flMark.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Disabling also dims the inner mark icon to 60% opacity, so the inactive state can be seen as
     * well as blocking clicks.
     */
    public void setMarkEnable(boolean enable) {
        if (flMark != null) {
            flMark.setEnabled(enable);
            ImageView imageView = (ImageView) flMark.findViewById(R.id.live_business_media_bottom_mark_iv);
            if (imageView != null) {
                imageView.setAlpha(enable ? 1f : 0.6f);
            }
        }
    }

    public void setRankVisible(boolean visible) {
        if (flRank != null) {
            flRank.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSwFlowVisible(boolean visible) {
        if (ivSwFlow != null) {
            ivSwFlow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSelectFlowVisible(boolean visible) {
        if (tvSwFlow != null) {
            tvSwFlow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setScreenShotVisible(boolean visible) {
        if (flScreenShot != null) {
            flScreenShot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setClassVisible(boolean visible) {
        if (flClass != null) {
            flClass.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMarkUnknowVisible(boolean visible) {
        if (flMarkUnknow != null) {
            flMarkUnknow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRlGlodContainer(boolean visible) {
        if (rlGlodContainer != null) {
            rlGlodContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * All times are treated as seconds: the difference is formatted directly and multiplied by
     * 1000 to get the handler delay in milliseconds.
     */
    private void initPlayTime() {
        long nowTime = mDataStorage.getRoomData().getServeNowTime();
        long endTime = mDataStorage.getPlanInfo().getEndStampTime();
        mStartTime = mDataStorage.getPlanInfo().getStartStampTime();
        long diff = nowTime - mStartTime;
        // Defaults to 00:00:00 so a class that has not started yet never shows a negative elapsed
        // time.
        String time = stringForTime(0);
        if (diff > 0) {
             time = stringForTime(nowTime - mStartTime);
        }
        // Total time is the full planned length, end minus start, fixed at creation; for example,
        // 5400 gives 01:30:00.
        String totalTime = stringForTime(endTime - mStartTime);
        tvPlayTime.setText(time);
        tvTotalTime.setText(totalTime);
        if (diff > 0) {
            mHandler.postDelayed(tickedRefreshRunnable, 1000);
        } else {
            // Before the start, diff is negative, so the first tick is delayed until the start
            // time; for example, diff = -90 gives 90000 ms. When diff is exactly 0, this branch
            // posts with no delay.
            mHandler.postDelayed(tickedRefreshRunnable, -1000 * (diff));
        }
    }

    private void updateShowPlayTime() {
        if (tvPlayTime == null) {
            return;
        }
        if (mDataStorage == null || mDataStorage.getRoomData() == null) {
            return;
        }
        // Reads the server's current time on every tick rather than counting ticks, so the label
        // follows the server clock and does not drift.
        long diff = mDataStorage.getRoomData().getServeNowTime() - mStartTime;
        // While the class has not started, the label keeps whatever initPlayTime wrote.
        if (diff > 0) {
            String time = stringForTime(diff);
            tvPlayTime.setText(time);
        }
    }

    /**
     * Splits a seconds count into hours, minutes and seconds; for example, 3725 gives 01:02:05.
     * Hours are not wrapped at 24, so 90000 gives 25:00:00.
     */
    private String stringForTime(long nowTime) {
        long h = nowTime / (60 * 60);
        long m = nowTime % (60 * 60) / 60;
        long s = nowTime % 60;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    /**
     * While true, show and hide leave the base class's visibility alone, so the bottom bar stays
     * in whatever state it had.
     */
    boolean interceptBtmMediaCtrHide;

    /** 拦截隐藏底部播放控制器 */
    public void interceptHideBtmMediaCtr(boolean hideHide) {
        this.interceptBtmMediaCtrHide = hideHide;
    }

    @Override
    public void show() {
        // mShow becomes true only when the bar is really shown; the elapsed time is still
        // refreshed once either way.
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
        // Cleared even when hiding is intercepted, so the per-second tick stops writing the time
        // label until show succeeds again.
        mShow = false;
    }

    public void setSelectFlowMode(int selectFlowMode) {
        if (tvSwFlow != null) {
            // Any value other than the fluency constant is shown as the standard label.
            if (selectFlowMode == PlayerConstants.SMOOTH_MODE_FLUENCY) {
                tvSwFlow.setText("流畅");
            } else {
                tvSwFlow.setText("标准");
            }
        }
    }

    /**
     * Re-applies the mode-dependent visibility after the room mode changes, using the same rules
     * as at construction.
     */
    public void modeChange() {
        setMainClassUIVisibility();
    }

    private void setMainClassUIVisibility() {
        if (rlGlodContainer != null) {
            // The gold counter is shown only in "in-class" mode.
            rlGlodContainer.setVisibility("in-class".equals(mDataStorage.getRoomData().getMode())
                    ? View.VISIBLE : View.GONE);
        }
        if (ivSwFlow != null) {
            // The flow switch is shown only outside "in-class" mode and only when the room is not
            // in accompany mode.
            ivSwFlow.setVisibility(!"in-class".equals(mDataStorage.getRoomData().getMode()) &&
                                           !mDataStorage.getRoomData().isAccompany()
                                   ? View.VISIBLE : View.GONE);
        }
        if (fullView != null) {
            // The full-screen button is shown only in "in-class" mode on a non-pad layout.
            fullView.setVisibility(!mDataStorage.getRoomData().isPadMode() && "in-class".equals(
                    mDataStorage.getRoomData().getMode())
                                   ? View.VISIBLE : View.GONE);
        }
    }

    public void setFullEnable(boolean clickEnable) {
        if (fullView != null) {
            // The flag is stored at once, so the click handler follows the new state before the
            // icon update runs.
            this.clickEnable = clickEnable;
            // The icon change is posted through LiveMainHandler, and the runnable reads the field
            // when it runs rather than the argument, so after several quick calls the last value
            // decides the icon.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (LiveGroup1v6MediaControlView.this.clickEnable) {
                        fullView.setImageResource(R.drawable.selector_live_business_iv_full);
                    } else {
                        // The disabled icon matches the current screen state: the full-screen
                        // variant while full screen, otherwise the small-screen variant.
                        if (mDataStorage != null && mDataStorage.getRoomData().isFullScreen()) {
                            fullView.setImageResource(R.drawable.icon_live_business_iv_full_dis);
                        } else {
                            fullView.setImageResource(R.drawable.icon_live_business_iv_small_dis);
                        }
                    }
                    // The activated state mirrors the enable flag, so selector drawables can style
                    // the enabled and disabled looks.
                    fullView.setActivated(LiveGroup1v6MediaControlView.this.clickEnable);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getClassMessageText() {
        return "本班消息";
    }
}
