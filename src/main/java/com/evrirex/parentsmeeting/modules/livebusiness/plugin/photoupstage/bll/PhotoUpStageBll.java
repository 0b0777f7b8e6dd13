/*
 * Takes photo-upload messages and course-ware switches for a live lesson and drives a
 * PhotoUpStageView to match. A course-ware switch of blackboard type 3 resets the state and passes
 * the image URL and region to the view; any other type clears the state and removes the view's
 * content. The show flag, rotation and scale from the newest type-3 whiteboard action are stored,
 * then applied to the view by a debounced message on a main-looper Handler, which also runs view
 * removal and visibility changes. Rotation stays NaN until a switch or an action sets it, and the
 * view's image-loaded callback schedules an update only once it is set, so a freshly loaded image
 * gets the current state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.bll;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.entity.WXPhotoUpDataOuterClass;

import java.util.List;

/**
 * 拍照上讲
 */
public class PhotoUpStageBll {

    /**
     * Bounds used to clamp scale in updatePageState; also given to the photo view as its zoom
     * limits.
     */
    public static final float MAX_SCALE = 8f;
    public static final float MIN_SCALE = 0.1f;


    private PhotoUpStageView mView;

    /**
     * Set only by a type-3 switch and nulled by clearValue; it is not read anywhere else in this
     * class.
     */
    private CourseWareBean mCourseWareBean;

    /**
     * 当前互动教学数据资源的url
     */
    private String mCurImageUrl;

    /**
     * 视频和左右摇摆相对图片旋转方向的顺逆，这里只用到逆向，所以使用这个变量确定旋转的位置
     */
    private float mRotation = Float.NaN;

    /**
     * 是否展示拍照上讲内容;
     */
    private boolean mShowFlag = true;


    /**
     * 这里一旦确定了，就不会去对数据做修改，只会在页面切换的时候或者变换的时候才回去处理。
     */
    private float mScale = 1.0f;


    /**
     * Message codes handled by mHandler below.
     */
    private static final int TYPE_UPDATE_STATE = 111;

    private static final int TYPE_REMOVE_ALL_VIEW = 112;

    private static final int SHOW_PHOTO_UP_STAGE_VIEW = 113;

    private static final int HIDE_PHOTO_UP_STAGE_VIEW = 114;

    public static final String TAG = "PhotoUpStagePager";

    /**
     * Set by onDestroy; stops the image-loaded callback from scheduling further updates.
     */
    private boolean isDestroy = false;


    /**
     * Bound to the main looper, so every view call below runs on the UI thread, whichever thread
     * sent the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case TYPE_UPDATE_STATE:
                    updatePageState();
                    break;
                case TYPE_REMOVE_ALL_VIEW:
                    if (mView != null) {
                        mView.removePhotoUpStageView();
                    }
                    break;
                case SHOW_PHOTO_UP_STAGE_VIEW:
                    if (mView != null) {
                        mView.setVisibility(View.VISIBLE);
                    }
                    break;
                case HIDE_PHOTO_UP_STAGE_VIEW:
                    if (mView != null) {
                        mView.setVisibility(View.GONE);
                    }
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * s拍照上讲更新逻辑
     * 真正更新数据的更新逻辑
     */
    private void updatePageState() {
        // Works on copies so the stored values stay as received; e.g. rotation 450 becomes 90
        // after the modulo and then 270, and scale 10 is clamped to 8 while 0.05 becomes 0.1.
        float rotation = mRotation;
        float scale = mScale;
        rotation = rotation % 360f;
        // Only an exact 90 or 270 is swapped, which mirrors the turn direction; 0, 180 and other
        // angles pass through, and a negative input stays negative after %.
        if (rotation == 90f) {
            rotation = 270f;
        } else if (rotation == 270f) {
            rotation = 90f;
        }
        if (scale > MAX_SCALE) {
            scale = MAX_SCALE;
        }
        if (scale < MIN_SCALE) {
            scale = MIN_SCALE;
        }
        Log.d(TAG, " rotation = " + rotation + " scale = " + scale);
        if (mView != null) {
            mView.updateState(mShowFlag, scale, rotation);
        }
    }

    public void initView(PhotoUpStageView view) {
        mView = view;
        // When the view reports a loaded image, its URL is kept, and an update is scheduled 100 ms
        // later unless the object is destroyed or no rotation is known yet.
        mView.setObserver(s -> {
            mCurImageUrl = s;
            if (mHandler != null && !isDestroy) {
                if (!Float.isNaN(mRotation)) {
                    mHandler.removeMessages(TYPE_UPDATE_STATE);
                    mHandler.sendEmptyMessageDelayed(TYPE_UPDATE_STATE, 100);
                }
            }
        });
    }

