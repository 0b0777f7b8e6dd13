/*
 * Rearranges the anchor views of a live-room screen inside its root ConstraintLayout and tracks
 * the plugin views placed over them. changeUiConstrain maps a mode string to a method that builds
 * fresh ConstraintLayout params for the video, slide canvas, teacher header, chat and, in 1v6
 * modes, student header anchors. Plugins then place their own views against these anchors through
 * setPluginViewLayoutParams or read an anchor's bounds through getAnchorPointViewRect. Views
 * registered with cachePluginView are remembered with their driver's simple class name, so that
 * removeViewsByPluginDestroy can detach all views of one plugin at once. Every view lookup goes
 * through activityProvider, so the activity's layout must already hold these anchor ids when any
 * method runs.
 */
package com.evrirex.base.live.framework.live.controller;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.interfaces.ILiveActivityProvider;
import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.liveframework.R;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.view.XesViewUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stateless apart from the plugin-view cache; all layout changes are applied directly to the
 * activity's views, so each call replaces whatever an earlier mode had set on the same anchors.
 */
public class LiveUIManager {

    /**
     * Widest screen aspect ratio that the widest three-screen mode follows exactly; beyond it a
     * fixed ratio is used instead.
     */
    public static final float VIDEO_MAX_RATIO = 1.936f;

    /**
     * Source of views, context and view removal for every method here; protected so subclasses
     * overriding the mode methods can reach it.
     */
    protected ILiveActivityProvider activityProvider;

    /**
     * Maps each cached plugin view to the simple class name of the driver that created it; a view
     * cached twice keeps only the latest driver name.
     */
    private Map<BaseLivePluginView, String> mCachePluginViews;

    public LiveUIManager(ILiveActivityProvider activityProvider) {
        this.activityProvider = activityProvider;
        mCachePluginViews = new HashMap<>();
    }

    /**
     * Comparing against the literals keeps a null mode safe; a null or unknown mode matches no
     * branch and leaves the layout untouched.
     */
    public void changeUiConstrain(String mode) {
        if ("half_body".equals(mode)) {
            changeUiConstrain2HalfBody();
        } else if ("three_screen".equals(mode)) {
            changeUiConstrain2ThreeScreen("16:9");
        } else if ("1v6".equals(mode)) {
            change1v6UiConstrainTo1v6();
        } else if ("1v6half_body".equals(mode)) {
            change1v6UiConstrain2HalfBody();
        } else if ("1v6three_screen".equals(mode)) {
            change1v6UiConstrain2ThreeScreen();
        } else if("1v6_pad".equals(mode)){
            change1v6UiConstrainTo1v6Pad();
        } else if ("three_screen_widest".equals(mode)) {
            changeUiConstrain2ThreeScreenWidest();
        }
    }

    /**
     * Stacks the canvas, teacher header and chat anchors exactly over the video anchor, leaving
     * the video anchor's own params as they were.
     */
    protected void changeUiConstrain2HalfBody() {
        View mCanvasRender = activityProvider.findViewById4Activity(R.id.live_ppt_canvas_anchor_point);
        View mLLTeacher = activityProvider.findViewById4Activity(R.id.live_teacher_header_anchor_point);
        View mChatView = activityProvider.findViewById4Activity(R.id.live_chat_message_anchor_point);

        // Width and height 0 mean match-constraint in ConstraintLayout, so the four edge
        // constraints alone give each view the video anchor's full bounds.
        ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams(0, 0);
        params1.rightToRight = R.id.live_video_anchor_point;
        params1.bottomToBottom = R.id.live_video_anchor_point;
        params1.leftToLeft = R.id.live_video_anchor_point;
        params1.topToTop = R.id.live_video_anchor_point;
        params1.dimensionRatio = null;
        mCanvasRender.setLayoutParams(params1);

        ConstraintLayout.LayoutParams params2 = new ConstraintLayout.LayoutParams(0, 0);
        params2.rightToRight = R.id.live_video_anchor_point;
        params2.bottomToBottom = R.id.live_video_anchor_point;
        params2.leftToLeft = R.id.live_video_anchor_point;
        params2.topToTop = R.id.live_video_anchor_point;
        params1.dimensionRatio = null;
        mLLTeacher.setLayoutParams(params2);

        ConstraintLayout.LayoutParams params4 = new ConstraintLayout.LayoutParams(0, 0);
        params4.rightToRight = R.id.live_video_anchor_point;
        params4.bottomToBottom = R.id.live_video_anchor_point;
        params4.leftToLeft = R.id.live_video_anchor_point;
        params4.topToTop = R.id.live_video_anchor_point;
        mChatView.setLayoutParams(params4);
    }

