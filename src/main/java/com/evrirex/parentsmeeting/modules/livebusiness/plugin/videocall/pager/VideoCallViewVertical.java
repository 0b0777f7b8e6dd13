/*
 * Portrait variant of the video call view that shows one student's video in a small box with a
 * name label, a mask with a status text, and a raise-hand icon. initVideoViewSize computes
 * videoViewWidth and videoViewHeight from the screen size, and initViews copies those fields into
 * the video container's layout params, so the size must be computed before the views are bound.
 * After binding, updateUI, showVideoMask and on() switch visibility and text as the connection,
 * hand and mask states change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ViewCornerUtil;

public class VideoCallViewVertical extends VideoCallView {
    private TextView mStuName;
    private TextView mVideoState;
    private ImageView mRaiseHandBtn;
    private View mVideoMask;

    public VideoCallViewVertical(@NonNull Context context, boolean isLive, VideoCallLog log) {
        super(context, false, isLive, log);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_buisiness_vertical_video_call_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        View rootView = getInflateView();
        flVideoContainer = rootView.findViewById(R.id.live_business_videocall_vertical_video_container);
        mVideoMask = rootView.findViewById(R.id.live_business_videocall_vertical_mask);
        mStuName = rootView.findViewById(R.id.live_business_videocall_vertical_name);
        mVideoState = rootView.findViewById(R.id.live_business_videocall_vertical_video_state);
        mRaiseHandBtn = rootView.findViewById(R.id.live_business_videocall_vertical_video_icon);
        // Both the mask and the video container get the same 4dp rounded clip, so the mask lines
        // up with the video edges when it covers them.
        ViewCornerUtil.clipViewCornerByDp(mVideoMask, 4);
        ViewCornerUtil.clipViewCornerByDp(flVideoContainer, 4);
        //设置大小
        ViewGroup.LayoutParams containerLp = flVideoContainer.getLayoutParams();
        // The existing LayoutParams object is changed in place; nothing here calls
        // setLayoutParams.
        containerLp.width = videoViewWidth;
        containerLp.height = videoViewHeight;
    }

    @Override
    protected void initVideoViewSize() {
        int screenWidth = XesScreenUtils.getScreenWidth();
        int screenHeight = XesScreenUtils.getScreenHeight();
        // The box is a quarter of the screen on each side unless that is wider than 99dp. For
        // example, on a 1080x1920 screen at density 2, the quarter width is 270, which is more
        // than 198. The width becomes 198 and the height becomes 198 * 1.777, about 351. In both
        // branches the box keeps the screen's aspect ratio.
        int scaledWidth = screenWidth / 4;
        int scaledHeight = screenHeight / 4;
        float viewScale = screenHeight * 1.0F / screenWidth;

        int maxWidth = XesDensityUtils.dp2px(99f);

        if (scaledWidth > maxWidth) {
            videoViewWidth = maxWidth;
            videoViewHeight = (int) (maxWidth * viewScale);
        } else {
            videoViewWidth = scaledWidth;
            videoViewHeight = scaledHeight;
        }
    }

    @Override
    public void on() {
        super.on();
        // Switching on hides the raise-hand icon completely with GONE, and hides the mask and
        // status text with INVISIBLE so they keep their space.
        mRaiseHandBtn.setVisibility(View.GONE);
        mVideoMask.setVisibility(View.INVISIBLE);
        mVideoState.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showVideoMask(final boolean isInClass, final int state) {
        super.showVideoMask(isInClass, state);
        // The change is posted to the mask's queue, so it runs on the UI thread after the pending
        // work. State 2 shows the connecting text, 3 shows the student-left text, and 1 clears the
        // mask. Any other state leaves the views unchanged.
        mVideoMask.post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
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
                    case 1:
                        mVideoMask.setVisibility(View.INVISIBLE);
                        mVideoState.setVisibility(View.INVISIBLE);
                        mVideoState.setText("");
                        break;
                }
            }
        });
    }

    @Override
    public void setRaiseHandClickListener(View.OnClickListener listener) {
        mRaiseHandBtn.setOnClickListener(listener);
    }

    @Override
    public void setSpeaker(String stuName, String headUrl) {
        mStuName.setText(stuName);
    }

    @Override
    public void updateUI(int rtcState, int handState, boolean isInClass) {
        // When rtcState is 0, the video and name are hidden. When it is 1, they are shown and the
        // raise-hand icon is removed. Any other value shows the video and also keeps the icon.
        // Where the icon appears, it is visible only while isInClass is true.
        if (rtcState == 0) {
            mRaiseHandBtn.setVisibility(isInClass ? View.VISIBLE : View.INVISIBLE);
            flVideoContainer.setVisibility(View.INVISIBLE);
            mStuName.setVisibility(View.INVISIBLE);
        } else if (rtcState == 1) {
            mRaiseHandBtn.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            mStuName.setVisibility(View.VISIBLE);
        } else {
            mRaiseHandBtn.setVisibility(isInClass ? View.VISIBLE : View.INVISIBLE);
            flVideoContainer.setVisibility(View.VISIBLE);
            mStuName.setVisibility(View.VISIBLE);
        }
        // Any nonzero handState uses the waiting icon.
        if (handState == 0) {
            // 未举手样式
            mRaiseHandBtn.setImageResource(R.drawable.icon_livebusiness_video_call);
        } else {
            // 已举手样式
            mRaiseHandBtn.setImageResource(R.drawable.icon_livebusiness_video_call_waiting);
        }
    }
}
