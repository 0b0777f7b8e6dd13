/*
 * Moves one camera view between its original place in the layout and a full-size container, and
 * can put it back at the same child index. initView inflates the container into the given parent.
 * switchMainStatus and setClassMode call switchToMainScreen and switchToLittleScreen, which share
 * the mIndex and mRtcViewParent recorded by the first successful move. Before each move requested
 * through switchMainStatus, the Observer is asked whether training mode is on; it is also told
 * about placeholder changes and, from switchMainStatus only, about successful state changes. The
 * placeholder methods add or remove a tagged ImageView in the original parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntDef;

import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CameraSwitchMainPaper {

    @IntDef({STATE_MAIN_SCREEN, STATE_LITTLE_SCREEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    /**
     * Any other int passed to switchMainStatus falls to the default branch and changes nothing but
     * mCurState.
     */
    public final static int STATE_MAIN_SCREEN = 11;
    public final static int STATE_LITTLE_SCREEN = 12;

    private static final String IV_CAMERA_TO_MAIN_TAG = "iv_camera_to_main";

    /**
     * Child index the camera view had in mRtcViewParent before it moved to the main screen; -1
     * until the first successful move.
     */
    private int mIndex = -1;
    /**
     * Last requested state, kept even when the move is skipped so setClassMode can apply it later.
     */
    private int mCurState = STATE_LITTLE_SCREEN;

    private View mRtcView;
    private FrameLayout flContainer;
    private ImageView ivMainPlaceHolder;
    private ViewGroup mRtcViewParent;

    private Observer mObserver;
    private int mSkinType;

    public void initView(ViewGroup parent, View rtcView, int skinType) {
        mRtcView = rtcView;
        mSkinType = skinType;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        flContainer = (FrameLayout) inflater.inflate(R.layout.layout_camera_switch_main,
                parent, false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The container fills the parent and stays empty until the camera view is moved into it.
        parent.addView(flContainer, layoutParams);
    }


    public void switchMainStatus(@State int state) {
        // Recorded before the training check so that leaving training mode can still restore the
        // requested state.
        mCurState = state;
        if (mObserver != null) {
            if (mObserver.isTraningMode()) {
                return;
            }
        }
        if (mRtcView == null) {
            return;
        }
        switch (state) {
            case STATE_MAIN_SCREEN:
                // A false result, such as when the view is already in the container, suppresses
                // the observer calls, so repeated MAIN requests do nothing.
                boolean isSuccess = switchToMainScreen();
                if (isSuccess && mObserver != null) {
                    mObserver.addMainCameraPlaceHolder();
                    mObserver.onStateChange(STATE_MAIN_SCREEN);
                }
                break;
            case STATE_LITTLE_SCREEN:
                isSuccess = switchToLittleScreen();
                if (isSuccess && mObserver != null) {
                    mObserver.removeMainCameraPlaceHolder();
                    mObserver.onStateChange(STATE_LITTLE_SCREEN);
                }
                break;
            default:
                break;
        }
    }

    private boolean switchToMainScreen() {
        if (mRtcView == null || mRtcView.getParent() == null) {
            return false;
        }
        // Already on the main screen; returning false stops the caller from repeating the
        // placeholder and state notifications.
        if (mRtcView.getParent() == flContainer) {
            return false;
        }
        // 记录原来的index
        int index = getViewIndex(mRtcView);
        if (index == -1) {
            if (AppConfig.DEBUG) {
                throw new IllegalStateException("can not found rtc view");
            }
            return false;
        }
        // Index and parent are saved so switchToLittleScreen can put the view back at the same
        // position, e.g. a view at index 2 of a parent with 4 children returns to index 2, keeping
        // its drawing order.
        mIndex = index;
        mRtcViewParent = (ViewGroup) mRtcView.getParent();
        mRtcViewParent.removeView(mRtcView);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        flContainer.addView(mRtcView, layoutParams);
        return true;
    }

    private boolean switchToLittleScreen() {
        // There is nothing to restore if the view never moved to the main screen or was already
        // moved back, so repeated LITTLE requests do nothing.
        if (mRtcViewParent == null || mIndex == -1 || flContainer.getChildCount() == 0) {
            return false;
        }
        // switchToMainScreen adds the camera view as the container's child, so child 0 is taken as
        // that view.
        View view = flContainer.getChildAt(0);
        flContainer.removeView(view);
        mRtcViewParent.addView(view, mIndex);
        return true;
    }

    public void addMainCameraPlaceHolder() {
        // Clearing first keeps at most one tagged placeholder in the parent, and the ImageView is
        // created once and reused. This needs mRtcViewParent, which a successful
        // switchToMainScreen sets.
        removeMainCameraPlaceHolder();
        if (ivMainPlaceHolder == null) {
            ivMainPlaceHolder = new ImageView(mRtcViewParent.getContext());
        }
        // Skin type 2 selects the white drawable; any other value uses the default one.
        int resource = mSkinType == 2
                ? R.drawable.switch_camera_main_white : R.drawable.switch_camera_main;
        ivMainPlaceHolder.setImageResource(resource);
        ivMainPlaceHolder.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivMainPlaceHolder.setTag(IV_CAMERA_TO_MAIN_TAG);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRtcViewParent.addView(ivMainPlaceHolder, layoutParams);
    }

    public void removeMainCameraPlaceHolder() {
        if (mRtcViewParent == null) {
            return;
        }
        boolean isRemove = false;
        for (int i = 0; i < mRtcViewParent.getChildCount(); i++) {
            View childAt = mRtcViewParent.getChildAt(i);
            String tag = (String) childAt.getTag();
            if (TextUtils.equals(tag, IV_CAMERA_TO_MAIN_TAG)) {
                // removeViewInLayout skips the layout request for each removal; a single
                // requestLayout follows if anything was removed.
                mRtcViewParent.removeViewInLayout(childAt);
                isRemove = true;
            }
        }
        if (isRemove) {
            mRtcViewParent.requestLayout();
        }
    }


    public void setClassMode(boolean isTraning) {
        // No saved parent means the view never moved, so there is no position to restore or leave.
        if (mRtcViewParent == null) {
            return;
        }
        boolean isMainScreen = mCurState == STATE_MAIN_SCREEN;
        // Only a requested main screen is affected: entering training returns the view to its
        // original place, and leaving training moves it back to the main screen. No onStateChange
        // is sent for these moves, so no toast or state callback follows.
        if (isMainScreen) {
            if (isTraning) {
                boolean isSuccess = switchToLittleScreen();
                if (isSuccess && mObserver != null) {
                    mObserver.removeMainCameraPlaceHolder();
                }
            } else {
                boolean isSuccess = switchToMainScreen();
                if (isSuccess && mObserver != null) {
                    mObserver.addMainCameraPlaceHolder();
                }
            }
        }
    }

    /**
     * Linear search by identity; the caller has already checked that the view has a parent.
     * Returns -1 if the view is not found.
     */
    private int getViewIndex(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child == view) {
                return i;
            }
        }
        return -1;
    }


    public void setObserver(Observer observer) {
        this.mObserver = observer;
    }

    public interface Observer {
        void onStateChange(@State int state);

        boolean isTraningMode();

        void addMainCameraPlaceHolder();

        void removeMainCameraPlaceHolder();
    }

}
