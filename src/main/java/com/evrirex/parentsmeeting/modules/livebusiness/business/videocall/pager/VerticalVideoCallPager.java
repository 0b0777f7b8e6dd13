/*
 * Shows the video-call tile for the live room's portrait (top-bottom) layout. The tile holds the
 * video, a name label, a status mask and a raise-hand button, and sits at the bottom-right of a
 * RelativeLayout parent. It extends BaseVideoCallPager and supplies the inflation, tile sizing,
 * placement and state-driven visibility. initView copies videoViewWidth and videoViewHeight into
 * the container's layout params, so initVideoViewSize must have run before it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.IVideoCallLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 直播间上下结构的视频通话
 */
public class VerticalVideoCallPager extends BaseVideoCallPager {
    /**
     * Hidden by on(). updateUI shows it or hides it from micState and isInterRoom, and sets its
     * icon from micIconState.
     */
    private ImageView mRaiseHandBtn;
    private TextView mVideoState;
    private TextView mStuName;
    /**
     * Overlay over the video, made visible while connecting or after the student leaves.
     */
    private View mVideoMask;

    public VerticalVideoCallPager(Context context, IVideoCallLog videoCallLog,
                                  LiveViewAction liveViewAction,
                                  boolean isLand, LiveGetInfo getInfo) {
        super(context, videoCallLog, liveViewAction, isLand, getInfo);
    }

    /**
     * flVideoContainer is declared in the base class and assigned here. Both the mask and the
     * container get 4 dp rounded corners so the overlay lines up with the video.
     */
    @Override
    public View initView() {
        View view = liveViewAction.inflateView(R.layout.live_buisiness_vertical_video_call);
        flVideoContainer = view.findViewById(R.id.live_business_videocall_vertical_video_container);
        mVideoMask = view.findViewById(R.id.live_business_videocall_vertical_mask);
        mStuName = view.findViewById(R.id.live_business_videocall_vertical_name);
        mVideoState = view.findViewById(R.id.live_business_videocall_vertical_video_state);
        mRaiseHandBtn = view.findViewById(R.id.live_business_videocall_vertical_video_icon);
        XesViewUtils.clipViewCornerByDp(mVideoMask, 4);
        XesViewUtils.clipViewCornerByDp(flVideoContainer, 4);
        ViewGroup.LayoutParams layoutParams = flVideoContainer.getLayoutParams();
        layoutParams.width = videoViewWidth;
        layoutParams.height = videoViewHeight;
        return view;
    }

    /**
     * The tile is a quarter of the screen in each dimension, with its width capped at 99 dp. When
     * the cap applies, the height keeps the screen's aspect ratio. For example, on a 1080x2340
     * screen with dp2px(99) = 297 px, 270 is under the cap, so the tile is 270x585. On a 1440x3120
     * screen, 360 exceeds 297, so the tile becomes 297 wide and (int)(297*2.1667) = 643 high.
     */
    @Override
    protected void initVideoViewSize() {
        int screenWidth = XesScreenUtils.getScreenWidth();
        int screenHeight = XesScreenUtils.getScreenHeight();

        int videoWidth = screenWidth / 4;
        int videoHeight = screenHeight / 4;
        float ratio = screenHeight * 1.0f / screenWidth;
        int maxWidth = XesDensityUtils.dp2px(99);
        if (videoWidth > maxWidth) {
            videoViewWidth = maxWidth;
            videoViewHeight = (int) (videoViewWidth * ratio);
        } else {
            videoViewWidth = videoWidth;
            videoViewHeight = videoHeight;
        }
    }

    /**
     * After the base handling, GONE removes the button from the layout entirely. INVISIBLE hides
     * the mask and status text but keeps their space.
     */
    @Override
    public void on() {
        super.on();
        mRaiseHandBtn.setVisibility(View.GONE);
        mVideoMask.setVisibility(View.INVISIBLE);
        mVideoState.setVisibility(View.INVISIBLE);
    }

    /**
     * Anchors the tile to the parent's bottom-end corner, 62 dp up from the bottom and with a 12
     * dp right margin.
     */
    @Override
    protected RelativeLayout.LayoutParams getLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.bottomMargin = XesDensityUtils.dp2px(62);
        layoutParams.rightMargin = XesDensityUtils.dp2px(12);
        return layoutParams;
    }

    @Override
    public void showVideoMask(boolean isShow, int state) {
        super.showVideoMask(isShow, state);
        // The change is posted to the mask's message queue so the view updates run on the UI
        // thread, even when this method is called from another thread.
        mVideoMask.post(new Runnable() {
            @Override
            public void run() {
                // 1：正常；2：连接中；3：学生离开
                switch (state) {
                    case 1:
                        mVideoMask.setVisibility(View.INVISIBLE);
                        mVideoState.setVisibility(View.INVISIBLE);
                        mVideoState.setText("");
                        break;
                    case 2:
                        mVideoMask.setVisibility(View.VISIBLE);
                        mVideoState.setVisibility(View.VISIBLE);
                        mVideoState.setText(R.string.video_call_connecting);
                        break;
                    case 3:
                        mVideoMask.setVisibility(View.VISIBLE);
                        mVideoState.setVisibility(View.VISIBLE);
                        mVideoState.setText(R.string.video_call_student_leave);
                        break;
                    // Any other state leaves the mask and status text unchanged.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void setRaiseHandClickListener(View.OnClickListener clickListener) {
        mRaiseHandBtn.setOnClickListener(clickListener);
    }

    @Override
    public void setSpeaker(String userName, String audioId) {
        mStuName.setText(userName);
    }

    /**
     * micState 0 hides the video and the name. micState 1 shows both and removes the raise-hand
     * button. Any other value shows both and keeps the button. In states 0 and other, the button
     * is VISIBLE only when isInterRoom is true and is otherwise INVISIBLE, keeping its space.
     * micIconState 0 selects the normal icon, and any other value selects the waiting icon. For
     * example, updateUI(2, 1, true) shows the video, the name and the waiting-icon button.
     */
    @Override
    public void updateUI(int micState, int micIconState, boolean isInterRoom) {
        if (micState == 0) {
            mRaiseHandBtn.setVisibility(isInterRoom ? View.VISIBLE : View.INVISIBLE);
            flVideoContainer.setVisibility(View.INVISIBLE);
            mStuName.setVisibility(View.INVISIBLE);
        } else if (micState == 1) {
            mRaiseHandBtn.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            mStuName.setVisibility(View.VISIBLE);
        } else {
            mRaiseHandBtn.setVisibility(isInterRoom ? View.VISIBLE : View.INVISIBLE);
            flVideoContainer.setVisibility(View.VISIBLE);
            mStuName.setVisibility(View.VISIBLE);
        }

        if (micIconState == 0) {
            mRaiseHandBtn.setImageResource(R.drawable.icon_livebusiness_vertical_video_call);
        } else {
            mRaiseHandBtn.setImageResource(R.drawable.icon_livebusiness_vertical_video_call_waiting);
        }
    }

    /**
     * Returns true for any trySeatCount; this layout adds no seat-count check of its own.
     */
    @Override
    public boolean showConformDlg(int trySeatCount) {
        return true;
    }
}
