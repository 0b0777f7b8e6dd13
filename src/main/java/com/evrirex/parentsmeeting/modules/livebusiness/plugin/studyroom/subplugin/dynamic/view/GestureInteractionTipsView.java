/*
 * Tip view that asks a student to turn on the camera or grant its permission, placed over the live
 * room to suit the current video layout. show(true) picks the text from the camera permission and
 * the device flag, then computes margins and re-adds the view to the room provider. changeLocation
 * repeats that placement after a layout change. The video mode and linked-list size seen at the
 * last placement are kept in fields, so changeLocation can skip the work while the view stays
 * tiled with the same student count. The static isEnableShow lets callers decide beforehand
 * whether the tip applies.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;

/**
 * description 小班课视频学生引导打开权限的提示View
 */
public class GestureInteractionTipsView extends BaseLivePluginView {

    /**
     * Tip width in dp; it is converted with dp2px before being compared with a tile width in
     * pixels.
     */
    private static final int TIPS_W = 160;
    //平铺
    private static final int TYPE_MODE_VIDEO = 2;
    private RelativeLayout rlTips;//小班课模式UI
    private ImageView ivTips;//交互提示背景 双交互
    private TextView tvTops;//平铺状态时的顶部文字
    private TextView tvPadding;//平铺状态时，padding
    private TextView tvPaddingBottom;//平铺状态时，paddingbottom


    private ILiveRoomProvider mLiveViewAction;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private int mStrId = R.string.video_many_people_interaction_tips;
    private boolean mDeviceUnavailable = false;
    /**
     * Linked-list size recorded at the last tiled placement; changeLocation compares it with the
     * current size.
     */
    private int mLastCount;
    /**
     * Video mode recorded at the last placement; changeLocation compares it with the current mode.
     */
    private int isLastVideoMode;

    public GestureInteractionTipsView(Context context, ILiveRoomProvider liveViewAction, BaseLivePluginDriver baseLivePluginDriver) {
        super(context);
        // The driver, the provider and the child views are bound only when both context and
        // provider are non-null; otherwise those fields stay null.
        if (null != context && null != liveViewAction) {
            mBaseLivePluginDriver = baseLivePluginDriver;
            mLiveViewAction = liveViewAction;
            initStyle();

        }
    }

    /**
     * description 设备可用性控制  权限开了但是没有可用性 走不同的提示语
     *
     * @param deviceUnavailable true 不可用
     */
    public void setDeviceUnavailable(boolean deviceUnavailable) {
        mDeviceUnavailable = deviceUnavailable;
    }

