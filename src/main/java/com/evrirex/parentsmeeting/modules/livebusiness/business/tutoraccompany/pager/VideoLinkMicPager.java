/*
 * Shows the tutor-session link-mic controls over the live video: a teacher hint, a button that
 * raises or cancels a hand, and a queue label. Clicks call TutorAccompanyBll.raiseCancelHand. The
 * result callbacks (raiseHandOnSuccess, cancelHandOnSuccess, updateQueue, linkSuccess) change the
 * button text and the shared UserRTCStatus link-mic flag, and the next click reads that flag. The
 * constructor adds the view to the message layer and positions it from LiveVideoPoint after layout
 * and on every video size change. A hint popup appears unless the stored last-shown id equals this
 * live's id, and a countdown blocks raising again right after a cancel.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.pager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll.TutorAccompanyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.log.StudentTutorialLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 视频直播连麦提问
 */
public class VideoLinkMicPager extends LiveBasePager {
    private LiveViewAction mLiveViewAction;
    private LiveGetInfo mLiveGetInfo;
    private TutorAccompanyBll tutorAccompanyBll;

    private TextView mTvLinkHint;
    private LinearLayout mLlLinkContent;
    private TextView mTvLinkMic;
    private LinearLayout mLlLinkMic;
    private TextView mTvQueueHint;
    /**
     * 排队位置
     */
    private int currentPosition = -1;
    private final LiveAndBackDebug liveAndBackDebug;

