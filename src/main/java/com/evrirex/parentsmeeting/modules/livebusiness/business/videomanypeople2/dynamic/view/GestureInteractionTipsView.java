/*
 * Shows a small tip box that can be closed, telling the student why gesture interaction is
 * unavailable: the camera is off, permission is missing, or the device can't be used. show(true)
 * picks the text from the state controller and the device flag, then places the box for the
 * current display mode. changeLocation places it again when the mode or the grid count changes.
 * The box is attached through LiveViewAction with margins computed from LiveVideoPoint, and
 * isLastVideoMode and mLastCount remember the last placement so repeat calls can be skipped. The
 * static isShow decides whether the tip is needed at all.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * @describe 手势互动，权限提示
 */
public class GestureInteractionTipsView extends LiveBasePager {

    /**
     * Fixed tip box size in dp, converted to pixels with dp2px both for the box itself and for
     * centering it in a grid column.
     */
    private static final int TIPS_W = 160;
    private static final int TIPS_H = 47;

    private LiveViewAction mLiveViewAction;
    /**
     * 展示的文字
     */
    private TextView tvTops;
    private ImageView ivTips;
    private TextView tvPadding;
    private TextView tvPaddingBottom;


    /**
     * Grid count used for the last video-mode placement; changeLocation compares against it to
     * skip a new layout.
     */
    private int mLastCount;
    /**
     * 上一次的展示类型
     */
    private boolean isLastVideoMode;

    private VideoManyPeopleStateController mStateController;

    /**
     * 是否设备不可用导致
     */
    private boolean mDeviceUnavailable = false;

    /**
     * Text resource last chosen by setShowText; it starts as the generic tip.
     */
    private int mStrId = R.string.video_many_people_interaction_tips;

    public GestureInteractionTipsView(Context context, LiveViewAction liveViewAction) {
        super(context);
        // With a null context or action, no controller is fetched and no child views are looked
        // up.
        if (context == null || liveViewAction == null) {
            return;
        }
        this.mLiveViewAction = liveViewAction;
        // Shared state controller that supplies the permission, camera state and grid count
        // values.
        this.mStateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        initStyle();
    }

    public void setDeviceUnavailable(boolean deviceUnavailable) {
        mDeviceUnavailable = deviceUnavailable;
    }

    @Override
    public View initView() {
        return LayoutInflater.from(mContext).inflate(R.layout.livebusiness_video_many_people_interaction_tips_layout, null);
    }