    private void initStyle() {
        rlTips = findViewById(R.id.rl_tips);
        ivTips = findViewById(R.id.iv_tips_bg);
        tvTops = findViewById(R.id.tv_tips);
        tvPadding = findViewById(R.id.tv_padding);
        tvPaddingBottom = findViewById(R.id.tv_padding_bottom);
        // Closing only hides the view through show(false); it stays attached to the room until it
        // is removed elsewhere.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(false);
            }
        });

    }

    /**
     * description 根据权限和设备状态设置提示文案
     */
    private void setShowText() {
        boolean hasCameraPermission = LiveStateManager.get().getLiveState().isHasCameraPermission();

        // When the device is usable, the text depends on the permission: with permission the
        // camera tip is shown, without it the permission tip. When the device is unusable, the
        // general tip is shown whatever the permission.
        if (!mDeviceUnavailable) {
            mStrId = hasCameraPermission ? R.string.video_many_people_interaction_tips_camera
                    : R.string.video_many_people_interaction_tips_permission;
        } else {
            mStrId = R.string.video_many_people_interaction_tips;
        }
        tvTops.setText(mStrId);
    }


    /**
     * description 是否显示引导打开权限的提示View
     */
    public void show(boolean isShow) {
        // Hiding only sets GONE; text and position are refreshed only on the way to visible.
        setVisibility(isShow ? VISIBLE : GONE);
        if (isShow) {
            setShowText();
            setLocationOnScreen();
        }
    }


    /**
     * description UI切换，提示语位置的变更
     */
    public void changeLocation() {
        // A hidden view is not moved; it gets placed again on its next show(true).
        if (getVisibility() == GONE) {
            return;
        }
        // Skips re-placement when the view was tiled and is still tiled with the same number of
        // linked students, because the span count chosen from that number would not change.
        if (isLastVideoMode == TYPE_MODE_VIDEO && LiveStateManager.get().getLiveState().getVideoMode() == TYPE_MODE_VIDEO
                && mLastCount == LiveStateManager.get().getLiveState().getLinkedList().size()) {
            return;
        }
        // Removed from the provider first; setLocationOnScreen adds it back with new margins.
        mLiveViewAction.removeView(this);
        setLocationOnScreen();
    }


    /**
     * description 设置小班课视频UI模式下，引导打开权限的提示View的位置
     */
    private void setLocationOnScreen() {
        isLastVideoMode = LiveStateManager.get().getLiveState().getVideoMode();
        if (isLastVideoMode == TYPE_MODE_VIDEO) {
            mLastCount = LiveStateManager.get().getLiveState().getLinkedList().size();
            // Four or fewer linked students give a two-column grid; five or more give three
            // columns, which sets both the tile width and the top offset below.
            boolean is4pic = mLastCount <= 4;
            setLocationOnScreen(true, is4pic ? 2 : 3);
        } else {
            setLocationOnScreen(false, -1);
        }
        // The padding views and the upward arrow are used only in tiled mode; every other mode
        // gets the downward arrow and no padding.
        tvPadding.setVisibility(LiveStateManager.get().getLiveState().getVideoMode() == TYPE_MODE_VIDEO ? View.VISIBLE : View.GONE);
        tvPaddingBottom.setVisibility(LiveStateManager.get().getLiveState().getVideoMode() == TYPE_MODE_VIDEO ? View.VISIBLE : View.GONE);
        int resourceId = LiveStateManager.get().getLiveState().getVideoMode() == TYPE_MODE_VIDEO ?
                R.drawable.icon_live_business_video_many_people_initeraction_up : R.drawable.icon_live_business_video_many_people_initeraction_down;
        ivTips.setImageDrawable(ContextCompat.getDrawable(mContext, resourceId));

    }


    private void setLocationOnScreen(boolean isGrid, int spanCount) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rlTips.getLayoutParams();
        // The ppt anchor rect is the reference area for both the tiled and the non-tiled position.
        Rect pptRect = mLiveViewAction.getAnchorPointViewRect("ppt");//ppt区域
        int right = Math.abs(pptRect.right);
        // Example: ppt left 100, right 1300, span 3 gives a tile width of 400. If dp2px(160) is
        // 320, the margin is (400-320)/2 = 40 and leftMargin is 140. If it is 480, the tip is
        // wider than the tile, so the margin is 0. With bottom 900, topMargin is 900/3 = 300.
        if (isGrid) {
            // 平铺状态宽度
            int width = (right - pptRect.left) / spanCount;//一张图片的宽度
            //图片的宽度是否大于提示语的宽度
            boolean layoutLeft = width > XesDensityUtils.dp2px(TIPS_W);
            //提示语居中居于左边的偏移
            int margin = layoutLeft ? (width - XesDensityUtils.dp2px(TIPS_W)) / 2 : 0;
            //提示语的左边居于图片第一张的左边
            params.leftMargin = pptRect.left + margin;
            params.topMargin = pptRect.bottom / spanCount;
        } else {
            // Outside tiled mode the tip's left edge sits at the ppt area's right edge and its top
            // at the bottom of the teacher header anchor.
            Rect teacherHeaderRect = mLiveViewAction.getAnchorPointViewRect("teacher_header");
            params.leftMargin = right;//老师头像右边
            params.topMargin = teacherHeaderRect.bottom;//老师底部
        }
        rlTips.setLayoutParams(params);


        // A view can have only one parent, so it is detached from any current parent before the
        // provider adds it again.
        ViewParent parent = this.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(this);
        }
        // Re-added under the key "tips_view" across the whole room region, so the new layout
        // params take effect.
        mLiveViewAction.addView(mBaseLivePluginDriver, this, "tips_view", new LiveViewRegion("all"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_video_many_people_interaction_tips_layout;
    }


    /**
     * description  能不能显示引导打开权限的提示View
     *
     * @return true 能显示
     */
    public static boolean isEnableShow() {
        // True when the student's camera is muted or camera permission is missing; either case
        // warrants the tip.
        boolean noCamera = StudentStateManager.get().getMyState().isMuteCamera();
        boolean hasCameraPermission = LiveStateManager.get().getLiveState().isHasCameraPermission();
        return noCamera || !hasCameraPermission;
    }

}