    /**
     * Defers to the decor view's message queue so that getWidth and getHeight are read after
     * layout; reading them directly could yield 0 before the first pass.
     */
    private void changeUiConstrain2ThreeScreenWidest() {
        final View containerView = ((Activity)activityProvider.getContext()).getWindow().getDecorView();
        if (containerView != null) {
            containerView.post(new Runnable() {
                @Override
                public void run() {
                    int contentWidth = containerView.getWidth();
                    int contentHeight = containerView.getHeight();
                    // Example: 1920x1000 gives 1.92, which is at most 1.936 and above 16/9 (about
                    // 1.778), so the ratio string becomes 1920:1000; 1920x1080 gives exactly 16/9,
                    // not greater, so 16:9 is used; 2340x1080 gives about 2.17, above the cap, so
                    // the fixed ratio is chosen.
                    float ratio = contentWidth * 1.0f / contentHeight;
                    String dimensionRatio;
                    // A height of 0 yields Infinity and a 0x0 view yields NaN; both fail this test
                    // and fall through to the fixed ratio.
                    if (ratio <= VIDEO_MAX_RATIO) {
                        if (ratio > 16f / 9f) {
                            dimensionRatio = contentWidth + ":" + contentHeight;
                        } else {
                            dimensionRatio = "16:9";
                        }
                    } else {
                        dimensionRatio = "726:375f";
                    }
                    changeUiConstrain2ThreeScreen(dimensionRatio);
                }
            });
        }
    }

    /**
     * Fits the video anchor to the root with the given ratio, then splits it into a 4:3 canvas on
     * the left and a right column holding the teacher header above the chat.
     */
    protected void changeUiConstrain2ThreeScreen(String videoDmRatio) {
        View mLiveVideoContainer = activityProvider.findViewById4Activity(R.id.live_video_anchor_point);
        View mCanvasRender = activityProvider.findViewById4Activity(R.id.live_ppt_canvas_anchor_point);
        View mLLTeacher = activityProvider.findViewById4Activity(R.id.live_teacher_header_anchor_point);
        View mChatView = activityProvider.findViewById4Activity(R.id.live_chat_message_anchor_point);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        params.rightToRight = R.id.live_root_constraintLayout;
        params.bottomToBottom = R.id.live_root_constraintLayout;
        params.leftToLeft = R.id.live_root_constraintLayout;
        params.topToTop = R.id.live_root_constraintLayout;
        params.dimensionRatio = videoDmRatio;
        mLiveVideoContainer.setLayoutParams(params);

        // Canvas is pinned to the video's left, top and bottom with a 4:3 ratio, so its height
        // fills the video and its width follows. Example: in a 1920x1080 video the canvas is
        // 1440x1080, leaving 480 px for the right column.
        ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams(0, 0);
        params1.bottomToBottom = R.id.live_video_anchor_point;
        params1.leftToLeft = R.id.live_video_anchor_point;
        params1.topToTop = R.id.live_video_anchor_point;
        params1.dimensionRatio = "4:3";
        mCanvasRender.setLayoutParams(params1);

        // Teacher header spans from the canvas's right edge to the video's right edge at 4:3; in
        // the 1920x1080 example that is 480x360.
        ConstraintLayout.LayoutParams params2 = new ConstraintLayout.LayoutParams(0, 0);
        params2.rightToRight = R.id.live_video_anchor_point;
        params2.leftToRight = R.id.live_ppt_canvas_anchor_point;
        params2.topToTop = R.id.live_video_anchor_point;
        params2.dimensionRatio = "4:3";
        mLLTeacher.setLayoutParams(params2);

        // Chat fills the rest of the right column, from under the teacher header down to the
        // canvas bottom; 480x720 in the same example.
        ConstraintLayout.LayoutParams params4 = new ConstraintLayout.LayoutParams(0, 0);
        params4.rightToRight = R.id.live_video_anchor_point;
        params4.leftToRight = R.id.live_ppt_canvas_anchor_point;
        params4.topToBottom = R.id.live_teacher_header_anchor_point;
        params4.bottomToBottom = R.id.live_ppt_canvas_anchor_point;
        mChatView.setLayoutParams(params4);
    }