    /**
     * Caches the child views and wires the close button, which hides the box through show(false)
     * and leaves it attached to its parent.
     */
    private void initStyle() {
        if (mLiveViewAction == null || mView == null) {
            return;
        }
        ivTips = mView.findViewById(R.id.iv_tips_bg);
        tvTops = mView.findViewById(R.id.tv_tips);
        tvPadding = mView.findViewById(R.id.tv_padding);
        tvPaddingBottom = mView.findViewById(R.id.tv_padding_bottom);

        mView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(false);
            }
        });
    }

    /**
     * With the device available, the text depends on permission: granted gives the camera tip,
     * refused gives the permission tip. When the device flag is set, the generic tip is shown
     * regardless. Without a state controller the text is left as it was.
     */
    private void setShowText() {
        if (mStateController != null) {
            boolean myPermission = mStateController.getMyPermission();
            if (!mDeviceUnavailable) {
                mStrId = myPermission ? R.string.video_many_people_interaction_tips_camera : R.string.video_many_people_interaction_tips_permission;
            } else {
                mStrId = R.string.video_many_people_interaction_tips;
            }
            tvTops.setText(mStrId);
        }
    }

    /**
     * 展示或者隐藏
     *
     * @param show
     */
    public void show(boolean show) {
        if (mView != null) {
            mView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // Text and placement are refreshed on every show so they match the current permission and
        // display mode; hiding only changes visibility.
        if (show) {
            setShowText();
            setLocationOnScreen(VideoManyPeopleManger.getInstance().isVideoMode(this.mContext));
        }
    }

    /**
     * 切换展示位置
     */
    public void changeLocation() {
        if (mView == null || mView.getVisibility() == View.GONE) {
            return;
        }

        boolean isCurrentVideoMode = VideoManyPeopleManger.getInstance().isVideoMode(this.mContext);
        // Previous and current placement are both video mode, so a grid count equal to mLastCount
        // means nothing moved and no new layout is needed.
        if (isLastVideoMode && isCurrentVideoMode) {//连麦模式下人数未变时不重新布局
            int currentCount = mStateController.getVideoModeGridCount();
            if (mLastCount == currentCount) {
                return;
            }
        }
        if (mLiveViewAction == null || mStateController == null) {
            return;
        }

        // Detach first so setLocationOnScreen adds the view again with fresh margins.
        mLiveViewAction.removeView(mView);
        setLocationOnScreen(isCurrentVideoMode);
    }

    private void setLocationOnScreen(boolean videoMode) {
        // Recorded first so a later changeLocation compares against this placement.
        isLastVideoMode = videoMode;
        if (videoMode) {
            mLastCount = mStateController.getVideoModeGridCount();
            // Divisor: a grid of exactly 4 uses 2 and any other count uses 3; the same divisor
            // splits both the ppt width into columns and the screen height for the top margin.
            int div = 2;
            if (mLastCount == 4) {
                div = 2;
            } else {
                div = 3;
            }
            setLocationOnScreen(true, div);
        } else {
            setLocationOnScreen(false, -1);
        }
        // Runs after the view has been added again, so it replaces the MATCH_PARENT size from
        // addView with the fixed 160 by 47 dp size.
        setViewSize();
        // Both padding views and the up arrow background show only in video mode; otherwise the
        // padding views collapse and the down arrow is used.
        tvPadding.setVisibility(videoMode ? View.VISIBLE : View.GONE);
        tvPaddingBottom.setVisibility(!videoMode ? View.GONE : View.VISIBLE);
        int resId = videoMode ? R.drawable.icon_live_business_video_many_people_initeraction_up : R.drawable.icon_live_business_video_many_people_initeraction_down;
        ivTips.setImageDrawable(ContextCompat.getDrawable(mContext, resId));
    }

    /**
     * In video mode the box is centered in a column that starts at x2. For pptWidth 1500 and div
     * 3, w is 500; if 160 dp is 320 px, dx is (500 - 320) / 2 = 90, so leftMargin is x2 + 90 and
     * topMargin is screenHeight / 3. When the column is not wider than the box, dx stays 0.
     * Outside video mode the box sits right of the ppt area at pptWidth + x2, top y3.
     */
    private void setLocationOnScreen(boolean isVideoMode, int div) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (isVideoMode) {
            int w = LiveVideoPoint.getInstance().pptWidth / div;
            int dx = 0;
            if (w > XesDensityUtils.dp2px(TIPS_W)) {
                dx = (w - XesDensityUtils.dp2px(TIPS_W)) / 2;
            }
            layoutParams.leftMargin = LiveVideoPoint.getInstance().x2 + dx;
            layoutParams.topMargin = LiveVideoPoint.getInstance().screenHeight / div;
        } else {
            layoutParams.leftMargin = LiveVideoPoint.getInstance().pptWidth + LiveVideoPoint.getInstance().x2;
            layoutParams.topMargin = LiveVideoPoint.getInstance().y3;
        }

        if (mLiveViewAction == null || mView == null) {
            return;
        }
        // Remove before adding, since a view that already has a parent cannot be added again.
        if (mView.getParent() != null) {
            mLiveViewAction.removeView(mView);
        }
        mLiveViewAction.addView(mView, layoutParams);
    }

    private void setViewSize() {
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        layoutParams.width = XesDensityUtils.dp2px(TIPS_W);
        layoutParams.height = XesDensityUtils.dp2px(TIPS_H);
        mView.setLayoutParams(layoutParams);
    }

    /**
     * True when the camera is off or permission is not granted; a null controller gives false, so
     * no tip is shown.
     */
    public static boolean isShow(VideoManyPeopleStateController stateController) {
        boolean show = false;
        if (stateController != null) {
            boolean cameraState = stateController.getMyCameraState();
            boolean permissionAccept = stateController.getMyPermission();
            show = (!cameraState || !permissionAccept);
        }
        return show;
    }
}
