/*
 * Decides how the studio icon is shown for a live video and, when needed, asks for camera
 * permission first. showPlatformPermission stores the camera presenter and then calls
 * showPlatformTypeIcon. That method either requests permission through XesPermission or passes
 * straight to the parent's four-argument showPlatformTypeIcon with the current grant state. The
 * presenter is sent status 1 on grant paths and status 2 on the deny path. onResume re-checks the
 * grant after the app returns to the foreground and resumes video once it has been granted.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.page;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PlatformEntity;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

/**
 * 超级演播室权限问题
 */
public class VideoPlatformPermissionPager extends VideoPlatformInflatePager {
    protected Logger logger = LiveLoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Set by showPlatformPermission and may be null. Every use checks for null, so status reports
     * are skipped until it is set.
     */
    private IVideoPlatformContract.ICameraPresenter iCameraPresenter;
    /**
     * Copy of the constructor's isYw flag; when true the permission request is never made.
     */
    private boolean ywPlan;

    public VideoPlatformPermissionPager(boolean isArts, Context mContext, IVideoPlatformContract.IPraiseClick iPraiseClick, IVideoPlatformContract.ICloseView closeView, boolean isYw) {
        super(isArts, mContext, iPraiseClick, closeView, isYw);
        ywPlan = isYw;
    }

    /**
     * 异常状态显示超演图标
     */
    public void showPlatformPermission(int mediaControlType, boolean isContainSelf, PlatformEntity platformEntity, IVideoPlatformContract.ICameraPresenter iCameraPresenter) {
        this.iCameraPresenter = iCameraPresenter;
        showPlatformTypeIcon(mediaControlType,isContainSelf,platformEntity);

    }

    /**
     * It prompts only when ywPlan is false, the view contains the user's own video and permission
     * is missing; the parent then draws after the callback answers. Otherwise it draws at once
     * with the current check result.
     */
    public void showPlatformTypeIcon(int videoType, boolean isContainSelf, PlatformEntity platformEntity){
        boolean hasPermission = isHasRecordPermission();
        if(!ywPlan && isContainSelf && !hasPermission){
            checkPermission(videoType,isContainSelf,platformEntity);//申请摄像头权限
        }else{
            super.showPlatformTypeIcon(videoType,isContainSelf,platformEntity,hasPermission);//各状态显示
        }
    }

    /**
     * 是否拥有权限
     */
    public boolean isHasRecordPermission() {
        boolean hasPermission = false;
        PackageManager mPM = mContext.getPackageManager();
        int permissionCamera = mPM.checkPermission("android.permission.CAMERA", mContext.getPackageName());
        int permissionStorage = mPM.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", mContext.getPackageName());
        // Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted; either one missing yields false.
        hasPermission = (permissionCamera == PackageManager.PERMISSION_GRANTED && permissionStorage == PackageManager.PERMISSION_GRANTED);
        logger.i("isDefault " + hasPermission);
        // Side effect: every granted check also reports status 1 when a presenter is set, so each
        // call from showPlatformTypeIcon or onResume repeats that report.
        if(hasPermission && iCameraPresenter != null){
            iCameraPresenter.sendSuperSpeakerCameraStatus(1);
        }
        return hasPermission;
    }

    /**
     * The anonymous callback captures the parameters so the parent can draw the same icon once the
     * user answers. Only onDeny and onGuarantee draw; onFinish does nothing.
     */
    private void checkPermission(int videoType, boolean isContainSelf, PlatformEntity platformEntity) {
        XesPermission.checkPermission(mContext, new LiveActivityPermissionCallback() {

            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
                logger.i("摄像头权限失败");
                // Draws with permission false and then reports status 2 to the presenter when one
                // is set.
                VideoPlatformPermissionPager.super.showPlatformTypeIcon(videoType,isContainSelf,platformEntity,false);//显示摄像头权限申请
                if(iCameraPresenter != null){
                    iCameraPresenter.sendSuperSpeakerCameraStatus(2);
                }
            }

            @Override
            public void onGuarantee(String permission, int position) {
                logger.i("摄像头权限成功");
                VideoPlatformPermissionPager.super.showPlatformTypeIcon(videoType,isContainSelf,platformEntity,true);//权限申请成功后，隐藏按钮
                if(iCameraPresenter != null){
                    iCameraPresenter.sendSuperSpeakerCameraStatus(1);
                }

            }

        }, new int[]{201});
    }


    /**
     * 直播后台切换回前台
     */
    public void onResume(String message) {
        // isContainSelf and hasPermission are inherited state. The re-check runs only while the
        // self view lacks permission, and hasPermission is set before resumeVideo so later resumes
        // skip the check.
        if (isContainSelf && !hasPermission) {
            boolean hasRecordPermission = isHasRecordPermission();
            boolean lastHasPermission = hasPermission;
            if (!lastHasPermission && hasRecordPermission) {
                hasPermission = true;
                resumeVideo(message);
            }
        }

    }

}