    /**
     * 1v6 layout: the video anchor takes a 29:15 box in the root, the canvas and teacher header
     * share its top row, and the student header and chat sit below them.
     */
    protected void change1v6UiConstrainTo1v6() {
        View mLiveVideoContainer = activityProvider.findViewById4Activity(R.id.live_video_anchor_point);
        View mCanvasRender = activityProvider.findViewById4Activity(R.id.live_ppt_canvas_anchor_point);
        View mLLTeacher = activityProvider.findViewById4Activity(R.id.live_teacher_header_anchor_point);
        View mChatView = activityProvider.findViewById4Activity(R.id.live_chat_message_anchor_point);
        View mLLStudent = activityProvider.findViewById4Activity(R.id.live_student_header_anchor_point);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        params.rightToRight = R.id.live_root_constraintLayout;
        params.bottomToBottom = R.id.live_root_constraintLayout;
        params.leftToLeft = R.id.live_root_constraintLayout;
        params.topToTop = R.id.live_root_constraintLayout;
        params.dimensionRatio = "29:15";
        mLiveVideoContainer.setLayoutParams(params);

        // Canvas and teacher header point at each other to form a horizontal chain; weights 3 and
        // 1 give the canvas three quarters of the row width left after the 4dp margins, and their
        // ratios then set each height.
        ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams(0, 0);
        params1.setMargins(XesDensityUtils.dp2px(4.0f), XesDensityUtils.dp2px(4.0f), XesDensityUtils.dp2px(4.0f), 0);
        params1.dimensionRatio = "16:9";
        params1.horizontalWeight = 3;
        params1.leftToLeft = R.id.live_video_anchor_point;
        params1.rightToLeft = R.id.live_teacher_header_anchor_point;
        params1.topToTop = R.id.live_video_anchor_point;
        mCanvasRender.setLayoutParams(params1);

        ConstraintLayout.LayoutParams params2 = new ConstraintLayout.LayoutParams(0, 0);
        params2.setMargins(0, XesDensityUtils.dp2px(4.0f), XesDensityUtils.dp2px(4.0f), 0);
        params2.dimensionRatio = "4:3";
        params2.horizontalWeight = 1;
        params2.rightToRight = R.id.live_video_anchor_point;
        params2.leftToRight = R.id.live_ppt_canvas_anchor_point;
        params2.topToTop = R.id.live_video_anchor_point;
        mLLTeacher.setLayoutParams(params2);

        // Chat hangs under the teacher header with the same width, stretching to the video bottom
        // less the 4dp margins.
        ConstraintLayout.LayoutParams params4 = new ConstraintLayout.LayoutParams(0, 0);
        params4.setMargins(0, XesDensityUtils.dp2px(4.0f), 0, XesDensityUtils.dp2px(4.0f));
        params4.bottomToBottom = R.id.live_video_anchor_point;
        params4.leftToLeft = R.id.live_teacher_header_anchor_point;
        params4.rightToRight = R.id.live_teacher_header_anchor_point;
        params4.topToBottom = R.id.live_teacher_header_anchor_point;
        mChatView.setLayoutParams(params4);

        // Student header takes the canvas's width and the space between the canvas bottom and the
        // video bottom.
        ConstraintLayout.LayoutParams params5 = new ConstraintLayout.LayoutParams(0, 0);
        params5.setMargins(0, XesDensityUtils.dp2px(4.0f), 0, XesDensityUtils.dp2px(4.0f));
        params5.rightToRight = R.id.live_ppt_canvas_anchor_point;
        params5.bottomToBottom = R.id.live_video_anchor_point;
        params5.leftToLeft = R.id.live_ppt_canvas_anchor_point;
        params5.topToBottom = R.id.live_ppt_canvas_anchor_point;
        mLLStudent.setLayoutParams(params5);
    }