    /**
     * 切换课件
     *
     * @param courseWareBean
     */
    public void switchCourseWare(CourseWareBean courseWareBean) {
        // Only blackboard type 3 carries a photo; any other type, or null, goes to the else
        // branch, which drops the view.
        if (courseWareBean != null && courseWareBean.blackBoardType == 3) {
            clearValue();
            mCourseWareBean = courseWareBean;
            // clearValue has just nulled mCurImageUrl, so this returns only when subImgUrl is null
            // as well.
            if (TextUtils.equals(mCurImageUrl, mCourseWareBean.subImgUrl)) {
                Log.d(TAG, "error common sub image url = " + mCourseWareBean.subImgUrl);
                return;
            }

            List<List<Float>> points = mCourseWareBean.subImgLocation;
            // subImgLocation must hold two [x, y] pairs, top-left then bottom-right, as fractions
            // of the container size, e.g. [[0.25, 0.1], [0.75, 0.9]].
            if (points == null || points.size() < 2 || points.get(0).size() != 2 || points.get(1).size() != 2) {
                Log.d(TAG, "error image location point = " + mCourseWareBean.subImgUrl);
                return;
            }
            float left = points.get(0).get(0);
            float top = points.get(0).get(1);
            float right = points.get(1).get(0);
            float bottom = points.get(1).get(1);
            String url = mCourseWareBean.subImgUrl;
            mShowFlag = true;
            // A rotation of 0 rather than NaN lets the image-loaded callback schedule the first
            // update.
            mRotation = 0;
            if (mView != null) {
                mView.switchCourseWare(url, left, top, right, bottom);
            }
        } else {
            clearValue();
            if (mHandler != null) {
                mHandler.sendEmptyMessage(TYPE_REMOVE_ALL_VIEW);
            }
            Log.d(TAG, " switch other courseWare =  " + (courseWareBean == null ? "null" : courseWareBean.blackBoardType));
        }
    }



    /*
              接收消息处理
             */
    public void acceptWBAction(List<WXWBAction> actionList) {
        if (actionList == null || actionList.isEmpty()) {
            return;
        }
        //讲最新一条的数据拿出来。
        WXWBAction wbAction = actionList.get(actionList.size() - 1);
        // Business type 3 is the photo-upload message; earlier actions in the list are ignored.
        int type = wbAction.getBusinessType();
        if (type != 3) {
            return;
        }

        //拍照上讲业务消息。
        WXPhotoUpDataOuterClass.WXPhotoUpData data = null;
        // A payload that fails to parse is printed and then handled like a missing one.
        try {
            data = wbAction.getBusiness(WXPhotoUpDataOuterClass.WXPhotoUpData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data == null) {
            return;
        }
        // Unchanged state is skipped; while mRotation is NaN the comparison is false, so the first
        // message after a reset is always applied.
        if (mShowFlag == data.getShow() && mRotation == data.getRotation() && mScale == data.getScale()) {
            return;
        }
        float rotation = data.getRotation();
        mRotation = rotation;
        mShowFlag = data.getShow();
        mScale = data.getScale();
        // Debounce: a message arriving within 50 ms replaces the pending update, so the view gets
        // only the latest state.
        if (mHandler != null) {
            mHandler.removeMessages(TYPE_UPDATE_STATE);
            mHandler.sendEmptyMessageDelayed(TYPE_UPDATE_STATE, 50);
        }
    }

    public void onDestroy() {
        isDestroy = true;
        clearValue();
        if (mHandler != null) {
            // A null token removes every pending message, including queued removals and visibility
            // changes.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Restores the defaults: no course ware, no image URL, unknown rotation, shown, scale 1.
     */
    private void clearValue() {
        mCourseWareBean = null;
        mCurImageUrl = null;
        mRotation = Float.NaN;
        mShowFlag = true;
        mScale = 1.0f;
    }
    
    public void  showOrHideView(boolean show){
        if (mHandler != null) {
            // Any queued show or hide is dropped first, so the last call decides the final
            // visibility.
            mHandler.removeMessages(SHOW_PHOTO_UP_STAGE_VIEW);
            mHandler.removeMessages(HIDE_PHOTO_UP_STAGE_VIEW);
            mHandler.sendEmptyMessage(show?SHOW_PHOTO_UP_STAGE_VIEW:HIDE_PHOTO_UP_STAGE_VIEW);
        }
    }
}
