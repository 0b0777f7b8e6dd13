/*
 * Base overlay that stacks a teacher cover, a courseware cover and a loading or error container
 * over the player. Subclasses create the cover views and look up llLoading and mBtnRetry. Showing
 * either cover also makes this overlay visible, while hiding a cover leaves the overlay's own
 * visibility unchanged. hideAll hides the overlay and both covers. Cover calls skip any area view
 * that is null, and courseware cover changes are logged only when a debug logger has been set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.PlayerRetryClickListener;

public abstract class BaseLiveLoadingView extends BaseLivePluginView {

    /**
     * Created by subclasses and returned through getTeacherArea and getCourseWareArea. May be null
     * if a subclass never sets it.
     */
    protected TeacherHeadAreaView mIvTeacherArea;
    protected CourseWareAreaView mIvCoursewareArea;
    protected Button mBtnRetry;
    protected int mSkinType;
    /*loading,断网视图*/
    protected View llLoading;
    /** 重试 */
    protected PlayerRetryClickListener mRetryListener;
    private DLLoggerToDebug mDebugLog;

    public BaseLiveLoadingView(@NonNull Context context, int skinType) {
        super(context);
        this.mSkinType = skinType;
    }

    public void setDebugLog(DLLoggerToDebug debugLog) {
        this.mDebugLog = debugLog;
    }

    public abstract void showLoading(boolean isLoading);

    public abstract void showError(String state);

    /**
     * Needs llLoading set by the subclass. Shows both covers and hides the loading container, and
     * the log tag combines the caller's name, so method "x" logs as "showNoTeacher_x".
     */
    public void showNoTeacher(String method) {
        setVisibility(VISIBLE);
        llLoading.setVisibility(GONE);
        showTeacherAreaCover(true);
        showCoursewareAreaCover(true, "showNoTeacher_" + method);
    }

    public void showTeacherAreaCover(boolean show) {
        if (show) {
            setVisibility(VISIBLE);
            if (mIvTeacherArea != null) {
                mIvTeacherArea.setVisibility(VISIBLE);
            }
        } else {
            if (mIvTeacherArea != null) {
                mIvTeacherArea.setVisibility(GONE);
            }
        }
    }


    /**
     * Uses "other" as the log tag when the caller gives none.
     */
    public void showCoursewareAreaCover(boolean show) {
        showCoursewareAreaCover(show,"other");
    }

    public void showCoursewareAreaCover(boolean show,String method) {
        if (show) {
            setVisibility(VISIBLE);
            if (mIvCoursewareArea != null) {
                mIvCoursewareArea.setVisibility(VISIBLE);
                if(mDebugLog != null){
                    mDebugLog.d("showCoursewareAreaCover:isShown="+mIvCoursewareArea.isShown()+",method="+method);
                }
            }
        } else {
            if (mIvCoursewareArea != null) {
                mIvCoursewareArea.setVisibility(GONE);
                if(mDebugLog != null){
                    mDebugLog.d("showCoursewareAreaCover:isShow=false,method="+method);
                }
            }
        }
    }

    /**
     * The click handler is attached only if mBtnRetry already exists, so call this after
     * initViews. The listener is read at click time, so a null listener throws when the button is
     * pressed.
     */
    public void setRetryClickListener(PlayerRetryClickListener retryListener) {
        this.mRetryListener = retryListener;
        if (mBtnRetry != null) {
            mBtnRetry.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    mRetryListener.onclick();
                }
            });
        }
    }


    /**
     * Unlike the show methods, this also hides the overlay itself.
     */
    public void hideAll() {
        setVisibility(GONE);
        if (mIvTeacherArea != null) {
            mIvTeacherArea.setVisibility(GONE);
        }
        if (mIvCoursewareArea != null) {
            mIvCoursewareArea.setVisibility(GONE);
        }
    }

    public TeacherHeadAreaView getTeacherArea() {
        return mIvTeacherArea;
    }

    public CourseWareAreaView getCourseWareArea() {
        return mIvCoursewareArea;
    }
}
