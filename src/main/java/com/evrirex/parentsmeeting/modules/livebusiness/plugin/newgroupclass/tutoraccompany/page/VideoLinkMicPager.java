/*
 * Full-screen overlay page for the student's mic-link queue in the 1v6 class, with a join/leave
 * button, a queue-position line and a teacher hint. Clicks reach the logic controller through
 * raiseCancelHand, and the success methods switch between the idle state (linkMic 0) and the
 * queued state (linkMic 1). That flag is kept on the local user's RTC status object. After the
 * first layout pass the page positions its views from the room's anchor rectangles and shows a
 * hint popup once per live plan. Leaving the queue starts a short cooldown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.bll.TutorAccompanyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.log.StudentTutorialLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

public class VideoLinkMicPager extends BaseLivePluginView {
    private ILiveLogger liveAndBackDebug;
    private TutorAccompanyBll tutorAccompanyBll;
    private ILiveRoomProvider liveRoomProvider;
    private BaseLivePluginDriver pluginDriver;
    /**
     * Local user's status from the controller; its linkMic flag decides whether a click joins or
     * leaves.
     */
    private GroupClassUserRtcStatus userRTCStatus;
    private TextView mTvLinkHint;
    private LinearLayout mLlLinkContent;
    private TextView mTvLinkMic;
    private LinearLayout mLlLinkMic;
    private TextView mTvQueueHint;
    private final ShareDataManager mShareDataManager;
    /**
     * Queue position set by updateQueue; -1 until the first update.
     */
    private int currentPosition = -1;
    /**
     * Seconds left in the cooldown after leaving; clicks are rejected while it is above zero.
     */
    int time = 0;

    public VideoLinkMicPager(Context context, ILiveLogger liveAndBackDebug, ILiveRoomProvider liveRoomProvider, TutorAccompanyBll tutorAccompanyBll, BaseLivePluginDriver pluginDriver) {
        super(context);
        this.liveAndBackDebug = liveAndBackDebug;
        this.liveRoomProvider = liveRoomProvider;
        this.tutorAccompanyBll = tutorAccompanyBll;
        this.pluginDriver = pluginDriver;
        // The user id string is parsed with tryParseInt, with 0 as the fallback.
        userRTCStatus = tutorAccompanyBll.getUserRtcStatus(XesConvertUtils.tryParseInt(liveRoomProvider.getDataStorage().getUserInfo().getId(), 0));
        mShareDataManager = ShareDataManager.getInstance();
        initView();
    }

    public void initView() {
        mTvLinkHint = findViewById(R.id.tv_livebusiness_link_hint);
        mLlLinkContent = findViewById(R.id.ll_livebusiness_link_content);
        mTvLinkMic = findViewById(R.id.tv_livebusiness_link_mic);
        mLlLinkMic = findViewById(R.id.ll_livebusiness_link_mic);
        mTvQueueHint = findViewById(R.id.tv_livebusiness_queue_hint);
        mLlLinkMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During the cooldown a click only shows the remaining seconds and logs; nothing
                // reaches the controller.
                if (time > 0) {
                    BigLiveToast.showToast("取消后" + time + "s内不可再次连麦");
                    StudentTutorialLog.sno102_5(liveAndBackDebug);
                    return;
                }
                //取消举手
                if (userRTCStatus.getLinkMic() == 1) {
                    // linkMic 1 means queued, so this sends a leave with argument 2; joining goes
                    // through the permission check and sends argument 1.
                    StudentTutorialLog.sno102_2(liveAndBackDebug);
                    tutorAccompanyBll.raiseCancelHand(2);
                    //举手
                } else {
                    StudentTutorialLog.sno102_1(liveAndBackDebug);
                    checkPermission();
                }
            }
        });

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Registered under the key video_link_mic in the full-screen "all" region;
        // removeVideoLinkMicPager removes it.
        liveRoomProvider.addView(pluginDriver, this, "video_link_mic", new LiveViewRegion("all"));

        //计算view位置，显示所有view
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so measured sizes and anchor rectangles are ready before the margins are
                // computed.
                measureView();

                showPopupWindow();
            }
        });
    }

    public void cancelHandOnSuccess() {
        raiseHand();
        // The first message is handled at once, so time drops from 5 to 4 immediately and reaches
        // 0 about four seconds later.
        time = 5;
        timeHandler.sendEmptyMessage(1);
    }

    public void raiseHandOnSuccess(int mLinkMicType, int userSize) {
        cancelHand(mLinkMicType, userSize);
    }

    /**
     * Each handled message schedules the next one a second later and decrements time, and stops
     * once time is 0.
     */
    Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (time > 0) {
                timeHandler.sendEmptyMessageDelayed(1, 1000);
                time--;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.page_tutor_video_link_mic;
    }

    /**
     * 销毁视图
     *
     * @param msg
     */
    public void removeVideoLinkMicPager(String msg) {
        // Drops pending cooldown ticks so the handler stops once the page is gone.
        timeHandler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(msg)) {
            BigLiveToast.showToast(msg);
        }
        liveRoomProvider.removeView(this);
    }

    private void measureView() {
        ConstraintLayout.LayoutParams linkHintLayoutParams = (ConstraintLayout.LayoutParams) mTvLinkHint.getLayoutParams();
        ConstraintLayout.LayoutParams linkContentLayoutParams = (ConstraintLayout.LayoutParams) mLlLinkContent.getLayoutParams();

        //计算连麦提示（在连麦按钮左上角）的位置
        Rect pptRect = liveRoomProvider.getAnchorPointViewRect("ppt");
        Rect allRect = liveRoomProvider.getAnchorPointViewRect("all");
        // Width of the strip right of the ppt area; for example all.right 1920 and ppt.right 1500
        // give 420.
        int rightDistance = allRect.right - pptRect.right;
        Rect chatMessageRect = liveRoomProvider.getAnchorPointViewRect("chat_message");
        int bottomDistance = allRect.bottom - pptRect.bottom;
        int distance = XesDensityUtils.dp2px(4);
        // With a 200px hint and a 4dp gap of 8px, the right margin is 420 - 200 - 8 = 212; the top
        // margin stacks the hint one gap above the chat area.
        linkHintLayoutParams.rightMargin = rightDistance - mTvLinkHint.getMeasuredWidth() - distance;
        linkHintLayoutParams.topMargin = chatMessageRect.top - mTvLinkHint.getMeasuredHeight() - distance;
        mTvLinkHint.setLayoutParams(linkHintLayoutParams);

        // The content is offset by the same strip plus the gap on the right, and by the strip
        // below the ppt area plus the gap at the bottom.
        linkContentLayoutParams.rightMargin = (rightDistance + distance);
        linkContentLayoutParams.bottomMargin = bottomDistance + distance;
        mLlLinkContent.setLayoutParams(linkContentLayoutParams);
    }

    //首次进入弹出提示
    private void showPopupWindow() {
        // The stored value is the last plan id the hint was shown for, so the popup appears once
        // per plan and again for a new plan id.
        String first_video_link_mic_id = mShareDataManager.getString("first_video_link_mic", "", 1);
        String liveId = liveRoomProvider.getDataStorage().getPlanInfo().getId();
        if (!liveId.equals(first_video_link_mic_id)) {
            mShareDataManager.put("first_video_link_mic", liveId, 1);

            VideoLinkHintPopupWindow videoLinkHintPopupWindow = new VideoLinkHintPopupWindow(mContext);
            // Posted so the content has been laid out and its window location and width are valid.
            mLlLinkContent.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    //获取连麦内容在屏幕中的位置，设置为窗口在中间位置
                    mLlLinkContent.getLocationInWindow(location);
                    // Centers the popup over the content: content at x 1000 and 120 wide with a
                    // 300-wide popup gives 1000 - (150 - 60) = 910, and y puts the popup just
                    // above.
                    int x = location[0] - (videoLinkHintPopupWindow.getContentView().getMeasuredWidth() / 2 - mLlLinkContent.getWidth() / 2);
                    int y = location[1] - videoLinkHintPopupWindow.getContentView().getMeasuredHeight();
                    videoLinkHintPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                }
            });
            // Closed after three seconds through the shared main handler.
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoLinkHintPopupWindow.dismiss();
                }
            }, 3 * 1000);
        }
    }

    private void checkPermission() {
        // The toast appears only when the check fails, but the status request below runs in both
        // cases.
        if (!XesPermission.checkPermissionHave(mContext, 202)) {
            BigLiveToast.showToast("需开启麦克风权限才可发起连麦");
        }
        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(boolean isTrue) {
                // The permission is checked again when the checker finishes, and only then is the
                // join sent with argument 1.
                if (XesPermission.checkPermissionHave(mContext, 202)) {
                    tutorAccompanyBll.raiseCancelHand(1);
                }
            }
        });

    }

    //举手
    public void raiseHand() {
        // Idle state: content visible, queue line hidden, button invites a question, and linkMic 0
        // so the next click joins.
        mLlLinkContent.setVisibility(View.VISIBLE);
        mTvQueueHint.setVisibility(View.GONE);
        mTvLinkMic.setText("连麦提问");
        userRTCStatus.setLinkMic(0);
    }

    //取消举手
    public void cancelHand(int mLinkMicType, int userSize) {
        // Queued state: queue line filled in, button offers to cancel, and linkMic 1 so the next
        // click leaves.
        mTvQueueHint.setVisibility(View.VISIBLE);
        updateQueue(mLinkMicType, userSize);
        mTvLinkMic.setText("取消连麦");
        userRTCStatus.setLinkMic(1);
    }

    //更新队列
    public void updateQueue(int mLinkMicType, int userSize) {
        currentPosition = mLinkMicType;
        // The first argument is shown as the position, so 2 and 5 give 当前第2/5位.
        mTvQueueHint.setText("当前第" + mLinkMicType + "/" + userSize + "位");
    }

    //连麦成功
    public void linkSuccess() {
        BigLiveToast.showToast("连麦成功,开始提问吧");
        // Hides the button and queue line until raiseHand makes the content visible again.
        mLlLinkContent.setVisibility(View.GONE);
    }

    //获取当前排队位置
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 教师推荐
     */
    public void teacherHint(boolean show) {
        // Hiding uses INVISIBLE, so the hint keeps its layout space.
        mTvLinkHint.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