    public VideoLinkMicPager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo, TutorAccompanyBll tutorAccompanyBll) {
        super(context);
        this.mLiveViewAction = liveViewAction;
        this.mLiveGetInfo = liveGetInfo;
        this.tutorAccompanyBll = tutorAccompanyBll;
        // Status for this student, looked up by the string id parsed to a long (0L when
        // unparsable). Its link-mic flag decides what a click does.
        userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(XesConvertUtils.tryParseLong(mLiveGetInfo.getStuId(), 0L));
        // Runs after mLiveViewAction and mLiveGetInfo are assigned, because initData reads both.
        initData();
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_tutor_video_link_mic, null);
        mTvLinkHint = view.findViewById(R.id.tv_livebusiness_link_hint);
        mLlLinkContent = view.findViewById(R.id.ll_livebusiness_link_content);
        mTvLinkMic = view.findViewById(R.id.tv_livebusiness_link_mic);
        mLlLinkMic = view.findViewById(R.id.ll_livebusiness_link_mic);
        mTvQueueHint = view.findViewById(R.id.tv_livebusiness_queue_hint);
        mLlLinkMic.setOnClickListener(view1 -> {
            // Cooldown after a cancel. The toast shows the seconds left, and no request is sent.
            if (time > 0) {
                BigLiveToast.showToast("取消后" + time + "s内不可再次连麦");
                StudentTutorialLog.sno102_5(liveAndBackDebug);
                return;
            }
            // A value of 1 is set by cancelHand and means a hand is up, so the click cancels with
            // 2. Otherwise the mic permission flow runs and may raise with 1.
            if (userRTCStatus.getLinkMic() == 1) {
                StudentTutorialLog.sno102_2(liveAndBackDebug);
                tutorAccompanyBll.raiseCancelHand(2);
            } else {
                //请求麦克风
                StudentTutorialLog.sno102_1(liveAndBackDebug);
                checkPermission();
            }
        });
        return view;
    }

    public void cancelHandOnSuccess() {
        // Restores the idle button, then starts the countdown. handleMessage decrements at once,
        // so time goes 5→4 immediately and reaches 0 about four seconds later.
        raiseHand();
        //取消后倒计时，期间不可再次连麦
        time = 5;
        timeHandler.sendEmptyMessage(1);
    }

    public void raiseHandOnSuccess(int position, int count) {
        // A successful raise switches the button to its cancel state and shows the queue position.
        cancelHand(position, count);
    }

    @Override
    public void initData() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLiveViewAction.addView(LiveVideoLevel.LEVEL_MES, mView, params);
        // Posted so the views are laid out and measured before margins are computed and the popup
        // is anchored.
        mView.post(new Runnable() {
            @Override
            public void run() {
                measureView();
                showPopupWindow();
            }
        });
        // Keeps the margins in step with the video area whenever its size changes.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
    }

    public void removeVideoLinkMicPager(String hint) {
        // Drops pending countdown messages so the handler stops rescheduling itself once the pager
        // is removed.
        timeHandler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(hint)) {
            BigLiveToast.showToast(hint);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveViewAction.removeView(mView);
            }
        });
    }

    /**
     * Seconds left in the post-cancel cooldown. The click handler reads it, and timeHandler counts
     * it down.
     */
    int time = 0;
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msgs) {
            super.handleMessage(msgs);
            // While time is positive, each message schedules the next one a second later and then
            // decrements. A message that arrives at 0 ends the chain.
            if (time > 0) {
                timeHandler.sendEmptyMessageDelayed(1, 1000);
                time--;
            }
        }
    };
    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            measureView();
        }
    };

    private void measureView() {
        ConstraintLayout.LayoutParams linkHintParams = (ConstraintLayout.LayoutParams) mTvLinkHint.getLayoutParams();
        ConstraintLayout.LayoutParams contentParams = (ConstraintLayout.LayoutParams) mLlLinkContent.getLayoutParams();
        LiveVideoPoint videoPoint = LiveVideoPoint.getInstance();
        //4dp的距离
        int dp4 = XesDensityUtils.dp2px(4);
        // Offsets the hint from the video's right margin by its own width plus 4dp. For example,
        // with margin 300, width 120 and dp4 8, rightMargin is 172. The top margin subtracts its
        // height and 4dp from y3 + y2.
        linkHintParams.rightMargin = videoPoint.getRightMargin() - mTvLinkHint.getMeasuredWidth() - dp4;
        linkHintParams.topMargin = videoPoint.y3 + videoPoint.y2 - mTvLinkHint.getMeasuredHeight() - dp4;
        mTvLinkHint.setLayoutParams(linkHintParams);

        // The button block sits 4dp beyond the video's right margin and 4dp above y2.
        contentParams.rightMargin = videoPoint.getRightMargin() + dp4;
        contentParams.bottomMargin = videoPoint.y2 + dp4;
        mLlLinkContent.setLayoutParams(contentParams);
    }

    private void showPopupWindow() {
        //判断该id下提示是否显示过
        String linkMicId = mShareDataManager.getString("first_video_link_mic", "", 1);
        if (!mLiveGetInfo.getId().equals(linkMicId)) {
            mShareDataManager.put("first_video_link_mic", mLiveGetInfo.getId(), 1);
            //显示popupwindow
            VideoLinkHintPopupWindow videoLinkHintPopupWindow = new VideoLinkHintPopupWindow(mContext);
            // Posted so mLlLinkContent has a window position and width before the popup is placed.
            mLlLinkContent.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    mLlLinkContent.getLocationInWindow(location);
                    // Centers the popup over the button block. For example, with left 900, popup
                    // width 200 and block width 100, x = 900 - (100 - 50) = 850. y puts the
                    // popup's bottom at the block's top.
                    int x = location[0] - (videoLinkHintPopupWindow.getContentView().getMeasuredWidth() / 2 - mLlLinkContent.getWidth() / 2);
                    int y = location[1] - videoLinkHintPopupWindow.getContentView().getMeasuredHeight();
                    videoLinkHintPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                }
            });
            //3秒后消失
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Closes the popup three seconds after scheduling, even if an outside touch
                    // already closed it.
                    videoLinkHintPopupWindow.dismiss();
                }
            }, 3 * 1000);
        }
    }

    private UserRTCStatus userRTCStatus;

    /**
     * 请求麦克风
     */
    private void checkPermission() {
        // Permission code 202 is checked before and after the flow. The toast only warns and the
        // flow still runs. The raise is sent only if the permission is held when onFinish fires,
        // regardless of isOk.
        if (!XesPermission.checkPermissionHave(mContext, 202)) {
            BigLiveToast.showToast("需开启麦克风权限才可发起连麦");
        }
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean isOk) {
                if (XesPermission.checkPermissionHave(mContext, 202)) {
                    tutorAccompanyBll.raiseCancelHand(1);
                }
            }
        });
    }

    public void raiseHand() {
        mLlLinkContent.setVisibility(View.VISIBLE);
        mTvQueueHint.setVisibility(View.GONE);
        mTvLinkMic.setText("连麦提问");
        // Idle state 0 makes the next click raise a hand.
        userRTCStatus.setLinkMic(0);
    }

    public void cancelHand(int position, int count) {
        mTvQueueHint.setVisibility(View.VISIBLE);
        updateQueue(position, count);
        mTvLinkMic.setText("取消连麦");
        userRTCStatus.setLinkMic(1);
    }

    public void updateQueue(int position, int count) {
        this.currentPosition = position;
        // For example, position 2 of 5 gives "当前第2/5位". The position is also kept for
        // getCurrentPosition.
        String text = "当前第" + position + "/" + count + "位";
        mTvQueueHint.setText(text);
    }

    public void linkSuccess() {
        BigLiveToast.showToast("连麦成功,开始提问吧");
        mLlLinkContent.setVisibility(View.GONE);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void teacherHint(boolean show) {
        // INVISIBLE rather than GONE keeps the hint's space in the layout.
        mTvLinkHint.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