    /**
     * Same three-screen split as changeUiConstrain2ThreeScreen at a fixed 16:9, but every params
     * object also gets a weight of -1 and zeroed margins.
     */
    protected void change1v6UiConstrain2ThreeScreen() {
        View mLiveVideoContainer = activityProvider.findViewById4Activity(R.id.live_video_anchor_point);
        View mCanvasRender = activityProvider.findViewById4Activity(R.id.live_ppt_canvas_anchor_point);
        View mLLTeacher = activityProvider.findViewById4Activity(R.id.live_teacher_header_anchor_point);
        View mChatView = activityProvider.findViewById4Activity(R.id.live_chat_message_anchor_point);
        View mLLStudent = activityProvider.findViewById4Activity(R.id.live_student_header_anchor_point);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        params.rightToRight = R.id.live_root_constraintLayout;
        params.bottomToBottom = R.id.live_root_constraintLayout;
        params.leftToLeft = R.id.live_root_constraintLayout;
        params.topToTop = R.id.live_root_constraintLayout;
        params.dimensionRatio = "16:9";
        mLiveVideoContainer.setLayoutParams(params);

        ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams(0, 0);
        params1.bottomToBottom = R.id.live_video_anchor_point;
        params1.leftToLeft = R.id.live_video_anchor_point;
        params1.topToTop = R.id.live_video_anchor_point;
        params1.dimensionRatio = "4:3";
        params1.horizontalWeight = -1;
        cleanMargin(params1);
        mCanvasRender.setLayoutParams(params1);

        ConstraintLayout.LayoutParams params2 = new ConstraintLayout.LayoutParams(0, 0);
        params2.rightToRight = R.id.live_video_anchor_point;
        params2.leftToRight = R.id.live_ppt_canvas_anchor_point;
        params2.topToTop = R.id.live_video_anchor_point;
        params2.dimensionRatio = "4:3";
        params2.horizontalWeight = -1;
        cleanMargin(params2);
        mLLTeacher.setLayoutParams(params2);

        ConstraintLayout.LayoutParams params4 = new ConstraintLayout.LayoutParams(0, 0);
        params4.rightToRight = R.id.live_video_anchor_point;
        params4.leftToRight = R.id.live_ppt_canvas_anchor_point;
        params4.topToBottom = R.id.live_teacher_header_anchor_point;
        params4.bottomToBottom = R.id.live_ppt_canvas_anchor_point;
        cleanMargin(params4);
        mChatView.setLayoutParams(params4);

        // Top set to the video's bottom and bottom to the video's bottom gives the student header
        // zero height at that edge, so it takes no visible room in this mode.
        ConstraintLayout.LayoutParams params5 = new ConstraintLayout.LayoutParams(0, 0);
        params5.rightToRight = R.id.live_video_anchor_point;
        params5.bottomToBottom = R.id.live_video_anchor_point;
        params5.leftToLeft = R.id.live_video_anchor_point;
        params5.topToBottom = R.id.live_video_anchor_point;
        cleanMargin(params5);
        mLLStudent.setLayoutParams(params5);
    }

    /**
     * Takes the pad arrangement from an XML layout rather than code: the layout is inflated
     * without a parent, and the LayoutParams its children received from their inflated
     * ConstraintLayout are set on the matching live anchors.
     */
    protected void change1v6UiConstrainTo1v6Pad(){
        View mLiveVideoContainer = activityProvider.findViewById4Activity(R.id.live_video_anchor_point);
        View mCanvasRender = activityProvider.findViewById4Activity(R.id.live_ppt_canvas_anchor_point);
        View mLLTeacher = activityProvider.findViewById4Activity(R.id.live_teacher_header_anchor_point);
        View mChatView = activityProvider.findViewById4Activity(R.id.live_chat_message_anchor_point);
        View mLLStudent = activityProvider.findViewById4Activity(R.id.live_student_header_anchor_point);

        // Inflated tree is never attached; it exists only to hold the params built from XML, and
        // the layout must contain all five anchor ids or the lookups below return null.
        View mContainerView = LayoutInflater.from(activityProvider.getContext()).inflate(R.layout.layout_liveroom_1v6_pad, null);

        View mLiveVideoContainer2 = mContainerView.findViewById(R.id.live_video_anchor_point);
        View mCanvasRender2 = mContainerView.findViewById(R.id.live_ppt_canvas_anchor_point);
        View mLLTeacher2 = mContainerView.findViewById(R.id.live_teacher_header_anchor_point);
        View mChatView2 = mContainerView.findViewById(R.id.live_chat_message_anchor_point);
        View mLLStudent2 = mContainerView.findViewById(R.id.live_student_header_anchor_point);

        // Params objects are handed over as they are; the view ids they reference resolve against
        // the live root because both layouts use the same anchor ids.
        mLiveVideoContainer.setLayoutParams(mLiveVideoContainer2.getLayoutParams());
        mCanvasRender.setLayoutParams(mCanvasRender2.getLayoutParams());
        mLLTeacher.setLayoutParams(mLLTeacher2.getLayoutParams());
        mChatView.setLayoutParams(mChatView2.getLayoutParams());
        mLLStudent.setLayoutParams(mLLStudent2.getLayoutParams());
    }

