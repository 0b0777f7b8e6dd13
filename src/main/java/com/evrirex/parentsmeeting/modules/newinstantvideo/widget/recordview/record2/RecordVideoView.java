/*
 * Declares the abstract contract for a video-recording widget: a RelativeLayout that also receives
 * its ControllerView's action and preview callbacks. Subclasses supply the behavior for setup (the
 * activity, record parameters, maximum duration and extra ids), preview mode, pausing, reading the
 * recorded duration and release. The nested ActionCallback lets the host react to back, gallery
 * and preview of a recorded file.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.record2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.RecordParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.controller.ControllerView;

/**
 * @describe: 录制视频控件
 */
public abstract class RecordVideoView extends RelativeLayout implements ControllerView.ActionCallback, ControllerView.PreviewableCallback {
    public RecordVideoView(Context context) {
        super(context);
    }

    public RecordVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 录制前的初始化
     */
    public abstract void init(@NonNull OratorActivity activity);

    /**
     * 设置最大的视频录制的时间
     */
    public abstract void setRecordMaxDuration(int recordMaxDuration);

    //是否为预览视频
    public abstract void setIsPreviewVideo(boolean isPreviewVideo);


    /**
     * 设置相关参数
     */
    public abstract void setParam(String paster, String forceId, String activityId, String directorId);

    //返回控制控件
    public abstract ControllerView getControllerView();

    public abstract void cancelRedoDialog();
    /**
     * 设置录制的基本参数
     */
    public abstract void setRecordParams(OratorParams oratorParams, RecordParams recordParams);


    /**
     * 释放资源
     */
    public abstract void release(boolean pause);

    /**
     * 设置操作回调
     */
    public abstract void setActionCallback(ActionCallback actionCallback);

    public abstract void pauseRecord(boolean isPointPause);
    public abstract long getRecordDuration();

    /**
     * setActionCallback takes this nested interface, which is a different type from the
     * ControllerView.ActionCallback that the class implements.
     */
    public interface ActionCallback {
        void onBack();

        void onGallery();

        /**
         * Receives the name of the recorded file to preview.
         */
        void onPreview(String fileName);
    }
}
