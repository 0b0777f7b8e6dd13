/*
 * Overlays a video area with a loading, failure or image state, like the three-state layout, but
 * shows its loading state through LiveLoadingManager. Show and hide calls go through doTask, which
 * cancels any pending request so only the latest runs, and they are dropped while the view is
 * detached. The loading entry is registered with this class as its key, and the image, failure and
 * hide paths close it under the same key. initSkin swaps the spinner image and its size between
 * two skins.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BitmapRecycled;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;

/**
 * 视频状态切换布局
 */

public class LiveVideoStateLayout extends RelativeLayout {

    /**
     * Null from detach until the next attach, which makes doTask a no-op in that gap.
     */
    private Handler innerHander;
    private int mSkinType;
    private LinearLayout loadingContainer;
    private ImageView ivLoading;
    private TextView tvSate;
    private boolean showloaingText = true;
    private Button bntRetry;
    private ImageView ivNoTeacher;
    /**
     * LayoutInflater.inflate with a non-null root attaches the children and returns the root, so
     * this field refers to this layout itself. It is handed to the loading manager as the
     * container.
     */
    protected View mView;

    public LiveVideoStateLayout(Context context) {
        this(context, null);
    }

    public LiveVideoStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveVideoStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        innerHander = new Handler();
        mView = LayoutInflater.from(getContext()).inflate(R.layout.live_business_video_state_layout, this);
        loadingContainer = findViewById(R.id.ll_live_business_video_loadingcontianer);
        ivLoading = findViewById(R.id.iv_live_business_video_loading);
        tvSate = findViewById(R.id.live_business_tv_video_state);
        bntRetry = findViewById(R.id.btn_livevideo_switch_flow_retry_btn);
        ivNoTeacher = findViewById(R.id.live_business_videostate_noteacher);
    }

    /**
     * Acts only when the skin changes. The field starts at 0, so a first call with 0 keeps the
     * spinner from the XML layout, while a call with 1 swaps in the alternate image at 207x45 dp.
     */
    public void initSkin(int skinType) {
        if (skinType != mSkinType) {
            mSkinType = skinType;
            if (skinType == 1) {
                ivLoading.setImageResource(R.drawable.live_business_ps_loading);
                // The cast requires the spinner's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivLoading.getLayoutParams();
                layoutParams.width = XesDensityUtils.dp2px(207);
                layoutParams.height = XesDensityUtils.dp2px(45);
                ivLoading.setLayoutParams(layoutParams);
            } else {
                // Any skin other than 1 uses the animation-list drawable at 50x50 dp.
                ivLoading.setImageResource(R.drawable.animlst_app_loading);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivLoading.getLayoutParams();
                layoutParams.width = XesDensityUtils.dp2px(50);
                layoutParams.height = XesDensityUtils.dp2px(50);
                ivLoading.setLayoutParams(layoutParams);
            }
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
                // The cast requires the context to be an Activity. This class is the key that the
                // hide calls below use to close this entry.
                LiveLoadingManager.newInstance().showLoading((Activity) getContext(), LiveVideoStateLayout.class, new LiveLoadingEntity(LiveVideoLevel.LEVEL_MES, (ViewGroup) mView));
                tvSate.setVisibility(GONE);
                bntRetry.setVisibility(GONE);
                hideTeacher();
            }
        });

    }

    private void doTask(Runnable runnable) {
        if (innerHander != null) {
            // A null token clears every pending runnable and message. For example,
            // showVideoLoading() followed at once by hideLoading() leaves only the hide task.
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
                // Skin 1 gets the alternate drawable; every other value gets the default one.
                if (mSkinType == 1) {
                    BusinessLiveUtil.setImageBitmap565(getContext().getResources(), ivNoTeacher, R.drawable.live_business_ps_no_teacher);
                } else {
                    BusinessLiveUtil.setImageBitmap565(getContext().getResources(), ivNoTeacher, R.drawable.live_business_no_teacher);
                }
                ivNoTeacher.setVisibility(VISIBLE);
                LiveLoadingManager.newInstance().hideLoading(LiveVideoStateLayout.class);
            }
        });

    }

    public void showVideoFialMsg(final String msg, final boolean isShowBtn) {
        doTask(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                loadingContainer.setVisibility(VISIBLE);
                LiveLoadingManager.newInstance().hideLoading(LiveVideoStateLayout.class);
                tvSate.setVisibility(VISIBLE);
                // A null or empty msg falls back to the default failure text.
                tvSate.setText((TextUtils.isEmpty(msg) ? "视频加载失败" : msg));
                hideTeacher();
                bntRetry.setVisibility(isShowBtn ? VISIBLE : GONE);
            }
        });

    }

    private void hideTeacher() {
        // Recycles only bitmap drawables, then unsets the image so the view no longer holds the
        // recycled one.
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
                // Same effect as setVisibility(GONE) here, because this class does not override
                // setVisibility.
                LiveVideoStateLayout.super.setVisibility(GONE);
                LiveLoadingManager.newInstance().hideLoading(LiveVideoStateLayout.class);
                hideTeacher();
            }
        });

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreated because onDetachedFromWindow nulls it; without this, every request after a
        // re-attach would be dropped.
        if (innerHander == null) {
            innerHander = new Handler();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears pending tasks so none runs on a detached view; calls made before the next attach
        // are ignored.
        if (innerHander != null) {
            innerHander.removeCallbacksAndMessages(null);
            innerHander = null;
        }
    }
}
