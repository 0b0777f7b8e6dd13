/*
 * Builds the video-interaction area of a multi-person live room and keeps its video tiles up to
 * date. initView inflates a two-column grid whose adapter is given the RTC engine, and places the
 * grid inside the video-interaction page container. It also shows a tab bar whose two labels
 * switch between that page and the message page. Callers outside push the user list and per-user
 * audio, video, connection and volume changes. Each call is wrapped in a Runnable passed to post,
 * and the Runnable forwards it to the adapter. The constructor must store the view action and
 * engine before initView runs, because initView reads both.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midatec.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.BaseMultiVideoCallAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.MultiVideoCallUser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleGridLayoutManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget.VideoModeItemDecoration;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.util.List;

public class VideoAreaPager extends LiveBasePager {

    /**
     * Created in initView with the RTC engine, so it is set before any posted update task can run.
     */
    private BaseMultiVideoCallAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * 直播视图逻辑层
     */
    private LiveViewAction mLiveViewAction;

    /**
     * 音视频交互引擎
     */
    private RTCEngine mRTCEngine;

    /**
     * 消息切换
     */
    private LinearLayout rlTabInfo;
    private RelativeLayout tabVideoInteractivePage; /* tab 音视频互动页 */
    private RelativeLayout tabMsgPage; /* tab 消息页 */
    private TextView tvTabVideoInteractive; /* tab 音视频互动 */
    private TextView tvTabTextMessage; /* tab 文字聊天 */

    /**
     * mLiveViewAction and mRTCEngine are assigned before initView because initView inflates
     * through the first and builds the adapter with the second.
     */
    public VideoAreaPager(Context context, LiveViewAction liveViewAction, RTCEngine rtcEngine) {
        super(context, false);
        Util.log("VideoAreaPager constructor start >>>");
        this.mLiveViewAction = liveViewAction;
        this.mRTCEngine = rtcEngine;
        mView = initView();
    }


    @Override
    public View initView() {
        View videoAreaView = mLiveViewAction.inflateView(R.layout.live_business_multi_video_video_area);
        mRecyclerView = videoAreaView.findViewById(R.id.rv_grid_view);
        // The span count of 2 matches the first argument given to VideoModeItemDecoration below,
        // so the decoration lays out the same two columns.
        VideoManyPeopleGridLayoutManager layoutManager = new VideoManyPeopleGridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(layoutManager);

        // The two 4dp spacing values are converted to pixels before they are passed.
        mRecyclerView.addItemDecoration(new VideoModeItemDecoration(2, XesDensityUtils.dp2px(4), XesDensityUtils.dp2px(4)));

        //屏蔽RecyclerView默认动画
        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        // All four durations are set to zero so that tiles change in place without fade or move
        // animations when state updates arrive often. The null check covers a RecyclerView whose
        // item animator has been removed.
        if (animator != null) {
            animator.setAddDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
            animator.setChangeDuration(0);
        }

        mAdapter = new BaseMultiVideoCallAdapter(mRTCEngine);
        mRecyclerView.setAdapter(mAdapter);

        // This container has the same id as tabVideoInteractivePage, so the grid lives inside the
        // page that selectVideoArea shows. The two -1 values fill the parent in both directions.
        ViewGroup parent = (ViewGroup) mLiveViewAction.findViewById(R.id.iv_video_many_people_video_bottom_video_interactive);
        parent.addView(videoAreaView, -1, -1);

        // tab
        View mFun2View = mLiveViewAction.findViewById(R.id.rl_video_many_people_root_view);
        rlTabInfo = mFun2View.findViewById(R.id.rl_tab_info);
        rlTabInfo.setVisibility(View.VISIBLE);

        tabVideoInteractivePage = mFun2View.findViewById(R.id.iv_video_many_people_video_bottom_video_interactive);
        tabMsgPage = mFun2View.findViewById(R.id.iv_video_many_people_video_bottom_msg);
        tvTabVideoInteractive = mFun2View.findViewById(R.id.iv_video_many_people_video_play);
        tvTabTextMessage = mFun2View.findViewById(R.id.iv_video_many_people_video_msg);

        // Each label switches tabs first and then reports the click to SensorsData.
        tvTabVideoInteractive.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                selectVideoArea();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvTabTextMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                selectChatArea();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 默认显示音视频互动tab
        selectVideoArea();
        return videoAreaView;
    }

    // 显示音视频互动tab
    private void selectVideoArea() {
        // The unselected label gets grey text, a transparent background and normal weight. The
        // selected label gets dark text, the select drawable and bold. selectChatArea mirrors
        // this, and GONE keeps the hidden page from taking space.
        tvTabTextMessage.setTextColor(mContext.getColor(R.color.COLOR_999999));
        tvTabTextMessage.setBackgroundColor(mContext.getColor(android.R.color.transparent));
        tvTabTextMessage.setTypeface(Typeface.defaultFromStyle (Typeface.NORMAL));

        tvTabVideoInteractive.setTextColor(mContext.getColor(R.color.COLOR_333333));
        tvTabVideoInteractive.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
        tvTabVideoInteractive.setTypeface(Typeface.defaultFromStyle (Typeface.BOLD));

        tabVideoInteractivePage.setVisibility(View.VISIBLE);
        tabMsgPage.setVisibility(View.GONE);
    }

    // 显示聊天tab
    private void selectChatArea() {
        // Mirror of selectVideoArea with the roles of the two labels and pages swapped.
        tvTabVideoInteractive.setTextColor(mContext.getColor(R.color.COLOR_999999));
        tvTabVideoInteractive.setBackgroundColor(mContext.getColor(android.R.color.transparent));
        tvTabVideoInteractive.setTypeface(Typeface.defaultFromStyle (Typeface.NORMAL));

        tvTabTextMessage.setTextColor(mContext.getColor(R.color.COLOR_333333));
        tvTabTextMessage.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
        tvTabTextMessage.setTypeface(Typeface.defaultFromStyle (Typeface.BOLD));

        tabVideoInteractivePage.setVisibility(View.GONE);
        tabMsgPage.setVisibility(View.VISIBLE);
    }

    /**
     * The list goes to the adapter as given. The grid then scrolls back to the first tile so a new
     * list starts at its top.
     */
    public void refreshData(final List<MultiVideoCallUser> data) {
        post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setData(data);
                if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        });
    }


    /**
     * Parameters are final so the anonymous Runnable can capture them, and they reach the adapter
     * unchanged.
     */
    public void onUserAudioStateChange(final long uid, final boolean mute) {
        post(new Runnable() {
            @Override
            public void run() {
                mAdapter.onUserAudioStateChange(uid, mute);
            }
        });
    }

    public void onUserVideoStateChange(final long uid, final boolean mute) {
        post(new Runnable() {
            @Override
            public void run() {
                mAdapter.onUserVideoStateChange(uid, mute);
            }
        });
    }

    /**
     * The connection status is forwarded to the adapter's onUserRTCStateChange as a plain int.
     */
    public void onUserRTCStatusChange(final long uid, final int status) {
        post(new Runnable() {
            @Override
            public void run() {
                mAdapter.onUserRTCStateChange(uid, status);
            }
        });
    }

    public void onUserVolumeStateChange(final long uid, final int volume) {
        post(new Runnable() {
            @Override
            public void run() {
                mAdapter.onUserVolumeStateChange(uid, volume);
            }
        });
    }

    /**
     * The local user's own audio and video states carry no uid, only an int state.
     */
    public void onMyAudioStateChange(final int state) {
        post(new Runnable() {
            @Override
            public void run() {
                mAdapter.onMyAudioStateChange(state);
            }
        });
    }

    public void onMyVideoStateChange(final int state) {
        post(new Runnable() {
            @Override
            public void run() {
                mAdapter.onMyVideoStateChange(state);
            }
        });
    }
}
