/*
 * Overlays a video area with one of three states: a spinner with optional status text, a failure
 * message with an optional retry button, or an image chosen by skin, while hideLoading hides it.
 * Every show or hide call goes through doTask, which drops any request still queued and posts the
 * new one, so when several calls arrive before the handler runs only the last takes effect. The
 * handler exists only while the view is attached, so calls made after detach are dropped. While
 * attached, a LiveVideoPoint size-change listener keeps the view's margins on the video's
 * position, and scale factors given through the setters are reapplied on each visibility change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BitmapRecycled;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

/**
 * 视频状态切换布局
 */

public class LiveVideoState3V3ThreeLayout extends RelativeLayout {

    /**
     * Bound to the looper of the thread that builds or re-attaches the view. It is null from
     * detach until the next attach, and doTask drops requests while it is null.
     */
    private Handler innerHander;
    /**
     * Set by initSkin. It is read when a posted task runs, not when the task is queued.
     */
    private int mSkinType;
    private LinearLayout loadingContainer;
    private ImageView ivLoading;
    private TextView tvSate;
    private boolean showloaingText = true;
    private Button bntRetry;
    private ImageView ivNoTeacher;

    public LiveVideoState3V3ThreeLayout(Context context) {

        this(context, null);
    }

    public LiveVideoState3V3ThreeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveVideoState3V3ThreeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        innerHander = new Handler();
        // Inflates with this layout as root, so the findViewById lookups below search the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.live_business_video_3v3three_state_layout, this);
        loadingContainer = findViewById(R.id.ll_live_business_video_loadingcontianer);
        ivLoading = findViewById(R.id.iv_live_business_video_loading);
        tvSate = findViewById(R.id.live_business_tv_video_state);
        bntRetry = findViewById(R.id.btn_livevideo_switch_flow_retry_btn);
        ivNoTeacher = findViewById(R.id.live_business_videostate_noteacher);
        tvSate.setTextColor(getResources().getColor(R.color.COLOR_5B6169));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (innerHander == null) {
            innerHander = new Handler();
        }
        // Registered here and removed in onDetachedFromWindow with the same listener instance, so
        // margin updates only arrive while attached.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(getContext(), videoSizeChange);
    }

    public void initSkin(int skinType) {
        // Only stores the value; no view changes until showNoteacher reads it.
        if (skinType != mSkinType) {
            mSkinType = skinType;
        }
    }

    public void showVideoLoading() {
        showVideoLoading(true);
    }

    public void showVideoLoading(final boolean showLoadingText) {
        doTask(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                loadingContainer.setVisibility(VISIBLE);
                ivLoading.setVisibility(VISIBLE);
                // False hides only the status text; the spinner image stays visible.
                tvSate.setVisibility(showLoadingText ? VISIBLE : GONE);
                tvSate.setText("视频加载中...");
                bntRetry.setVisibility(GONE);
                hideTeacher();
            }
        });

    }

    /**
     * A null token removes every pending runnable and message on this handler, so a later call
     * cancels an earlier one still queued. Example: showVideoLoading() followed at once by
     * hideLoading() leaves only the hide task, and the view ends up gone.
     */
    private void doTask(Runnable runnable) {
        if (innerHander != null) {
            innerHander.removeCallbacksAndMessages(null);
            innerHander.post(runnable);
        }
    }

    public void showNoteacher() {

        doTask(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                loadingContainer.setVisibility(GONE);
                // Skin 1 uses the alternate drawable; 0 or any other value uses the default one.
                if (mSkinType == 1) {
                    BusinessLiveUtil.setImageBitmap565(getContext().getResources(), ivNoTeacher, R
                            .drawable
                            .live_business_ps_no_teacher);
                } else {
                    BusinessLiveUtil.setImageBitmap565(getContext().getResources(), ivNoTeacher, R
                            .drawable
                            .live_business_no_teacher);
                }
                ivNoTeacher.setVisibility(VISIBLE);
            }
        });

    }

    public void showVideoFialMsg(final String msg, final boolean isShowBtn) {
        doTask(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                loadingContainer.setVisibility(VISIBLE);
                tvSate.setVisibility(VISIBLE);
                // TextUtils.isEmpty is true for null as well as an empty string, so both show the
                // default failure text.
                tvSate.setText((TextUtils.isEmpty(msg) ? "视频加载失败" : msg));
                hideTeacher();
                bntRetry.setVisibility(isShowBtn ? VISIBLE : GONE);
            }
        });

    }

    private void hideTeacher() {
        // Only bitmap drawables are recycled; any other drawable is just unset. The image is
        // cleared right after the recycle, in the same call.
        Drawable drawable = ivNoTeacher.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapRecycled.recycledBitmap((BitmapDrawable) drawable);
        }
        ivNoTeacher.setImageBitmap(null);
        ivNoTeacher.setVisibility(GONE);
    }

    public void hideLoading() {
        doTask(new Runnable() {
            @Override
            public void run() {
                // Calls RelativeLayout's setVisibility directly and skips this class's override,
                // so hiding does not reapply the scale values.
                LiveVideoState3V3ThreeLayout.super.setVisibility(GONE);
                hideTeacher();
            }
        });

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulled after clearing, so doTask calls are no-ops until the view is attached again.
        if (innerHander != null) {
            innerHander.removeCallbacksAndMessages(null);
            innerHander = null;
        }
        LiveVideoPoint.getInstance().removeVideoSizeChange(getContext(), videoSizeChange);
    }


    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            // The cast needs the parent to supply MarginLayoutParams. Null means the view has no
            // layout params yet, and the move is skipped.
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            // Params are reset only when a margin differs, which avoids a layout request on every
            // callback. Example: y2 of 120 with a top margin already at 120 and an equal left
            // margin leaves the view untouched.
            if (layoutParams.topMargin != liveVideoPoint.y2 || layoutParams.leftMargin != liveVideoPoint.getLeftMargin()) {
                layoutParams.topMargin = liveVideoPoint.y2;
                layoutParams.leftMargin = liveVideoPoint.getLeftMargin();
                setLayoutParams(layoutParams);
            }
        }
    };

    /**
     * Scale factors that are reapplied on every visibility change through the override below.
     */
    private float scaleTempX = 1f;
    private float scaleTempY = 1f;

    public void setScaleTempX(float scaleTempX) {
        this.scaleTempX = scaleTempX;
    }

    public void setScaleTempY(float scaleTempY) {
        this.scaleTempY = scaleTempY;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // A value of 1f is skipped, so this override never sets the scale back to 1 after another
        // value was applied.
        if (scaleTempX != 1f) {
            setScaleX(scaleTempX);
        }
        if (scaleTempY != 1f) {
            setScaleY(scaleTempY);
        }
    }
}