    /**
     * Half-body variant of 1v6: the video anchor is 18:9, the canvas covers it fully, and the
     * teacher header, chat and student header are moved to its edges.
     */
    protected void change1v6UiConstrain2HalfBody() {
        View mLiveVideoContainer = activityProvider.findViewById4Activity(R.id.live_video_anchor_point);
        View mCanvasRender = activityProvider.findViewById4Activity(R.id.live_ppt_canvas_anchor_point);
        View mLLTeacher = activityProvider.findViewById4Activity(R.id.live_teacher_header_anchor_point);
        View mChatView = activityProvider.findViewById4Activity(R.id.live_chat_message_anchor_point);
        View mLLStudent = activityProvider.findViewById4Activity(R.id.live_student_header_anchor_point);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        params.rightToRight = R.id.live_root_constraintLayout;
        params.bottomToBottom = R.id.live_root_constraintLayout;
        params.leftToLeft = R.id.live_root_constraintLayout;
        params.topToTop = R.id.live_root_constraintLayout;
        params.dimensionRatio = "18:9";
        mLiveVideoContainer.setLayoutParams(params);

        ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams(0, 0);
        params1.rightToRight = R.id.live_video_anchor_point;
        params1.bottomToBottom = R.id.live_video_anchor_point;
        params1.leftToLeft = R.id.live_video_anchor_point;
        params1.topToTop = R.id.live_video_anchor_point;
        params1.dimensionRatio = null;
        params1.horizontalWeight = -1;
        cleanMargin(params1);
        mCanvasRender.setLayoutParams(params1);

        // leftToLeft -1 is ConstraintLayout's unset value, leaving only leftToRight so the header
        // starts at the video's right edge; the left margin of 1000 px is applied from that edge.
        ConstraintLayout.LayoutParams params2 = new ConstraintLayout.LayoutParams(0, 0);
        params2.leftToRight = R.id.live_video_anchor_point;
        params2.bottomToBottom = R.id.live_video_anchor_point;
        params2.leftToLeft = -1;
        params2.topToTop = R.id.live_video_anchor_point;
        params2.dimensionRatio = null;
        params2.horizontalWeight = -1;
        cleanMargin(params2);
        params2.leftMargin = 1000;
        mLLTeacher.setLayoutParams(params2);

        // Chat also starts from the video's right edge and spans the video's height.
        ConstraintLayout.LayoutParams params4 = new ConstraintLayout.LayoutParams(0, 0);
        params4.leftToRight = R.id.live_video_anchor_point;
        params4.bottomToBottom = R.id.live_video_anchor_point;
        params4.leftToLeft = R.id.live_video_anchor_point;
        params4.topToTop = R.id.live_video_anchor_point;
        cleanMargin(params4);
        mChatView.setLayoutParams(params4);

        ConstraintLayout.LayoutParams params5 = new ConstraintLayout.LayoutParams(0, 0);
        params5.rightToRight = R.id.live_video_anchor_point;
        params5.bottomToBottom = R.id.live_video_anchor_point;
        params5.leftToLeft = R.id.live_video_anchor_point;
        params5.topToBottom = R.id.live_video_anchor_point;
        cleanMargin(params5);
        mLLStudent.setLayoutParams(params5);
    }

    /**
     * Used so a new params object carries explicit zero margins on all four sides.
     */
    private void cleanMargin(ConstraintLayout.LayoutParams params) {
        params.setMargins(0, 0, 0, 0);
    }

    /**
     * Maps a region name to its anchor id and returns that view's hit rect, which getHitRect gives
     * in the parent's coordinate space.
     */
    public Rect getAnchorPointViewRect(@LiveRegionType String region) {
        int anchorPointViewId = 0;
        // Switch on a String throws NullPointerException for a null region; an unmatched region
        // leaves the id 0.
        switch (region) {
            case "all":
                anchorPointViewId = R.id.live_root_constraintLayout;
                break;
            case "live_video":
                anchorPointViewId = R.id.live_video_anchor_point;
                break;
            case "chat_message":
                anchorPointViewId = R.id.live_chat_message_anchor_point;
                break;
            case "ppt":
                anchorPointViewId = R.id.live_ppt_canvas_anchor_point;
                break;
            case "teacher_header":
                anchorPointViewId = R.id.live_teacher_header_anchor_point;
                break;
            case "student_header":
                anchorPointViewId = R.id.live_student_header_anchor_point;
                break;

        }
        // An unknown region or a missing view yields an empty Rect (all zeros) instead of null, so
        // callers always get an object.
        Rect hitRect = new Rect();
        if (anchorPointViewId != 0) {
            View anchorPointView = activityProvider.findViewById4Activity(anchorPointViewId);
            if (anchorPointView != null) {
                anchorPointView.getHitRect(hitRect);
            }
        }
        return hitRect;
    }

