/*
 * Shows a courseware's sub-image as an overlay child of a host container, placed from fractional
 * corner coordinates, and applies show, rotation and scale state taken from whiteboard actions.
 * switchCourseWare removes the overlay for non-type-3 courseware, or posts work that reuses or
 * inflates the overlay and binds it. bindView sizes the views and loads the image; a successful
 * load, like acceptWBAction, schedules a main-thread message that applies the stored fields to the
 * overlay. The fields are shared state between these paths, reset by clearValue, and nothing works
 * until initView supplies the container.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.photoupstage;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.luck.picture.lib.photoview.PhotoView;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.photoupstage.entity.WXPhotoUpDataOuterClass;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.photoupstage.widget.PhotoUpStageView;

import java.util.List;

public class PhotoUpStagePager {
    public static final String TAG = "PhotoUpStagePager";

    /**
     * Message codes for the main handler; each send first removes any pending message with the
     * same code, so bursts collapse into one update.
     */
    private static final int TYPE_UPDATE_STATE = 111;
    private static final int TYPE_REMOVE_ALL_VIEW = 112;

    /**
     * Host container set only by initView; every method returns early while it is null.
     */
    private ViewGroup mParentView;
    /**
     * URL of the image last loaded successfully for the current courseware, used to skip repeated
     * switches to the same image.
     */
    private String mCurImageUrl;

    /**
     * Scale clamp bounds, also handed to the photo view as its own maximum and minimum.
     */
    private float mMaxScale = 8f;
    private float mMinScale = 0.1f;

    /**
     * NaN means no state to apply yet. NaN compares unequal to every value, so the first action
     * after a clear always passes the no-change check in acceptWBAction.
     */
    private float mRotation = Float.NaN;
    private boolean mShowFlag = true;
    private float mScale = 1;

    private CourseWareBean mCourseWareBean;

    /**
     * Runs on the main looper, so the view changes it makes happen on the UI thread whichever
     * thread sent the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case TYPE_UPDATE_STATE:
                    // State goes to the single tagged overlay; if it has been removed, the pending
                    // state is dropped.
                    View curDisplayView = getCurDisplayView();
                    if (curDisplayView != null) {
                        PhotoUpStageView photoView = curDisplayView.findViewById(R.id.pv_photo_up_stage);
                        ImageView imageView = curDisplayView.findViewById(R.id.iv_photo_up_stage);
                        updateShowState(photoView, imageView, mShowFlag);
                        updateRotationAndScaleState(photoView, mScale, mRotation);
                    }
                    break;
                case TYPE_REMOVE_ALL_VIEW:
                    removePhotoUpStageView();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Set by onDestroy and checked in the image-load callback so no update is scheduled
     * afterwards.
     */
    private boolean isDestroy = false;

    public void initView(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        mParentView = parent;
    }

    public void switchCourseWare(CourseWareBean courseWareBean, boolean isRefresh) {
        // Any courseware other than type 3, including null, clears state and removes the overlay.
        if ((courseWareBean == null || courseWareBean.blackBoardType != 3)) {
            clearValue();
            if (mHandler != null) {
                mHandler.sendEmptyMessage(TYPE_REMOVE_ALL_VIEW);
            }
            Log.d(TAG, " switch other courseWare =  " + (courseWareBean == null ? "null" : courseWareBean.blackBoardType + ""));
            return;
        }

        // mCurImageUrl is only set after a successful load, so a repeat switch while the first
        // load is pending or has failed is not skipped.
        if (!isRefresh && TextUtils.equals(mCurImageUrl, courseWareBean.subImgUrl)) {
            Log.d(TAG, "error common sub image url = " + courseWareBean.subImgUrl);
            return;
        }

        clearValue();
        mCourseWareBean = courseWareBean;

        /**
         * 左上角和右下角坐标
         */
        List<List<Float>> subImgLocation = mCourseWareBean.subImgLocation;

        // Needs two points of exactly two coordinates each, as fractions of the parent size;
        // otherwise it returns with state already cleared and any existing overlay left in place.
        if (subImgLocation == null || subImgLocation.size() < 2 || subImgLocation.get(0).size() != 2 || subImgLocation.get(1).size() != 2) {
            Log.d(TAG, "error image location point = " + courseWareBean.subImgUrl);
            return;
        }

        final float startX = subImgLocation.get(0).get(0);
        final float startY = subImgLocation.get(0).get(1);
        final float endX = subImgLocation.get(1).get(0);
        final float endY = subImgLocation.get(1).get(1);

        final String url = mCourseWareBean.subImgUrl;

        if (mParentView == null) {
            return;
        }

        // A new image starts shown with rotation 0, so its load completion schedules an update; on
        // refresh rotation stays NaN from clearValue and nothing is applied until an action
        // arrives.
        if (!isRefresh) {
            mShowFlag = true;
            mRotation = 0;
        }

        final View curDisplayView = getCurDisplayView();

        // Posted to the parent's queue so binding runs on the UI thread after the current work; an
        // existing overlay is rebound, otherwise a new one is inflated.
        if (curDisplayView != null) {
            mParentView.post(new Runnable() {
                @Override
                public void run() {
                    bindView(curDisplayView, url, startX, startY, endX, endY);
                }
            });
        } else {
            mParentView.post(new Runnable() {
                @Override
                public void run() {
                    addPhotoUpStageView(url, startX, startY, endX, endY);
                }
            });
        }
    }

    /**
     * 创建 view
     */
    private void addPhotoUpStageView(String imageUrl, float startX, float startY, float endX, float endY) {
        if (mParentView == null) {
            return;
        }

        // Clears any older tagged child so the container holds one overlay.
        for (int i = 0; i < mParentView.getChildCount(); i++) {
            View childAt = mParentView.getChildAt(i);
            CharSequence tag = (CharSequence) childAt.getTag();
            if (TextUtils.equals(tag, TAG)) {
                mParentView.removeViewInLayout(childAt);
            }
        }

        // Inflated against the parent but not attached; it is bound first and added below with
        // match_parent params.
        View inflate = LayoutInflater.from(mParentView.getContext()).inflate(R.layout.layout_photo_up_stage, mParentView, false);
        inflate.setTag(TAG);
        bindView(inflate, imageUrl, startX, startY, endX, endY);
        /**
         * 尺寸 都是 match_parent 的
         */
        FrameLayout.MarginLayoutParams layoutParams = new FrameLayout.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParentView.addView(inflate, layoutParams);
    }

    private void bindView(View parent, final String url, float startX, float startY, float endX, float endY) {
        if (mParentView == null) {
            return;
        }

        PhotoUpStageView photoUpStageView = parent.findViewById(R.id.pv_photo_up_stage);
        photoUpStageView.setMaximumScale(mMaxScale);
        photoUpStageView.setMinimumScale(mMinScale);

        // Example: parent 1000x600, start (0.1, 0.2), end (0.5, 0.7) gives a 400x300 view with
        // margins 100 left and 120 top.
        int imageWidth = (int) ((endX - startX) * mParentView.getMeasuredWidth());
        int imageHeight = (int) ((endY - startY) * mParentView.getMeasuredHeight());
        int marginLeft = (int) (startX * mParentView.getMeasuredWidth());
        int marginTop = (int) (startY * mParentView.getMeasuredHeight());

        // The cast requires the layout to place both views inside a FrameLayout, or it throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoUpStageView.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTop;
        photoUpStageView.setLayoutParams(layoutParams);

        // Both callbacks return false, so the loader still handles the result and sets the
        // drawable itself.
        ImageLoader.with(photoUpStageView.getContext()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The URL is recorded only if the current courseware still names it, so a late
                // load of an older image does not mark the newer one as current.
                if (mCourseWareBean != null && TextUtils.equals(mCourseWareBean.subImgUrl, url)) {
                    mCurImageUrl = url;
                }
                // Schedules the state apply 100 ms later, replacing any pending one; skipped after
                // destroy or while rotation is NaN.
                if (mHandler != null && !isDestroy) {
                    if (!Float.isNaN(mRotation)) {
                        mHandler.removeMessages(TYPE_UPDATE_STATE);
                        mHandler.sendEmptyMessageDelayed(TYPE_UPDATE_STATE, 100);
                    }
                }
                return false;
            }
        }).into(photoUpStageView);

        // The fallback image view gets the same bounds so it covers the exact region while the
        // photo is hidden.
        ImageView imageView = parent.findViewById(R.id.iv_photo_up_stage);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams1.width = imageWidth;
        layoutParams1.height = imageHeight;
        layoutParams1.leftMargin = marginLeft;
        layoutParams1.topMargin = marginTop;
        imageView.setLayoutParams(layoutParams1);
    }

    /**
     * 移除 view
     */
    private void removePhotoUpStageView() {
        if (mParentView == null) {
            return;
        }

        // removeViewInLayout does not request a layout itself, so one is requested afterwards, and
        // only if something was removed.
        boolean needLayoutFlag = false;
        for (int i = 0; i < mParentView.getChildCount(); i++) {
            View childAt = mParentView.getChildAt(i);
            CharSequence tag = (CharSequence) childAt.getTag();
            if (TextUtils.equals(tag, TAG)) {
                mParentView.removeViewInLayout(childAt);
                needLayoutFlag = true;
            }
        }
        if (needLayoutFlag) {
            mParentView.requestLayout();
        }
    }

    /**
     * 拿到当前显示的view
     */
    private View getCurDisplayView() {
        if (mParentView == null) {
            return null;
        }
        // Returns the first child tagged TAG; the tag is cast to CharSequence, so a child with a
        // tag of another type throws.
        for (int i = 0; i < mParentView.getChildCount(); i++) {
            View childAt = mParentView.getChildAt(i);
            CharSequence tag = (CharSequence) childAt.getTag();
            if (TextUtils.equals(tag, TAG)) {
                return childAt;
            }
        }
        return null;
    }

    /**
     * 接受白板动作数据
     */
    public void acceptWBAction(List<WXWBAction> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Only the last action of the batch matters; earlier entries are ignored.
        WXWBAction lastAction = list.get(list.size() - 1);

        // Actions of any business type other than 3 are ignored.
        if (lastAction.getBusinessType() != 3) {
            return;
        }

        WXPhotoUpDataOuterClass.WXPhotoUpData business = null;
        // A parse failure is printed and treated as no data.
        try {
            business = lastAction.getBusiness(WXPhotoUpDataOuterClass.WXPhotoUpData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (business == null) {
            return;
        }

        // Unchanged state schedules nothing.
        if (mShowFlag == business.getShow()
                && mRotation == business.getRotation()
                && mScale == business.getScale()) {
            return;
        }

        mRotation = business.getRotation();
        mShowFlag = business.getShow();
        mScale = business.getScale();

        // Debounced by 50 ms, so several quick actions lead to one view update using the latest
        // values.
        if (mHandler != null) {
            mHandler.removeMessages(TYPE_UPDATE_STATE);
            mHandler.sendEmptyMessageDelayed(TYPE_UPDATE_STATE, 50);
        }
    }

    /**
     * 更新状态
     */
    private void updateShowState(PhotoView photoView, ImageView imageView, boolean show) {
        // Also writes the value back to the field, so the stored state matches what is shown.
        mShowFlag = show;
        if (show) {
            if (photoView.getVisibility() != View.VISIBLE) {
                photoView.setVisibility(View.VISIBLE);
            }

            if (imageView.getVisibility() != View.GONE) {
                imageView.setVisibility(View.GONE);
            }
        } else {
            if (photoView.getVisibility() != View.GONE) {
                photoView.setVisibility(View.GONE);
            }

            if (imageView.getVisibility() != View.VISIBLE) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新缩放大小和旋转角度
     */
    private void updateRotationAndScaleState(PhotoUpStageView photoUpStageView, float scale, float rotation) {
        // Example: 450 becomes 90 and then 270. Java's remainder keeps the dividend's sign, so -90
        // stays -90 and is not swapped.
        rotation = rotation % 360f;
        if (rotation == 90f) {
            rotation = 270F;
        } else if (rotation == 270f) {
            rotation = 90F;
        }

        // Example: scale 10 becomes 8 and 0.05 becomes 0.1.
        if (scale > mMaxScale) {
            scale = mMaxScale;
        } else if (scale < mMinScale) {
            scale = mMinScale;
        }

        Log.d(TAG, " rotation = " + rotation + " scale = " + scale);

        photoUpStageView.setRotateAndScale(scale, rotation);
    }

    public void onDestroy() {
        // The flag plus removal of all messages stops any further view updates; views already
        // added stay in the container.
        isDestroy = true;
        clearValue();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 清理之前的数据
     */
    private void clearValue() {
        // Resetting rotation to NaN stops a later image load from scheduling an update until new
        // state arrives.
        mCourseWareBean = null;
        mCurImageUrl = null;

        mRotation = Float.NaN;
        mShowFlag = true;
        mScale = 1;
    }
}
