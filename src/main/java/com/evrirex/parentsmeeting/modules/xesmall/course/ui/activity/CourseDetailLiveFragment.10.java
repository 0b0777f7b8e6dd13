package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XrsBaseFragment;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailBannerVideo3Pager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailRegisterPager;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailBannerEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDialogEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.PromotionButtonUtils;
import com.evrirex.parentsmeeting.modules.xesmall.widget.ActivityBeltLayout;
import com.evrirex.parentsmeeting.modules.xesmall.widget.MallPlayVideoView;
import java.util.List;

public class CourseDetailLiveFragment extends XrsBaseFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger("CourseDetailLiveFragmen");

    private String clickId;
    private String prePageUid;

    private final Logger logger = LoggerFactory.getLogger("CourseDetailLiveFragment");

    private void buryClickCourseTab() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.click(R.string.xesmall_click_02_06_005, mCourseDetailEntity.getGradeId(),mCourseDetailEntity.getCourseID(), mCourseDetailEntity.getSubjectId(),
                getMainTeacherId(), getCounselorId(), getExclusiveId(), mCourseDetailEntity.getLiveShowTime(), mCourseDetailEntity.getDifficultySift(), getBizType(),
                getIsLive());
    }

    private void buryClickOutlineTab() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.click(R.string.xesmall_click_02_06_006, mCourseDetailEntity.getGradeId(),mCourseDetailEntity.getCourseID(), mCourseDetailEntity.getSubjectId(),
                getMainTeacherId(), getCounselorId(), getExclusiveId(), mCourseDetailEntity.getLiveShowTime(), mCourseDetailEntity.getDifficultySift(),getBizType(),
                getIsLive());
    }

    private void buryClickShare() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.click(R.string.xesmall_click_02_06_005, mCourseDetailEntity.getGradeId(),mCourseDetailEntity.getCourseID(), mCourseDetailEntity.getSubjectId(), getMainTeacherId(),
                getCounselorId(), getExclusiveId(), mCourseDetailEntity.getLiveShowTime(), mCourseDetailEntity.getDifficultySift(),
                (mCourseDetailEntity.getPromotionEntity() != null ? mCourseDetailEntity.getPromotionEntity().getId() : ""),getBizType(), getGrouponId(),
                getIsLive());
    }

    private void buryClickTeacher(CourseMallTeacherEntity data) {
        if (mCourseDetailEntity == null) {
            return;
        }
        if (data == null) {
            return;
        }
        String mainTeacherId = "", exclusiveId = "", counselorId = "";
        int clickId = -1;
        // Teacher types map to events as 1 to main teacher, 7 to exclusive and 5 to counselor.
        // Only the matching id is filled and the other two stay empty. Any other type sends no
        // event.
        if (data.getType() == 1) {
            mainTeacherId = data.getTeacherId();
            clickId = R.string.xesmall_click_02_06_011;
        } else if (data.getType() == 7) {
            exclusiveId = data.getTeacherId();
            clickId = R.string.xesmall_click_02_06_010;
        } else if (data.getType() == 5) {
            counselorId = data.getTeacherId();
            clickId = R.string.xesmall_click_02_06_009;
        }
        // -1 marks "no matching type". String resource ids are positive.
        if (clickId > -1) {
            BuryUtil.click(clickId, mCourseDetailEntity.getGradeId(),mCourseDetailEntity.getCourseID(), mCourseDetailEntity.getSubjectId(), mainTeacherId,
                    counselorId, exclusiveId, mCourseDetailEntity.getLiveShowTime(), mCourseDetailEntity.getDifficultySift(), getBizType(),
                    getIsLive());
        }
    }

    private void buryClickAuditionVideo(String videoType) {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.click(R.string.xesmall_click_02_06_012, mCourseDetailEntity.getGradeId(),mCourseDetailEntity.getCourseID(), mCourseDetailEntity.getSubjectId(), getMainTeacherId(),
                getCounselorId(), getExclusiveId(), mCourseDetailEntity.getLiveShowTime(), mCourseDetailEntity.getDifficultySift(), videoType,
                getBizType(), getIsLive());
    }

    private void buryClickOutlineLoadMore() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.click(R.string.xesmall_click_02_06_013,mCourseDetailEntity.getGradeId(), mCourseDetailEntity.getCourseID(), mCourseDetailEntity.getSubjectId()+"", getMainTeacherId(),getCounselorId(),
                getExclusiveId(), mCourseDetailEntity.getLiveShowTime(), mCourseDetailEntity.getDifficultySift(), getBizType(), getIsLive());
    }

    private void buryClickSetTop() {
        if(mCourseDetailEntity!=null) {
            BuryUtil.click(R.string.click_02_09_091, mCourseDetailEntity.getCourseID());
        }
    }

    private void buryClickFeedBack() {
        if(mCourseDetailEntity!=null) {
            BuryUtil.click(R.string.click_02_09_090, mCourseDetailEntity.getCourseID());
        }
    }

    private void buryClickSignup() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.click(R.string.xesmall_click_02_06_014, mCourseDetailEntity.getGradeId(),mCourseDetailEntity.getCourseID(), mCourseDetailEntity.getSubjectId(), getMainTeacherId(),
                getCounselorId(), getExclusiveId(), mCourseDetailEntity.getLiveShowTime(), mCourseDetailEntity.getDifficultySift(), getState(),
                getBizType(), getIsLive());
    }

    private void buryClickSignupExam() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.click(R.string.xesmall_click_02_06_016, mCourseDetailEntity.getGradeId(),mCourseDetailEntity.getCourseID(), mCourseDetailEntity.getSubjectId(), getMainTeacherId(),
                getCounselorId(), getExclusiveId(), mCourseDetailEntity.getLiveShowTime(), mCourseDetailEntity.getDifficultySift(), getBizType(),
                getIsLive());
    }


    private void buryClickSignupPopBtn(String popId, String btnId) {
        if (mCourseDetailEntity == null) {
            return;
        }
        // This event carries only the course, popup and button ids, without the grade or teacher
        // fields used by the other clicks.
        BuryUtil.click(R.string.xesmall_click_02_06_017,mCourseDetailEntity.getCourseID(), popId, btnId, getBizType(),
                getIsLive());
    }


    CourseDetailBannerVideo3Pager video3Pager;
    RelativeLayout rlFloatVideo;
    TextView tvFloatVideoTips;

    int VIDEO_STYLE_FLOAT = 1;
    int VIDEO_STYLE_PAGE = 2;
    int videoStyle = VIDEO_STYLE_PAGE;

    private Handler handler;

    /**
     * Returns the first MallPlayVideoView found in the float window to the pager and stops there.
     * In the header it is pushed below the status bar.
     */
    private void moveVideoViewToHeader(boolean isPageVideoPlay) {
        if (rlFloatVideo == null || video3Pager == null) {
            return;
        }
        for (int i = 0; i < rlFloatVideo.getChildCount(); i++) {
            View child = rlFloatVideo.getChildAt(i);
            if (child instanceof MallPlayVideoView) {
                MallPlayVideoView videoView = (MallPlayVideoView) child;
                ViewGroup viewGroup = (ViewGroup) videoView.getParent();
                viewGroup.removeView(videoView);
                videoView.setFlow(isPageVideoPlay);
                video3Pager.addVideoView(videoView);
                setVideViewTopMargin(videoView, true);
                break;
            }
        }
    }

    /**
     * Moves the playing video between the header pager and the floating window as the scroll
     * offset crosses 335. It floats only while the pager is playing. At exactly 335 neither branch
     * runs, so the current style is kept. videoStyle makes each move happen once per crossing.
     */
    private void onVideoViewControl(int currentScaleY) {
        if (currentScaleY > 335 && videoStyle == VIDEO_STYLE_PAGE) {
            if (video3Pager != null && video3Pager.isPlaying()) {
                /**
                 * 滑动超过阈值时，把playView移动到浮起窗口
                 */
                LOGGER.d("onVideoViewControl:VIDEO_STYLE_FLOAT");
                videoStyle = VIDEO_STYLE_FLOAT;
                rlFloatVideo.setVisibility(View.VISIBLE);
                tvFloatVideoTips.setText("加载中...");
                tvFloatVideoTips.setVisibility(View.GONE);
                MallPlayVideoView videoView = video3Pager.getXesVideoView();
                ViewGroup viewGroup = (ViewGroup) video3Pager.getXesVideoView().getParent();
                // The view must leave its current parent before it is added elsewhere, because
                // Android rejects adding a view that already has a parent.
                viewGroup.removeView(videoView);
                videoView.setFlow(true);
                // The floating window does not sit under the status bar, so the top margin is 0
                // here.
                setVideViewTopMargin(videoView, false);
                // Index 0 keeps the video beneath the window's other children, such as the tips
                // text.
                rlFloatVideo.addView(videoView, 0);
                buryShow(video3Pager.getBannerEntity(), video3Pager.getBannerCurrentPosition());
            }
        } else if (currentScaleY < 335 && videoStyle == VIDEO_STYLE_FLOAT) {
            if (video3Pager == null) {
                return;
            }
            LOGGER.d("onVideoViewControl:VIDEO_STYLE_PAGE");
            videoStyle = VIDEO_STYLE_PAGE;
            // The float window is hidden before the view is handed back, so the window never shows
            // empty while visible.
            rlFloatVideo.setVisibility(View.GONE);
            moveVideoViewToHeader(false);
        }
    }

    /**
     * The cast assumes the view's parent is a FrameLayout, because the params must be
     * FrameLayout.LayoutParams. With a 72px status bar, the header gets topMargin 72 and the float
     * window gets 0.
     */
    private void setVideViewTopMargin(MallPlayVideoView videoView, boolean belowStatusBar) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.topMargin = belowStatusBar ? XesBarUtils.getStatusBarHeight(mContext) : 0;
        videoView.setLayoutParams(layoutParams);
    }

    private void buryShow(CourseDetailBannerEntity entity, long currentPosition) {
        if(entity!=null){
            XrsBury.showBury(getResources().getString(R.string.show_02_09_083),entity.getUrl(),entity.getCourseId(),entity.getBackground(),entity.getCategory(),currentPosition);
        }
    }

    public static class CourseDetailWebViewClient extends XesWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Returning true keeps the web view from navigating to any link tapped inside the
            // page.
            return true;
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
        }

        @Override
        public boolean onRenderProcessGone(WebView view, WebViewClient.RenderProcessGoneDetail detail) {
            return super.onRenderProcessGone(view, detail);
        }

    }


    public static class CourseDetailChromeClient extends XesWebChromeClient {
        @Nullable
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Falls back to the bundled play icon when the base client supplies no poster.
            if (super.getDefaultVideoPoster() == null) {
                return BitmapFactory.decodeResource(
                        BaseApplication.getContext().getResources(), R.drawable.ic_video_play);
            }
            return super.getDefaultVideoPoster();
        }
    }

    // 视频播放的回调
    public interface VideoProcessInterface {

        void onProcess(long p, long totalCount);

        void onPlayError(int errorCode);

        void onPlayComplete();

        void onScrollToTop();
    }

    /**
     * The style is reset to page before the null check, so a later scroll past 335 can float the
     * video again. The view moves back at once, but the pause runs 800 ms later.
     */
    private void videoComplete() {
        videoStyle = VIDEO_STYLE_PAGE;
        if (video3Pager == null) {
            return;
        }
        if (handler == null) {
            // Created lazily. A Handler built this way posts to the looper of the calling thread.
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                video3Pager.onPageVideoPause();
            }
        }, 800);
        rlFloatVideo.setVisibility(View.GONE);
        moveVideoViewToHeader(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (video3Pager != null) {
            video3Pager.onStart();
        }
        // The belt layout is started and stopped only while visible. A belt hidden between onStart
        // and onStop does not get its onStop.
        if (mBeltLayout != null && mBeltLayout.getVisibility() == View.VISIBLE) {
            mBeltLayout.onStart();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (video3Pager != null) {
            video3Pager.onStop();
        }
        if (mBeltLayout != null && mBeltLayout.getVisibility() == View.VISIBLE) {
            mBeltLayout.onStop();
        }
    }

    private ActivityBeltLayout mBeltLayout;

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    public void initView() {

    }

    @Nullable
    @Override
    public XrsUiManagerInterface initUi() {
        return null;
    }

    /**
     * Returns null if creating or initialising the web view throws. The failure is reported to
     * crash reporting, and callers must accept null.
     */
    private XesWebView getWebView() {
        logger.e("sacowiw");
        XesWebView webView = null;
        try {
            webView = new XesWebView(getContext());
            initWebView(webView);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(new Throwable("Handle CourseDetailFragment WebView init crash."));
        }
        return webView;
    }

    private void addWebViewToParent(ViewGroup parentView, WebView webView) {
        // The whole old container is emptied, not just the web view, so its other children are
        // dropped too.
        if (webView != null && webView.getParent() != null) {
            ViewGroup parentWebViewContainer = (ViewGroup) webView.getParent();
            parentWebViewContainer.removeAllViews();
        }
        if (parentView != null && webView != null) {
            // The web view ends up as the new parent's only child. If parentView is null, the view
            // is still detached from its old parent.
            parentView.removeAllViews();
            parentView.addView(webView);
        }
    }

    private View vSignupAction;
    private View llAddCartBtnLayout;

    /**
     * 设置详情页 立即报名按钮 和 加入购物车 按钮样式
     */
    private void setCartAndSignButtonBg() {
        setSignButtonBg();
        setCartButtonBg();
    }

    /**
     * 设置立即报名的按钮样式
     */
    private void setSignButtonBg() {
        if (mCourseDetailEntity == null) {
            return;
        }
        // Both default sides use the same color, so the default button is a flat fill.
        int defaultLeftColor = BaseApplication.getContext().getColor(R.color.COLOR_EB002A);
        int defaultRightColor = defaultLeftColor;
        int colorLeft = defaultLeftColor;
        int colorRight = defaultRightColor;
        if (!TextUtils.isEmpty(mCourseDetailEntity.getSignColorLeft())) {
            try {
                // Color.parseColor throws on a malformed string. If the left color parses but the
                // right does not, colorLeft keeps the parsed value and colorRight stays at the
                // default.
                colorLeft = Color.parseColor(mCourseDetailEntity.getSignColorLeft());
                colorRight = Color.parseColor(mCourseDetailEntity.getSignColorRight());
            } catch (Exception e) {
                logger.e(e);
            }
        }
        // The last argument depends on whether the cart layout is gone, so the cart button's
        // visibility must be set before this runs.
        vSignupAction.setBackground(PromotionButtonUtils.getStateDrawable(colorLeft, colorRight, PromotionButtonUtils.Corner.ALL, llAddCartBtnLayout.getVisibility() == View.GONE));

    }

    /**
     * 设置加入购物车的按钮样式
     */
    private void setCartButtonBg() {
        if (mCourseDetailEntity == null) {
            return;
        }
        int defaultCartLeftColor = BaseApplication.getContext().getColor(R.color.COLOR_F0AC3D);
        int defaultCartRightColor = BaseApplication.getContext().getColor(R.color.COLOR_EEBC45);
        int colorCartLeft = defaultCartLeftColor;
        int colorCartRight = defaultCartRightColor;
        // Custom cart colors are applied only when the sign-up left color is non-empty. Otherwise
        // both sides keep the defaults.
        if (!TextUtils.isEmpty(mCourseDetailEntity.getSignColorLeft())) {
            try {
                // The same partial-parse rule as the sign button applies: a valid left color with
                // an invalid right color mixes a custom color with a default.
                colorCartLeft = Color.parseColor(mCourseDetailEntity.getCartColorLeft());
                colorCartRight = Color.parseColor(mCourseDetailEntity.getCartColorRight());
            } catch (Exception e) {
                logger.e(e);
            }
        }
        llAddCartBtnLayout.setBackground(PromotionButtonUtils.getStateDrawable(colorCartLeft, colorCartRight,
                PromotionButtonUtils.Corner.LEFT, true));
    }


    private CourseDetailEntity mCourseDetailEntity;




    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public void setPrePageUid(String prePageUid) {
        this.prePageUid = prePageUid;
    }

    private void showNewRegisterDialog(List<CourseDialogEntity.PopInfoEntity> list, int dialogType) {
        // A new pager is built on every call. The show event is sent after the dialog is asked to
        // show.
        CourseDetailRegisterPager registerPager = new CourseDetailRegisterPager(getContext(), dialogType);
        registerPager.setDataAndShow(list, dialogType, registerPagerListener);
        buryShowRegisterDialog(dialogType);
    }

    private void buryShowRegisterDialog(int dialogType) {
        // Events are skipped once the fragment is detached or before the course entity is set.
        if (!isDetached() && mCourseDetailEntity != null) {
            // Type 11 has its own event id with the bare course id. Other types send
            // "type_courseId", for example 3 and "123" give "3_123".
            if (dialogType == 11) {
                XrsBury.showBury4id("show_02_09_095", mCourseDetailEntity.getCourseID());
            } else {
                XrsBury.showBury(getResources().getString(R.string.show_02_09_084), dialogType + "_" + mCourseDetailEntity.getCourseID());
            }
        }
    }

    private void buryClickRegisterDialog(int dialogType) {
        if (!isDetached() && mCourseDetailEntity != null) {
            if (dialogType == 11) {
                XrsBury.clickBury4id("click_02_09_095", mCourseDetailEntity.getCourseID());
            } else {
                XrsBury.clickBury(getResources().getString(R.string.click_02_09_084), dialogType + "_" + mCourseDetailEntity.getCourseID());
            }
        }
    }

    /**
     * Codes 1/2 show or hide the barrage, 101/102 the feedback hint, and 201/202 the service tip.
     * Other codes are ignored. It runs on the looper of the thread that creates it.
     */
    private class CourseDetailHandler extends Handler {

        public CourseDetailHandler() {
            super();
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    showBarrage();
                    break;
                case 2:
                    hideBarrage();
                    break;
                case 101:
                    showFeedBackHint();
                    break;
                case 102:
                    hideFeedBackHint();
                    break;
                case 201:
                    showServiceTip();
                    break;
                case 202:
                    hideServiceTip();
                    break;
                default:
                    break;
            }
        }
    }


}
