/*
 * Hosts the photo-upload image inside a live plugin layout's FrameLayout and applies the state
 * chosen by PhotoUpStageBll. Each displayed photo is an inflated child tagged with TAG that holds
 * a zoomable photo view and a plain image view, both placed over the same region, which is worked
 * out from fractional corners times the container's measured size. switchCourseWare rebinds the
 * tagged child if one exists and otherwise inflates a new one, in both cases through post on the
 * container. When Glide delivers the image, the Observer is told the URL, and later updateState
 * picks which of the two views is visible and passes scale and rotation to the photo view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.bll;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.widget.PhotoUpStagePhotoView;

/**
 * 拍照上讲
 */
public class PhotoUpStageView extends BaseLivePluginView {

    private static final String TAG = "PhotoUpStagePager";

    private FrameLayout mFlContainer;


    /**
     * Set by PhotoUpStageBll.initView; notified from the Glide listener after each successful
     * load.
     */
    private Observer mObserver;
    public PhotoUpStageView(@NonNull Context liveContent) {
        super(liveContent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_photo_up_stage_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        mFlContainer = findViewById(R.id.fl_photoupstage_container);
    }

    /**
     * 没页面切的时候把所有其他 view清空
     */
    protected void addPhotoUpStageView(String url, float left, float top, float right, float bottom) {
        if (mFlContainer == null) {
            return;
        }

        // Any earlier tagged child is removed before a new one is added; removeViewInLayout asks
        // for no layout pass itself, and the addView below does.
        for (int i = 0; i < mFlContainer.getChildCount(); i++) {
            View childAt = mFlContainer.getChildAt(i);
            Object tag = childAt.getTag();
            if (TextUtils.equals((CharSequence) tag, TAG)) {
                mFlContainer.removeViewInLayout(childAt);
            }
        }
        // The container is passed as parent only to resolve layout params; the view is attached
        // below with full-size params.
        View view = LayoutInflater.from(mFlContainer.getContext()).inflate(R.layout.layout_photo_up_stage_new, mFlContainer, false);
        view.setTag(TAG);
        bindView(view, url, left, top, right, bottom);
        ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFlContainer.addView(view, lp);
    }


    protected void bindView(View view, String url, float left, float top, float right, float bottom) {
        if (mFlContainer == null) {
            return;
        }
        PhotoUpStagePhotoView photoView = view.findViewById(R.id.pv_photo_up_stage);
        // These are the same limits the Bll clamps scale to, so the view's zoom range matches the
        // values it receives.
        photoView.setMaximumScale(PhotoUpStageBll.MAX_SCALE);
        photoView.setMinimumScale(PhotoUpStageBll.MIN_SCALE);

        // Corners are fractions of the container: left 0.25 and right 0.75 on a container 1000 px
        // wide give width 500 and left margin 250. If the container is not yet measured, every
        // value comes out 0.
        int width = (int) ((right - left) * mFlContainer.getMeasuredWidth());
        int height = (int) ((bottom - top) * mFlContainer.getMeasuredHeight());

        int leftPadding = (int) (left * mFlContainer.getMeasuredWidth());
        int topPadding = (int) (top * mFlContainer.getMeasuredHeight());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = leftPadding;
        layoutParams.topMargin = topPadding;
        photoView.setLayoutParams(layoutParams);

        // Both callbacks return false, so Glide goes on to handle the result itself; only a
        // success reaches the observer, which makes the Bll schedule a state update for this URL.
        ImageLoader.with(photoView.getContext()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (mObserver != null){
                    mObserver.onResourceReady(url);
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(photoView);

        // The plain image view gets the same size and margins, so it covers exactly the photo
        // view's area when updateState swaps the two.
        ImageView imageView = view.findViewById(R.id.iv_photo_up_stage);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams1.width = width;
        layoutParams1.height = height;
        layoutParams1.leftMargin = leftPadding;
        layoutParams1.topMargin = topPadding;
        imageView.setLayoutParams(layoutParams1);
    }

    protected void removePhotoUpStageView() {
        if (mFlContainer == null) {
            return;
        }
        boolean needLayout = false;
        // removeViewInLayout skips the layout pass, so requestLayout is called once afterwards if
        // anything was removed.
        for (int i = 0; i < mFlContainer.getChildCount(); i++) {
            View childAt = mFlContainer.getChildAt(i);
            Object tag = childAt.getTag();
            if (TextUtils.equals((CharSequence) tag, TAG)) {
                mFlContainer.removeViewInLayout(childAt);
                needLayout = true;
            }
        }
        if (needLayout) {
            mFlContainer.requestLayout();
        }
    }

    /**
     * Returns the first child tagged with TAG, or null if there is none.
     */
    private View getCurDisplayView() {
        if (mFlContainer == null) {
            return null;
        }
        for (int i = 0; i < mFlContainer.getChildCount(); i++) {
            View childAt = mFlContainer.getChildAt(i);
            Object tag = childAt.getTag();
            if (TextUtils.equals((CharSequence) tag, TAG)) {
                return childAt;
            }
        }
        return null;
    }

    /**
     * 更新改变后的数据，当数据满足消息频率就会更新这里的状态
     * @param showFlag
     * @param scale
     * @param rotation
     */
    protected void updateState(boolean showFlag, float scale, float rotation) {
        View child = getCurDisplayView();
        if (child == null){
            return;
        }
        PhotoUpStagePhotoView photoView = child.findViewById(R.id.pv_photo_up_stage);
        ImageView imageView = child.findViewById(R.id.iv_photo_up_stage);

        // A true show flag shows the zoomable photo view and hides the plain image; false does the
        // reverse. Visibility is changed only when it differs.
        if (showFlag){
            if (photoView.getVisibility() !=View.VISIBLE){
                photoView.setVisibility(View.VISIBLE);
            }
            if (imageView.getVisibility() != View.GONE){
                imageView.setVisibility(View.GONE);
            }
        }else {
            if (photoView.getVisibility() !=View.GONE){
                photoView.setVisibility(View.GONE);
            }
            if (imageView.getVisibility() != View.VISIBLE){
                imageView.setVisibility(View.VISIBLE);
            }
        }
        // Scale and rotation are applied even while the photo view is hidden, so it is already in
        // place when it is shown again.
        photoView.setRotateAndScale(scale, rotation);
    }

    /**
     * 切换互动教学
     * 1.如果原来的是在这个类型的互动教学中那么就直接更改数据
     * 2.切换的时候需要申请一个新的view来用。
     */
    protected void switchCourseWare(String url, float left, float top, float right, float bottom) {
        if (mFlContainer == null) {
            return;
        }

        // An existing tagged child is rebound to the new URL and region instead of being replaced.
        View child = getCurDisplayView();
        if (child != null) { //已经有地方存储了一个依赖。切后台以后再启动 有种情况
            // Posting runs the binding later from the container's main-thread queue, not inside
            // the caller.
            mFlContainer.post(() -> bindView(child, url, left, top, right, bottom));
        } else {
            mFlContainer.post(() -> addPhotoUpStageView(url, left, top, right, bottom));
        }
    }

    /**
     * Callback to the owner; PhotoUpStageBll.initView supplies it and stores the URL it receives.
     */
    public interface Observer{
        void onResourceReady(String url);
    }

    public void setObserver(Observer observer) {
        this.mObserver = observer;
    }
}