    /**
     * Adds edge constraints to the caller's params so a plugin view covers the chosen region's
     * anchor; only the four edge fields are touched, size and margins stay as the caller set them.
     */
    public void setPluginViewLayoutParams(ConstraintLayout.LayoutParams params, LiveViewRegion region) {
        String regionType = region.getRegion();
        // region.getRegion() must not be null, or the switch throws; an unmatched region leaves
        // the params unchanged.
        switch (regionType) {
            case "live_video":
                params.leftToLeft = R.id.live_video_anchor_point;
                params.topToTop = R.id.live_video_anchor_point;
                params.bottomToBottom = R.id.live_video_anchor_point;
                params.rightToRight = R.id.live_video_anchor_point;
                break;
            case "all":
                // 0 is ConstraintLayout's parent id, so this region binds to the root itself
                // rather than to an anchor view.
                params.leftToLeft = 0;
                params.topToTop = 0;
                params.bottomToBottom = 0;
                params.rightToRight = 0;
                break;
            case "ppt":
                params.leftToLeft = R.id.live_ppt_canvas_anchor_point;
                params.topToTop = R.id.live_ppt_canvas_anchor_point;
                params.bottomToBottom = R.id.live_ppt_canvas_anchor_point;
                params.rightToRight = R.id.live_ppt_canvas_anchor_point;
                break;
            case "teacher_header":
                params.leftToLeft = R.id.live_teacher_header_anchor_point;
                params.topToTop = R.id.live_teacher_header_anchor_point;
                params.bottomToBottom = R.id.live_teacher_header_anchor_point;
                params.rightToRight = R.id.live_teacher_header_anchor_point;
                break;
            case "student_header":
                params.leftToLeft = R.id.live_student_header_anchor_point;
                params.topToTop = R.id.live_student_header_anchor_point;
                params.bottomToBottom = R.id.live_student_header_anchor_point;
                params.rightToRight = R.id.live_student_header_anchor_point;
                break;
            case "chat_message":
                params.leftToLeft = R.id.live_chat_message_anchor_point;
                params.topToTop = R.id.live_chat_message_anchor_point;
                params.bottomToBottom = R.id.live_chat_message_anchor_point;
                params.rightToRight = R.id.live_chat_message_anchor_point;
                break;
        }
    }

    /**
     * Records which driver owns the view, by simple class name, so removeViewsByPluginDestroy can
     * find it later; driver classes sharing a simple name are grouped together.
     */
    public void cachePluginView(BaseLivePluginDriver driver, BaseLivePluginView view) {
        mCachePluginViews.put(view, driver.getClass().getSimpleName());
    }

    /**
     * Drops the view from the cache and asks the provider to remove it, whether or not it was
     * cached.
     */
    public void removeView(BaseLivePluginView view) {
        mCachePluginViews.remove(view);
        activityProvider.removeView(view);
    }

    /**
     * A null driver does nothing; otherwise every cached view tagged with the driver's simple
     * class name is removed from both the cache and the activity.
     */
    public void removeViewsByPluginDestroy(BaseLivePluginDriver driver) {
        if (driver != null) {
            String pluginName = driver.getClass().getSimpleName();
            Iterator<Map.Entry<BaseLivePluginView, String>> iterator = mCachePluginViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<BaseLivePluginView, String> next = iterator.next();
                if (TextUtils.equals(next.getValue(), pluginName)) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that removing from the map during the loop would throw.
                    iterator.remove();
                    activityProvider.removeView(next.getKey());
                }
            }
        }
    }

    /**
     * Delegates to XesViewUtils.getLoc with the root constraint layout as the reference container;
     * the array's layout is defined by that helper.
     */
    public int[] getViewInRegion(View targetView) {
        return XesViewUtils.getLoc(targetView,(ViewGroup) activityProvider.findViewById4Activity(R.id.live_root_constraintLayout));
    }
}
